/*
 * Uploads one saved crash away from the crashing thread. From the CrashLogBean captured at save
 * time, it builds an UploadDataBean and sends it through UploadTask while CrashReporter.ready is
 * set. Next, it hands the stored entry for this crash's uuid to the harvester. It also removes
 * every user-defined crash that buildUploadData marked as pending and clears that list. The
 * Stopwatch started by the caller measures the whole run.
 */
package com.welvilio.crash;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.harvest.crash.CrashReport;
import com.welvilio.agent.android.obj.data.CrashLogBean;
import com.welvilio.agent.android.obj.transfer.UploadDataBean;
import com.welvilio.agent.android.util.ContextHolder;
import com.welvilio.timing.Stopwatch;

/**
 * Thread for reporting crash information
 *
 */
final class CrashReportThread extends Thread {
    private CrashLogBean crashLogBean;
    private CrashReport crashInfo;
    private Stopwatch timer;

    public CrashReportThread(CrashLogBean bean, CrashReport info, Stopwatch t) {
        crashLogBean = bean;
        crashInfo = info;
        timer = t;
    }

    @Override
    public final void run() {
        if (null == CrashReporter.agentImpl) {
            CrashReporter.agentImpl = Agent.getImpl();
            CrashReporter.logger.warn("Agent impl null!!!!!!!!!");
        } else {
            UploadDataBean data = CrashReporter.buildUploadData(crashLogBean);
            if (data != null) {
                CrashReporter.logger.info("Reporting new crash ...");
            }
            if (CrashReporter.ready){
                new UploadTask(data, CrashReporter.agentImpl).upload();
            }
        }
        // This runs even when agentImpl was null on entry, using the implementation fetched above;
        // loadCrash yields null if the uuid entry is missing.
        CrashReporter.agentImpl.getHarvester().submitCrash(CrashReporter.crashStore.loadCrash(crashInfo.getUuid().toString()));
        for (String key : UserCrashStore.pendingKeys) {
            UserCrashStore.getInstance(ContextHolder.getContext()).removeUserCrash(key);
        }
        // Clearing after removal lets the next buildUploadData pick up user crashes saved since.
        UserCrashStore.pendingKeys.clear();
        CrashReporter.logger.info("Crash collection took " + timer.elapsedMillis() + "ms");
    }
}
