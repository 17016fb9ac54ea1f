/*
 * Receives PasswordConfirmListener's request. A failure shows the server message in the hint text
 * and sets PayManager's status to -601, leaving the dialog open; a success dismisses the confirm
 * dialog.
 */
package com.vivo.sdkplugin.payment.result;

import com.vivo.sdkplugin.payment.PayManager;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

final class LoadingCallback implements RequestCallback {

    final PasswordConfirmListener owner;

    LoadingCallback(PasswordConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(RequestError requestError) {
        owner.hintText.setText(requestError.getServerMessage());
        PayManager.getInstance(owner.activity.activity).setStatus(-601);
    }

    @Override
    public void onSuccess(LoadResult loadResult) {
        owner.confirmDialog.dismiss();
    }
}
