package com.vivo.sdkplugin.payment.result;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.sdkplugin.payment.PayManager;
import com.vivo.unionsdk.track.TrackApi;
import com.vivo.unionsdk.ui.CommonDialog;

/**
 * Confirms closing the page. It reports a cancel and dismisses the dialog. Event "074" records
 * payType and the PayManager status, joined by "*#*". The page is closed last.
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
        OnlinePaymentPage.cancelPay(activity);
        if (dialog != null) {
            dialog.dismiss();
        }
        TrackApi.addTrackEvent(activity.activity, "074", String.valueOf(activity.payType) + "*#*" + PayManager.getInstance(activity.activity).getStatus(), activity.packageName, activity.payOrder.getUid(), activity.pageMode);
        activity.finish();
    }
}
