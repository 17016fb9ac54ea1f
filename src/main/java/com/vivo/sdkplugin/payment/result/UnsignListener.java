/*
 * Reacts to the unsign request. On failure it re-checks the switch and toasts the server message.
 * On success it shows a loading dialog and, two seconds later, runs SignQueryTask to re-query the
 * status.
 */
package com.vivo.sdkplugin.payment.result;

import android.os.Handler;
import android.widget.Toast;

import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

final class UnsignListener implements RequestCallback {
    final FreePaySettingsPage page;

    UnsignListener(FreePaySettingsPage freePaySettingsPage) {
        page = freePaySettingsPage;
    }

    @Override
    public final void onFailure(RequestError requesterror) {
        if (!page.activity.isFinishing() && page.loadingDialog != null) {
            page.loadingDialog.dismiss();
        }
        // The tap had unchecked the switch, so a failed unsign restores it.
        page.signCheckBox.setChecked(true);
        Toast.makeText(page.activity, requesterror.getServerMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onSuccess(LoadResult loadResult) {
        if (!page.activity.isFinishing() && page.loadingDialog != null) {
            page.loadingDialog.dismiss();
        }
        // This loading dialog stays up through the delay until the status query's listener
        // dismisses it.
        page.showLoadingDialog();
        (new Handler()).postDelayed(new SignQueryTask(this), 2000L);
    }

}
