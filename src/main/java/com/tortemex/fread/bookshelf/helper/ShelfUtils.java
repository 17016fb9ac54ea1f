/*
 * Passes the activity and msg string straight to UrlRouter.openUrl, with no other handling.
 */
package com.tortemex.fread.bookshelf.helper;

import android.app.Activity;

import com.tortemex.fread.commonlib.external.UrlRouter;

public class ShelfUtils {
    public static void showMessage(final Activity activity, String msg) {
        UrlRouter.openUrl(activity, msg);
    }

}
