/*
 * Singleton wrapper that hands Runnables to the static ThreadPools.executor, so every caller of
 * execute shares the same threads and queue.
 */
package com.tortemex.fread.bookview.view.download.executor;

import com.tortemex.fread.framework.utils.SystemLineUtils;

import java.util.concurrent.ExecutorService;

/**
 * 任务执行器：队列多线程执行
 */
public class TaskExecutor {

    private ExecutorService executor;

    private volatile static TaskExecutor instance = null;

    private TaskExecutor() {
        executor = ThreadPools.executor;
    }

    /**
     * Locking at method level makes the null check and creation one step, so only one instance
     * results.
     */
    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                instance = new TaskExecutor();
            }
        }
        return instance;
    }

    /**
     * 队列任务执行
     *
     * @param task 待执行任务
     */
    public void execute(Runnable task) {
        try {
            // A null task or executor is skipped without error. A task the pool drops when full is
            // lost silently, and any thrown exception is only logged.
            if (task != null && executor != null){
                executor.execute(task);
            }
        }catch (Exception e) {
            SystemLineUtils.parseCode("exception:" + e.toString());
        }
    }
}
