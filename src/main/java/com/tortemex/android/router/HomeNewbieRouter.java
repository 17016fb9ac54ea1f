/*
 * Activity callback that resets the newbie count for the home screen.
 */
package com.tortemex.android.router;

import android.app.Activity;

import com.tortemex.android.newbie.NewbieHandler;
import com.tortemex.android.routerlib.a.ActivityCallback;
import com.tortemex.android.view.HomeActivity;

public class HomeNewbieRouter implements ActivityCallback {
    @Override
    public void handleActivity(Activity activity) {
        // The cast requires a HomeActivity, so any other non-null activity throws
        // ClassCastException. A null activity passes the cast, and then only the stored count is
        // reset.
        NewbieHandler.resetNewbieCount((HomeActivity)activity);
    }
}
