/*
 * Dismisses the given dialog when there is one and records event "085" with the order's
 * transaction number. It neither cancels the payment nor finishes the page.
 */
package com.vivo.sdkplugin.payment.result;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.track.TrackApi;
import com.vivo.unionsdk.ui.CommonDialog;

@Instrumented
final class PopupDismissClickListener implements View.OnClickListener {
    final CommonDialog dialog;
    final OnlinePaymentPage activity;

    PopupDismissClickListener(OnlinePaymentPage activity, CommonDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        CrashTrail.getInstance().onClickEventEnter(view, PopupDismissClickListener.class);
        // A null dialog is tolerated, and the event is recorded either way.
        if (dialog != null) {
            dialog.dismiss();
        }
        TrackApi.addTrackEvent(activity.activity, "085", activity.payOrder.getTransNo(), activity.packageName, activity.payOrder.getUid(), activity.pageMode);
    }
}
