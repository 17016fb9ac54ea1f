/*
 * Resets the stored newbie count and refreshes the home screen's guide. As a UriHandler it claims
 * no URI, because handle always returns false.
 */
package com.tortemex.android.newbie;

import android.app.Activity;
import android.net.Uri;

import com.tortemex.android.view.HomeActivity;
import com.tortemex.fread.framework.router.UriHandler;
import com.tortemex.fread.framework.utils.PreferenceUtils;

public class NewbieHandler implements UriHandler {

    @Override
    public boolean handle(Activity activity, Uri uri) {
        return false;
    }

    public static void resetNewbieCount(HomeActivity activity) {
        PreferenceUtils.putInt("new_bie_num", 0);
        // The count is reset even when the activity is null or destroyed; only the refresh is
        // skipped then.
        if (activity != null && !activity.isDestroyed()) {
            activity.refreshNewBieGuide();
        }
    }

}
