package com.tortemex.analytics.intercept;

/**
 * Supplies the cookies that requests to the collector carry.
 */
public interface CookieFacade {

    String getRequestCookies();
}
