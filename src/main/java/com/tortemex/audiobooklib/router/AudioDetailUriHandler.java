/*
 * Routes URIs whose authority is fyreader and whose type query is audioBookDetail to the album
 * detail page, using the id query as the book id. Other URIs are ignored, and every path returns
 * false.
 */
package com.tortemex.audiobooklib.router;

import android.app.Activity;
import android.net.Uri;

import com.tortemex.fread.framework.router.UriHandler;

public class AudioDetailUriHandler implements UriHandler {
    @Override
    public boolean handle(Activity activity, Uri uri) {
        String host = uri.getAuthority();
        if (!"fyreader".equals(host)) {
            return false;
        }
        String resourceType = uri.getQueryParameter("type");
        if ("audioBookDetail".equals(resourceType)) {
            String bookId = uri.getQueryParameter("id");
            IntentLauncher.openAlbumDetail(activity, bookId);
        }
        return false;
    }
}
