/*
 * Click handler for the dialog's cancel button: it reports the click to CrashTrail, calls the
 * host's cancelListener with a null view when one is set, then dismisses the host
 * TempUpdateDialog.
 */
package com.vivo.sdkplugin.account;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
final class CancelClickListener implements View.OnClickListener{
    final TempUpdateDialog host;

    CancelClickListener(TempUpdateDialog host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, CancelClickListener.class);
        if (null != this.host.cancelListener) {
            this.host.cancelListener.onClick(null);
        }

        this.host.dismiss();
    }
}
