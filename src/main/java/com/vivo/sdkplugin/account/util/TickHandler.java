/*
 * Message loop for TickCountdown: each message checks the time left, calls onTick or onFinish, and
 * posts the next message.
 */
package com.vivo.sdkplugin.account.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

final class TickHandler extends Handler {
    final TickCountdown timer;

    TickHandler(TickCountdown timer) {
        this.timer = timer;
    }

    @Override
    public final void handleMessage(Message message) {
        // Locks the timer, so cancel and start cannot interleave with a tick.
        synchronized (this.timer) {
            if (this.timer.cancelled) {
                return;
            }

            long remaining = this.timer.finishTime - SystemClock.elapsedRealtime();
            if (remaining <= 0L) {
                this.timer.onFinish();
            } else if (remaining < this.timer.interval) {
                this.sendMessageDelayed(this.obtainMessage(1), remaining);
            } else {
                long tickStart = SystemClock.elapsedRealtime();
                this.timer.onTick(remaining);

                // skip any intervals already consumed by onTick
                for (remaining = tickStart + this.timer.interval - SystemClock.elapsedRealtime(); remaining < 0L; remaining += this.timer.interval) {
                    ;
                }

                this.sendMessageDelayed(this.obtainMessage(1), remaining);
            }

        }
    }
}
