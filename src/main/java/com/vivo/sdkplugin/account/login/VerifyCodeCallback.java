/*
 * Handles the verify-code reply. Success dismisses the loading dialog and hands the bound account
 * and the submitted code to the presenter's verifyView. Failure shows the server message and
 * dismisses the dialog. The code is captured when the request is built, so later edits to the
 * input do not change what is passed on.
 */
package com.vivo.sdkplugin.account.login;

import android.widget.Toast;

import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

final class VerifyCodeCallback implements RequestCallback {
    final String code;
    final FindVerifyCodePresenter presenter;

    VerifyCodeCallback(FindVerifyCodePresenter presenter, String code) {
        this.presenter = presenter;
        this.code = code;
    }

    @Override
    public void onSuccess(LoadResult result) {
        if(this.presenter.loadingDialog != null && !this.presenter.activity.isFinishing()) {
            this.presenter.loadingDialog.dismiss();
        }

        // Without a verifyView, success only closes the dialog.
        if(this.presenter.verifyView != null) {
            this.presenter.verifyView.onCodeVerified(this.presenter.userInfo, this.code);
        }

    }

    @Override
    public void onFailure(RequestError error) {
        Toast.makeText(this.presenter.context, error.getServerMessage(), 0).show();
        if(this.presenter.loadingDialog != null && !this.presenter.activity.isFinishing()) {
            this.presenter.loadingDialog.dismiss();
        }

    }
}
