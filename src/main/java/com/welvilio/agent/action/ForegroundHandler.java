/*
 * Runs on the main looper and handles message 1, posted by ForegroundMonitor, by passing the
 * monitor's current foreground state to every registered listener. Other message codes go to the
 * base Handler.
 */
package com.welvilio.agent.action;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

final class ForegroundHandler extends Handler {
    private ForegroundMonitor monitor;

    private ForegroundHandler(ForegroundMonitor foregroundMonitor, Looper paramLooper) {
        super(paramLooper);
        this.monitor = foregroundMonitor;
    }

    /**
     * The byte parameter only selects this package-visible constructor, and its value is ignored.
     */
    ForegroundHandler(ForegroundMonitor foregroundMonitor, Looper paramLooper, byte unused) {
        this(foregroundMonitor, paramLooper);
    }

    @Override
    public final void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            default:
                super.handleMessage(paramMessage);
                return;
            case 1:
        }
        ForegroundMonitor.LOG.severe(ForegroundMonitor.TAG + " App just changed foreground state to: " + String.valueOf(this.monitor.foregroundState));
        // The state is read when the message is handled, not when it was posted, so listeners get
        // the latest value.
        ForegroundState localForegroundState = this.monitor.foregroundState;
        try {
            synchronized (this.monitor.listeners) {
                Set localSet = this.monitor.listeners;
                // Iterating a copy lets a listener add or remove listeners during its callback;
                // the lock is reentrant, so such calls on the main thread proceed.
                Iterator localIterator = new ArrayList(localSet).iterator();
                while (localIterator.hasNext()) {
                    ForegroundListener localListener = (ForegroundListener) localIterator.next();
                    try {
                        localListener.onForegroundChanged(localForegroundState);
                    } catch (Throwable t) {
                        ForegroundMonitor.LOG.severe(ForegroundMonitor.TAG + " Listener failed on foreground change: " + String.valueOf(t));
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
