/*
 * On click, logs to CrashTrail and shows a LoadingDialog with no loading text set.
 * LoadingDialogListener differs only in that it sets text first.
 */
package com.vivo.sdkplugin;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.ui.LoadingDialog;

@Instrumented
final class EmptyDialogListener implements View.OnClickListener {
    final TestActivity activity;

    EmptyDialogListener(TestActivity testActivity) {
        activity = testActivity;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, EmptyDialogListener.class);
        new LoadingDialog(activity).show();
    }
}
