/*
 * Timer task that checks network reachability and, when the network is unavailable, clears the
 * shared data store's pending items and logs that it did so.
 */
package com.welvilio.timer;

import com.welvilio.agent.android.harvest.DataStore;
import com.welvilio.agent.android.harvest.NetState;
import com.welvilio.agent.android.util.NativeTcpPing;
import com.welvilio.agent.core.AgentConfig;
import com.welvilio.agent.log.Logger;

import java.util.TimerTask;

public final class NetworkCheckTask extends TimerTask
{
	private DataStore dataStore;
	private Logger logger;
	
	public NetworkCheckTask(DataStore dataStore, Logger logger)
	{
		super();
		this.dataStore = dataStore;
		this.logger = logger;
	}

	@Override
	public final void run()
	{
		boolean isAvailable = false;
		
		// With launch enabled, reachability comes from the native TCP ping; otherwise it comes
		// from the connection state, so whether data is cleared depends on which probe is
		// configured.
		if (AgentConfig.getInstance().isLaunchEnabled())
		{
			isAvailable = NativeTcpPing.getInstance().isNetAvailable();
		}
		else
		{
			isAvailable = NetState.getInstance().isConnected();
		}
		
		if (!isAvailable)
		{
			dataStore.clear();
			this.logger.info("Can not access network, executor clears datas from send list!");
		}
	}

}
