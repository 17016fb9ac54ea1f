/*
 * On click, deletes the hidden account-SDK folder under external storage and reports the outcome
 * in a short toast.
 */
package com.vivo.sdkplugin;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

import java.io.File;

@Instrumented
final class ClearCacheListener implements View.OnClickListener {
    final TestActivity activity;

    ClearCacheListener(TestActivity testActivity) {
        activity = testActivity;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, ClearCacheListener.class);
        File file = new File(Environment.getExternalStorageDirectory()
                + File.separator + ".vivoAccountsdk");
        if (file.exists()) {
            TestActivity.deleteDir(file);
        }

        // The existence check runs again after deleteDir, so the toast reflects the folder's
        // actual state; if the folder never existed, the toast still says "Clear Success.".
        // Duration 0 is Toast.LENGTH_SHORT.
        if (!file.exists()) {
            Toast.makeText(activity, "Clear Success.", 0).show();
        } else {
            Toast.makeText(activity, "Clear Failed!", 0).show();
        }
    }
}
