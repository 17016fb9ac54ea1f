/*
 * Static hub for the state that CrashHandler, CrashReportThread and AnrObserver share:
 * configuration, harvester, crash store, logger, ANR executor and the previous default handler.
 * init must run first, because installCrashHandler reads the config and harvester it stores; only
 * the first init call has any effect. startAnrMonitor starts ANR watching separately.
 * buildUploadData assembles the payload for one crash. It holds the crash log, the monitored time,
 * a harvest record, recent network results, custom logs (cleared once copied) and any unexpired
 * user-defined crashes not already pending.
 */
package com.welvilio.crash;

import android.os.FileObserver;
import android.os.SystemClock;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.harvest.Harvester;
import com.welvilio.agent.android.harvest.crash.DefinedLogStore;
import com.welvilio.agent.android.harvest.crash.CrashReport;
import com.welvilio.agent.android.obj.data.CrashLogBean;
import com.welvilio.agent.android.obj.data.DefinedCrashLogBean;
import com.welvilio.agent.android.obj.data.DefinedLogBean;
import com.welvilio.agent.android.obj.data.NetResultBean;
import com.welvilio.agent.android.obj.transfer.UploadDataBean;
import com.welvilio.agent.android.util.ContextHolder;
import com.welvilio.agent.android.util.JsonUtil;
import com.welvilio.agent.core.AgentComponents;
import com.welvilio.agent.core.AgentConfig;
import com.welvilio.agent.log.Logger;
import com.welvilio.agent.log.LogRegistry;
import com.welvilio.netevent.NetResultManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Helper class responsible for reporting crashes.
 */
public final class CrashReporter {
    /**
     * No initializer of its own, so the true written by the constructor while INSTANCE is built
     * during class initialization stays in place.
     */
    static boolean ready;

    public static FileObserver anrObserver;
    /**
     * Set by AnrObserver for every event in the watched directory, including files that are then
     * ignored.
     */
    String anrPath;
    final static CrashReporter INSTANCE = new CrashReporter();
    static final Logger logger = LogRegistry.getLogger();
    static CrashStore crashStore;
    /**
     * harvestConfig and harvester both hold agentImpl.getHarvester() once init has run.
     */
    static Harvester harvestConfig;
    static Harvester harvester;
    static AgentConfig config;
    static AgentComponents agentImpl;
    /**
     * Stays true until installCrashHandler replaces it with the configured value; CrashHandler
     * only reports when it is true.
     */
    boolean reportEnabled = true;

    static Thread.UncaughtExceptionHandler previousHandler;
    private static final AtomicBoolean started = new AtomicBoolean(false);

    public CrashReporter() {
        ready = true;
    }

    public static void installCrashHandler() {
        // When crash reporting is disabled, neither crashStore nor the handler is set up.
        INSTANCE.reportEnabled = config.isCrashReportEnabled();
        if (INSTANCE.reportEnabled) {
            crashStore = harvestConfig.getCrashStore();
            INSTANCE.installHandler();
        }
    }

    /**
     * Installs CrashHandler as the default handler and remembers the previous one so it can be
     * chained after Welvilio has handled a crash. A second install returns early and leaves the
     * chain unchanged.
     */
    private void installHandler() {
        Thread.UncaughtExceptionHandler currHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (currHandler != null) {
            if (currHandler instanceof CrashHandler) {
                logger.severe("Welvilio crash handler already installed.");
                return;
            } else {
                // Only a foreign handler is remembered, so installing twice can never chain
                // CrashHandler to itself.
                previousHandler = currHandler;
            }
        }

        logger.severe("Installing Welvilio crash handler and chaining "
                + (previousHandler == null ? "no handler" : previousHandler.getClass().getName()) + ".");

        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
    }

    public static void uninstallCrashHandler() {
        // If no handler was chained at install time, CrashHandler stays installed.
        if (previousHandler != null) {
            logger.severe("uninstalling Welvilio crash handler and chaining "
                    + previousHandler.getClass().getName() + ".");
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        }
    }

