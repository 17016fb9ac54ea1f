/*
 * Account-state callback whose logout handler starts a new UnionApi login on the activity's
 * context.
 */
package com.vivo.sdkplugin;

import android.app.Activity;

import com.vivo.unionsdk.api.AccountCallback;
import com.vivo.unionsdk.api.UnionApi;

final class DialogCallback implements AccountCallback {
    final TestActivity activity;

    DialogCallback(TestActivity testActivity) {
        activity = testActivity;
    }

    @Override
    public final void onLoginCancel() {
    }

    @Override
    public final void onLogout(int state) {
        // activity.context must be an Activity, or this cast throws ClassCastException; the state
        // code is not read.
        UnionApi.login((Activity) activity.context);
    }

    @Override
    public final void onLogin(String userName, String userId,
                              String token) {
    }
}
