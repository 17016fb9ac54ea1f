/*
 * Receives the result of the pay-result detection request that SelectChannelPage sends from
 * onResume. Both outcomes first close the page's loading dialog, skipped when no dialog was
 * created or the activity is finishing. On success the result is read as a DeductInfo, and only
 * code "200" makes PayManager notify the load listeners registered for the page's package.
 */
package com.vivo.sdkplugin.payment.result;

import com.vivo.sdkplugin.payment.PayManager;
import com.vivo.sdkplugin.payment.model.DeductInfo;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

final class DataLoadCallback implements RequestCallback {
    final SelectChannelPage page;

    DataLoadCallback(SelectChannelPage page) {
        this.page = page;
    }

    @Override
    public final void onFailure(RequestError error) {
        if (page.loadingDialog != null && !page.activity.isFinishing())
        	page.loadingDialog.dismiss();
    }

    @Override
    public final void onSuccess(LoadResult result) {
        if (page.loadingDialog != null && !page.activity.isFinishing())
        	page.loadingDialog.dismiss();
        DeductInfo deductInfo = (DeductInfo) result;
        Logger.info("SelectChannelActivity", "onDataLoadSucceeded, code = " + deductInfo.getCode());
        if (deductInfo.getCode().equals("200"))
        	PayManager.getInstance(page.activity).notifyLoadListeners(page.packageName);
    }
}
