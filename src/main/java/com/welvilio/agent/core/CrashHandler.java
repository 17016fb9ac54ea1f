/*
 * Logs an uncaught exception from the thread it is attached to, then pauses the agent to release
 * its resources.
 */
package com.welvilio.agent.core;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private AgentImpl agent;

	CrashHandler(final AgentImpl ai) {
		agent = ai;
	}

	@Override
	public final void uncaughtException(final Thread thread, final Throwable ex) {
		AgentImpl.logger.error("I have gotten " + thread + " exception:\n", ex);

		agent.pause();
	}
}
