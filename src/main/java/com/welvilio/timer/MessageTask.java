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
		
		if (Agent.getImpl().getHandler() == null)
		{
			return;
		}
		
		Agent.getImpl().getHandler().sendEmptyMessage(5);
	}

}
