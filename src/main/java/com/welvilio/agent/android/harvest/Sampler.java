package com.welvilio.agent.android.harvest;

/**
 * Whether the CPU and memory sampling of interaction tracing runs: paused in the background,
 * resumed in the foreground, stopped with the agent.
 */
public final class Sampler {
    private static final Sampler INSTANCE = new Sampler();
    /**
     * Static, so every caller shares one flag.
     */
    private static volatile boolean sampling = true;
    private volatile boolean shutdown;

    public static Sampler getInstance() {
        return INSTANCE;
    }

    public static void resumeSampling() {
        // After shutdown, resuming keeps sampling off, so shutdown cannot be undone here.
        sampling = !INSTANCE.shutdown;
    }

    public static void pauseSampling() {
        sampling = false;
    }

    public void shutdown() {
        shutdown = true;
        sampling = false;
    }
}
