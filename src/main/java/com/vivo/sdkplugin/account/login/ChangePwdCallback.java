/*
 * Handles the reply to a change-password request started by the presenter. On either outcome it
 * closes the loading dialog, shows the server's message as a toast and reports the outcome to the
 * presenter's listener as a true or false validity flag. On success, a non-empty token from the
 * parsed AccountInfo is also stored against the user's id.
 */
package com.vivo.sdkplugin.account.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.account.AccountManager;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

final class ChangePwdCallback implements RequestCallback {
    final FindSetNewPwdPresenter presenter;

    ChangePwdCallback(FindSetNewPwdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(LoadResult result) {
        this.presenter.dismissLoading();
        AccountInfo info = (AccountInfo)result.getData();
        String vivoToken = info.getVivoToken();
        String msg = info.getMsg();
        // An empty or null token skips the store, so the saved account keeps its previous token
        // while the toast and the listener still run.
        if (!TextUtils.isEmpty(vivoToken)) {
            String userId = this.presenter.userInfo.getUserId();
            AccountInfo savedInfo;
            // When the bound user has no id, the id comes from the account saved for the
            // presenter's accountName. If no account is saved, setVivoToken is called with a null
            // id.
            if (userId == null) {
                savedInfo = AccountManager.getInstance().getAccountByPkg(this.presenter.accountName);
                if (savedInfo != null) {
                    userId = savedInfo.getUserId();
                }
            }

            AccountManager.getInstance().setVivoToken(userId, vivoToken);
        }

        // Toast duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.presenter.activity, msg, 0).show();
        if (this.presenter.listener != null) {
            this.presenter.listener.onPwdValidityChanged(true);
        }

    }

    @Override
    public void onFailure(RequestError error) {
        this.presenter.dismissLoading();
        Toast.makeText(this.presenter.activity, error.getServerMessage(), 0).show();
        if (this.presenter.listener != null) {
            this.presenter.listener.onPwdValidityChanged(false);
        }

    }
}
