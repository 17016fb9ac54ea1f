/*
 * Lazily created singleton that claims only app-internal links: a Uri with scheme "fread" and
 * authority "fyreader" is passed to UriRouter and reported as handled.
 */
package com.tortemex.fread.framework.utils;

import android.app.Activity;
import android.net.Uri;

import com.tortemex.fread.framework.router.UriRouter;

public class SchemeHandler {
    private static SchemeHandler instance;

    private SchemeHandler() {
    }

    public static synchronized SchemeHandler getInstance() {
        if (instance == null) {
            synchronized (SchemeHandler.class) {
                if (instance == null)
                    instance = new SchemeHandler();
            }
        }
        return instance;
    }

    public boolean handleUri(Activity activity, Uri uri) {
        // false tells the caller to handle the Uri itself. The string checks are case-sensitive,
        // so "FREAD" does not match.
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if ("fread".equals(scheme)) {
            String host = uri.getAuthority();
            if ("fyreader".equals(host)) {
                UriRouter.getInstance().dispatch(activity, uri);
                return true;
            }
        }
        return false;
    }
}
