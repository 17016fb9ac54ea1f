/*
 * Starts and stops the monitoring agent for an Android app. install builds the single instance,
 * wires its collaborators and marks the agent initialized. The constructor keeps context, config
 * and harvester in static fields, which the other classes in this package read directly. It starts
 * a config-fetch thread, a HandlerThread-backed WorkHandler and an AgentWorkerThread, and posts
 * message 7 so the rest of startup runs on that thread. Foreground and background callbacks post
 * numeric messages to the worker handler and pause or resume sampling. pause releases resources
 * under the config lock; it is called directly, by the config thread's crash handler, by the
 * shutdown hook and after a failed license check.
 */
package com.welvilio.agent.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.Choreographer;

import com.welvilio.agent.action.AgentManager;
import com.welvilio.agent.action.AppStateCallback;
import com.welvilio.agent.action.ForegroundListener;
import com.welvilio.agent.action.ForegroundMonitor;
import com.welvilio.agent.action.ForegroundState;
import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.ActivityRecorder;
import com.welvilio.agent.android.harvest.AppInfo;
import com.welvilio.agent.android.harvest.DataStore;
import com.welvilio.agent.android.harvest.HarvestData;
import com.welvilio.agent.android.harvest.HarvestManager;
import com.welvilio.agent.android.harvest.Harvester;
import com.welvilio.agent.android.harvest.ResponseData;
import com.welvilio.agent.android.harvest.Sampler;
import com.welvilio.agent.android.util.ContextHolder;
import com.welvilio.agent.android.util.NativeTcpPing;
import com.welvilio.agent.android.util.UiCallbackListener;
import com.welvilio.crash.CrashReporter;
import com.welvilio.crash.UploadTask;
import com.welvilio.agent.log.LogRegistry;
import com.welvilio.agent.log.Logger;
import com.welvilio.netevent.NativeLicenseChecker;
import com.welvilio.traffic.TrafficReceiver;

import java.net.MalformedURLException;
import java.text.MessageFormat;

public final class AgentImpl implements ForegroundListener, AppStateCallback, AgentComponents {

	public static boolean inForeground;

	static NativeLicenseChecker netHookCapturer;

	static AgentConfig config;

	static Context context;

	static Harvester harvestManager;

	final static Logger logger = LogRegistry.getLogger();

	static boolean netEnabled = true;

	static TrafficReceiver wifiReceiver;

	private static boolean initialized = false;

	/**
	 * Set once onBackground has posted message 6 and saved the exit time, so repeated background
	 * events record it only once; onForeground clears it after posting message 2.
	 */
	private static boolean backgroundRecorded = false;
	
	public static Choreographer choreographer;

	UiCallbackListener uiCallback = null;

	private ConfigThread configThread;

	/**
	 * Starts true and is cleared by pause; isReady reports it.
	 */
	private boolean running = true;
	
	boolean needsRefresh = false;

	ActivityRecorder activityRecorder;

	Handler handler;

	private HandlerThread workerThread;

	private AgentWorkerThread worker;

	private Handler messageHandler;

	private AgentImpl(Context ctx, final AgentConfig ac) throws MalformedURLException {
		context = ctx;
		config = ac;
		harvestManager = new Harvester(this);

		// A stored safeGuard flag marks an earlier crash. When the current app version equals the
		// version saved with it, data-collecting features are switched off for this run; otherwise
		// the flag is cleared so the new version runs with all features.
		SharedPreferences prefs = ContextHolder.getContext().getSharedPreferences("CrashSafeGuard", Context.MODE_PRIVATE);
		boolean isCrashed = prefs.getBoolean("safeGuard", false);
		if (isCrashed) {

			String lastVersion = UploadTask.readStringPref(context, "AppVersion", "version");

			if (harvestManager.getAppInfo().getVersion().equals(lastVersion)) {
				ac.setCrashTrailEnabled(false);
				ac.setWebviewEnabled(false);
				ac.setInteractEnabled(false);
				ac.setDataCollectionEnabled(false);
				ac.setCrashInfoEnabled(false);
				ac.setInitialized(true);
			} else {
				UploadTask.saveBooleanPref(ContextHolder.getContext(), "CrashSafeGuard", "safeGuard", false);
			}
		}

		configThread = new ConfigThread(this);
		configThread.start();

		// An uncaught exception in the config thread goes to CrashHandler, which pauses the whole
		// agent.
		configThread.setUncaughtExceptionHandler(new CrashHandler(this));

		// Activity recording and the crash reporter are set up only when network info is enabled;
		// otherwise activityRecorder stays null.
		if (ac.isNetworkInfoEnabled()) {
			AppInfo db = harvestManager.getAppInfo();
			activityRecorder = new ActivityRecorder(this, db);
			CrashReporter.init(config, AgentImpl.this);
			CrashReporter.installCrashHandler();
			AgentConfig.setAppContext(context);
		}

		workerThread = new HandlerThread("WelvilioHandlerThread");
		workerThread.start();

		// WorkHandler uses the dedicated HandlerThread's looper, so messages posted to it,
		// including the deferred startup, run off the caller's thread.
		messageHandler = new WorkHandler(this, workerThread.getLooper());

		worker = new AgentWorkerThread(this);

		// handler comes from the worker and is also given to the config; later callbacks post to
		// it and check it for null.
		handler = worker.getHandler();
		config.setHandler(handler);
		netHookCapturer = new NativeLicenseChecker(this, config);

		// The deferred startup in message 7 is posted only while forced upload is off and the net
		// hook is still enabled.
		if (!config.isForceUpload()) {
			if (netEnabled) {
				// deferred startup, handled by WorkHandler
				messageHandler.sendEmptyMessage(7);
			}
		}
		// The shutdown hook saves or clears pending data when the process exits, then may pause
		// the agent.
		Runtime.getRuntime().addShutdownHook(new ShutdownThread(this));

		worker.start();
		String[] pingAddr = { config.getDeviceSummary() };
		// Pinging starts only when network info, the net hook and launch collection are all
		// enabled.
		if (ac.isNetworkInfoEnabled() && netEnabled && ac.isLaunchEnabled()) {
			NativeTcpPing.getInstance().startPing(pingAddr, 4000, config.getConnectTimeout(), 1, 30);
		}

		HarvestManager.getInstance().init();
		HarvestManager.getInstance().start();
		AgentManager.getInstance().register(this);
		ForegroundMonitor.getInstance().addListener(this);
		AgentConfig.defaultLogger.info(MessageFormat.format("BRAgent v{0}, BRCRewriter v{1}", Agent.getAgentVersion(), Agent.getClassRewriterVersion()));

		AgentConfig.setHarvester(harvestManager);

	}

