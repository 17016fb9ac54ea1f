/*
 * Handles taps on the page's back image: logs the click, stores the current sign state as the
 * activity result, then closes the page.
 */
package com.vivo.sdkplugin.payment.result;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
final class BackClickListener implements View.OnClickListener {
    final FreePaySettingsPage page;

    BackClickListener(FreePaySettingsPage freePaySettingsPage) {
        page = freePaySettingsPage;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, BackClickListener.class);
        // The result is set before finish so the caller receives the isSign extra with the closing
        // activity.
        page.setSignResult();
        page.finish();
    }
}
