/*
 * On click, logs to CrashTrail and shows a CommonDialog with a title, a message and a single
 * positive button.
 */
package com.vivo.sdkplugin;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.ui.CommonDialog;

@Instrumented
final class SingleButtonDialogListener implements View.OnClickListener {
    final TestActivity activity;

    SingleButtonDialogListener(TestActivity testActivity) {
        activity = testActivity;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, SingleButtonDialogListener.class);
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitleText("Title");
        dialog.setMessageText("left content");
        dialog.setMessageGravity(3);
        // The button has a null listener, so pressing it runs no code from this class.
        dialog.setPositiveButton("Positive", null);
        dialog.show();
    }
}
