package com.vivo.sdkplugin.account.util;

/**
 * Told each second how many seconds the countdown has left; 0 is the last tick.
 */
public interface CountdownListener {
    /**
     * secondsLeft only falls between calls and never goes below 0, the final call.
     */
    void onCountdown(int secondsLeft);
}
