/*
 * Collects timing and error data from instrumented code and hands the work to one background
 * thread. run() builds the static MetaDispatchHandler on this thread's Looper; until then every
 * post method and the main-thread URL path return without doing anything. Method timings live in
 * two maps keyed class_method under dispatchLock: addMeta puts a start into pendingMeta,
 * updateMeta moves it with its end time into finishedMeta, and drainFinished hands finished
 * entries to the caller. A URL list guarded by urlLock and the pendingLogs list guarded by
 * listLock are shared with readers in the same way.
 */
package com.welvilio.agent.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.HarvestManager;
import com.welvilio.agent.android.harvest.InteractionMonitor;
import com.welvilio.agent.android.harvest.MetaMethod;
import com.welvilio.agent.android.harvest.crash.CrashThreadInfo;
import com.welvilio.agent.android.harvest.crash.UserException;
import com.welvilio.agent.android.obj.data.DefinedCrashLogBean;
import com.welvilio.agent.android.util.ContextHolder;
import com.welvilio.agent.android.util.SystemLogUtil;
import com.welvilio.agent.android.webview.JsErrorMeta;
import com.welvilio.agent.android.webview.WebViewPageMeta;
import com.welvilio.crash.UserCrashStore;
import com.welvilio.agent.log.LogRegistry;
import com.welvilio.agent.log.Logger;
import com.welvilio.url.NetUrlCache;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class MetaDispatchThread extends Thread {
	private static MetaDispatchThread instance;
	final static Logger logger = LogRegistry.getLogger();
	private static Handler handler = null;
	private static Lock dispatchLock = new ReentrantLock();
	private static Lock urlLock = new ReentrantLock();
	static Lock listLock = new ReentrantLock();
	/**
	 * Filled by the handler on message 2 under listLock; drainPendingLogs reads it under that
	 * lock.
	 */
	static ArrayList pendingLogs = new ArrayList();
	private static MetaMethod lastMeta = null;
	// 等待提交的网络请求URL
	private static ArrayList urls;
	private LinkedHashMap pendingMeta;
	private LinkedHashMap finishedMeta;

	static {
		urls = new ArrayList();
	}

	private MetaDispatchThread() {
		pendingMeta = new LinkedHashMap();
		finishedMeta = new LinkedHashMap();
	}

	/**
	 * Lazily creates the instance but does not start it; the thread has to be started for run() to
	 * build the handler.
	 */
	public static MetaDispatchThread getInstance() {
		if (instance == null)
			instance = new MetaDispatchThread();
		return instance;
	}

	public static void postJsError(JsErrorMeta jse) {
		if (handler == null)
			return;
		Message msg = new Message();
		msg.what = 1;
		Bundle data = new Bundle();
		data.putParcelable("MetaJSError", jse);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	public static void postWebViewPage(WebViewPageMeta webviewPage) {
		if (handler == null)
			return;
		Message msg = new Message();
		msg.what = 0;
		Bundle data = new Bundle();
		data.putParcelable("MetaWebViewPage", webviewPage);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Adding the same URL twice stores it once.
	 */
	public static void addUrl(String url) {
		urlLock.lock();
		try {
			if (!urls.contains(url)) {
				urls.add(url);
				logger.info("add url: " + url);
			}
		} finally {
			urlLock.unlock();
		}
	}

	/**
	 * Closes the pending entry for clazz_method at the current uptime and, since type 2 is
	 * nonzero, also updates MetaMethod's last uptime; nothing happens when interaction is
	 * disabled.
	 */
	public static void startMetaMethod(String clazz, String method) {
		if (clazz == null)
			return;
		if (AgentConfig.getInstance().isInteractEnabled()) {
			MetaDispatchThread.getInstance().updateMeta(clazz, method,
					SystemClock.uptimeMillis(),
					2);
		}
	}

	public static void startMetaMethodWithFlag(String clazz, String method, int flag) {
		recordMetaMethod(clazz, method, (String) null);
	}

	private static void recordMetaMethod(String clazz, String method, String appendix) {
		if (clazz == null)
			return;
		if (appendix == null)
			appendix = "";
		// Both the config switch and InteractionMonitor must be on; isAsyncTask is true on any
		// thread whose Looper is not the main one, including threads with no Looper.
		if (AgentConfig.getInstance().isInteractEnabled() && InteractionMonitor.getInstance().isEnabled()) {
			String threadName = Thread.currentThread().getName();
			int threadID = android.os.Process.myTid();
			boolean isAsyncTask = !(Looper.myLooper() == Looper
					.getMainLooper());
			MetaDispatchThread.getInstance().addMeta(
					new MetaMethod(clazz, method, threadName, appendix, threadID,
							isAsyncTask ? 1 : 0,
							2));
		}
	}

	public static void startMetaMethodByUri(String clazz, String method, URI uri) {
		recordMetaMethod(clazz, method, NetUrlCache.getInstance().trackUri(uri));
	}

	public static void startMetaMethodByUrl(String clazz, String method, URL url) {
		// Off the main thread the URL is tracked inline and its result becomes the meta's
		// appendix; on the main thread no meta is recorded at all.
		boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
		if (isMainThread) {
			// on the main thread the URL is tracked by the dispatch thread instead
			if (handler == null)
				return;
			Message msg = new Message();
			msg.what = MetaDispatchHandler.TYPE_TRACK_URL;
			msg.obj = url;
			handler.sendMessage(msg);
		} else {
			recordMetaMethod(clazz, method,
					NetUrlCache.getInstance().trackUrl(url));
		}
	}

	/**
	 * Runs under urlLock, like addUrl.
	 */
	public static void removeUrls(ArrayList removes) {
		urlLock.lock();
		try {
			if (urls.size() > 0) {

				// removeAll drops every occurrence of each given element.
				urls.removeAll(removes);
			}
		} finally {
			urlLock.unlock();
		}
	}

	/**
	 * Examples: '1500' gives 1500, '70000' is capped at 60000, '-3' gives 999000, and null or
	 * 'abc' gives -1 because parseLong throws.
	 */
	static int parseLoadTime(String time) {
		try {
			long ms = Long.parseLong(time);
			if (ms < 0) {
				return 999000;
			}
			if (ms > 60 * 1000) {
				return 60 * 1000;
			}
			return (int) ms;
		} catch (Exception e) {
			return -1;
		}
	}


	public static ArrayList getUrls() {
		urlLock.lock();
		try {
			// The lock covers only the read of the field; callers get the same list object that
			// addUrl and removeUrls change.
			return urls;
		} finally {
			urlLock.unlock();
		}
	}

	public static void postUserException(UserException ue) {
		if (handler == null)
			return;
		Message msg = new Message();
		msg.what = 3;
		Bundle data = new Bundle();
		data.putParcelable("MetaUserException", ue);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Reads only the first line through a UTF-8 reader; null or empty input gives 'undefined', as
	 * does a line of only colons such as ':::', where split drops every trailing empty part.
	 */
	static String firstLineToken(String stack) {
		if (stack == null) {
			return "undefined";
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(
				new ByteArrayInputStream(stack
						.getBytes(Charset.forName("utf8"))),
				Charset.forName("utf8")));
		String s;
		try {
			if ((s = in.readLine()) == null) {
				return "undefined";
			}
		} catch (IOException e) {
			return "undefined";
		}

		String[] sArray = s.split(":");
		if (sArray.length == 0)
			return "undefined";
		return sArray[0];
	}

	/**
	 * Copies and then clears, so the caller owns the returned list. Both steps run under
	 * listLock.
	 */
	public static ArrayList drainPendingLogs() {
		ArrayList pendingLogsClone = new ArrayList();
		listLock.lock();
		try {
			pendingLogsClone.addAll(pendingLogs);
			pendingLogs.clear();
		} finally {
			listLock.unlock();
		}
		return pendingLogsClone;
	}

	/**
	 * Called on the dispatch thread for message 3. The start time is the exception's time times
	 * 1000, the activity stack is taken at the uptime since the last active point, also times
	 * 1000, and each crash gets a fresh random UUID before the bean is saved.
	 */
	public final void reportCrash(UserException crash) {
		// process user crash data
		DefinedCrashLogBean bean = new DefinedCrashLogBean();
		bean.setSt(crash.getTime() * 1000L);
		bean.setCb(crash.getCausedBy());
		bean.setEn(crash.getExceptionName());
		bean.setEd(crash.getErrorDump());
		bean.setCg(UUID.randomUUID().toString());
		bean.setDs(HarvestManager.getInstance().getDeviceState());
		bean.setSl(SystemLogUtil.getSystemLog(1000));
		bean.setLav(ActivityInfo.getActivityName());
		String as = CrashThreadInfo.getActivityStack((SystemClock.uptimeMillis() - AgentConfig.getInstance()
				.getLastActiveUptime()) * 1000);
		String as1 = CrashThreadInfo.normalizeActivityStack(as);
		bean.setAs(as1);

		UserCrashStore.getInstance(ContextHolder.getContext()).saveUserCrash(bean);
	}

	/**
	 * add new meta (waiting for finished)
	 */
	public final void addMeta(MetaMethod meta) {
		try {
			dispatchLock.lock();
			long uptime = 0;
			// Entries are keyed class_method; a repeat of a pending key keeps the earlier entry.
			if (!pendingMeta.containsKey(meta.getClassName() + "_" + meta.getMethodName())) {
				String className = meta.getClassName();
				String method = meta.getMethodName();
				pendingMeta.put(className + "_" + method, meta);

				// Type 0 metas post message 2 so the handler builds an interaction log at this
				// uptime; two metas at 5000 become 5000 and 5001. Other types only update
				// MetaMethod's last uptime.
				if (meta.getType() == 0) {
					Message msg = new Message();
					msg.what = 2;
					Bundle data = new Bundle();

					uptime = SystemClock.uptimeMillis();
					// keep start times of consecutive metas distinct
					if (lastMeta != null) {
						if (uptime == lastMeta.getStartUptime())
							uptime += 1;
					}

					data.putLong("time", uptime);

					msg.setData(data);
					handler.sendMessage(msg);
				} else {
					uptime = SystemClock.uptimeMillis();
					MetaMethod.setLastUptime(uptime);
				}
			}
			// For a key already pending, uptime is still 0 here, so the repeated meta gets start 0
			// and still becomes lastMeta.
			meta.setStartUptime(uptime);
			lastMeta = meta;
		} catch (Throwable e) {
		} finally {
			try {
				dispatchLock.unlock();
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * update exists meta
	 */
	public final void updateMeta(String clazz, String method, long uptime, int metaType) {
		try {
			dispatchLock.lock();
			// An unknown key changes neither map; finishing a key again overwrites its finished
			// entry but keeps its original position, as LinkedHashMap does on reinsertion.
			MetaMethod mm = (MetaMethod) pendingMeta.get(clazz + "_" + method);
			if (mm != null) {
				mm.setEndUptime(uptime);
				finishedMeta.put(clazz + "_" + method, mm);
				pendingMeta.remove(clazz + "_" + method);
			}
			if (metaType != 0) {
				MetaMethod.setLastUptime(uptime);
			}

		} catch (Throwable e) {
			logger
					.severe("updateMetaMethod:"
							+ e.toString());
		} finally {
			try {
				dispatchLock.unlock();
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * end the MetaDispatchThread
	 */
	public final void clear() {
		// Only the meta maps are emptied; the handler, URL list and pending logs stay as they are.
		this.interrupt();
		if (pendingMeta.size() > 0)
			pendingMeta.clear();
		if (finishedMeta.size() > 0)
			finishedMeta.clear();
	}

	/**
	 * drain all finished meta
	 */
	public final LinkedHashMap drainFinished() {
		LinkedHashMap ret = null;
		dispatchLock.lock();
		try {
			// clone() is shallow, so the caller gets the same MetaMethod objects; if cloning
			// fails, the map is still cleared and null is returned.
			ret = (LinkedHashMap) finishedMeta.clone();
			finishedMeta.clear();
		} catch (Throwable e) {
			finishedMeta.clear();
		} finally {
			dispatchLock.unlock();
		}
		return ret;
	}

	final public void run() {
		// Reuses an existing Looper if the thread already has one; the handler is published only
		// after this, and loop() then blocks for the thread's life.
		if (Looper.myLooper() == null)
			Looper.prepare();
		handler = new MetaDispatchHandler(this);
		Looper.loop();
	}
}
