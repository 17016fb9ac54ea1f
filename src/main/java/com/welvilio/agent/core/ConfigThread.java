/*
 * Runs the first config fetch on its own thread. It polls connectivity every 10 seconds until the
 * network is up, then asks the harvester to fetch the config once. cancelRetry clears running to
 * end the wait, and AgentImpl.pause uses it before falling back to interrupt.
 */
package com.welvilio.agent.core;

import com.welvilio.agent.android.harvest.Harvester;
import com.welvilio.agent.android.harvest.NetState;
import com.welvilio.agent.log.LogRegistry;
import com.welvilio.agent.log.Logger;

public final class ConfigThread extends Thread {
	private Logger logger = LogRegistry.getLogger();

	private Harvester harvestManager;

	private NetState netState;

	private boolean running;

	private int retryIntervalMs;

	public ConfigThread(final AgentComponents ai) {
		harvestManager = ai.getHarvester();
		netState = NetState.getInstance();
		
		retryIntervalMs = 10000;
		running = true;
	}

	public final boolean cancelRetry() {
		running = false;
		return interrupted();
	}

	@Override
	public final void run() {
		try {
			logger.info("First config ...");
			AgentConfig.defaultLogger.info("First config ...");
			// The loop ends when the network connects, running is cleared or the thread is
			// interrupted between sleeps, and the fetch runs after it. An interrupt during the
			// sleep throws instead and skips the fetch.
			while (!netState.isConnected() && running && !isInterrupted()) {
				logger.warn("No net access, retry after 10s ...");
				Thread.sleep(retryIntervalMs);
			}
			harvestManager.fetchConfig(false);
		} catch (InterruptedException ie) {
			logger.error("ConfigThread", ie);
		}

	}
}
