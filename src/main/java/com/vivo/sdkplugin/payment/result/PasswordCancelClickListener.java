/*
 * Click handler for the cancel button of the pay-password dialog, made by OnlinePaymentPage with
 * the dialog it closes.
 */
package com.vivo.sdkplugin.payment.result;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.sdkplugin.payment.PayManager;
import com.vivo.unionsdk.ui.CommonDialog;

/**
 * Closes the pay-password dialog unverified; the status tells that the password was not given.
 */
@Instrumented
final class PasswordCancelClickListener implements View.OnClickListener {
    final OnlinePaymentPage activity;
    final CommonDialog dialog;

    PasswordCancelClickListener(OnlinePaymentPage activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Records the click first, so it is logged even if a later step fails.
        CrashTrail.getInstance().onClickEventEnter(v, PasswordCancelClickListener.class);
        // The status -600 is set before dismiss, so a dismiss listener already sees it.
        PayManager.getInstance(activity.activity).setStatus(-600);
        dialog.dismiss();
    }
}
