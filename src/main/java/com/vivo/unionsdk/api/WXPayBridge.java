package com.vivo.unionsdk.api;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vivo.sdkplugin.payment.channelseven.ChannelSevenPayment;
import com.vivo.unionsdk.Logger;

/**
 * The app's WeChat pay result activity hands its intent and the result to the SDK here.
 */
public final class WXPayBridge {
    public static void handleIntent(Activity activity, IWXAPIEventHandler handler) {
        // Reads the WeChat result carried in the activity's intent and passes it on to handler.
        WXAPIFactory.createWXAPI(activity, null).handleIntent(activity.getIntent(), handler);
    }

    /**
     * Hands WeChat's answer to the WeChat channel; the result page has nothing to show and closes.
     */
    public static void onResp(Activity activity, BaseResp resp) {
        Logger.info("WXPayBridge", "WeChat pay result: " + resp.errCode + " " + resp.errStr);
        // Only errCode goes on to the channel; errStr is only logged.
        ChannelSevenPayment.onWeChatResult(resp.errCode);
        // Finishes right after the hand-off, so the result activity never stays on screen.
        activity.finish();
    }
}
