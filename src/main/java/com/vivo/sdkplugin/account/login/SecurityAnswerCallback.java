/*
 * Handles the response to a submitted security answer. On failure, the server message goes to the
 * dialog's error label and to a toast, and the loading dialog closes. On success, the loading and
 * question dialogs close and the account and result are passed to resultListener.
 */
package com.vivo.sdkplugin.account.login;

import android.widget.Toast;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;
import com.vivo.unionsdk.ui.CommonDialog;

final class SecurityAnswerCallback implements RequestCallback {
    final FindAccountPresenter presenter;
    final AccountInfo accountInfo;
    final CommonDialog dialog;

    SecurityAnswerCallback(FindAccountPresenter presenter, CommonDialog dialog, AccountInfo accountInfo) {
        this.presenter = presenter;
        this.dialog = dialog;
        this.accountInfo = accountInfo;
    }

    @Override
    public final void onFailure(RequestError error) {
        // Relies on answerErrorLabel, which is set by showQuestionDialog.
        this.presenter.showAnswerError(error.getServerMessage());
        Toast.makeText(this.presenter.activity, error.getServerMessage(), 0).show();
        this.presenter.dismissLoading();
    }

    @Override
    public final void onSuccess(LoadResult result) {
        this.presenter.dismissLoading();

        // The question dialog is left alone while the activity is finishing.
        if (this.dialog != null && !this.presenter.activity.isFinishing()) {
            this.dialog.dismiss();
        }

        // The cast holds because the request was sent with the presenter's FindWayRequest parser,
        // which returns an ExchangeResult.
        ExchangeResult exchangeResult = (ExchangeResult) result;
        if (this.presenter.resultListener != null) {
            this.presenter.resultListener.onSuccessWithMessage(this.accountInfo, exchangeResult.openId);
        }

    }
}
