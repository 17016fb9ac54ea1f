/*
 * Binds one payment channel row. onInit looks up the row's views once, and onBind2 fills them from
 * a ChannelInfo each time the row is bound. getFreePayCheckBox hands out the free-pay box, and
 * isFreePayChecked reads its current state.
 */
package com.vivo.sdkplugin.payment.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrevex.apps.presenter.ViewPresenter;
import com.vivo.sdkplugin.payment.model.ChannelInfo;
import com.vivo.sdkplugin.payment.util.PaymentUtils;

/**
 * A channel row: its name, the server's activity text or the benefit, whether it is selected, and
 * the password-free option. The last of count rows has no divider.
 */
final class PayChannelPresenter extends ViewPresenter {
    /**
     * Number of rows in the list; only the row at position count - 1 hides its divider.
     */
    private final int count;
    private TextView nameView;
    private TextView descView;
    private RadioButton selectedView;
    private CheckBox freePayCheckBox;
    private View divider;

    PayChannelPresenter(View view, int style, int count) {
        super(view);
        this.count = count;
    }

    @Override
    protected final void onInit(View view) {
        nameView = (TextView) findView("vivo_payment_channel_name");
        descView = (TextView) findView("vivo_payment_channel_desc");
        selectedView = (RadioButton) findView("vivo_payment_channel_selected");
        freePayCheckBox = (CheckBox) findView("vivo_payment_channel_free_pay");
        divider = findView("vivo_payment_channel_divider");
    }

    @Override
    protected final void onBind2(Object data) {
        ChannelInfo channel = (ChannelInfo) data;
        nameView.setText(PaymentUtils.getChannelLabel(channel.getPayType()));
        // The benefit text is used when it is non-empty, otherwise the description. When both are
        // empty the line is hidden.
        String desc = TextUtils.isEmpty(channel.getBenefitText()) ? channel.getDescription() : channel.getBenefitText();
        descView.setText(desc);
        descView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        selectedView.setChecked(channel.isSelected());
        // The old listener is removed before setChecked, so restoring a reused row's state does
        // not report a change to a listener set on an earlier bind.
        freePayCheckBox.setOnCheckedChangeListener(null);
        freePayCheckBox.setVisibility(channel.isFreePayShown() ? View.VISIBLE : View.GONE);
        freePayCheckBox.setChecked(channel.isFreePayChecked());
        // For example, with count 3, positions 0 and 1 show the divider and position 2 hides it.
        divider.setVisibility(channel.getPosition() == count - 1 ? View.GONE : View.VISIBLE);
    }

    final CheckBox getFreePayCheckBox() {
        return freePayCheckBox;
    }

    final boolean isFreePayChecked() {
        return freePayCheckBox.isChecked();
    }
}
