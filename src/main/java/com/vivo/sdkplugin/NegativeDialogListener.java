/*
 * On click, logs to CrashTrail, then builds a CommonDialog with a title, a message and three
 * buttons (positive, neutral and negative), and shows it.
 */
package com.vivo.sdkplugin;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.ui.CommonDialog;

@Instrumented
final class NegativeDialogListener implements View.OnClickListener {
    final TestActivity activity;

    NegativeDialogListener(TestActivity testActivity) {
        activity = testActivity;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, NegativeDialogListener.class);
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitleText("Title");
        dialog.setMessageText("right content");
        dialog.setMessageGravity(5);
        // Each button gets a null listener, so pressing any of them runs no code from this class.
        dialog.setPositiveButton("Positive", null);
        dialog.setNeutralButton("Neutral", null);
        dialog.setNegativeButton("Negative", null);
        dialog.show();
    }
}
