/*
 * Exit callback for the union SDK: confirming the exit finishes the held TestActivity, and
 * cancelling leaves it open.
 */
package com.vivo.sdkplugin;

import com.vivo.unionsdk.api.ExitCallback;

final class ActivityFinishCallback implements ExitCallback {
    final TestActivity activity;

    ActivityFinishCallback(TestActivity testActivity) {
        activity = testActivity;
    }

    @Override
    public final void onExitCancel() {
    }

    @Override
    public final void onExitConfirm() {
        activity.finish();
    }
}
