package com.vivo.sdkplugin.payment.result;

/**
 * Posted 1000 ms after a submit to turn the button back on.
 */
final class EnableSubmitRunnable implements Runnable {
    final RechargeActivity2 activity;

    EnableSubmitRunnable(RechargeActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.submitButton.setEnabled(true);
    }
}
