/*
 * Timer task that posts message code 5 to the agent's main handler, skipping the tick when the
 * agent manager reports stopped or no handler exists yet.
 */
package com.welvilio.timer;

import com.welvilio.agent.action.AgentManager;
import com.welvilio.agent.android.Agent;

import java.util.TimerTask;

public final class MessageTask extends TimerTask
{

	@Override
	public final void run()
	{
		if (AgentManager.getInstance().isStopped())
		{
			return;
		}
		
		if (Agent.getImpl().getMainHandler() == null)
		{
			return;
		}
		
		Agent.getImpl().getMainHandler().sendEmptyMessage(5);
	}

}
