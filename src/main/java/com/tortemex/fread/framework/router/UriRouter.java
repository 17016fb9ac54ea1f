/*
 * Singleton that sends app URIs to registered handlers. Only URIs with the "fread" scheme are
 * dispatched. Handlers are tried in registration order, and the first one that returns true ends
 * the search. A URI that no handler accepts is dropped silently.
 */
package com.tortemex.fread.framework.router;

import android.app.Activity;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class UriRouter {

    private static UriRouter instance;

    private List<UriHandler> handlers = new ArrayList<>();

    private UriRouter() {

    }

    public static UriRouter getInstance() {
        if (instance == null) {
            synchronized (UriRouter.class) {
                if (instance == null) {
                    instance = new UriRouter();
                }
            }
        }
        return instance;
    }

    public void dispatch(Activity activity, Uri uri) {
        if (!"fread".equals(uri.getScheme())) {
            return;
        }
        for (UriHandler handler : handlers) {
            if (handler.handle(activity, uri)) {
                return;
            }
        }
    }

    public void register(UriHandler handler) {
        // Nothing stops the same handler from being registered twice; if it is, it is tried twice.
        handlers.add(handler);
    }
}
