/*
 * Handles the reply to the account-information submission. On success it shows the message parsed
 * as the result data, and on failure it shows the server's error message. In both cases it
 * dismisses the loading dialog and notifies logout for the account entry in the submitted
 * parameters.
 */
package com.vivo.sdkplugin.account.login;

import android.widget.Toast;

import com.vivo.sdkplugin.account.AccountManager;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

final class FindInfoCallback implements RequestCallback {
    final FindInfoCommitPresenter presenter;

    FindInfoCallback(FindInfoCommitPresenter findInfoCommitPresenter) {
        this.presenter = findInfoCommitPresenter;
    }

    @Override
    public final void onSuccess(LoadResult loadResult) {
        // params is non-null here, because submit only sends a request once the map has been
        // bound.
        AccountManager.getInstance().notifyLogout((String) this.presenter.params.get("account"));
        Toast.makeText(this.presenter.activity, (String) loadResult.getData(), Toast.LENGTH_SHORT).show();
        this.presenter.dismissLoading();
    }

    @Override
    public final void onFailure(RequestError requestError) {
        // The order differs from onSuccess: here the toast and dismissal come before the logout
        // notice.
        Toast.makeText(this.presenter.activity, requestError.getServerMessage(), Toast.LENGTH_SHORT).show();
        this.presenter.dismissLoading();
        AccountManager.getInstance().notifyLogout((String) this.presenter.params.get("account"));
    }
}
