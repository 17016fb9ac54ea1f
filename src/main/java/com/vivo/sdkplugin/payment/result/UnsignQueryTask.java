/*
 * Runs one second after SignPayTask gets a status other than 6001: it clears loading and
 * isSignNow, then re-queries the sign status.
 */
package com.vivo.sdkplugin.payment.result;

final class UnsignQueryTask implements Runnable {
    final SignPayTask task;

    UnsignQueryTask(SignPayTask signPayTask) {
        task = signPayTask;
    }

    @Override
    public final void run() {
        task.page.loading = false;
        // With isSignNow false, QueryStatusListener shows sign success or failure from the reply.
        task.page.isSignNow = false;
        task.page.querySignStatus();
    }
}
