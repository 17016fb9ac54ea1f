/*
 * Handles the positive button of the cancel-payment dialog: it reports a cancelled payment to the
 * caller, closes the dialog, records a tracking event and finishes SinglePaymentActivity.
 */
package com.vivo.sdkplugin.payment.result;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.sdkplugin.payment.PayManager;
import com.vivo.unionsdk.track.TrackApi;
import com.vivo.unionsdk.ui.CommonDialog;

@Instrumented
final class CancelDialogOkListener implements View.OnClickListener {
    final SinglePaymentActivity activity;
    final CommonDialog dialog;
    CancelDialogOkListener(SinglePaymentActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, CancelDialogOkListener.class);
        // cancelPay runs before the page finishes, so the caller gets the -1 cancel result while
        // the page is still open.
        this.activity.cancelPay();
        if (this.dialog != null) {
            this.dialog.dismiss();
        }

        // The second field joins the pay type and PayManager's current status with "*#*", e.g.
        // payType 7 and status -400 give "7*#*-400".
        TrackApi.addTrackEvent(this.activity.activity, "074",
                String.valueOf(this.activity.payType) + "*#*" + PayManager.getInstance(this.activity.activity).getStatus(),
                this.activity.packageName,
                null,
                this.activity.pageMode);

        this.activity.finish();
    }
}
