/*
 * Defines the contract for an agent core that is initialized, paused and resumed, and that hands
 * out its worker queue, handlers, configuration and harvest components.
 */
package com.welvilio.agent.core;

import android.os.Handler;

import com.welvilio.agent.android.harvest.HarvestConfig;

public interface AgentComponents {
	void initialize();

	boolean isReady();

	boolean isEnabled();

	AgentWorkerThread getTaskQueue();

	Handler getMainHandler();

	Handler getWorkHandler();

	AgentConfig getConfig();

	com.welvilio.agent.android.harvest.Harvester getHarvester();

	HarvestConfig getHarvestConfig();

	void pause();

	void resume();
}
