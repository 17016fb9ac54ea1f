/*
 * Handles the reply to a request whose result is a DeductInfo, started from the recharge page.
 * Either outcome closes the page's detect dialog. On success, a result code of "200" makes the
 * payment manager notify its load listeners for the page's package.
 */
package com.vivo.sdkplugin.payment.result;

import com.vivo.sdkplugin.payment.PayManager;
import com.vivo.sdkplugin.payment.model.DeductInfo;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

final class DetectResultCallback implements RequestCallback {
    final RechargePage rechargeActivity;

    DetectResultCallback(RechargePage rechargeActivity) {
        this.rechargeActivity = rechargeActivity;
    }

    @Override
    public final void onFailure(RequestError error) {
        // The dialog is dismissed only when it exists and the activity is not finishing.
        if (!(this.rechargeActivity.detectDialog == null || this.rechargeActivity.activity.isFinishing())) {
            this.rechargeActivity.detectDialog.dismiss();
        }
    }

    @Override
    public final void onSuccess(LoadResult result) {
        if (!(this.rechargeActivity.detectDialog == null || this.rechargeActivity.activity.isFinishing())) {
            this.rechargeActivity.detectDialog.dismiss();
        }
        // The cast assumes this request always yields a DeductInfo.
        DeductInfo info = (DeductInfo) result;
        Logger.i("RechargeActivity", "onDataLoadSucceeded, code = " + info.getCode());
        // Only code "200" triggers notification. Any other code is logged and otherwise ignored.
        if (info.getCode().equals("200")) {
            PayManager.getInstance(this.rechargeActivity.activity).notifyLoadListeners(this.rechargeActivity.packageName);
        }
    }
}
