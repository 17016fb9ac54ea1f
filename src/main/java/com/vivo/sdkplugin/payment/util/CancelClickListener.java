/*
 * Negative-button handler for the free-pay confirm dialog built in PaymentUtils: it records the
 * click with CrashTrail and then dismisses the dialog, starting no payment.
 */
package com.vivo.sdkplugin.payment.util;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.ui.CommonDialog;

@Instrumented
final class CancelClickListener implements View.OnClickListener {
    final CommonDialog dialog;

    CancelClickListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, CancelClickListener.class);
        dialog.dismiss();
    }
}
