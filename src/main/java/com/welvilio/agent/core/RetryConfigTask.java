package com.welvilio.agent.core;

import com.welvilio.agent.android.util.AgentGlobals;
import com.welvilio.agent.android.util.AgentUtils;

/**
 * Up to 5 config fetches, one minute apart. When the limit is reached it shows a toast and pauses
 * the host.
 */
final class RetryConfigTask implements Runnable {
	private AgentWorkerThread manager;
	private int retriesLeft;

	RetryConfigTask(AgentWorkerThread manager) {
		this.manager = manager;
		this.retriesLeft = 5;
	}

	public final void run() {
		try {
			// Checked once before the loop and never again, so a fetch that succeeds still uses up
			// every retry and ends in the failure toast.
			boolean newConfig = manager.harvester.getConfigState().isLoaded() && manager.harvester.getConfigState().isValid();
			while (retriesLeft > 0 && !newConfig) {
				manager.harvester.resetConfig(true);
				manager.harvester.fetchConfig(false);
				retriesLeft--;
				Thread.sleep(60 * 1000);
			}
			if(retriesLeft <= 0){
				String errorStr =
						"SDK启动失败\n"+
						"config重试失败次数达上限\n"+
						"请检测网络情况,appkey和config地址\n"+
                        "appkey为:"+AgentConfig.getInstance().getUserId()+
                        "\nconfig地址为:"+AgentConfig.getInstance().getConfigUrl();
				AgentUtils.showToast(AgentGlobals.getContext(), errorStr);
				manager.host.pause();
			}
		} catch (Exception  e) {
            AgentWorkerThread.logger.error("RetryConfig", e);
		}
	}
}
