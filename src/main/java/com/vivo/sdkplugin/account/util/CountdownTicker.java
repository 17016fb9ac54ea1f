/*
 * Runs one process-wide 60-second countdown shared by any number of listeners through static
 * state. addListener registers a listener and, when idle, starts a new ticker on a Handler. run
 * calls onCountdown once a second with 60, 59 … 0. It then runs once more at -1, which clears
 * handler and instance. The listener list is set to null when its last listener is removed.
 */
package com.vivo.sdkplugin.account.util;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;

public final class CountdownTicker implements Runnable {
    /**
     * -1 means idle; isRunning is true for any value from 0 to 60.
     */
    private static int secondsLeft = -1;
    private static Handler handler = null;
    private static CountdownTicker instance = null;
    private static ArrayList listeners = null;

    private CountdownTicker() {
        // Creating a ticker resets the shared count to 60.
        secondsLeft = 60;
    }

    public static synchronized void removeListener(CountdownListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
            if (listeners.size() == 0) {
                listeners = null;
            }
        }

    }

    public static boolean isRunning() {
        return secondsLeft >= 0;
    }

    public static synchronized void addListener(CountdownListener listener) {
        if (listener == null) {
            return;
        }

        if (listeners == null) {
            listeners = new ArrayList();
        }

        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

        // Only an idle countdown is restarted; a listener added mid-count joins at the current
        // value and receives its first callback on the next tick.
        if (secondsLeft < 0) {
            if (handler == null) {
                handler = new Handler();
            }

            // Removes any pending run of the old ticker before a new one takes over.
            if (instance != null) {
                handler.removeCallbacks(instance);
            }
            instance = new CountdownTicker();

            handler.post(instance);
        }

    }

    @Override
    public final void run() {
        if (secondsLeft < 0) {
            handler.removeCallbacks(this);
            handler = null;
            instance = null;
        } else {
            if (listeners != null) {
                Iterator iterator = listeners.iterator();

                while (iterator.hasNext()) {
                    CountdownListener listener = (CountdownListener) iterator.next();
                    listener.onCountdown(secondsLeft);
                }
            }

            // After the 0 tick the count becomes -1, so the next run, about 61 s after the start,
            // stops and clears the shared state.
            --secondsLeft;
            handler.postDelayed(instance, 1000L);
        }

    }
}
