/*
 * Handles the send-code reply. Both outcomes dismiss the loading dialog and show a toast, but only
 * success subscribes the presenter to the shared countdown, which then disables the get-code
 * button until it ends.
 */
package com.vivo.sdkplugin.account.login;

import android.widget.Toast;

import com.vivo.sdkplugin.account.util.CountdownTickerB;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

final class SendCodeCallback implements RequestCallback {
    final FindVerifyCodePresenter presenter;

    SendCodeCallback(FindVerifyCodePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(LoadResult result) {
        // The dismiss is skipped once the activity is finishing.
        if(this.presenter.loadingDialog != null && !this.presenter.activity.isFinishing()) {
            this.presenter.loadingDialog.dismiss();
        }

        CountdownTickerB.addListener(this.presenter);
        // The data is the message string set by SendCodeRequest.
        String msg = (String)result.getData();
        Toast.makeText(this.presenter.context, msg, 0).show();
    }

    @Override
    public void onFailure(RequestError error) {
        if(this.presenter.loadingDialog != null && !this.presenter.activity.isFinishing()) {
            this.presenter.loadingDialog.dismiss();
        }

        Toast.makeText(this.presenter.context, error.getServerMessage(), 0).show();
    }
}
