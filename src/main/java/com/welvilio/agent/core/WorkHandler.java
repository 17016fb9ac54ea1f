/*
 * Handles messages on the agent's HandlerThread. Cases 0 and 1 pass activity resume and pause
 * events, with the name and time from the message bundle, to the activity tracker. Case 7 runs the
 * startup that the AgentImpl constructor deferred, and other codes are ignored.
 */
package com.welvilio.agent.core;

import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.harvest.HarvestManager;
import com.welvilio.agent.android.harvest.NetState;
import com.welvilio.agent.android.util.MessageUtil;
import com.welvilio.agent.android.util.UiCallbackListener;
import com.welvilio.traffic.TrafficBaseline;
import com.welvilio.traffic.TrafficReceiver;

import java.text.MessageFormat;

final class WorkHandler extends Handler {
	private AgentImpl agent;

	WorkHandler(final AgentImpl ai, final Looper looper) {
		super(looper);
		agent = ai;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			AgentImpl.logger.info("RESUME_ACTIVITY");
			Bundle bundleResume = msg.getData();
			String nameResume = bundleResume.getString("name");
			long timeResume = bundleResume.getLong("time");
			try {
				// activityRecorder is null when network info is disabled; the resulting exception
				// is caught and logged like any other tracker failure.
				agent.activityRecorder.getTracker().welvilioOnResume(nameResume, timeResume);
				break;
			} catch (Exception ex1) {
				AgentImpl.logger.error("BRSDK-AAI", ex1);
			}
			break;
		case 1:
			AgentImpl.logger.info("PAUSE_ACTIVITY");
			Bundle bundlePause = msg.getData();
			String namePause = bundlePause.getString("name");
			long timePause = bundlePause.getLong("time");
			try {
				agent.activityRecorder.getTracker().welvilioOnPause(namePause, timePause);
				break;
			} catch (Exception ex2) {
				AgentImpl.logger.error("BRSDK-AAI", ex2);
			}
			break;

		case 7:
			// deferred agent startup
			AgentConfig.applyUrl(AgentImpl.config.getConfigUrl(), 0, true);

			MetaDispatchThread.getInstance().start();
			// A failed check disables the net hook, shows a message to the user and pauses the
			// agent; both branches log the native library version.
			if (!AgentImpl.netHookCapturer.checkLicense(2)) {
				AgentImpl.netHookCapturer.logSoVersion();
				AgentImpl.netEnabled = false;
				AgentImpl.logger.severe("BRAgent initialize net hook exception!");
				MessageUtil.show(AgentImpl.context, "SDK启动失败\nso初始化异常");
				agent.pause();
			} else {
				AgentImpl.netHookCapturer.logSoVersion();
			}
			TrafficBaseline.initialize(android.os.Process.myUid());
			NetState netstate = NetState.getInstance();
			// Only network type 2 sets inForeground here; other types leave it unchanged.
			if (netstate.getNetworkType() == 2) {
				AgentImpl.inForeground = true;
			}
			// The receiver is kept in a static field so pause can unregister it.
			IntentFilter wifiIntentFilter = new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
			AgentImpl.wifiReceiver = new TrafficReceiver();
			AgentImpl.context.registerReceiver(AgentImpl.wifiReceiver, wifiIntentFilter);

			HarvestManager.getInstance().refresh();
			AgentImpl.harvestManager.getHarvestData().start();
			// Component callbacks are registered only on API 14 and up, matching the guard in
			// pause.
			if (Build.VERSION.SDK_INT >= 14) {
				agent.uiCallback = new UiCallbackListener();
				AgentImpl.context.registerComponentCallbacks(agent.uiCallback);
			}

			AgentImpl.logger.info(MessageFormat.format("Welvilio Agent v{0}, ClassRewriter v{1}",Agent.getAgentVersion(),Agent.getClassRewriterVersion()));

			AgentImpl.logger.info(MessageFormat.format("Application token: {0}", AgentImpl.config.getUserId()));
			// A refresh requested through setNeedsRefresh before this point is forwarded as
			// message 3 to the worker handler.
			if (agent.needsRefresh) {
				agent.handler.sendEmptyMessage(3);
			}
			break;	
		default:
			break;
		}
	}

}
