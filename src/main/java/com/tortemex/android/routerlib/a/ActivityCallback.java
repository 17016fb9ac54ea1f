/*
 * Callback handed an Activity; Router.getActivityCallback resolves it through AppJoint.
 */
package com.tortemex.android.routerlib.a;

import android.app.Activity;

public interface ActivityCallback {
    /**
     * context handler
     */
    void handleActivity(Activity context);
}
