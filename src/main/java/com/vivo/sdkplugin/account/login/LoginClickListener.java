/*
 * Checks the form's two fields. If both are filled, it hides the form, shows the signing-in dialog
 * and hands the credentials to AccountUtils.login2 with the presenter's register and login
 * callbacks. The account is trimmed but the password is not, so spaces inside a password are kept.
 */
package com.vivo.sdkplugin.account.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.account.AccountUtils;
import com.vivo.unionsdk.ResourceUtils;

/**
 * Signs in with the account and password of the form, behind the signing-in dialog.
 */
final class LoginClickListener implements View.OnClickListener {
    final DefaultLoginPresenter presenter;

    LoginClickListener(DefaultLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        String account = presenter.accountInput.getText().toString().trim();
        String password = presenter.passwordInput.getText().toString();
        String problem = null;
        // Only the first empty field is reported: an empty account wins over an empty password, so
        // one click shows at most one toast.
        if (TextUtils.isEmpty(account)) {
            problem = "vivo_account_num_empty_wrong";
        } else if (TextUtils.isEmpty(password)) {
            problem = "vivo_account_pwd_empty_wrong";
        }
        if (problem != null) {
            Toast.makeText(presenter.activity, ResourceUtils.getString(problem), Toast.LENGTH_SHORT).show();
            return;
        }
        AccountInfo info = new AccountInfo();
        info.setAccountName(account);
        info.setPassword(password);
        // The form is hidden before the request, and LoginResultHandler.onError makes it visible
        // again on failure.
        presenter.view.setVisibility(View.INVISIBLE);
        presenter.showLoginDialog(null);
        AccountUtils.login2(presenter.activity, presenter.appId, info, presenter.registerCallback,
                presenter.loginCallback, presenter.firstLogin);
    }
}
