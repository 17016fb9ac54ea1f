/*
 * On click, logs to CrashTrail, then shows a CommonDialog with a title, a message and two buttons.
 */
package com.vivo.sdkplugin;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.ui.CommonDialog;

@Instrumented
final class NeutralDialogListener implements View.OnClickListener {
    final TestActivity activity;

    NeutralDialogListener(TestActivity testActivity) {
        activity = testActivity;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, NeutralDialogListener.class);
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitleText("Title");
        dialog.setMessageText("center content");
        dialog.setMessageGravity(1);
        // Only positive and neutral buttons are added, both with null listeners, so there is no
        // negative button and no app code runs on press.
        dialog.setPositiveButton("Positive", null);
        dialog.setNeutralButton("Neutral", null);
        dialog.show();
    }
}
