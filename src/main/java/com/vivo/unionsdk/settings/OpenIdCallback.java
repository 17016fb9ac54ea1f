/*
 * Turns an open-id lookup result into an account tracking record. The listener's own params map is
 * written to with the package and open id, then wrapped in AccountTrackData and dispatched under
 * that package, so a null map throws.
 */
package com.vivo.unionsdk.settings;

import com.vivo.sdkplugin.common.openid.OpenIdListener;
import com.vivo.unionsdk.dispatch.AccountTrackData;
import com.vivo.unionsdk.callback.AccountTrackDispatcher;

import java.util.Map;

final class OpenIdCallback implements OpenIdListener {
    final UnionSettings settings;

    OpenIdCallback(UnionSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onOpenIdResult(Map params, String openId, String pkg) {
        AccountTrackData trackData = new AccountTrackData();
        params.put("pkgName", pkg);
        params.put("openId", openId);
        trackData.setParams(params);
        AccountTrackDispatcher.getInstance(settings.context).dispatch(pkg, trackData);
    }
}
