/*
 * Shows a prompt asking the user to bind a phone number, which a touch outside cannot close. The
 * constructor shows it at once, which runs onCreate to set the layout and attach one shared
 * listener to the OK text and the close icon. Close only cancels the dialog. OK cancels it and
 * then starts FYBindPhoneActivity from the stored context.
 */
package com.tortemex.fread.commonlib.view.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.android.common.R;

/**
 *  用户绑定手机通知用户
 */
public class BindPhoneDialog extends BaseDialog {
    private Context context;


    public BindPhoneDialog(Context context) {
        super(context);
        // Stored for the OK click, which starts the binding screen from this context after the
        // dialog is cancelled.
        this.context = context;
        show();
    }

    private void initViews() {
        setCanceledOnTouchOutside(false);
        findViewById(R.id.ok_tv).setOnClickListener(clickListener);
        findViewById(R.id.close_iv).setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The two ids are distinct, so at most one branch below runs for a click.
            CrashTrail.getInstance().onClickEventEnter(v, BindPhoneDialog.class);
            int id = v.getId();
            if(id == R.id.close_iv){
                cancel();
            }
            if (id == R.id.ok_tv) {
                cancel();
                context.startActivity(new Intent(context, FYBindPhoneActivity.class));
            }

        }
    };


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fy_dialog_bind_phone_layout);
        // Listeners are attached here, after setContentView, because findViewById needs the
        // inflated layout.
        initViews();
        super.initDialog(savedInstanceState);
    }
}
