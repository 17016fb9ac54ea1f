/*
 * Looks for a not-responding error state and keeps its messages in volatile statics. Alongside
 * them it stores a cause name and a package line parsed from text that callers pass in. run polls
 * the activity manager and stores the short and long message only when the reported pid is this
 * process, then raises finished. The getters turn values that were never set into empty strings.
 */
package com.welvilio.diagnostics;

import android.app.ActivityManager;
import android.app.ActivityManager.ProcessErrorStateInfo;
import android.content.Context;
import android.os.Process;

import com.welvilio.agent.android.util.ContextHolder;
import com.welvilio.agent.log.LogRegistry;
import com.welvilio.agent.log.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;

public final class AnrInfoCollector implements Runnable {
	private static final Logger logger = LogRegistry.getLogger();
	private static volatile String shortMessage;
	private static volatile String longMessage;
	private static volatile String anrCause;
	private static volatile String packageLine;
	/**
	 * Set on every exit from run, so another thread can poll it; the messages are written before
	 * it.
	 */
	public static volatile boolean finished = false;

	@Override
	public final void run() {
		Context context = ContextHolder.getContext();
		if (context == null) {
			finished = true;
			return;
		}
		try {
			long timeout = 40000L;
			final ProcessErrorStateInfo anrInfo = findAnrErrorState(context,
					timeout);
			// A report for another process is ignored; this early return still passes through
			// finally, which sets finished.
			if ((anrInfo == null) || (anrInfo.pid != Process.myPid())) {
				return;
			}
			shortMessage = anrInfo.shortMsg;
			longMessage = anrInfo.longMsg;
		} catch (Exception e) {
		} finally {
			finished = true;
		}
	}

	/**
	 * Condition 2 is the platform's NOT_RESPONDING state. The first such entry is returned
	 * whichever process it belongs to, and the caller checks the pid. An exception during the
	 * sleep, such as an interrupt, ends the search with null.
	 */
	private static ProcessErrorStateInfo findAnrErrorState(Context context,
			long timeout) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// polls every 500 ms, 81 times in all
		for (int attempt = 0; attempt <= 80; attempt++) {
			List<ProcessErrorStateInfo> applicationProcesses = activityManager
					.getProcessesInErrorState();
			if (applicationProcesses != null) {
				for (ProcessErrorStateInfo process : applicationProcesses) {
					if ((process.condition == 2) && (process != null)) {
						return process;
					}
				}
			}
			try {
				Thread.sleep(500L);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	public static String getShortMessage() {
		return shortMessage == null ? "" : shortMessage;
	}

	/**
	 * Keeps the first line that, after its first three characters, starts with this app's package
	 * name. ContextHolder must hold a context when this is called. A later call that finds no
	 * match leaves the earlier line in place.
	 */
	public static void findPackageLine(String text) {
		if (text == null) {
			return;
		}
		BufferedReader bReader = null;
		bReader = new BufferedReader(new InputStreamReader(
				new ByteArrayInputStream(text.getBytes(Charset
						.forName("utf8"))), Charset.forName("utf8")));
		String line = null;
		try {
			String packageName = ContextHolder.getContext().getPackageName();
			while ((line = bReader.readLine()) != null) {
				// A line shorter than 3 characters is skipped, since substring would throw for it.
				if (line.length() >= 3 && line.substring(3).startsWith(packageName)) {
					packageLine = line;
					break;
				}
			}
		} catch (IOException e) {
		} finally {
			try {
				if (bReader != null) {
					bReader.close();
				}
			} catch (IOException e) {
			}
		}
	}

	public static String getLongMessage() {
		return longMessage == null ? "" : longMessage;
	}

	/**
	 * Takes the text after the last ( up to the first dot. For foo(Bar.java:12) the parts are foo
	 * and Bar.java:12), then Bar and java:12), so the cause is Bar. Null text gives mAnrPart.
	 */
	public static void setAnrCause(String text) {
		String cause = "mAnrPart";
		if (text != null) {
			String[] parts = text.split("\\(");
			String[] nameParts = parts[(parts.length - 1)].split("\\.");
			cause = nameParts[0];
		}
		anrCause = cause;
	}

	public static String getAnrCause() {
		return anrCause == null ? "" : anrCause;
	}

	public static String getPackageLine() {
		return packageLine == null ? "" : packageLine;
	}
}
