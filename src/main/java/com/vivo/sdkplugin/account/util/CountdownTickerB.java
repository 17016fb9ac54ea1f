/*
 * Shares one 60-second countdown among any number of listeners through static state, calling
 * onCountdown each second from 60 down to 0 on a Handler. It differs from CountdownTicker only on
 * restart: an existing instance is reused with its count reset, instead of being replaced. The run
 * at -1 clears handler and instance, so after a finished countdown the next addListener builds a
 * new instance.
 */
package com.vivo.sdkplugin.account.util;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;

public final class CountdownTickerB implements Runnable {
    private static int secondsLeft = -1;
    private static Handler handler = null;
    private static CountdownTickerB instance = null;
    private static ArrayList listeners = null;

    private CountdownTickerB() {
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

    /**
     * True while a countdown is active, from 60 down to 0.
     */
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

        if (secondsLeft < 0) {
            if (handler == null) {
                handler = new Handler();
            }

            // The first start, or the first after a completed run, builds a ticker whose
            // constructor sets 60; otherwise the old pending run is removed and the count set back
            // to 60.
            if (instance == null) {
                instance = new CountdownTickerB();
            } else {
                handler.removeCallbacks(instance);
                secondsLeft = 60;
            }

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

            // From 0 the count drops to -1, which ends the loop on the next run.
            --secondsLeft;
            handler.postDelayed(instance, 1000L);
        }

    }
}
