package com.tortemex.analytics;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The push scheduler: a timer that runs {@link FyPushTask#pushEvent()} every
 * {@link FyConstant#PUSH_CUT_DATE} minutes, and at once when a push is asked for.
 */
class FyPushService {

    private static FyPushService singleInstance;

    private Timer timer;

    static synchronized FyPushService getSingleInstance() {
        if (singleInstance == null) {
            singleInstance = new FyPushService();
        }
        return singleInstance;
    }

    /**
     * Starts the timer with the current PUSH_CUT_DATE; a timer already running is replaced.
     */
    static void startService() {
        getSingleInstance().startEventService();
    }

    private synchronized void startEventService() {
        // The old timer is cancelled first, so two timers never push side by side.
        stopEventService();
        // For example, 5 minutes gives 300000 ms. The first push also waits one period. Timer
        // rejects a period of 0 or less with IllegalArgumentException.
        long period = (long) (FyConstant.PUSH_CUT_DATE * 60 * 1000);
        timer = new Timer("FyPushService", true);
        timer.schedule(newPushTask(), period, period);
    }

    synchronized void stopEventService() {
        if (timer != null) {
            // A cancelled Timer takes no new tasks, so it is dropped and a new one is made on the
            // next start.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs one push on the timer's thread now; does nothing while the service is stopped.
     */
    synchronized void excutePushEvent() {
        // The null check keeps this off a cancelled timer, which would throw
        // IllegalStateException.
        if (timer != null) {
            timer.schedule(newPushTask(), 0);
        }
    }

    /**
     * A TimerTask can be scheduled only once, so each run gets a fresh one.
     */
    private static TimerTask newPushTask() {
        return new TimerTask() {
            @Override
            public void run() {
                try {
                    FyPushTask.pushEvent();
                } catch (Exception e) {
                    FyLogger.logError(FyConstant.TAG, "push failed-->" + e.getMessage());
                }
            }
        };
    }
}
