/*
 * Formats the stack of the thread named main from a snapshot of all live threads, one at-prefixed
 * frame per line.
 */
package com.welvilio.diagnostics;

import android.text.TextUtils;

import com.welvilio.agent.log.LogRegistry;
import com.welvilio.agent.log.Logger;

import java.util.Iterator;
import java.util.Map;

public final class StackTraceDumper {
	private static final Logger logger = LogRegistry.getLogger();
	/**
	 * startTimestamp starts the 4.5-second budget. When it runs out, or no thread is named main,
	 * the result is empty, because the buffer is only filled for main. The first thread named
	 * exactly main in the map's iteration order is used.
	 */
	public static String dumpMainThreadStack(long startTimestamp) {
		String mainStack = "";
		Thread current = Thread.currentThread();
		Map<Thread, StackTraceElement[]> stackMap = Thread
				.getAllStackTraces();
		StringBuffer mainThreadStackTrace = new StringBuffer();
		if (stackMap == null) {
			return "";
		}
		Iterator<Map.Entry<Thread, StackTraceElement[]>> stackIterator = stackMap
				.entrySet().iterator();
		while (stackIterator.hasNext()) {
			// gives up once scanning has taken longer than 4.5 seconds
			if (System.currentTimeMillis() - startTimestamp > 4500) {
				logger.info("Thread break ");
				break;
			}
			Map.Entry<Thread, StackTraceElement[]> entry = (Map.Entry<Thread, StackTraceElement[]>) stackIterator
					.next();
			StackTraceElement[] stackTraceElements = (StackTraceElement[]) entry
					.getValue();
			// Threads with a null stack array or an empty name are passed over.
			if (stackTraceElements != null) {
				Thread mThread = (Thread) entry.getKey();
				String threadName = mThread.getName();
				if (!TextUtils.isEmpty(threadName)) {
					if (threadName.equals("main")) {
						int i = 0;
						int length = stackTraceElements.length;
						while (i < length) {
							mainThreadStackTrace.append("at "
									+ stackTraceElements[i] + "\n");
							i++;
						}
						mainStack = mainThreadStackTrace.toString();
						return mainStack;
					}
				}
			}
		}
		mainStack = mainThreadStackTrace.toString();
		return mainStack;
	}
}
