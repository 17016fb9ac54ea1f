/*
 * Tracks whether the app is in the foreground through a weakly held source string. It notifies
 * listeners through a ForegroundHandler bound to the main looper. setForegroundSource and
 * clearForegroundSource change the source and recompute the state. A change to foreground is
 * posted at once and a change to background 30 seconds later, and a change that reverses a
 * still-pending one cancels it. The listener set is shared with the handler and guarded by
 * synchronizing on it.
 */
package com.welvilio.agent.action;

import android.os.Looper;

import com.welvilio.agent.log.LogRegistry;
import com.welvilio.agent.log.Logger;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class ForegroundMonitor {
    static final String TAG = "a";

    static final Logger LOG = LogRegistry.getLogger();
    Set listeners = new HashSet();
    ForegroundState foregroundState = ForegroundState.NOT_IN_FOREGROUND;
    private Reference foregroundRef;
    private ForegroundHandler handler = new ForegroundHandler(this, Looper.getMainLooper(), (byte) 0);

    private ForegroundMonitor() {
    }

    ForegroundMonitor(byte unused) {
        this();
    }

    public static ForegroundMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void updateForegroundState() {
        ForegroundState localForegroundState = this.foregroundState;
        // Foreground exactly when a source is set and its weak referent has not been collected;
        // the 1/null value only carries that test.
        this.foregroundState = ((this.foregroundRef != null) && (this.foregroundRef.get() != null) ? 1 : null) != null ? ForegroundState.IN_FOREGROUND : ForegroundState.NOT_IN_FOREGROUND;
        if (this.foregroundState != localForegroundState) {
            // A pending notification means the state flipped back before it was delivered
            if (this.handler.hasMessages(1)) {
                LOG.severe(TAG + " Validation Failed: Throwing out app foreground state change notification");

                this.handler.removeMessages(1);
                return;
            }
            if (this.foregroundState == ForegroundState.IN_FOREGROUND) {
                this.handler.sendEmptyMessage(1);
            } else {
                // With the 30000 ms delay, a return to foreground within 30 seconds cancels the
                // background notice, so brief switches reach no listener.
                this.handler.sendEmptyMessageDelayed(1, 30000L);
            }
        }
    }

    public final void addListener(ForegroundListener paramForegroundListener) {
        try {
            synchronized (this.listeners) {
                if (paramForegroundListener != null) {
                    this.listeners.add(paramForegroundListener);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    public final void setForegroundSource(String paramString) {
        if (this.foregroundRef != null) {
            this.foregroundRef.clear();
        }
        this.foregroundRef = new WeakReference(paramString);
        updateForegroundState();
    }

    public final void removeListener(ForegroundListener paramForegroundListener) {
        try {
            synchronized (this.listeners) {
                this.listeners.remove(paramForegroundListener);
            }
        } catch (Throwable ignored) {
        }
    }

    public final void clearForegroundSource(String paramString) {
        // Only the source currently held is cleared; a different string still triggers a recompute
        // but changes nothing.
        if ((this.foregroundRef != null) && (paramString.equals((String) this.foregroundRef.get()))) {
            this.foregroundRef.clear();
            this.foregroundRef = null;
        }
        updateForegroundState();
    }
}
