/*
 * Defines the single static pool used for download work: 15 core threads, at most 30 threads, a
 * 30-task queue, extra threads ending after 30 idle seconds, and DiscardPolicy for overflow.
 * Example: with 15 busy core threads, tasks 16 to 45 wait in the queue and tasks 46 to 60 start
 * extra threads. Task 61 is then dropped with no error.
 */
package com.tortemex.fread.bookview.view.download.executor;

import com.tortemex.fread.framework.utils.SystemLineUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载任务使用的线程池，队列满时丢弃新任务
 */
public final class ThreadPools {


    private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(30);

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable task) {
            // Logs the counter before it advances, so the log and the thread name show the same
            // number. Threads are named Task #1, Task #2 and so on.
            SystemLineUtils.parseCode("Task # " + counter);
            final Thread thread = new Thread(task, "Task #" + counter.getAndIncrement());
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    };

    public static final ExecutorService executor = new ThreadPoolExecutor(15, 30, 30, TimeUnit.SECONDS, taskQueue, threadFactory, new ThreadPoolExecutor.DiscardPolicy());
}
