/*
 * Re-enables OnlinePaymentPage's submit button when run; it keeps no other state.
 */
package com.vivo.sdkplugin.payment.result;

final class EnableButtonRunnable implements Runnable {
    final OnlinePaymentPage activity;

    EnableButtonRunnable(OnlinePaymentPage activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.submitButton.setEnabled(true);
    }
}
