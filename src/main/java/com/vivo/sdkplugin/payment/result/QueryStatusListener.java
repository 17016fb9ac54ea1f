/*
 * Reacts to the status query. The result dialog is chosen by the server's withholdStatus,
 * isSignNow and loading. While loading is true, a reply only syncs the switch and isSignNow; after
 * a sign or unsign flow, it raises the sign-success, sign-failed or unsign-success dialog.
 */
package com.vivo.sdkplugin.payment.result;

import android.text.TextUtils;

import com.vivo.unionsdk.AppUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

final class QueryStatusListener implements RequestCallback {
    final FreePaySettingsPage page;

    QueryStatusListener(FreePaySettingsPage freePaySettingsPage) {
        page = freePaySettingsPage;
    }

    @Override
    public final void onFailure(RequestError requesterror) {
        if (!this.page.activity.isFinishing() && this.page.loadingDialog != null) {
            this.page.loadingDialog.dismiss();
        }
        // A failure raises the sign-failed dialog only after a sign or unsign flow, never on the
        // first load.
        if (!page.loading) {
            page.showFreePayDialog(2);
        }
    }

    @Override
    public final void onSuccess(LoadResult loadResult) {
        if (!page.activity.isFinishing() && page.loadingDialog != null) {
            page.loadingDialog.dismiss();
        }

        String withholdStatus = FreePaySettingsPage.withholdStatus;
        // An empty status changes nothing, not even the switch.
        if (!TextUtils.isEmpty(withholdStatus)) {
            // A non-numeric status parses as 0 and counts as unsigned.
            boolean flag = AppUtils.parseInt(withholdStatus, 0) == 1;
            // After SignPayTask, isSignNow is false: a reply of 1 sets it true and shows dialog 1,
            // and any other value shows dialog 2.
            if (flag && !page.isSignNow && !page.loading) {
                page.isSignNow = true;
                page.showFreePayDialog(1);
            } else if (!flag && !page.isSignNow && !page.loading) {
                page.showFreePayDialog(2);
            }

            // After an unsign, SignQueryTask has set isSignNow true: a reply other than 1 clears
            // it and shows dialog 3, while a reply of 1 shows nothing.
            if (!flag && page.isSignNow && !page.loading) {
                page.isSignNow = false;
                page.showFreePayDialog(3);
            }

            if (page.loading) {
                page.isSignNow = flag;
            }
            page.signCheckBox.setChecked(flag);
            if (!TextUtils.isEmpty(FreePaySettingsPage.withholdLimitIntro)) {
                page.tipsText.setText(FreePaySettingsPage.withholdLimitIntro);
            }
        }
    }
}
