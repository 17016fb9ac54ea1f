package com.tortemex.analytics.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The pool that runs the event tasks: one background thread, so events are stored in the order
 * they were raised.
 */
public class ThreadPoolExecutor {

    /**
     * The name matches java.util.concurrent.ThreadPoolExecutor, so a file using both must write
     * one in full.
     */
    private static ThreadPoolExecutor instance;

    /**
     * One daemon thread runs tasks in submission order. A task that blocks holds up every later
     * one. The executor is never shut down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "FyEvent");
            thread.setDaemon(true);
            return thread;
        }
    });

    private ThreadPoolExecutor() {
    }

    public static synchronized ThreadPoolExecutor getInstance() {
        if (instance == null) {
            instance = new ThreadPoolExecutor();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
