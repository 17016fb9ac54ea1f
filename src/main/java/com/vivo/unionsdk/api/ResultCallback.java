package com.vivo.unionsdk.api;

/**
 * The result of a payment: the app's order number, whether it was paid, and the result code.
 */
public interface ResultCallback {
    /**
     * code is "0" when paid, "-1" when cancelled, and otherwise the failure's code as text.
     */
    void onResult(String transNo, boolean success, String code);
}
