package com.welvilio.agent.action;

import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks whether the app is in the foreground from the page hooks and tells the registered agents.
 * A resume brings it to the foreground. A stop sends it to the background unless a page resumed
 * within the last second (going from one page to the next, the new one resumes before the old one
 * stops); so does the system hiding the app's UI.
 */
public final class AgentManager {
    private static final AgentManager INSTANCE = new AgentManager();
    private static final long PAGE_CHANGE_MS = 1000;
    /**
     * Copy-on-write so agents can register or unregister while a notification loop runs.
     */
    private final List<AppStateCallback> callbacks = new CopyOnWriteArrayList<AppStateCallback>();
    /**
     * Starts as background, so the first resume reports onForeground.
     */
    private volatile boolean background = true;
    private volatile long lastResumeUptime;
    /**
     * Counts from class load until the first time the app goes to the background.
     */
    private volatile long backgroundUptime = SystemClock.uptimeMillis();

    public static AgentManager getInstance() {
        return INSTANCE;
    }

    public void register(AppStateCallback callback) {
        callbacks.add(callback);
    }

    public void unregister(AppStateCallback callback) {
        callbacks.remove(callback);
    }

    public void onActivityResume() {
        lastResumeUptime = SystemClock.uptimeMillis();
        if (background) {
            background = false;
            for (AppStateCallback callback : callbacks) {
                callback.onForeground();
            }
        }
    }

    public void onActivityStop() {
        // For example, a resume at 5000 ms and a stop at 5400 ms: 400 is not over 1000, so the
        // stop counts as a page change and is ignored.
        if (SystemClock.uptimeMillis() - lastResumeUptime > PAGE_CHANGE_MS) {
            onUiHidden();
        }
    }

    public void onUiHidden() {
        if (!background) {
            background = true;
            backgroundUptime = SystemClock.uptimeMillis();
            for (AppStateCallback callback : callbacks) {
                callback.onBackground();
            }
        }
    }

    /** No agent is registered (none started, or it paused). */
    public boolean isStopped() {
        return callbacks.isEmpty();
    }

    public boolean isBackground() {
        return background;
    }

    /** How long the app has been in the background, in µs; 0 in the foreground. */
    public long getBackgroundTime() {
        // Uptime is in ms, and ×1000 gives µs; for example, 2500 ms gives 2500000.
        return background ? (SystemClock.uptimeMillis() - backgroundUptime) * 1000 : 0;
    }
}
