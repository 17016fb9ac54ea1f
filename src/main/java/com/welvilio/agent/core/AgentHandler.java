/*
 * Runs the agent worker's message loop, where each message code is one lifecycle step:
 * first-launch config, regular config requests, the retry and no-network timers, timed and
 * background uploads, the stop sequence, and posting or removing the frame callback. Each step
 * calls into the AgentWorkerThread given at construction. Cases 2 and 6 share its lastTime, so a
 * config request can tell whether a background upload just happened. Code 7 and any unlisted value
 * do nothing, and messages run one at a time on the looper passed in.
 */
package com.welvilio.agent.core;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.welvilio.agent.android.util.ContextHolder;
import com.welvilio.crash.UploadTask;

final class AgentHandler extends Handler {
    /**
     * Worker whose lastTime, harvester and static helpers the cases use; set once in the
     * constructor.
     */
    private AgentWorkerThread agent;

    AgentHandler(AgentWorkerThread worker, Looper looper) {
        super(looper);
        this.agent = worker;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // First launch records install times and requests config directly, with neither the
            // 30000 ms check nor the shouldRequestConfig gate of case 2.
            case 1:
                AgentWorkerThread.logger.info("CONFIG_MSG_FIRST_LAUNCH");
                AgentWorkerThread.recordInstallTimes(this.agent);
                AgentWorkerThread.requestConfig(this.agent);
                return;
            case 2:
                // a config request within 30s of the last background upload only restores the response state
                if (SystemClock.uptimeMillis() - this.agent.lastTime > 30000) {
                    AgentWorkerThread.logger.info("CONFIG_MSG_COMMON");
                    AgentConfig.defaultLogger.notice("CONFIG_MSG_COMMON");
                    // Stamped before the decision below, so these times update even when no config
                    // is needed.
                    AgentConfig.getInstance()
                            .setLastActiveUptime(SystemClock.uptimeMillis());
                    AgentConfig.getInstance()
                            .setStartElapsed(SystemClock.elapsedRealtime());
                    // When config is not needed, the frame holder is paused and nothing is sent;
                    // otherwise harvesting starts, then config is requested.
                    if (UploadTask.shouldRequestConfig(ContextHolder.getContext())) {
                        AgentWorkerThread.startHarvest(this.agent);
                    } else {
                        AgentWorkerThread.logger.info("Welvilio not need sendConfig,stop");
                        AgentConfig.defaultLogger.info("Welvilio not need sendConfig,stop");
                        AgentWorkerThread.frameHolder.pause();
                        return;
                    }
                    AgentWorkerThread.requestConfig(this.agent);
                    return;
                }
                // Example: a background upload at uptime 100000 ms and this message at 120000 ms
                // differ by 20000, which is not over 30000, so response state is reset and harvest
                // state restored instead.
                AgentWorkerThread.logger.info("Less than 30000ms, recover response state");
                this.agent.harvester
                        .getResponseData()
                        .resetState();
                this.agent.harvester
                        .getHarvestData().restoreState();
                AgentConfig.defaultLogger.notice("Less than 30000ms, recover response state");
                return;
            case 3:
                AgentWorkerThread.logger.info("CONFIG_MSG_START_RETRY");
                // An exception here is dropped rather than escaping handleMessage to the looper.
                try {
                    AgentWorkerThread.startRetryTimer(this.agent);
                    return;
                } catch (Throwable th) {
                    return;
                }
            case 4:
                AgentWorkerThread.logger.info("CONFIG_MSG_STOP_RETRY");
                try {
                    this.agent.stopRetryTimer();
                    return;
                } catch (Throwable th2) {
                    return;
                }
            case 5:
                AgentWorkerThread.logger.info("UPLOAD_MSG_TIMER");
                try {
                    AgentWorkerThread.uploadOnTimer(this.agent);
                    return;
                } catch (Throwable th3) {
                    return;
                }
            case 6:
                AgentWorkerThread.logger.info("UPLOAD_MSG_BACKGROUND");
                // Set before the upload, even if it throws, so a config message within 30000 ms
                // takes the restore path in case 2.
                this.agent.lastTime = SystemClock.uptimeMillis();
                try {
                    AgentWorkerThread.uploadOnEnterBackground(this.agent);
                    return;
                } catch (Throwable th4) {
                    return;
                }
            case 8:
                AgentWorkerThread.logger.info("NETWORK_MSG_START_CHECK");
                try {
                    AgentWorkerThread.startNoNetworkTimer(this.agent);
                    return;
                } catch (Throwable th5) {
                    // Only this case logs the caught exception; the other wrapped cases drop it
                    // silently.
                    AgentWorkerThread.logger.info(th5.toString());
                    return;
                }
            case 9:
                AgentWorkerThread.logger.info("NETWORK_MSG_STOP_CHECK");
                try {
                    AgentWorkerThread.stopNoNetworkTimer(this.agent);
                    return;
                } catch (Throwable th6) {
                    return;
                }
            case 10:
                AgentWorkerThread.logger.info("STOP_SDK");
                // Not wrapped, so an exception from this upload leaves handleMessage.
                AgentWorkerThread.uploadInBackground(this.agent);
                try {
                    // The 2 s sleep blocks this looper, so queued messages wait and the ANR
                    // monitor is paused only afterwards.
                    Thread.sleep(2000L);
                } catch (Exception e) {
                }
                AgentConfig.getInstance()
                        .getAnrMonitor().pause();
                return;
            case 11:
                try {
                    // Removing queued copies collapses repeated requests into one, and
                    // frameCallbackPosted keeps a callback from being posted twice.
                    removeMessages(11);
                    if (AgentConfig.getInstance().isCrashInfoEnabledState() && Build.VERSION.SDK_INT >= 16 && !AgentWorkerThread.frameCallbackPosted) {
                        this.agent.postFrameCallback();
                        return;
                    }
                    return;
                } catch (Throwable th7) {
                    return;
                }
            case 12:
                try {
                    // Mirror of case 11: removes only while a callback is posted.
                    removeMessages(12);
                    if (AgentConfig.getInstance().isCrashInfoEnabledState() && Build.VERSION.SDK_INT >= 16 && AgentWorkerThread.frameCallbackPosted) {
                        this.agent.removeFrameCallback();
                        return;
                    }
                    return;
                } catch (Throwable th8) {
                    return;
                }
            default:
                return;
        }
    }
}