	/**
	 * Creates the agent and publishes it to Agent, AgentConfig and AgentWorkerThread. initialized
	 * is set last, so isInitialized stays false if the constructor throws.
	 */
	public static void install(Context ctx, AgentConfig ac) throws MalformedURLException {
		final AgentImpl agent = new AgentImpl(ctx, ac);

		Agent.setImpl(agent);

		AgentConfig.setAnrMonitor(agent);
		AgentWorkerThread.setFrameHolder(agent);

		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static Context getContext() {
		return context;
	}

	@Override
	public final void onForeground() {
		// Acts only while forced upload is on and activity code was inserted. It resumes sampling,
		// posts 11 to the main handler and, if a background was recorded, posts 2 and clears the
		// flag so the next background can be recorded.
		if (config.isForceUpload() && ActivityInfo.isCodeInserted()) {
			if (AgentConfig.getInstance().isInteractEnabled()) {
				Sampler.getInstance();
				Sampler.resumeSampling();
			}
			// getMainHandler may create a worker on demand; a failure while posting is logged
			// instead of being thrown into the callback.
			try {
				getMainHandler().sendEmptyMessage(11);
			} catch (Throwable e) {
				logger.info(e.toString());
			}
			if (backgroundRecorded) {
				handler.sendEmptyMessage(2);
				backgroundRecorded = false;
			}
		}
	}

	@Override
	public final void onForegroundChanged(final ForegroundState state) {
		if (ForegroundState.IN_FOREGROUND == state) {
			logger.info("new check foreground");
		}
	}

	public final void setNeedsRefresh(final boolean needsRefresh) {
		this.needsRefresh = true;
	}

	@Override
	public final void onBackground() {
		// Without forced upload or a handler, the method returns before it touches harvester
		// state.
		if (!config.isForceUpload() || null == handler) {
			return;
		}
		logger.info("Set background state -- reset config request and timer");

		try {
			getMainHandler().sendEmptyMessage(12);
		} catch (Throwable e) {
			logger.info(e.toString());
		}
		
		harvestManager.setForeground(false);
		harvestManager.setBackground(true);

		// Pending no-network or retry work in the worker gets message 9 or 4 so it can react to
		// the app leaving the foreground.
		if (worker.isNoNetworkScheduled()) {
			handler.sendEmptyMessage(9);
		}

		if (worker.isRetrying()) {
			handler.sendEmptyMessage(4);
		}
		ActivityInfo.resetActivities();
		if (AgentConfig.getInstance().isInteractEnabled()) {
			Sampler.getInstance();
			Sampler.pauseSampling();
		}
		// Exit time is the harvest's elapsed time plus the uptime since the app was last active.
		// For example, elapsed 5000 ms, last active at uptime 20000 and uptime now 23000 store
		// 8000.
		if (harvestManager.getHarvestData().isCollecting() && ActivityInfo.isCodeInserted() && !backgroundRecorded) {
			handler.sendEmptyMessage(6);
			long backgroundTime = SystemClock.uptimeMillis() - config.getLastActiveUptime();
			long exitTime = harvestManager.getHarvestData().getElapsedTime() + backgroundTime;

			PrefsStore.saveLong("exitTime", exitTime);

			backgroundRecorded = true;
		}
	}

	@Override
	public final void initialize() {
		// Resets the harvest data and flags the response data for reset, then marks all three
		// stores as not running so the next harvest starts fresh.
		logger.info("Set background state -- reset response and timer");

		final HarvestData fData = harvestManager.getHarvestData();
		final ResponseData agentData = harvestManager.getResponseData();
		final DataStore storeData = harvestManager.getDataStore();

		fData.reset();

		HarvestData.setNeedsReset(true);
		fData.setRunning(false);

		agentData.setReset(true);
		agentData.setRunning(false);

		storeData.setRunning(false);
	}

	@Override
	public final boolean isReady() {
		return running;
	}

	@Override
	public final boolean isEnabled() {
		return netEnabled;
	}

	@Override
	public final AgentWorkerThread getTaskQueue() {
		return worker;
	}

	@Override
	public final Handler getMainHandler() {
		if (null == handler) {
			if (null == worker) {
				worker = new AgentWorkerThread(this);
			}
			handler = worker.getHandler();
		}
		return handler;
	}

	@Override
	public final Handler getWorkHandler() {
		return messageHandler;
	}

	@Override
	public final AgentConfig getConfig() {
		return config;
	}

	@Override
	public final Harvester getHarvester() {
		return harvestManager;
	}

	@Override
	public final ActivityRecorder getHarvestConfig() {
		return activityRecorder;
	}

	@Override
	public final void pause() {

		// The config lock keeps shutdown from running alongside other holders of that lock.
		// running is cleared first, so isReady turns false even if cleanup is skipped or throws.
		AgentConfig.configLock.lock();
		try {
			running = false;

			// Forced upload also serves as the live flag. It is turned off first, so a second
			// pause, from the crash handler or the shutdown hook, skips the release steps.
			if (config.isForceUpload()) {
				logger.info("Exit Welvilio agent, release resource ...");
				config.setForceUpload(false);
				AgentManager.getInstance().unregister(this);
				ForegroundMonitor.getInstance().removeListener(this);
				// Queued messages 3, 4, 8 and 9 are dropped from the work handler before its
				// thread quits.
				messageHandler.removeMessages(3);
				messageHandler.removeMessages(4);
				messageHandler.removeMessages(8);
				messageHandler.removeMessages(9);

				if (configThread.isAlive()) {
					logger.info("Stop configThread ...");
					// If cancelRetry returns false, the config thread is interrupted, which breaks
					// its sleep between connectivity checks.
					if (!configThread.cancelRetry())
						configThread.interrupt();
				}
				if (AgentConfig.getInstance().isInteractEnabled()) {
					if (MetaDispatchThread.getInstance().isAlive()) {
						logger.info("Stop interactWoker ...");
						MetaDispatchThread.getInstance().interrupt();
					}
				}
				if (HarvestManager.getInstance() != null) {
					logger.info("Unregister broadcast devicereceiver ...");
					HarvestManager.getInstance().unregisterDeviceReceiver();
				}

				// Message 7 registers the UI callback only on API 14 and up, so the same guard
				// applies when it is removed.
				if (Build.VERSION.SDK_INT >= 14 && context != null && uiCallback != null) {
					logger.info("Unregister ui callback listener ...");
					context.unregisterComponentCallbacks(uiCallback);
				}

				if (netHookCapturer != null) {
					logger.info("Release capturer ...");
					netHookCapturer.release();
				}

				// The ANR observer is set to null after it stops, so a later pause does not stop
				// it again.
				if (CrashReporter.anrObserver != null) {
					logger.info("fileObserver.stopWatching()");
					CrashReporter.anrObserver.stopWatching();
					CrashReporter.anrObserver = null;
				}
				try {
					getMainHandler().sendEmptyMessage(12);
				} catch (Throwable e) {
					logger.info(e.toString());
				}
				if (NativeTcpPing.getInstance() != null) {
					NativeTcpPing.getInstance().stopPing();
				}
				if (harvestManager.getHarvestData().getDataTimer() != null) {
					logger.info("Release dataTimer ...");
					harvestManager.getHarvestData().getDataTimer().shutdown();
				}

				if (workerThread != null)
					workerThread.quit();
				if (null != worker) {
					logger.info("Stop worker ...");
					worker.quitWorker();
				}
				if (wifiReceiver != null) {
					context.unregisterReceiver(wifiReceiver);
				}
				ActivityInfo.resetActivities();
				if (AgentConfig.getInstance().isInteractEnabled()) {
					logger.info("Stop sampler ...");
					Sampler.getInstance().shutdown();
					MetaDispatchThread.getInstance().clear();
				}
				System.runFinalization();
			}
		} catch (Exception ex) {
			// Any failure during release is logged, and finally always unlocks the config lock.
			logger.error("Exit exception", ex);
		} finally {
			AgentConfig.configLock.unlock();
		}
	}

	@Override
	public final void resume() {
		if (netHookCapturer != null) {
			netHookCapturer.release();
		}
	}
}
