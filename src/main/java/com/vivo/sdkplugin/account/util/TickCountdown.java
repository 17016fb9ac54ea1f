/*
 * Abstract countdown that ticks about once a second. start stores finishTime on the
 * elapsedRealtime clock, which wall-clock changes do not move, and posts message 1 to a
 * TickHandler. The handler calls onTick while at least one interval remains and onFinish at the
 * end. cancel sets the flag and drops pending messages; a later start clears it again.
 */
package com.vivo.sdkplugin.account.util;

import android.os.Handler;
import android.os.SystemClock;

public abstract class TickCountdown {
    private final long millisInFuture;
    /**
     * Read by TickHandler while it holds this object's lock, the same monitor that cancel and
     * start use.
     */
    boolean cancelled;
    final long interval;
    long finishTime;
    private Handler handler;

    public TickCountdown(long millisInFuture) {
        this.cancelled = false;
        // The Handler is tied to the Looper of the thread that builds the timer.
        this.handler = new TickHandler(this);
        this.millisInFuture = millisInFuture;
        this.interval = 1000L;
    }

    public final synchronized void cancel() {
        this.cancelled = true;
        this.handler.removeMessages(1);
    }

    public final synchronized TickCountdown start() {
        this.cancelled = false;
        // A zero or negative duration calls onFinish at once and never posts a message.
        if (this.millisInFuture <= 0L) {
            this.onFinish();
            return this;
        } else {
            this.finishTime = SystemClock.elapsedRealtime() + this.millisInFuture;
            this.handler.sendMessage(this.handler.obtainMessage(1));
            return this;
        }
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

}
