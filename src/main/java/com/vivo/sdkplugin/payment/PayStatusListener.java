package com.vivo.sdkplugin.payment;

/**
 * Hears a choice made for the payment of its package on the main looper, such as the coupon picked
 * (its position, -1 for none, its code and amount).
 */
public interface PayStatusListener
{
    /**
     * When position is -1, code and amount describe no coupon.
     */
    void onPayStatusChanged(int position, String code, String amount);
}
