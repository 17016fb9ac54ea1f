/*
 * Closes the limit-info dialog when its delete icon is tapped. One instance is made per dialog and
 * holds that dialog along with the listener that opened it.
 */
package com.vivo.sdkplugin.payment.adapter;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.ui.CommonDialog;

@Instrumented
final class TicketLimitDismissListener implements View.OnClickListener {
    final TicketLimitClickListener parentListener;
    final CommonDialog limitInfoDialog;

    TicketLimitDismissListener(TicketLimitClickListener listener, CommonDialog dialog) {
        this.parentListener = listener;
        this.limitInfoDialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, TicketLimitDismissListener.class);
        // Only the dialog passed to the constructor is dismissed. Any later dialog opened by
        // another tap has its own listener.
        limitInfoDialog.dismiss();
    }
}
