/*
 * Turns a push message's extras into at most one navigation call on a PushActionListener.
 * handlePushMessage scans the extras for four keys and acts only when pushkind is "topic" or
 * "bookdetail". It then chooses the bookshelf, the bookstore or a url to open, based on leveltype.
 * Every exception inside is caught and printed, so a malformed message leads to no listener call
 * rather than a crash.
 */
package com.tortemex.fread.framework.utils;

import android.content.Context;

import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.umeng.message.entity.UMessage;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PushMessageHandler {

    public interface PushActionListener {

        void onOpenUrl(Context context, String url);

        void onOpenBookshelf(Context context);

        void onOpenBookstore(Context context);
    }

    public void handlePushMessage(UMessage uMessage, Context context, PushActionListener listener) {
        try {
            if (uMessage.extra != null && uMessage.extra.entrySet() != null) {
                String url = null;
                String scheme = null;
                String pushKind = null;
                String levelType = null;

                Set<Map.Entry<String, String>> set = uMessage.extra.entrySet();
                Iterator<Map.Entry<String, String>> iter = set.iterator();
                // Unknown keys are ignored, and a key that is absent leaves its variable null.
                while (iter.hasNext()) {
                    Map.Entry<String, String> item = iter.next();
                    String key = item.getKey();
                    String value = item.getValue();
                    if (key != null && key.equals("pushkind")) {
                        pushKind = value;
                    } else if (key != null && key.equals("weburl")) {
                        url = value;
                    } else if (key != null && key.equals("scheme")) {
                        scheme = value;
                    } else if (key != null && key.equals("leveltype")) {
                        levelType = value;
                    }
                }

                // Any other pushkind, or none at all, does nothing.
                if ( pushKind != null && (pushKind.equals("topic") || pushKind.equals("bookdetail"))) {
                    String uri;
                    // A non-empty scheme is used as is. Otherwise weburl gets a v parameter
                    // holding the app user agent, joined by & when it already has a query and by ?
                    // when it does not: page?a=1 becomes page?a=1&v=..., and page becomes
                    // page?v=.... If weburl is also missing, indexOf throws and the catch below
                    // ends the call before leveltype is looked at.
                    if (TextSpanUtils.isEmptyText(scheme)) {
                        if (url.indexOf("?") != -1) {
                            uri = url + "&v=" + FYBrowserHelper.getAppUserAgent();
                        } else {
                            uri = url + "?v=" + FYBrowserHelper.getAppUserAgent();
                        }
                    } else {
                        uri = scheme;
                    }
                    if (levelType != null && levelType.equals("bookshelf")) {
                        if (listener != null) {
                            listener.onOpenBookshelf(context);
                        }
                    } else if (levelType != null && levelType.equals("bookstore")) {
                        if (listener != null) {
                            listener.onOpenBookstore(context);
                        }
                    } else {
                        if (listener != null) {
                            listener.onOpenUrl(context, uri);
                        }
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
