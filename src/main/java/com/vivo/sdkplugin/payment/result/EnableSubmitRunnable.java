/*
 * Re-enables the recharge page's submit button when run. It touches a view, so it belongs on the
 * UI thread.
 */
package com.vivo.sdkplugin.payment.result;

final class EnableSubmitRunnable implements Runnable {
    final RechargePage activity;

    EnableSubmitRunnable(RechargePage activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.submitButton.setEnabled(true);
    }
}
