package com.vivo.sdkplugin.payment.channelsix;

import android.app.Activity;

import com.vivo.sdkplugin.payment.BasePayment;
import com.vivo.sdkplugin.payment.OrderInfo;
import com.vivo.sdkplugin.payment.parser.DefaultParser;
import com.vivo.sdkplugin.payment.util.PaymentUtils;
import com.vivo.unionsdk.page.PageLauncher;
import com.vivo.unionsdk.request.LoadResult;

import java.util.HashMap;

/**
 * Channel 6: the V-coin balance and the coupon cover the order, so nothing is ordered first; the
 * result page pays it from the balance (the direct-pay result) and shows how it went.
 */
public final class ChannelSixPayment extends BasePayment {
    public ChannelSixPayment(Activity activity, OrderInfo orderInfo) {
        super(activity, orderInfo, new DefaultParser(activity), 6);
    }

    @Override
    protected void onOrderLoaded(LoadResult result) {
        // The loaded result is not used. Every value comes from the order info, since no order was
        // placed first.
        HashMap params = PaymentUtils.buildConfigParams(activity, pkgName);
        params.put("signature", orderInfo.getSignature());
        params.put("appId", orderInfo.getAppId());
        params.put("uid", orderInfo.getUid());
        params.put("orderNumber", orderInfo.getTransNo());
        params.put("orderAmount", orderInfo.getOrderAmount());
        params.put("ticketCode", orderInfo.getTicketCode());
        params.put("ticketAmount", orderInfo.getTicketAmount());
        // The discount is sent as text, like the other params.
        params.put("discount", String.valueOf(orderInfo.getDiscount()));
        // This matches the channel number 6 passed to the superclass.
        params.put("payChannel", "6");
        PageLauncher.launch(activity, 19, pkgName, params);
    }
}
