/*
 * Handles the pay-result detect request sent by SinglePaymentActivity.queryPayResult. Both
 * outcomes first close the page's loading dialog unless the host activity is finishing. On success
 * a code of "200" notifies PayManager's load listeners for the package. Any other code cancels and
 * finishes the page, but only when the payment was started with frontPayType 1.
 */
package com.vivo.sdkplugin.payment.result;

import com.vivo.sdkplugin.payment.PayManager;
import com.vivo.sdkplugin.payment.model.DeductInfo;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

final class PayDetectListener implements RequestCallback {
    final SinglePaymentActivity activity;
    PayDetectListener(SinglePaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(RequestError requestError) {
        // The finishing check avoids dismissing a dialog whose window is being torn down with the
        // activity.
        if ((this.activity.loadingDialog != null) && (!this.activity.activity.isFinishing())) {
            this.activity.loadingDialog.dismiss();
        }
    }

    @Override
    public final void onSuccess(LoadResult deductInfoLoadResult) {
        if ((this.activity.loadingDialog != null) && (!this.activity.activity.isFinishing())) {
            this.activity.loadingDialog.dismiss();
        }

        // The LoadResult itself is cast to DeductInfo, so the detect request's parser must produce
        // that type.
        DeductInfo deductInfo = (DeductInfo) deductInfoLoadResult;

        Logger.i("SinglePaymentActivity", "onDataLoadSucceeded, code = " + deductInfo.getCode());

        if (deductInfo.getCode().equals("200")) {
            PayManager.getInstance(this.activity.activity).notifyLoadListeners(this.activity.packageName);
        } else if (this.activity.frontPayType == 1) {
            this.activity.cancelPay();
            this.activity.finish();
        }
    }
}
