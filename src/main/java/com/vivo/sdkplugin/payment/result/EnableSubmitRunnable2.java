package com.vivo.sdkplugin.payment.result;

/**
 * Delayed re-enable for the submit button, posted after a one-second debounce.
 */
final class EnableSubmitRunnable2 implements Runnable {

    final SelectChannelPage page;

    EnableSubmitRunnable2(SelectChannelPage page) {
        this.page = page;
    }
    
    @Override
    public final void run() {
        this.page.submitButton.setEnabled(true);
    }
    
}
