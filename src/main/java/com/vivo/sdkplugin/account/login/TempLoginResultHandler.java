/*
 * Handles the result of a guest login for the form presenter. Unlike LoginResultHandler, it closes
 * the loading dialog rather than the sign-in dialog and checks no cancellation flag. It clears
 * tempLoginStarted on both paths, so the flag never outlives the request.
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
 * The end of a guest login: the visitor is asked to upgrade when the server says so, else signed
 * in. A failure shows the form again.
 */
final class TempLoginResultHandler implements ResultCallback {
    final DefaultLoginPresenter presenter;

    TempLoginResultHandler(DefaultLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(AccountInfo info, ArrayList<String> errors) {
        presenter.dismissLoadingDialog();
        presenter.tempLoginStarted = false;
        presenter.currentAccount = info;
        // No visitor check is made here: every guest result is decided by canShowUpdateDialog
        // alone.
        if (AccountHelpers.canShowUpdateDialog(info)) {
            presenter.showUpgradeDialog();
        } else {
            presenter.onLoginSuccess();
        }
    }

    @Override
    public void onError(String errorMsg, AccountInfo info) {
        presenter.dismissLoadingDialog();
        presenter.tempLoginStarted = false;
        Toast.makeText(presenter.activity, TextUtils.isEmpty(errorMsg)
                ? ResourceUtils.getString("vivo_account_login_failed") : errorMsg, Toast.LENGTH_SHORT).show();
        // The form is restored, so a failed guest login leaves the user on it.
        presenter.view.setVisibility(View.VISIBLE);
    }
}
