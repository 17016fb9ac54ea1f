/*
 * An exit-confirmation dialog that shows a line of text and a Glide-loaded picture. It appears as
 * soon as it is built, because the constructor calls show(), which runs onCreate and initViews.
 * The exit button finishes the Activity. Cancel, an outside tap or any other dismissal goes
 * through dismiss(), which then calls the callback.
 */
package com.tortemex.android.view.exit;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.bumptech.glide.Glide;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.android.R;
import com.tortemex.fread.commonlib.external.FYBookCallBack;

@Instrumented
public class ExitDialog extends BaseDialog implements View.OnClickListener {


    private String detail;
    private String picUrl;

    private TextView detailText;
    private TextView exitButton;
    private TextView cancelButton;
    private ImageView picView;

    private Activity activity;
    private FYBookCallBack callBack;

    public ExitDialog(@NonNull Activity context, String detail, String picUrl, FYBookCallBack callback) {
        super(context);
        activity = context;
        this.detail = detail;
        this.picUrl = picUrl;
        this.callBack = callback;
        show();
    }

    private void initViews() {
        detailText = (TextView) findViewById(R.id.exit_detail);
        exitButton = (TextView) findViewById(R.id.exit_btn);
        exitButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
        picView = (ImageView) findViewById(R.id.exit_pic_iv);
        // String concatenation means a null detail is shown as the text null.
        detailText.setText(detail+"");
        Glide.with(activity).load(picUrl).into(picView);
    }


    @Override
    public void dismiss() {
        // Every dismissal, whatever caused it, calls onBookAction with null, 0 and null after the
        // dialog has gone.
        super.dismiss();
        if(callBack!=null){
            callBack.onBookAction(null,0,null);
        }
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, ExitDialog.class);
        int id = v.getId();
        if (id == R.id.exit_btn) {
            // Exit finishes the Activity without calling dismiss, so the callback is not run from
            // this branch.
            activity.finish();
        } else if (id == R.id.cancel_btn) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_exit_layout);
        initViews();
        setCanceledOnTouchOutside(true);
        super.initDialog(savedInstanceState);
    }

}
