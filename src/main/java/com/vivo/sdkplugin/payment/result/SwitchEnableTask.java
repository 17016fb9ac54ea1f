/*
 * Turns the sign switch back on; SwitchClickListener posts it 1.5 seconds after each tap disables
 * the switch.
 */
package com.vivo.sdkplugin.payment.result;

final class SwitchEnableTask implements Runnable {
    final SwitchClickListener listener;

    SwitchEnableTask(SwitchClickListener listener1) {
        listener = listener1;
    }

    @Override
    public final void run() {
        listener.page.signCheckBox.setEnabled(true);
    }
}
