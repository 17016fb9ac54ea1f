/*
 * Retries the configuration fetch on the thread that AgentWorkerThread.startRetryTimer starts: up
 * to 5 times it resets the harvester's config, fetches again and waits a minute, stopping early
 * once the response is loaded and valid. If every attempt fails, it shows a message naming the
 * user id and config URL and pauses the host. An interrupt during the sleep, from stopRetryTimer,
 * lands in the catch and ends the task without that message.
 */
package com.welvilio.agent.core;

import com.welvilio.agent.android.util.ContextHolder;
import com.welvilio.agent.android.util.MessageUtil;

final class RetryConfigTask implements Runnable {
	private AgentWorkerThread manager;
	private int retriesLeft;

	RetryConfigTask(AgentWorkerThread manager) {
		this.manager = manager;
		// Counted per task and never reset; the worker builds one task in its constructor, so the
		// five attempts are shared across every run of it.
		this.retriesLeft = 5;
	}

	public final void run() {
		try {
			// Checked again after each fetch, so a fetch that succeeds ends the retries.
			boolean newConfig = manager.harvester.getResponseData().isLoaded() && manager.harvester.getResponseData().isValid();
			while (retriesLeft > 0 && !newConfig) {
				manager.harvester.resetConfig(true);
				manager.harvester.fetchConfig(false);
				retriesLeft--;
				newConfig = manager.harvester.getResponseData().isLoaded() && manager.harvester.getResponseData().isValid();
				// The one-minute sleep follows every attempt, including the one that succeeds.
				Thread.sleep(60 * 1000);
			}
			if(!newConfig){
				// The Chinese text says startup failed because config retries hit their limit, and
				// asks the user to check the network, the appkey and the config address.
				String errorStr =
						"SDK启动失败\n"+
						"config重试失败次数达上限\n"+
						"请检测网络情况,appkey和config地址\n"+
                        "appkey为:"+AgentConfig.getInstance().getUserId()+
                        "\nconfig地址为:"+AgentConfig.getInstance().getConfigUrl();
				MessageUtil.show(ContextHolder.getContext(), errorStr);
				manager.host.pause();
			}
		} catch (Exception  e) {
            AgentWorkerThread.logger.error("RetryConfig", e);
		}
	}
}
