/*
 * Turns the channel page's submit button back on when run, reaching the button through the page it
 * holds.
 */
package com.vivo.sdkplugin.payment.result;

/**
 * Delayed re-enable for the submit button, posted after a one-second debounce.
 */
final class SelectChannelEnableSubmitRunnable implements Runnable {

    final SelectChannelPage page;

    SelectChannelEnableSubmitRunnable(SelectChannelPage page) {
        this.page = page;
    }
    
    @Override
    public final void run() {
        this.page.submitButton.setEnabled(true);
    }
    
}
