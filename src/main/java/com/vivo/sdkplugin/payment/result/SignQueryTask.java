/*
 * Runs two seconds after a successful unsign: it clears loading and sets isSignNow true, then
 * re-queries the sign status.
 */
package com.vivo.sdkplugin.payment.result;

final class SignQueryTask implements Runnable {
    final UnsignListener listener;

    SignQueryTask(UnsignListener unsignListener) {
        listener = unsignListener;
    }

    @Override
    public final void run() {
        // With isSignNow true, an unsigned reply raises the unsign-success dialog.
        listener.page.loading = false;
        listener.page.isSignNow = true;
        listener.page.querySignStatus();
    }
}
