/*
 * On click, logs to CrashTrail, then builds a LoadingDialog on the held activity and shows it with
 * the caption "Loading...".
 */
package com.vivo.sdkplugin;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.ui.LoadingDialog;

@Instrumented
final class LoadingDialogListener implements View.OnClickListener {
    final TestActivity activity;

    LoadingDialogListener(TestActivity testActivity) {
        activity = testActivity;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, LoadingDialogListener.class);
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        // setLoadingText runs before show(), so the caption is already in place when the dialog is
        // displayed.
        loadingDialog.setLoadingText("Loading...");
        loadingDialog.show();
    }
}
