/*
 * Shows a permission-description dialog as soon as it is constructed. The constructor stores an
 * Activity and two optional callbacks, then calls show(), which makes the platform run onCreate to
 * inflate the layout and fill in the text. The agreement paragraph gets two clickable ranges that
 * open web pages through FYBrowserHelper. The OK button runs the caller's listener and then
 * dismisses the dialog. Outside taps are ignored, and the back key goes to BackListener instead of
 * closing the dialog.
 */
package com.tortemex.android.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.android.R;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;

public class PermissionDialog extends BaseDialog {

    /**
     * Read only by the link spans, which pass it to FYBrowserHelper when a link is tapped.
     */
    private Activity activity;
    private View.OnClickListener okListener;
    private BackListener backListener;

    /**
     * 按钮点击事件
     */
    private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, PermissionDialog.class);
            // Only the OK button id is handled; the caller's listener runs before dismiss(), so it
            // sees the dialog still showing.
            if(v.getId() == R.id.dialog_permission_desc_btn_ok){
                if(okListener != null){
                    okListener.onClick(v);
                }
                dismiss();
            }
        }
    };

    /**
     * 初始化授权弹窗
     * @param activity
     * @param okListener
     * @param backListener
     */
    public PermissionDialog(@NonNull Activity activity, View.OnClickListener okListener, BackListener backListener) {
        super(activity);
        this.activity = activity;
        this.okListener = okListener;
        this.backListener = backListener;
        // The fields are assigned before show() because the first show runs onCreate, which binds
        // the OK button and link spans that later read them.
        show();
    }

    /**
     * 授权按钮监听
     */
    private void bindOkButton() {
        View okBtn = findViewById(R.id.dialog_permission_desc_btn_ok);
        okBtn.setOnClickListener(okClickListener);
    }

    /**
     * 点击返回按钮回调
     */
    public interface BackListener {
        void onBack();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never cancels the dialog here; with a null listener
        // a back press does nothing at all.
        if(backListener!=null){
            backListener.onBack();
        }
    }

    /**
     * 初始化弹窗UI布局
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_permission_describe_layout);
        // The app name fills the format arguments of the title and first-paragraph strings.
        String appName = getContext().getString(R.string.app_name);
        TextView dialogTitle = (TextView) findViewById(R.id.permission_desc_dialog_title);
        TextView dialogP1 = (TextView) findViewById(R.id.permission_desc_dialog_paragraph_1);
        dialogTitle.setText(getContext().getString(R.string.permission_desc_dialog_title, appName));
        dialogP1.setText(getContext().getString(R.string.permission_desc_dialog_content1, appName));
        TextView contentTV = (TextView) findViewById(R.id.tv_app_agreement_content);
        String str = getContext().getString(R.string.permission_desc_dialog_content2);
        SpannableStringBuilder spBuilder = new SpannableStringBuilder(str);
        // Span offsets are end-exclusive character positions in permission_desc_dialog_content2,
        // so 27 to 33 covers characters 27 through 32. They must stay in step with that string's
        // text, and a string shorter than 40 characters makes setSpan throw.
        spBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                FYBrowserHelper.openMainBrowserWithClose(activity, "https://reader.example//fw/syxy.shtml", "", FYBrowserHelper.normalType);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Uses the paint's link colour and drops the default link underline.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 27, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                FYBrowserHelper.openMainBrowserWithClose(activity, "https://reader.example/fw/yscl.shtml", "", FYBrowserHelper.normalType);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 34, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // These colour spans cover exactly the two clickable ranges above, so the fixed colour
        // applies only to the link text.
        spBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#65AFFF")), 27, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#65AFFF")), 34, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTV.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        //设置点击后的颜色为透明，否则会一直出现高亮
        contentTV.setMovementMethod(LinkMovementMethod.getInstance());
        contentTV.setText(spBuilder);
        bindOkButton();
        // With outside taps ignored, the dialog is left through the OK button or the back
        // listener.
        setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        // Both window dimensions wrap the content, so the dialog is sized to its layout.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width =  WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }
}
