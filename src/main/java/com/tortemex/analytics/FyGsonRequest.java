package com.tortemex.analytics;

import com.tortemex.analytics.intercept.CookieFacade;

/**
 * The collector request's settings: the cookie source that {@link FyEventManager.Builder#start()}
 * hands on.
 */
class FyGsonRequest {

    /**
     * Static, so every request shares it. It is null until something assigns it.
     */
    static CookieFacade cookieIntercept;
}
