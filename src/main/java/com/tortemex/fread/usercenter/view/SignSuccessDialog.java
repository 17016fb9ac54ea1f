/*
 * Shows a sign-in success dialog whose text reads a plus sign, the amount, then a resource string.
 * The top image depends on type: 1 and 2 each have their own image, and any other value keeps the
 * layout's image. The dialog shows itself from the constructor, and any dismissal notifies the
 * callback.
 */
package com.tortemex.fread.usercenter.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.usercenter.R;

@Instrumented
public class SignSuccessDialog extends BaseDialog implements View.OnClickListener{

    private TextView successText;
    private ImageView topImage;
    private Activity activity;
    private FYBookCallBack callback;
    private String amount;
    private int type;
    /**
     * Stores the arguments before show(), because show() runs onCreate, which reads type and
     * amount.
     */
    public SignSuccessDialog(Activity activity,int type,String amount,FYBookCallBack callback){
        super(activity);
        this.activity = activity;
        this.type = type;
        this.amount = amount;
        this.callback = callback;
        show();
    }

    private void initViews(){
        successText = findViewById(R.id.sign_success_tv);
        topImage = findViewById(R.id.sign_success_top_iv);
        findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, SignSuccessDialog.class);
                dismiss();
            }
        });
        // The resource text is appended to the format pattern before formatting, so amount "5"
        // yields "+5" followed by that text.
        String amountStr = String.format("+%s" + FrameworkApp.application.getString(R.string.fy_book_scroll), amount) ;
        successText.setText(amountStr);
        if(type == 1){
            topImage.setImageResource(R.mipmap.sign_addsuccess_bg);
        }else if(type == 2){
            topImage.setImageResource(R.mipmap.sign_fill_success_bg);
        }else{
            return;
        }
    }

    /**
     * The callback, when set, gets null, 0, null on every close, including touch-outside cancels.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(callback != null){
            callback.onBookAction(null,0,null);
        }
    }

   /**
    * Only records the click; no behaviour is attached here.
    */
   @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, SignSuccessDialog.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before super.onCreate, then the window is sized to full width and
        // content height.
        setContentView(R.layout.fy_sign_success_layout);
        initViews();
        setCanceledOnTouchOutside(true);
        super.onCreate(savedInstanceState);
        Window dialogWindow  = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
    }
}
