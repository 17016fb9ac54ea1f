/*
 * Saves pending harvest data, then stores the exit time under exitTime in the preferences store.
 * The exit time is the harvest's elapsed time plus the uptime since the app was last active.
 */
package com.welvilio.agent.core;

import android.os.SystemClock;

final class ExitTimeThread extends Thread {
	ExitTimeThread(final ShutdownThread shutdownThread) {
	}

	@Override
	public final void run() {
		AgentImpl.harvestManager.getDataStore().save(1);
		long backgroundTime = SystemClock.uptimeMillis()
				- AgentImpl.config.getLastActiveUptime();
		long exitTime = AgentImpl.harvestManager.getHarvestData().getElapsedTime() + backgroundTime;

		PrefsStore.saveLong("exitTime", exitTime);
	}
}
