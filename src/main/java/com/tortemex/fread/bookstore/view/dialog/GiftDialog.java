/*
 * A dialog that tells the user a gift was placed in their account, using a gift name stored under
 * the preference key fy_gift_scroll_key. The constructor shows the dialog only when that name is
 * non-empty and the activity is still alive. onCreate inflates the layout, wires the close and get
 * buttons, and sizes the window. The get button sends a ReceiveGiftRequest, and the dialog closes
 * once a result arrives.
 */
package com.tortemex.fread.bookstore.view.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.remote.ReceiveGiftRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.PreferenceUtils;

public class GiftDialog extends BaseDialog {
    private String giftName;
    private TextView contentView;
    private ImageView closeButton;
    private ImageView getButton;
    /**
     * Kept for the login check and for the gift request.
     */
    private AppCompatActivity activity;


    /**
     * Callers only construct the dialog: it shows itself, or it dismisses and returns at once when
     * the activity is null, finishing or destroyed.
     */
    public GiftDialog(AppCompatActivity activity) {
        super(activity);
        if(activity == null || activity.isFinishing() || activity.isDestroyed()){
            dismiss();
            return;
        }
        this.activity = activity;
        giftName = PreferenceUtils.getString("fy_gift_scroll_key");
        if (!TextUtils.isEmpty(giftName)) {
            show();
        }
    }

    /**
     * Must run after setContentView, which onCreate does first, so that findViewById finds the
     * buttons and text view.
     */
    private void initViews(){
        closeButton = (ImageView) findViewById(R.id.fy_gift_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, GiftDialog.class);
                    dismiss();
            }
        });
        contentView = (TextView) findViewById(R.id.fy_gift_content);
        getButton = (ImageView) findViewById(R.id.fy_gift_get_btn);
        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, GiftDialog.class);
                    receiveGift();
            }
        });
        initContent();
    }

    private void receiveGift(){
        // Does nothing unless FYBrowserHelper.checkRouterLogin reports a login.
        if(FYBrowserHelper.checkRouterLogin(activity)){
            // The String callback toasts the message and closes the dialog without writing the
            // preference; the Object callback writes it first.
            new ReceiveGiftRequest(activity, new ResultCallback() {
                @Override
                public void onResult(String message) {
                    CommonUtils.showToast(message + "", true);
                    dismiss();
                }

                @Override
                public void onResult(Object message) {
                    String showText = "";
                    boolean isShort = false;
                    // Records fy_gift_key as "1" for any Object result, before the toast text is
                    // chosen.
                    PreferenceUtils.putString("fy_gift_key", "1");
                    // A String result is shown as a short toast; any other result shows the
                    // generic fy_upload_data_success string as a long toast.
                    if(message instanceof String){
                        showText = message + "";
                        isShort = true;
                    }else{
                        showText = FrameworkApp.application.getString(R.string.fy_upload_data_success);
                    }
                    CommonUtils.showToast(showText, isShort);
                    dismiss();
                }
            });
        }
    }

    private void initContent(){
        // Guards against the gift name being cleared, because the span offsets below need its
        // length.
        if (TextUtils.isEmpty(giftName)) {
            dismiss();
            return;
        }
        String headerContent = FrameworkApp.application.getString(R.string.fy_on_your_book_bag) + ",";
        String bottomContent = FrameworkApp.application.getString(R.string.fy_voucher_sent_your_account);
        // Text is header, comma, gift name, then footer; with a header "A" (length 2 with the
        // comma) and gift "Book", gray covers 0–2, red 2–6, and gray again from 6 to the end.
        SpannableStringBuilder multiHintStrBuilder = new SpannableStringBuilder(headerContent + giftName + bottomContent);
        ForegroundColorSpan headerSpan = new ForegroundColorSpan(Color.parseColor("#444444"));
        ForegroundColorSpan giftNameSpan = new ForegroundColorSpan(Color.parseColor("#f74849"));
        ForegroundColorSpan bottomSpan = new ForegroundColorSpan(Color.parseColor("#444444"));
        // The gray spans are inclusive at both ends, so text typed at their edges takes their
        // color; the red name span is exclusive and does not grow.
        multiHintStrBuilder.setSpan(headerSpan, 0, headerContent.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        multiHintStrBuilder.setSpan(giftNameSpan, headerContent.length(), headerContent.length() + giftName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        multiHintStrBuilder.setSpan(bottomSpan, headerContent.length() + giftName.length(), headerContent.length() + giftName.length() + bottomContent.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        contentView.setText(multiHintStrBuilder);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fy_gift_dialog_layout);
        initViews();
        setCanceledOnTouchOutside(true);
        // Window attributes are changed after super.onCreate.
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setWindowAnimations(R.style.PopuAnimationDown);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        //两边有间隙
        lp.width = (int) (CommonUtils.getScreenWidth() * 0.8);
        // Width and height both come from the screen width, so the dialog is square: on a
        // 1080-pixel-wide screen it is 864 by 864.
        lp.height = (int) (CommonUtils.getScreenWidth() * 0.8);
        window.setAttributes(lp);
    }


}
