/*
 * Receives the result of a silent login for AutoLoginPresenter and picks the next step.
 */
package com.vivo.sdkplugin.account.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.account.ResultCallback;

import java.util.ArrayList;

/**
 * The end of a silent login: a visitor is checked for an upgrade first, any other account goes on
 * to the real-name gate. A failure hands the account to the form.
 */
final class AutoLoginResultCallback implements ResultCallback {
    final AutoLoginPresenter loginPresenter;

    AutoLoginResultCallback(AutoLoginPresenter loginPresenter) {
        this.loginPresenter = loginPresenter;
    }

    @Override
    public void onSuccess(AccountInfo info, ArrayList<String> errors) {
        // Results are dropped once autoLoginSwitched is set or the activity is finishing; unlike
        // onError, the dialog is not dismissed here.
        if (loginPresenter.autoLoginSwitched || loginPresenter.activity.isFinishing()) {
            return;
        }
        if (info.isVisitor()) {
            loginPresenter.requestUpgrade(info);
        } else {
            // The sub-account step is posted to the presenter's handler, so it runs on that
            // handler's thread after this callback returns.
            loginPresenter.handler.post(new SubAccountGetTask(this, info));
        }
    }

    @Override
    public void onError(String errorMsg, AccountInfo info) {
        // The dialog is dismissed before the drop check, so it closes even for an ignored error.
        loginPresenter.dismissDialog();
        if (loginPresenter.autoLoginSwitched || loginPresenter.activity.isFinishing()) {
            return;
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            Toast.makeText(loginPresenter.activity, errorMsg, Toast.LENGTH_SHORT).show();
        }
        // With no account input set, the error ends after the optional toast.
        if (loginPresenter.accountInput != null) {
            loginPresenter.accountInput.onResult(info);
        }
    }
}
