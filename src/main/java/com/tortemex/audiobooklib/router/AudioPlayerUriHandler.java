/*
 * Routes URIs whose authority is fyreader and whose type query is audioPlayer to the player page,
 * using the id query as the book id. Other URIs are ignored, and every path returns false.
 */
package com.tortemex.audiobooklib.router;

import android.app.Activity;
import android.net.Uri;

import com.tortemex.fread.framework.router.UriHandler;

public class AudioPlayerUriHandler implements UriHandler {
    @Override
    public boolean handle(Activity activity, Uri uri) {
        String host = uri.getAuthority();
        if (!"fyreader".equals(host)) {
            return false;
        }
        String resourceType = uri.getQueryParameter("type");
        if ("audioPlayer".equals(resourceType)) {
            String bookId = uri.getQueryParameter("id");
            IntentLauncher.openPlayDetail(activity, bookId);
        }
        return false;
    }
}
