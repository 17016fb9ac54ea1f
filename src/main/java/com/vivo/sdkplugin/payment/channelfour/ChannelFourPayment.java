package com.vivo.sdkplugin.payment.channelfour;

import android.app.Activity;

import com.vivo.sdkplugin.payment.BasePayment;
import com.vivo.sdkplugin.payment.OrderInfo;
import com.vivo.sdkplugin.payment.parser.DefaultParser;
import com.vivo.unionsdk.request.LoadResult;

/**
 * Channel 4: pays with a phone top-up card (its number, password and amount are on the order);
 * once the card order is placed the page asks for its result.
 */
public final class ChannelFourPayment extends BasePayment {
    public ChannelFourPayment(Activity activity, OrderInfo orderInfo) {
        // 4 is this channel's number in ChannelInfo's payType list.
        super(activity, orderInfo, new DefaultParser(activity), 4);
    }

    @Override
    protected void onOrderLoaded(LoadResult result) {
        notifyLoaded();
    }
}
