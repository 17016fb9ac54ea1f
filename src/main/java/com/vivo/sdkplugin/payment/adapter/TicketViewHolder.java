/*
 * Binds one TicketItem to a ticket row. Usable tickets get enabled halves and enable colors; other
 * tickets get the invalid flag, disabled halves and disable colors. The amount string is parsed
 * and shown through fenToYuan. The first three entries of the item's limit list fill three limit
 * lines with their desc text and, from each entry's enabled value, an icon. When the first entry
 * has both a user range and an app list, those strings are stored on the holder and the range is
 * drawn as a LimitInfoSpan, so a tap lets TicketLimitClickListener show them in a dialog.
 */
package com.vivo.sdkplugin.payment.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrevex.apps.presenter.ViewPresenter;
import com.vivo.sdkplugin.payment.model.TicketItem;
import com.vivo.sdkplugin.payment.util.PaymentUtils;
import com.vivo.unionsdk.ResourceUtils;

import java.util.HashMap;

public final class TicketViewHolder extends ViewPresenter {
  private ImageView flagView;
  private TextView titleView;
  private TextView invalidIcon0;
  private TextView invalidIcon1;
  private TextView invalidIcon2;
  private TextView limitText0;
  private TextView limitText1;
  private TextView limitText2;
  private TextView unitView;
  private TextView amountView;
  private RelativeLayout leftLayout;
  private RelativeLayout rightLayout;

  /**
   * When false, usable tickets never show the valid flag.
   */
  private boolean showFlag;

  public TicketViewHolder(Activity activity, View itemView, boolean showFlag) {
    super(itemView);
    // Kept for TicketLimitClickListener, which builds its dialog on this activity.
    this.activity = activity;
    this.showFlag = showFlag;
  }

  @Override
  protected final void onInit(View root) {
    flagView = (ImageView) findView("vivo_payment_ticket_flag");
    titleView = (TextView) findView("vivo_payment_ticket_title");
    invalidIcon0 = (TextView) findView("vivo_payment_ticket_icon_invalid0");
    invalidIcon1 = (TextView) findView("vivo_payment_ticket_icon_invalid1");
    invalidIcon2 = (TextView) findView("vivo_payment_ticket_icon_invalid2");
    limitText0 = (TextView) findView("vivo_payment_ticket_limit0");
    limitText1 = (TextView) findView("vivo_payment_ticket_limit1");
    limitText2 = (TextView) findView("vivo_payment_ticket_limit2");
    unitView = (TextView) findView("vivo_payment_ticket_unit");
    amountView = (TextView) findView("vivo_payment_ticket_amount");
    leftLayout = (RelativeLayout) findView("vivo_payment_ticket_layout_left");
    rightLayout = (RelativeLayout) findView("vivo_payment_ticket_layout_right");
  }

