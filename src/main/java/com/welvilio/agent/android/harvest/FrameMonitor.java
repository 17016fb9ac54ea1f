/*
 * Counts the frames in each one-second window of frame times and stores that count as fps.
 */
package com.welvilio.agent.android.harvest;

import android.view.Choreographer;

/**
 * Counts drawn frames per second while posted to the Choreographer (AgentWorkerThread posts and
 * removes it).
 */
public final class FrameMonitor implements Choreographer.FrameCallback {
    private static final FrameMonitor INSTANCE = new FrameMonitor();
    private long secondStartNanos;
    private int frames;
    private volatile int fps;

    public static FrameMonitor getInstance() {
        return INSTANCE;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // Zero marks that no frame has been seen yet, so the first frame opens the first window.
        if (secondStartNanos == 0) {
            secondStartNanos = frameTimeNanos;
        }
        frames++;
        if (frameTimeNanos - secondStartNanos >= 1000000000L) {
            fps = frames;
            frames = 0;
            secondStartNanos = frameTimeNanos;
        }
        // A frame callback runs once per post, so it posts itself again to keep counting.
        Choreographer.getInstance().postFrameCallback(this);
    }
}
