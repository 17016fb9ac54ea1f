/*
 * Collects the old password, a new one and its confirmation, and checks them locally before
 * anything is sent. Only when every check passes are both passwords handed to
 * ModifyPasswordRequest along with a callback. On success the activity shows a toast and closes.
 * On failure it stays open and shows the server's message, so the user can correct the input and
 * submit again.
 */
package com.tortemex.fread.commonlib.view.loginRegister;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.ToastUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.account.ModifyPasswordRequest;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;

/**
 * 修改密码：旧密码、新密码和确认，两次新密码一致才提交
 */
public class ChangePswActivity extends FYBaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.fy_activity_change_psw_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.nva_title)).setText(R.string.fy_change_psw_title);
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final EditText oldEdit = (EditText) findViewById(R.id.change_psw_old_et);
        final EditText newEdit = (EditText) findViewById(R.id.change_psw_new_et);
        final EditText confirmEdit = (EditText) findViewById(R.id.change_psw_confirm_et);
        findViewById(R.id.change_psw_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new password is read once as a String and reused for both the emptiness
                // check and the comparison, so the value sent is exactly the one that was
                // compared.
                String newPassword = newEdit.getText().toString();
                // Neither field is trimmed, so a password of only spaces passes this check. The
                // confirmation needs no emptiness test, because an empty one can never equal a
                // non-empty new password.
                if (TextUtils.isEmpty(oldEdit.getText()) || TextUtils.isEmpty(newPassword)) {
                    ToastUtils.showError(getString(R.string.fy_change_psw_empty));
                    return;
                }
                // The comparison is exact and case-sensitive: "abc" against "abc " is rejected as
                // a mismatch.
                if (!newPassword.equals(confirmEdit.getText().toString())) {
                    ToastUtils.showError(getString(R.string.fy_change_psw_mismatch));
                    return;
                }
                // The old password is read again at submit time. The request object is never
                // stored, so its callback is the only link back to this activity.
                new ModifyPasswordRequest(ChangePswActivity.this, oldEdit.getText().toString(), newPassword, new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        ToastUtils.showSuccess(getString(R.string.fy_change_psw_success));
                        finish();
                    }

                    @Override
                    public void onResult(String message) {
                        ToastUtils.showError(message);
                    }
                });
            }
        });
    }
}
