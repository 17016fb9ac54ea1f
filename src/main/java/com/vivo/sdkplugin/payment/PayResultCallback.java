package com.vivo.sdkplugin.payment;

/**
 * Hears the end of a payment of its package, on the main looper: the recharged amount when it was
 * paid, else null.
 */
public interface PayResultCallback
{
    /**
     * Check the amount for null before reading it.
     */
    void onPaymentResult(String rechargeAmount);
}
