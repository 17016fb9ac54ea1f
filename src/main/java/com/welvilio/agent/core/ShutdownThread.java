/*
 * Runs as a JVM shutdown hook. Without inserted activity code it only pauses the agent. With no
 * pending data it clears the data store and returns without pausing. Otherwise it writes the data
 * on a separate thread, waits 500 ms and then pauses.
 */
package com.welvilio.agent.core;

import com.welvilio.agent.android.harvest.ActivityInfo;

final class ShutdownThread extends Thread {
	private AgentImpl agent;

	ShutdownThread(final AgentImpl ai) {
		 agent = ai;
	}

	@Override
	public final void run() {
		AgentImpl.logger.warn("Bye...");

		if (!ActivityInfo.isCodeInserted()) {
			agent.pause();
			return;
		}
		boolean isUnharvest = AgentImpl.harvestManager.hasPendingData();
		if (!isUnharvest) {
			AgentImpl.logger.warn("Exit, clear saved datas and return");
			AgentImpl.harvestManager.getDataStore().clear();
		} else {
			ExitTimeThread writeThread = new ExitTimeThread(this);
			writeThread.start();
			try {
				// The writer is not joined; the 500 ms sleep gives it time to save before pause
				// releases the harvest timer and workers.
				Thread.sleep(500L);
			} catch (Exception e) {
			}
			agent.pause();
		}
	}
}
