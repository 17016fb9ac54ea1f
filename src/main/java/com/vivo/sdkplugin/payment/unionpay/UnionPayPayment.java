/*
 * Payment channel that, once the base class has loaded an order, takes the order sign string from
 * the result and hands it to the UPPayAssistEx library to launch its payment flow.
 */
package com.vivo.sdkplugin.payment.unionpay;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;
import com.vivo.sdkplugin.payment.BasePayment;
import com.vivo.sdkplugin.payment.OrderInfo;
import com.vivo.sdkplugin.payment.parser.DefaultParser;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.request.LoadResult;

public final class UnionPayPayment extends BasePayment {

    public UnionPayPayment(Activity activity, OrderInfo orderInfo) {
        // Type id 2 matches the case in PaymentUtils.createPayment that builds this class.
        super(activity, orderInfo, new DefaultParser(activity), 2);
    }

    @Override
    protected final void onOrderLoaded(LoadResult result) {
        String orderSign = (String) result.getData();
        Logger.debug("UPPay", "doPayment, orderSign = " + orderSign);
        UPPayAssistEx.startPay(activity, null, null, orderSign, "");
    }
}
