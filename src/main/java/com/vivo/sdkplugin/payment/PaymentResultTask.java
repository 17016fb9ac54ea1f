/*
 * Runnable that delivers one payment outcome to a PayResultCallback on the main thread.
 */
package com.vivo.sdkplugin.payment;

final class PaymentResultTask implements Runnable {
    final PayManager manager;
    final int resultCode;
    final PayResultCallback listener;
    final OrderInfo orderInfo;

    PaymentResultTask(PayManager paymentmanager, int i, PayResultCallback paymentresultcallback, OrderInfo orderinfo)
    {
        manager = paymentmanager;
        resultCode = i;
        listener = paymentresultcallback;
        orderInfo = orderinfo;
    }

    /**
     * Passes the order's recharge amount only when resultCode is 0; any other code, such as -1 or
     * -6, reaches the callback as null.
     */
    @Override
    public final void run() {
        PayResultCallback payRestCall;
        String s = null;
        if (resultCode == 0) {
            payRestCall = listener;
            s = orderInfo.getRechargeAmount();
        } else {
            payRestCall = listener;
        }
        payRestCall.onPaymentResult(s);
    }
}
