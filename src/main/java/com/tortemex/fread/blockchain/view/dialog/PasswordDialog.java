/*
 * Bottom-anchored, full-width dialog with a single password field. The confirm button passes the
 * trimmed entry to the PasswordCallback and then dismisses. The window is placed before the layout
 * is inflated, and the layout's root is then forced to the same screen width.
 */
package com.tortemex.fread.blockchain.view.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.view.dialog.BaseDialog;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.view.widget.PasswordEditText;

public class PasswordDialog extends BaseDialog {
    private LinearLayout container;
    private PasswordCallback callback;
    private TextView confirmButton;
    private PasswordEditText passwordInput;

    public interface PasswordCallback {
        void onConfirm(String str);
    }

    public PasswordDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Touching outside dismisses without calling the callback, so the entry is dropped.
        setCanceledOnTouchOutside(true);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(displaymetrics);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = displaymetrics.widthPixels;
        getWindow().setAttributes(params);
        setContentView(R.layout.dialog_password_layout);
        container = (LinearLayout) findViewById(R.id.password_parent);
        // The params are edited in place after setContentView attaches the layout, so they exist;
        // the width applies when the dialog is first laid out.
        container.getLayoutParams().width = displaymetrics.widthPixels;
        confirmButton = (TextView) findViewById(R.id.password_confirm);
        passwordInput = (PasswordEditText) findViewById(R.id.password_password);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v,PasswordDialog.class);
                // Without a callback the dialog still closes on confirm and the entry is
                // discarded.
                if (callback != null) {
                    callback.onConfirm(passwordInput.getText().toString().trim());
                }
                dismiss();
            }
        });
    }

    public void setCallback(PasswordCallback callback) {
        this.callback = callback;
    }
}
