/*
 * Cancel handler with the reverse order of CancelClickListener: it dismisses the host dialog
 * first, then passes the real clicked view to the host's cancelListener, which therefore runs
 * after the dialog closes.
 */
package com.vivo.sdkplugin.account;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
final class DismissCancelListener implements View.OnClickListener{
    final TempUpdateDialog host;

    DismissCancelListener(TempUpdateDialog host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, DismissCancelListener.class);
        this.host.dismiss();
        if (null != this.host.cancelListener) {
            this.host.cancelListener.onClick(view);
        }

    }
}
