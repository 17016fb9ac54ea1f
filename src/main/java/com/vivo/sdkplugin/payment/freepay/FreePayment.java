package com.vivo.sdkplugin.payment.freepay;

import android.app.Activity;

import com.vivo.sdkplugin.payment.BasePayment;
import com.vivo.sdkplugin.payment.OrderInfo;
import com.vivo.sdkplugin.payment.parser.DefaultParser;
import com.vivo.unionsdk.request.LoadResult;

/**
 * Channel 10: a small payment without password, which the billing service takes through the
 * Alipay agreement that the user signed; once the order is placed the page asks for its result.
 */
public final class FreePayment extends BasePayment {
    public FreePayment(Activity activity, OrderInfo orderInfo) {
        // 10 is the password-free number in ChannelInfo's payType list.
        super(activity, orderInfo, new DefaultParser(activity), 10);
    }

    @Override
    protected void onOrderLoaded(LoadResult result) {
        // The service takes the money, so the client only tells the page.
        notifyLoaded();
    }
}
