/*
 * Implements AgentComponents with no behaviour: the lifecycle methods do nothing, isReady and
 * isEnabled answer false, and every getter, including those for the worker thread and both
 * handlers, returns null, so anything obtained from it needs a null check.
 */
package com.welvilio.agent.core;

import android.os.Handler;

import com.welvilio.agent.android.harvest.HarvestConfig;
import com.welvilio.agent.android.harvest.Harvester;

public final class NoopAgent implements AgentComponents {
	@Override
	public void initialize() {
	}
	
	@Override
	public boolean isReady() {
		return false;
	}
	
	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public AgentWorkerThread getTaskQueue() {
		return null;
	}

	@Override
	public Handler getMainHandler() {
		return null;
	}

	@Override
	public Handler getWorkHandler() {
		return null;
	}

	@Override
	public AgentConfig getConfig() {
		return null;
	}

	@Override
	public Harvester getHarvester() {

		return null;
	}

    @Override
    public HarvestConfig getHarvestConfig() {
        return null;
    }

    @Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

}
