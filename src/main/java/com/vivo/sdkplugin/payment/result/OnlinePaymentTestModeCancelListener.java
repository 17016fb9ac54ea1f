/*
 * Click handler whose whole effect is the CrashTrail click record and one info log under the
 * "OnlinePaymentActivity" tag.
 */
package com.vivo.sdkplugin.payment.result;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.Logger;

/**
 * Only logs the click. The dialog is not dismissed here.
 */
@Instrumented
final class OnlinePaymentTestModeCancelListener implements View.OnClickListener {
    final OnlinePaymentPage activity;

    OnlinePaymentTestModeCancelListener(OnlinePaymentPage activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        CrashTrail.getInstance().onClickEventEnter(view, OnlinePaymentTestModeCancelListener.class);
        // The tag matches the other OnlinePaymentPage listeners, so their logs appear together.
        Logger.info("OnlinePaymentActivity", "cancelClickListener.onClick");
    }
}