  @Override
  protected final void onBind2(Object data) {
    TicketItem item = (TicketItem) data;

    // Three cases set the flag. A usable ticket in state 0 with showFlag shows the valid flag. Any
    // other usable ticket hides the flag. A ticket that is not usable always shows the invalid
    // flag.
    if (item.isUsable()) {
      if (item.getState() == 0 && showFlag) {
        flagView.setVisibility(View.VISIBLE);
        flagView.setBackgroundResource(ResourceUtils.getIdentifier("vivo_payment_ticket_valid_flag", "drawable"));
      } else {
        flagView.setVisibility(View.GONE);
      }
      leftLayout.setEnabled(true);
      rightLayout.setEnabled(true);
      unitView.setTextColor(ResourceUtils.getColor("vivo_payment_ticket_unit_enable_text_color"));
      amountView.setTextColor(ResourceUtils.getColor("vivo_payment_ticket_amount_enable_text_color"));
    } else {
      flagView.setVisibility(View.VISIBLE);
      flagView.setBackgroundResource(ResourceUtils.getIdentifier("vivo_payment_ticket_invalid_flag", "drawable"));
      leftLayout.setEnabled(false);
      rightLayout.setEnabled(false);
      unitView.setTextColor(ResourceUtils.getColor("vivo_payment_ticket_unit_disable_text_color"));
      amountView.setTextColor(ResourceUtils.getColor("vivo_payment_ticket_amount_disable_text_color"));
    }

    titleView.setText(item.getTitle());
    // The amount must be a decimal long string, or Long.parseLong throws NumberFormatException.
    // The parsed value is formatted by PaymentUtils.fenToYuan.
    amountView.setText(PaymentUtils.fenToYuan(Long.parseLong(item.getAmount())));

    HashMap<String, String> map;
    // All three lines, the first line's listener and all three icons are reset first, because a
    // recycled row keeps what it showed for an earlier ticket. An item with no limit list
    // therefore shows empty lines.
    limitText0.setText("");
    limitText0.setOnClickListener(null);
    limitText1.setText("");
    limitText2.setText("");
    invalidIcon0.setVisibility(View.GONE);
    invalidIcon1.setVisibility(View.GONE);
    invalidIcon2.setVisibility(View.GONE);
    // A non-null list must have at least three entries, since indexes 0, 1 and 2 are read without
    // checks. A null entry just leaves its line empty.
    if (item.getLimitList() != null) {
      map = (HashMap<String, String>) item.getLimitList().get(0);
      if (map != null) {
        // TicketLimitClickListener reads these two fields when the line is tapped, so the dialog
        // shows the range and app names of the item bound here.
        userRange = map.get("userange");
        appNames = map.get("appNameList");
        if (!TextUtils.isEmpty(userRange) && !TextUtils.isEmpty(appNames)) {
          // Example: with desc A and user range XY, the text is A（XY） with length 5. The span then
          // runs from 5 - 2 - 1 = 2 to 5 - 1 = 4 and covers exactly XY, leaving the full-width
          // brackets unstyled.
          SpannableStringBuilder builder = new SpannableStringBuilder(map.get("desc") + "（" + userRange + "）");
          builder = new SpannableStringBuilder(builder);
          builder.clearSpans();
          // the span covers the user range inside the brackets
          builder.setSpan(limitSpan, builder.length() - userRange.length() - 1, builder.length() - 1,
              Spanned.SPAN_INCLUSIVE_INCLUSIVE);
          limitText0.setText(builder);
          limitText0.setOnClickListener(clickListener);
        } else {
          limitText0.setText(map.get("desc"));
          limitText0.setOnClickListener(null);
        }
        // Each non-null entry must carry an enabled value. For the first line, 0 hides the icon
        // and any other value shows it.
        String invalidation = map.get("enabled");
        if (invalidation.equals("0")) {
          invalidIcon0.setVisibility(View.GONE);
        } else {
          invalidIcon0.setVisibility(View.VISIBLE);
        }
      }

      map = (HashMap<String, String>) item.getLimitList().get(1);
      if (map != null) {
        limitText1.setText(map.get("desc"));
        // The second line follows the same rule as the first: 0 hides the icon and any other value
        // shows it.
        String invalidation = map.get("enabled");
        if (invalidation.equals("0")) {
          invalidIcon1.setVisibility(View.GONE);
        } else {
          invalidIcon1.setVisibility(View.VISIBLE);
        }
      }

      map = (HashMap<String, String>) item.getLimitList().get(2);
      if (map != null) {
        limitText2.setText(map.get("desc"));
        String invalidation = map.get("enabled");
        // For the third line, 1 shows the invalid text on the invalid drawable. 3 shows the other
        // text on the will-expire drawable in white. Any other value leaves the icon hidden.
        if (invalidation.equals("1")) {
          invalidIcon2.setVisibility(View.VISIBLE);
          invalidIcon2.setText(ResourceUtils.getString("vivo_payment_ticket_invalid1_text"));
          invalidIcon2.setBackgroundResource(ResourceUtils.getIdentifier("vivo_payment_ticket_item_invalid", "drawable"));
          invalidIcon2.setTextColor(ResourceUtils.getColor("vivo_payment_ticket_icon_invalid_text_color"));
        } else if (invalidation.equals("3")) {
          invalidIcon2.setVisibility(View.VISIBLE);
          invalidIcon2.setText(ResourceUtils.getString("vivo_payment_ticket_icon_invalid_text"));
          invalidIcon2.setBackgroundResource(ResourceUtils.getIdentifier("vivo_payment_ticket_will_expire", "drawable"));
          invalidIcon2.setTextColor(context.getResources().getColor(android.R.color.white));
        } else {
          invalidIcon2.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * Created once per holder and reused on every bind. The listener and the span both keep this
   * holder, so they can reach userRange, appNames and activity at tap time.
   */
  private View.OnClickListener clickListener = new TicketLimitClickListener(this);

  private ClickableSpan limitSpan = new LimitInfoSpan(this);

  /**
   * Written only when the first limit entry is present and otherwise keep earlier values. In that
   * case the first limit line has no listener, so those values cannot be shown.
   */
  String userRange, appNames;
  Activity activity;
}
