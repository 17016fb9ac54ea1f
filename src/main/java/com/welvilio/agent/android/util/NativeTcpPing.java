/*
 * Tracks whether the network reaches any of a set of host:port targets by running one background
 * thread that repeats rounds of TCP connects. startPing replaces any running thread, and each
 * round stores its result in a volatile flag that isNetAvailable reads from any thread. The flag
 * is false before the first round completes and keeps the last round's value after the thread
 * ends.
 */
package com.welvilio.agent.android.util;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Checks that the network reaches the agent's server by opening TCP connections to "host:port"
 * targets: rounds of attempts, one round per interval. isNetAvailable tells whether the last round
 * reached any target.
 */
public final class NativeTcpPing {
    private static final NativeTcpPing INSTANCE = new NativeTcpPing();
    private volatile boolean netAvailable;
    private Thread pingThread;

    public static NativeTcpPing getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized with stopPing, so two concurrent starts cannot both leave a thread recorded in
     * pingThread. With rounds 0 the new thread ends at once and leaves the flag untouched.
     */
    public synchronized void startPing(final String[] targets, final int intervalMillis, final int timeoutMillis, final int attempts, final int rounds) {
        stopPing();
        pingThread = new Thread("WelvilioTcpPing") {
            @Override
            public void run() {
                try {
                    for (int round = 0; round < rounds && !isInterrupted(); round++) {
                        netAvailable = reachesAny(targets, timeoutMillis, attempts);
                        // The sleep follows each round: for example, 3 rounds at 5000 ms take
                        // about 15 s plus connect time. An interrupt during the sleep ends the
                        // loop through the catch.
                        Thread.sleep(intervalMillis);
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        // A daemon thread, so it does not keep the JVM alive.
        pingThread.setDaemon(true);
        pingThread.start();
    }

    public synchronized void stopPing() {
        if (pingThread != null) {
            pingThread.interrupt();
            pingThread = null;
        }
    }

    public boolean isNetAvailable() {
        return netAvailable;
    }

    static boolean reachesAny(String[] targets, int timeoutMillis, int attempts) {
        for (String target : targets) {
            // lastIndexOf splits at the final colon, so "example.com:443" splits at index 11 into
            // host "example.com" and port 443. The colon > 0 test passes over null targets and
            // targets with no host part.
            int colon = target == null ? -1 : target.lastIndexOf(':');
            for (int i = 0; colon > 0 && i < attempts; i++) {
                Socket socket = new Socket();
                try {
                    // A non-numeric port throws NumberFormatException, which the catch absorbs, so
                    // such a target uses up its attempts and the next one is tried.
                    socket.connect(new InetSocketAddress(target.substring(0, colon), Integer.parseInt(target.substring(colon + 1))), timeoutMillis);
                    return true;
                } catch (Exception e) {
                } finally {
                    try {
                        // Each attempt gets its own socket, closed whether or not the connect
                        // succeeded.
                        socket.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return false;
    }
}
