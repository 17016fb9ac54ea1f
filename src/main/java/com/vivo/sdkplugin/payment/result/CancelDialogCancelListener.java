/*
 * Handles the negative button of the cancel-payment dialog that SinglePaymentActivity shows on
 * back press: the dialog closes and a tracking event is recorded, while the payment and the page
 * keep running.
 */
package com.vivo.sdkplugin.payment.result;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.track.TrackApi;
import com.vivo.unionsdk.ui.CommonDialog;

@Instrumented
final class CancelDialogCancelListener implements View.OnClickListener {
    final SinglePaymentActivity activity;
    final CommonDialog dialog;
    CancelDialogCancelListener(SinglePaymentActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, CancelDialogCancelListener.class);
        if (this.dialog != null) {
            this.dialog.dismiss();
        }

        // The event carries the order's transaction number and the page's package name and mode,
        // so the page's order must already be set when the dialog is shown.
        TrackApi.addTrackEvent(this.activity.activity, "085",
                this.activity.order.getTransNo(),
                this.activity.packageName,
                null,
                this.activity.pageMode);
    }
}