    /**
     * Returns null when the crash log is null or no agent is available yet; in the latter case the
     * agent is fetched for later calls.
     */
    static UploadDataBean buildUploadData(CrashLogBean builder) {
        UploadDataBean uploadDataBean = new UploadDataBean();
        if (AgentConfig.enabled) {
            logger.info("**************************          crash        ***************************");
            logger.info("****************************************************************************");
            logger.info("************************** print Crash UploadData infos **************************");
            logger.info("****************************************************************************");
        }

        if (null == builder) {
            logger.severe("Crash builder null!");
            return null;
        }

        if (null == agentImpl) {
            agentImpl = Agent.getImpl();
            logger.warn("Agent impl null!!!!!!!!!");
            return null;
        }

        uploadDataBean.setCi(builder);
        uploadDataBean.setSi("");

        // Time since the last active uptime, or since agent start if none was recorded; for
        // example, uptime 50000 ms with start 20000 ms and no last active uptime gives 30000 ms.
        long activeUptime =
                config.getLastActiveUptime() <= 0 ? (SystemClock.uptimeMillis() - AgentConfig.getStartUptime())
                        : (SystemClock.uptimeMillis() - config.getLastActiveUptime());

        uploadDataBean.setMt(activeUptime);
        if (AgentConfig.enabled) {
            logger.info("statmainid { " + uploadDataBean.getSi() + " }");
            logger.info("monitorTime { " + uploadDataBean.getMt() + " }");
        }

        uploadDataBean.setAr(agentImpl.getHarvestConfig().buildRecord(true));

        // 获取API调用日志
        ArrayList<NetResultBean> list = NetResultManager.getInstance().collectResults();
        NetResultBean[] arr = new NetResultBean[list.size()];
        arr = list.toArray(arr);
        uploadDataBean.setNr(arr);

        // 获取自定义函数log
        CopyOnWriteArrayList<DefinedLogBean> list1 = DefinedLogStore.getLogs();
        DefinedLogBean[] arr1 = new DefinedLogBean[list1.size()];
        arr1 = list1.toArray(arr1);
        uploadDataBean.setDl(arr1);
        // Clearing after the copy means each custom log is sent with one crash only.
        DefinedLogStore.clearLogs();

        // 获取用户自定义崩溃信息。
        UserCrashStore userCrashStore = UserCrashStore.getInstance(ContextHolder.getContext());
        List<CrashReport> userCrashList = userCrashStore.loadUserCrashes();
        ArrayList<DefinedCrashLogBean> sendList = new ArrayList<DefinedCrashLogBean>();
        // 用户自定义崩溃保存时长, 默认3天。
        int ukSecond = UploadTask.readIntPref(ContextHolder.getContext(), "CrashKeepTime", "crashKeepTime");
        if (ukSecond <= 0) {
            // 259200 seconds is 72 hours; for example, a user crash stored 80 hours ago gives
            // 288000 seconds, which is past the limit, so it is deleted instead of sent.
            ukSecond = 259200;
        }
        if (userCrashList != null && userCrashList.size() > 0) {
            for (CrashReport storedCrash : userCrashList) {
                try {
                    // 获取未发送用户自定义崩溃的时间是否超过保存时长，未超过继续保存，超过则删除。
                    if ((System.currentTimeMillis() - storedCrash.getTimestamp()) / 1000 >= ukSecond) {
                        UserCrashStore.getInstance(ContextHolder.getContext()).removeUserCrash(storedCrash.getText());
                    } else {
                        // Stored data is gzip-compressed JSON, so it is decompressed before it is
                        // deserialized.
                        String s = new String(UploadTask.gzipDecompressBytes(storedCrash.getData()));
                        DefinedCrashLogBean bean = JsonUtil.deserialize(s,
                                DefinedCrashLogBean.class);
                        // Keys already queued by an earlier build that CrashReportThread has not
                        // yet cleaned up are skipped, so a user crash is not sent twice.
                        if (!UserCrashStore.pendingKeys.contains(bean.getCg().toString())) {
                            sendList.add(bean);
                            UserCrashStore.addPendingKey(bean.getCg().toString());
                        }
                    }
                } catch (Exception e) {
                    // A corrupt entry is logged and skipped, so it does not block the rest of the
                    // list.
                    logger.info(e.toString());
                }
            }
        }
        DefinedCrashLogBean[] arr2 = new DefinedCrashLogBean[sendList.size()];
        arr2 = sendList.toArray(arr2);
        uploadDataBean.setDci(arr2);
        // The count covers every loaded entry, including expired and skipped ones.
        logger.info("Get user saved crash records : " + (userCrashList == null ? 0 : userCrashList.size()));
        return uploadDataBean;
    }

    public static void init(AgentConfig configuration, AgentComponents agentImpl) {
        if (!started.compareAndSet(false, true)) {
            return;
        }
        CrashReporter.agentImpl = agentImpl;
        harvestConfig = agentImpl.getHarvester();
        harvester = agentImpl.getHarvester();
        config = configuration;
    }

    public static void startAnrMonitor() {
        if (null == anrObserver && AgentConfig.getInstance().isAnrEnabled()) {
            // Two threads let LogFileReader and AnrInfoCollector run at the same time during an
            // ANR.
            executor = Executors.newFixedThreadPool(2);

            // The observer is created only while anrObserver is null; after AnrObserver stops
            // watching, the field stays set, so a later call does not restart it.
            anrObserver = new AnrObserver(INSTANCE, "/data/anr/",
                    FileObserver.CLOSE_WRITE);
            try {
                if (anrObserver != null) {
                    logger.info("fileObserver.startWatching");
                    anrObserver.startWatching();
                }
            } catch (Throwable t) {
                logger.info("anr start error :" + t.toString());
                // Clearing the field after a failed start lets a later call try again.
                anrObserver = null;
            }
        } else {
            logger.info("ANR has Started");
        }
    }

    /**
     * Null until startAnrMonitor creates it; AnrObserver submits its collectors here.
     */
    static ExecutorService executor;

}
