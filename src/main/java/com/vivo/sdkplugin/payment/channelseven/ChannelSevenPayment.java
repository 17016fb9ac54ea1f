package com.vivo.sdkplugin.payment.channelseven;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vivo.sdkplugin.payment.BasePayment;
import com.vivo.sdkplugin.payment.OrderInfo;
import com.vivo.sdkplugin.payment.PayManager;
import com.vivo.sdkplugin.payment.model.PaymentOrderInfo;
import com.vivo.sdkplugin.payment.parser.OrderParser;
import com.vivo.sdkplugin.payment.result.SinglePaymentActivity;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.request.LoadResult;

/**
 * Channel 7: pays with WeChat. Without WeChat on the phone nothing is paid (and a single checkout
 * that paid straight through here closes). The page asks the billing service for the result when
 * it comes back; WeChat's own answer only leaves a cancelled or failed status.
 */
public final class ChannelSevenPayment extends BasePayment {
    /**
     * This is static so that WeChat's answer, which arrives outside this object, can find the
     * payment. Only one is kept; a newer payment replaces it.
     */
    private static ChannelSevenPayment paying;
    private SinglePaymentActivity callback;

    public ChannelSevenPayment(Activity activity, OrderInfo orderInfo) {
        super(activity, orderInfo, new OrderParser(activity), 7);
    }

    public void setCallback(SinglePaymentActivity callback) {
        this.callback = callback;
    }

    @Override
    protected void onOrderLoaded(LoadResult result) {
        PaymentOrderInfo order = (PaymentOrderInfo) result;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, order.getAppId());
        // Without WeChat, the status becomes failed (-401) and no request is sent.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, ResourceUtils.getString("vivo_weixin_not_installed"), Toast.LENGTH_SHORT).show();
            PayManager.getInstance(activity).setStatus(-401);
            if (callback != null) {
                callback.onWeixinNotInstalled();
            }
            return;
        }
        // The app id is registered before the request is sent.
        api.registerApp(order.getAppId());
        PayReq req = new PayReq();
        req.appId = order.getAppId();
        req.partnerId = order.getPartnerId();
        req.prepayId = order.getPrepayId();
        req.nonceStr = order.getNonceStr();
        req.timeStamp = order.getTimestamp();
        req.packageValue = order.getPackageValue();
        req.sign = order.getSign();
        // paying is recorded before sendReq, so an answer can never arrive before it is set.
        paying = this;
        api.sendReq(req);
    }

    /**
     * WeChat's answer to the payment under way: 0 paid, -2 cancelled, else failed.
     */
    public static void onWeChatResult(int errCode) {
        ChannelSevenPayment payment = paying;
        // paying is cleared on the first answer, so a repeated answer for the same payment changes
        // nothing.
        paying = null;
        // A paid answer (0) sets no status; the page's query to the service decides.
        if (payment != null && errCode != 0) {
            PayManager.getInstance(payment.activity).setStatus(errCode == -2 ? -400 : -401);
        }
    }
}
