/*
 * Handles a dialog button on OnlinePaymentPage by cancelling the payment. It notifies the pay
 * status listeners with code -1 and an empty string, sets PayManager's status to -602, runs the
 * page's cancelPay and dismisses the dialog.
 */
package com.vivo.sdkplugin.payment.result;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.sdkplugin.payment.PayManager;
import com.vivo.unionsdk.ui.CommonDialog;

@Instrumented
final class CancelOrderClickListener implements View.OnClickListener {
    final CommonDialog dialog;
    final OnlinePaymentPage activity;

    CancelOrderClickListener(OnlinePaymentPage activity, CommonDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        CrashTrail.getInstance().onClickEventEnter(view, CancelOrderClickListener.class);
        // Listeners hear about the cancellation before the status changes and the page's own
        // cancel logic runs.
        PayManager.getInstance(activity.activity).notifyPayStatusListeners(activity.packageName, -1, "", null);
        PayManager.getInstance(activity.activity).setStatus(-602);
        OnlinePaymentPage.cancelPay(activity);
        dialog.dismiss();
    }
}
