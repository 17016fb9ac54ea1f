/*
 * Runs account storage jobs on one shared background thread, which the static initializer starts
 * once. A job posted from that same thread runs inline at once instead of being queued behind the
 * current job.
 */
package com.vivo.sdkplugin.account.storage;

import android.os.Handler;
import android.os.HandlerThread;

public final class AccountTaskExecutor {

	private static HandlerThread workerThread;
	private static Handler workerHandler;

	static {
		workerThread = new HandlerThread("vivounion_account_worker_thread");
		workerThread.start();
		workerHandler = new Handler(workerThread.getLooper());
	}

	public static void post(Runnable job) {
        workerThread.setPriority(5);
		if (workerThread.getThreadId() == android.os.Process.myTid()) {
			job.run();
		} else {
		    workerHandler.postDelayed(job, 0);
        }
	}
}
