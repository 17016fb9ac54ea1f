/*
 * Receives the outcome of AccountUtils.login2 started from the form. Both paths close the dialog
 * first and then check the presenter's loginCancelled flag, so a result that arrives after the
 * user cancelled changes nothing else on screen.
 */
package com.vivo.sdkplugin.account.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.vivo.sdkplugin.account.AccountHelpers;
import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.account.ResultCallback;
import com.vivo.unionsdk.ResourceUtils;

import java.util.ArrayList;

/**
 * The end of a password login from the form: a cancelled login is dropped; a visitor that should
 * upgrade is asked to; else the account is signed in. A failure shows the form again.
 */
final class LoginResultHandler implements ResultCallback {
    final DefaultLoginPresenter presenter;

    LoginResultHandler(DefaultLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(AccountInfo info, ArrayList<String> errors) {
        presenter.dismissDialog();
        // The dialog is dismissed before the cancel check, so it never stays up after a late
        // result.
        if (presenter.loginCancelled) {
            return;
        }
        presenter.currentAccount = info;
        // A visitor sees the upgrade dialog only when canShowUpdateDialog also agrees; any other
        // account goes straight to onLoginSuccess.
        if (info.isVisitor() && AccountHelpers.canShowUpdateDialog(info)) {
            presenter.showUpgradeDialog();
        } else {
            presenter.onLoginSuccess();
        }
    }

    @Override
    public void onError(String errorMsg, AccountInfo info) {
        presenter.dismissDialog();
        if (presenter.loginCancelled) {
            return;
        }
        // A null or empty message falls back to the generic login-failed string.
        Toast.makeText(presenter.activity, TextUtils.isEmpty(errorMsg)
                ? ResourceUtils.getString("vivo_account_login_failed") : errorMsg, Toast.LENGTH_SHORT).show();
        presenter.view.setVisibility(View.VISIBLE);
    }
}
