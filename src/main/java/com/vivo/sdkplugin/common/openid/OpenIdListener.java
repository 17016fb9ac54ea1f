package com.vivo.sdkplugin.common.openid;

import java.util.Map;

/**
 * Hears the open ids that the sign-in service keeps for an account in a client package.
 */
public interface OpenIdListener {
    /**
     * params maps each id key the service returned to its value. openId and pkg are echoed from
     * the request.
     */
    void onOpenIdResult(Map params, String openId, String pkg);
}
