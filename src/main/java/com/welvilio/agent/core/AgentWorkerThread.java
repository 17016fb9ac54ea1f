/*
 * Runs the agent's background worker: run() prepares a Looper on this thread, takes the harvester
 * from the host, binds an AgentHandler to that Looper, reads the harvester's data store as the
 * uploader and then blocks in Looper.loop(). The static helpers each take a worker and act through
 * its harvester and uploader, so they need run() to have set those fields first. Two timers hang
 * off the worker: a retry thread running RetryConfigTask, and a java.util.Timer that fires a
 * NetworkCheckTask. quitWorker() stops the loop and both timers, while the frame-callback methods
 * start and stop FrameMonitor on the Choreographer cached in AgentImpl.
 */
package com.welvilio.agent.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Choreographer;

import com.welvilio.agent.android.harvest.DataStore;
import com.welvilio.agent.android.harvest.FrameMonitor;
import com.welvilio.agent.android.harvest.Harvester;
import com.welvilio.agent.log.LogRegistry;
import com.welvilio.agent.log.Logger;
import com.welvilio.timer.NetworkCheckTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class AgentWorkerThread extends Thread {
	private Handler workerHandler;
	static Logger logger = LogRegistry.getLogger();
	AgentComponents host;
	Harvester harvester;
	private Looper looper;
	private static Lock configLock = new ReentrantLock();
	static AgentImpl frameHolder;
	Runnable retryRunnable;
	/**
	 * Static, so it reflects the last post or removal by any worker; it is set only after the
	 * Choreographer call returns without throwing.
	 */
	public static boolean frameCallbackPosted = false;
	long lastTime = 0;

	boolean noNetworkScheduled;
	Thread retryThread;
	NetworkCheckTask noNetworkTask;
	DataStore uploader;
	Timer timer;
	private HandlerThread handlerThread;

	public AgentWorkerThread(AgentComponents host) {
		this.retryRunnable = new RetryConfigTask(this);
		this.host = host;
	}

	public static void setFrameHolder(AgentImpl fh) {
		frameHolder = fh;
	}

	/**
	 * Each key is written only while its stored value is empty, so the first call stamps both with
	 * the current local time and later calls just log the stored values.
	 */
	static void recordInstallTimes(AgentWorkerThread worker) {
		if (PrefsStore.loadString("firstInstall").equals("")) {
			PrefsStore.saveString("firstInstall", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		}
		logger.info("BRSDK firstly installed at " + PrefsStore.loadString("firstInstall"));
		if (PrefsStore.loadString("firstLaunch").equals("")) {
			PrefsStore.saveString("firstLaunch", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		}
		logger.info("BRSDK firstly launched at " + PrefsStore.loadString("firstLaunch"));
	}

	static void requestConfig(AgentWorkerThread worker) {
		worker.harvester.fetchConfig(false);
	}

	static void startHarvest(AgentWorkerThread worker) {
		worker.harvester.harvest();
	}

	/**
	 * Further calls are ignored while retryThread is non-null; only stopRetryTimer clears that
	 * field, so a retry thread that has finished still blocks a new one until then.
	 */
	static void startRetryTimer(AgentWorkerThread worker) {
		if (worker.retryThread == null) {
			worker.retryThread = new Thread(worker.retryRunnable);
			worker.retryThread.start();
			logger.info("Start timing for retrying config.");
			AgentConfig.defaultLogger.notice("Start timing for retrying config.");
		}
	}

	/**
	 * If no Looper exists yet because getHandler ran before run(), a separate HandlerThread is
	 * started and its Looper is used; run() sets its own Looper first, so from there the handler
	 * is bound to this worker thread.
	 */
	private Handler createWorkerHandler() {
		if (looper == null) {
			handlerThread = new HandlerThread("WorkerHandlerThread");
			handlerThread.start();
			looper = handlerThread.getLooper();
		}
		workerHandler = new AgentHandler(this, looper);
		return workerHandler;
	}

	/**
	 * When the harvester refuses uploads, queued data is dropped rather than kept; otherwise the
	 * store uploads with code 3, where the other upload paths pass 2 and 1.
	 */
	static void uploadOnTimer(AgentWorkerThread worker) {
		if (!worker.harvester.canUpload()) {
			logger.warn("Timer, clear saved datas and return");
			worker.uploader.clear();
			return;
		}
		logger.info("****************************************timer uploading****************************************");
		worker.uploader.upload(3);
	}

	static void uploadOnEnterBackground(AgentWorkerThread worker) {
		if (!worker.harvester.canUpload()) {
			logger.warn("Background, clear saved datas and return");
			worker.uploader.clear();
			return;
		}
		logger.info("********************************************background, uploading data********************************************");
		worker.uploader.upload(2);
		// Reached only when uploads are allowed, so a refused upload also skips re-initializing
		// the host.
		worker.host.initialize();
	}

	static void startNoNetworkTimer(AgentWorkerThread worker) {
		if (!worker.noNetworkScheduled) {
			if (worker.timer == null) {
				worker.timer = new Timer();
			}
			if (worker.noNetworkTask == null) {
				worker.noNetworkTask = new NetworkCheckTask(worker.uploader, logger);
			}
			// The first run comes after 600000 ms (ten minutes), then every ten minutes at a fixed
			// rate; stop nulls both timer and task so a restart builds fresh ones, since a
			// cancelled Timer or TimerTask cannot be scheduled again.
			worker.timer.scheduleAtFixedRate(worker.noNetworkTask, 600000L, 600000L);
			worker.noNetworkScheduled = true;
			logger.info("Start timing for checking no network access.");
		}
	}

	static void stopNoNetworkTimer(AgentWorkerThread worker) {
		if (worker.noNetworkTask != null && worker.timer != null) {
			try {
				worker.timer.cancel();
				worker.timer.purge();
				worker.timer = null;
				worker.noNetworkTask.cancel();
				worker.noNetworkTask = null;
				worker.noNetworkScheduled = false;
				logger.info("Stop timing for checking no network access.");
				return;
			} catch (SecurityException e) {
				// The flag stays set here, so isNoNetworkScheduled keeps reporting the timer as
				// active.
				worker.noNetworkScheduled = true;
				logger.error("BRAgent", e);
				return;
			}
		}
		worker.noNetworkScheduled = false;
	}

	static void uploadInBackground(AgentWorkerThread worker) {
		if (!worker.harvester.canUpload()) {
			logger.warn("Background, clear saved datas and return");
			worker.uploader.clear();
			return;
		}
		logger.info("********************************************background, uploading data********************************************");
		worker.uploader.upload(1);
	}

	public final Handler getHandler() {
		if (workerHandler == null) {
			workerHandler = createWorkerHandler();
		}
		return workerHandler;
	}

	/**
	 * Choreographer.getInstance() binds to the calling thread's Looper and throws on a thread
	 * without one; any failure is swallowed and leaves frameCallbackPosted unchanged.
	 */
	public final synchronized void postFrameCallback() {
		try {
			if (AgentImpl.choreographer == null) {
				AgentImpl.choreographer = Choreographer.getInstance();
			}
			AgentImpl.choreographer.postFrameCallback(FrameMonitor
					.getInstance());// 添加frameCallBack，开始计算界面刷新；
			frameCallbackPosted = true;
		} catch (Throwable e) {
		}
	}

	public final synchronized void removeFrameCallback() {
		try {
			if (AgentImpl.choreographer == null) {
				return;
			}
			AgentImpl.choreographer.removeFrameCallback(FrameMonitor
					.getInstance());// 移除frameCallBack，停止计算界面刷新；
			frameCallbackPosted = false;
		} catch (Throwable e) {
		}
	}

	public final boolean isNoNetworkScheduled() {
		return noNetworkScheduled;
	}

	/**
	 * Stays true after the retry thread ends on its own, until stopRetryTimer clears the
	 * reference.
	 */
	public final boolean isRetrying() {
		return retryThread != null;
	}

	/**
	 * Does nothing if no Looper was ever set; otherwise the stored Looper quits, which ends run()
	 * when that Looper belongs to this thread rather than to the fallback HandlerThread.
	 */
	public final void quitWorker() {
		if (looper == null)
			return;
		looper.quit();
		if (noNetworkScheduled) {
			stopNoNetworkTimer(this);
		}
		this.stopRetryTimer();
	}

	final void stopRetryTimer() {
		configLock.lock();
		try {
			if (retryThread != null) {
				// Interrupting breaks RetryConfigTask out of its sleep, and its catch block then
				// ends the thread without showing the failure message or pausing the host.
				retryThread.interrupt();
				retryThread = null;
				logger.info("Stop timing for retrying config.");
                AgentConfig.defaultLogger.notice("Stop timing for retrying config.");
			}
		} finally {
			configLock.unlock();
		}
	}

	/**
	 * The Looper must exist before createWorkerHandler so the handler binds to this thread, and
	 * the uploader is read before loop() blocks for the rest of the thread's life.
	 */
	final public void run() {
		logger.info("Worker running ...");
		Looper.prepare();
		looper = Looper.myLooper();
		harvester = host.getHarvester();
		createWorkerHandler();
		uploader = harvester.getDataStore();
		Looper.loop();
	}
}
