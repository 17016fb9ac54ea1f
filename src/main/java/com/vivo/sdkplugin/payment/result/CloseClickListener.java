/*
 * Closes the RealNameAuthPage when its view is clicked, after logging the click with the
 * CrashTrail singleton.
 */
package com.vivo.sdkplugin.payment.result;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
final class CloseClickListener implements View.OnClickListener {
    final RealNameAuthPage activity;

    CloseClickListener(RealNameAuthPage activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Logged before finish(), so the click is recorded ahead of the page closing.
        CrashTrail.getInstance().onClickEventEnter(view,CloseClickListener.class);
        this.activity.finish();
    }
}
