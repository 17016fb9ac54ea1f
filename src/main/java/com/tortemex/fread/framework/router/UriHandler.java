/*
 * One route target. It returns true when it has handled the URI, which stops the dispatch.
 */
package com.tortemex.fread.framework.router;

import android.app.Activity;
import android.net.Uri;

public interface UriHandler {
    boolean handle(Activity activity, Uri uri);
}
