package com.vivo.sdkplugin.payment.result;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.sdkplugin.payment.PayManager;
import com.vivo.unionsdk.track.TrackApi;
import com.vivo.unionsdk.ui.CommonDialog;

/**
 * Confirms closing the page. It reports a cancel and dismisses the dialog. Event "074" records
 * trackState and the PayManager status, joined by "*#*". The page is closed last.
 */
@Instrumented
final class ConfirmCloseClickListener implements View.OnClickListener {
    final CommonDialog dialog;
    final OnlinePaymentPage activity;

    ConfirmCloseClickListener(OnlinePaymentPage activity, CommonDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        CrashTrail.getInstance().onClickEventEnter(view, ConfirmCloseClickListener.class);
        activity.notifyCancel();
        if (dialog != null) {
            dialog.dismiss();
        }
        TrackApi.addTrackEvent(activity.hostActivity, "074", String.valueOf(activity.trackState) + "*#*" + PayManager.getInstance(activity.hostActivity).getStatus(), activity.callerId, activity.payOrder.getUid(), activity.pageMode);
        activity.finish();
    }
}
