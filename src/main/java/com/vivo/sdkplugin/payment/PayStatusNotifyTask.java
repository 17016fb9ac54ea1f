/*
 * Runnable that PayManager posts to the main looper, so that one PayStatusListener receives a
 * status code, a description and a recharge amount on the main thread.
 */
package com.vivo.sdkplugin.payment;

final class PayStatusNotifyTask implements Runnable {
    final PayManager manager;
    final PayStatusListener listener;
    final int resultCode;
    final String detail;
    /**
     * Holds the rechargeAmount argument of notifyPayStatusListeners.
     */
    final String extra;

    PayStatusNotifyTask(PayManager paymentmanager, PayStatusListener paystatuslistener, int i, String s, String s1)
    {
        manager = paymentmanager;
        listener = paystatuslistener;
        resultCode = i;
        detail = s;
        extra = s1;
    }

    @Override
    public final void run()
    {
        listener.onPayStatusChanged(resultCode, detail, extra);
    }
}
