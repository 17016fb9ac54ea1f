/*
 * Reacts to the sign request. On success it starts SignPayTask with the returned sign string; on
 * failure it turns the switch back off and toasts the server message. Both paths first dismiss the
 * loading dialog.
 */
package com.vivo.sdkplugin.payment.result;

import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

final class SignListener implements RequestCallback {

    final FreePaySettingsPage page;

    SignListener(FreePaySettingsPage freePaySettingsPage) {
        page = freePaySettingsPage;
    }

    @Override
    public final void onFailure(RequestError requesterror) {
        if (!page.activity.isFinishing() && page.loadingDialog != null) {
            page.loadingDialog.dismiss();
        }
        // The tap had already checked the switch, so a failed request reverts it.
        page.signCheckBox.setChecked(false);
        Toast.makeText(page.activity, requesterror.getServerMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onSuccess(LoadResult loadresult) {
        if (!page.activity.isFinishing() && page.loadingDialog != null) {
            page.loadingDialog.dismiss();
        }
        // The data is the initParam value that SignCallback stored, cast here to String.
        String s = (String) loadresult.getData();
        Logger.debug("FreePaySettingsActivity", "onDataLoadSucceeded, signParams = " + s);
        // An empty sign string ends the flow with no SignPayTask, and the switch stays checked.
        if (!TextUtils.isEmpty(s)) {
            (new SignPayTask(page)).execute(new String[]{s});
        }
    }
}
