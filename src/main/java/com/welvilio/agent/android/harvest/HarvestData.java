package com.welvilio.agent.android.harvest;

import android.os.SystemClock;

import com.welvilio.agent.core.AgentConfig;
import com.welvilio.timer.MessageTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The harvest session: its start, whether it collects, and the data timer that asks for an upload
 * every send interval (MessageTask, message 5). Going to the background stops collecting and marks
 * the session for a reset; coming back restores it (AgentHandler message 2).
 */
public final class HarvestData {
    /**
     * This flag is static, so setNeedsReset reaches every HarvestData through one shared flag.
     */
    private static volatile boolean needsReset;
    private volatile long sessionStartUptime = SystemClock.uptimeMillis();
    private volatile boolean running = true;
    private ScheduledExecutorService dataTimer;

    public static void setNeedsReset(boolean reset) {
        needsReset = reset;
    }

    /** Starts the data timer once. */
    public synchronized void start() {
        // Only the first start schedules. The interval is read once, so a later change of the send
        // interval does not apply to the running timer.
        if (dataTimer == null) {
            long interval = AgentConfig.getInstance().getSendInterval();
            dataTimer = Executors.newSingleThreadScheduledExecutor();
            // The first upload request comes after one full interval, not at once.
            dataTimer.scheduleAtFixedRate(new MessageTask(), interval, interval, TimeUnit.MILLISECONDS);
        }
    }

    public synchronized ScheduledExecutorService getDataTimer() {
        return dataTimer;
    }

    /** Begins a new session now. */
    public void reset() {
        sessionStartUptime = SystemClock.uptimeMillis();
    }

    /** Collects again in the same session (back within 30 s). */
    public void restoreState() {
        running = true;
        // Clearing the shared flag is what lets isCollecting return true again.
        needsReset = false;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isCollecting() {
        // Collecting needs both a running session and no pending reset.
        return running && !needsReset;
    }

    public long getStartUptime() {
        return sessionStartUptime;
    }

    /** Time from the session start to the last activation (ms), the offset of times taken since. */
    public long getElapsedTime() {
        // Clamped at 0 when the last activation came before this session started. For example, a
        // start at 5000 and last activation at 12000 give 7000.
        return Math.max(0, AgentConfig.getInstance().getLastActiveUptime() - sessionStartUptime);
    }
}
