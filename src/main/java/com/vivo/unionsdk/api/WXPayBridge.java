package com.vivo.unionsdk.api;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vivo.unionsdk.Logger;

/**
 * The app's WeChat pay result activity hands its intent and the result to the SDK here.
 */
public final class WXPayBridge {
    public static void handleIntent(Activity activity, IWXAPIEventHandler handler) {
        WXAPIFactory.createWXAPI(activity, null).handleIntent(activity.getIntent(), handler);
    }

    /**
     * The result page has nothing to show: it closes once WeChat has answered.
     */
    public static void onResp(Activity activity, BaseResp resp) {
        Logger.info("WXPayBridge", "WeChat pay result: " + resp.errCode + " " + resp.errStr);
        activity.finish();
    }
}
