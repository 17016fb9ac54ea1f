/*
 * On click, logs the event to CrashTrail, then starts the union SDK login flow through
 * UnionApi.login with the held activity as its context.
 */
package com.vivo.sdkplugin;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.api.UnionApi;

@Instrumented
final class ExitListener implements View.OnClickListener {
    final TestActivity activity;

    ExitListener(TestActivity testActivity) {
        activity = testActivity;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, ExitListener.class);
        UnionApi.login(activity);
    }
}
