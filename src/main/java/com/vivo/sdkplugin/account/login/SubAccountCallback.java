/*
 * Handles the response to the recovery-email request. A failure closes the loading dialog and
 * toasts the server message. A success that was not cancelled shows a confirmation naming
 * presenter.email, whose OK button goes to SwitchAccountClickListener.
 */
package com.vivo.sdkplugin.account.login;

import android.widget.Toast;

import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;
import com.vivo.unionsdk.ui.CommonDialog;

final class SubAccountCallback implements RequestCallback {
    final FindAccountPresenter presenter;

    SubAccountCallback(FindAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onFailure(RequestError error) {
        this.presenter.dismissLoading();

        Toast.makeText(this.presenter.activity, error.getServerMessage(), 0).show();
    }

    @Override
    public final void onSuccess(LoadResult result) {
        // When the user backed out, the success is only logged; no dialog appears and
        // dismissLoading is not called here.
        if (this.presenter.cancelRequest) {
            Logger.debug("FindAccountPresenter", "onSubAccountGet() mCancelRequest:" + this.presenter.cancelRequest);
        } else {
            this.presenter.dismissLoading();

            CommonDialog dialog = new CommonDialog(this.presenter.activity);
            dialog.setTitle(ResourceUtils.getString("vivo_commit_success"));
            dialog.setMessage(String.format(ResourceUtils.getString("vivo_send_email_success"), this.presenter.email));
            // 3 is Gravity.LEFT.
            dialog.setMessageGravity(3);
            dialog.setPositiveButton(ResourceUtils.getString("vivo_ok_label"), new SwitchAccountClickListener(this));
            dialog.setOnCancelListener(new AutoLoginCancelListener(this));

            // Any exception from show is swallowed, so the user simply sees no confirmation.
            try {
                dialog.show();
            } catch (Exception e) {
                ;
            }

        }
    }
}
