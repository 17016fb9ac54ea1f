package com.vivo.sdkplugin.account.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

/**
 * Account login result callback
 */
final class LoginResultCallback implements RequestCallback {
    /**
     * Hold presenter reference
     */
    final LoginPresenterBase presenter;

    /**
     * Hold account info
     */
    final AccountInfo account;

    /**
     * Default constructor
     *
     * @param presenter the presenter
     * @param account the account info
     */
    LoginResultCallback(final LoginPresenterBase presenter, final AccountInfo account) {
        this.presenter = presenter;
        this.account = account;
    }

    @Override
    public final void onSuccess(final LoadResult result) {
        // The result data is expected to be the same account that TokenInfoRequest filled in, with
        // its open token and message set.
        final AccountInfo accountInfo = (AccountInfo) result.getData();

        // Dismiss the dialog
        LoginPresenterBase.dismissDialog(presenter);

        // Success response
        if (presenter.loginStateListener != null) {
            // With no listener registered the login result is dropped after the dialog closes.
            presenter.loginStateListener.onLogin(accountInfo);
        }
    }

    /**
     * The toast shows the server message only when the parsed account carries no message of its
     * own.
     */
    @Override
    public final void onFailure(final RequestError requestError) {
        // Show error information, preferring the message of the account
        (TextUtils.isEmpty(account.getMsg())
                ? Toast.makeText(presenter.context, requestError.getServerMessage(), Toast.LENGTH_SHORT)
                : Toast.makeText(presenter.context, account.getMsg(), Toast.LENGTH_SHORT)).show();

        // Dismiss the dialog
        LoginPresenterBase.dismissDialog(presenter);
    }
}
