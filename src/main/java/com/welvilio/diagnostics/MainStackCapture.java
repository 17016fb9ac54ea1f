/*
 * Captures the main thread's stack on each capture call and publishes it in volatile statics,
 * writing mainStack before captured so a thread that sees captured true also sees the stack.
 */
package com.welvilio.diagnostics;

import com.welvilio.agent.log.LogRegistry;
import com.welvilio.agent.log.Logger;

public final class MainStackCapture {
	private static final Logger log = LogRegistry.getLogger();
	public static volatile String mainStack = "";
	public static volatile boolean captured = false;

	public static void capture() {
		final String stack = StackTraceDumper
				.dumpMainThreadStack(System.currentTimeMillis());
		mainStack = stack;
		captured = true;
	}
}
