/*
 * On click, logs to CrashTrail and hands JumpHelper a fixed game-app URI whose j_type query value
 * is 3, along with this app's package name.
 */
package com.vivo.sdkplugin;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.jump.JumpHelper;

@Instrumented
final class OpenGameListener implements View.OnClickListener {
    final TestActivity activity;

    OpenGameListener(TestActivity testActivity) {
        activity = testActivity;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, OpenGameListener.class);
        // The final argument is null, so no extra parameters go with the jump.
        JumpHelper.jumpByUri(activity, "vivogame://game.vivo.com/openjump?j_type=3",
                activity.getPackageName(), null);
    }
}
