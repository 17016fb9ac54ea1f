/*
 * Receives Java crashes as the default uncaught exception handler, plus prepared crash and ANR
 * reports, and saves them through CrashReporter.crashStore. If configuration allows, it uploads
 * them on a CrashReportThread and pauses the agent. All three entry points follow the same
 * decision tree over the static state in CrashReporter. A null agentImpl is fetched and nothing
 * else happens. With force upload off, the crash is saved only when the agent is ready. With force
 * upload on, a false canUpload discards it; otherwise the handling flag admits one caller, who
 * then reports, saves, or only logs. Only uncaughtException passes the crash on to the previously
 * installed handler.
 */
package com.welvilio.crash;

import android.os.SystemClock;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.harvest.HarvestSwitch;
import com.welvilio.agent.android.harvest.crash.CrashReport;
import com.welvilio.agent.android.obj.data.ANRLogBean;
import com.welvilio.agent.core.AgentConfig;
import com.welvilio.timing.Stopwatch;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A custom {@link Thread.UncaughtExceptionHandler} which save the crash information
 * and report it if allowed by configuration
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    // 保证崩溃只处理一次
    private final AtomicBoolean handling = new AtomicBoolean(false);
    /**
     * Wall-clock time of the latest crash on the force-upload path, used as the CrashReport
     * timestamp in uncaughtException; it is set before the handling gate, so a thread turned away
     * there still overwrites it.
     */
    private long lastCrashTime;


    /**
     * The same lazily created object is what CrashReporter installs as the default handler.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }

        return instance;
    }

    /**
     * Passes the crash on to the handler that was installed before Welvilio's, if there was one.
     * Without this call, the previous handler, usually the one that ends the process, never runs.
     */
    private static void chainPreviousHandler(Thread thread, Throwable crash) {
        if (CrashReporter.previousHandler != null) {
            CrashReporter.logger.debug("Chaining crash reporting duties to "
                    + CrashReporter.previousHandler.getClass().getSimpleName());

            CrashReporter.previousHandler.uncaughtException(thread, crash);
        }
    }

    /**
     * Takes a CrashReport built by the caller; unlike uncaughtException it never chains to the
     * previous handler and records no thread details.
     */
    public final void handleCrash(CrashReport crash) {
        if (null == CrashReporter.agentImpl) {
            CrashReporter.agentImpl = Agent.getImpl();
            CrashReporter.logger.warn("Agent impl null!!!!!!!!!");
        } else {
            if (AgentConfig.getInstance().isForceUpload()) {
                // Discarding here happens before the handling gate, so it does not take the flag;
                // the agent is paused and nothing is saved.
                if (!CrashReporter.harvestConfig.canUpload()) {
                    CrashReporter.logger.severe(
                            "Crash" + crash.getName());
                    CrashReporter.logger.info(
                            "Discard crash! BRAgent exit!");
                    CrashReporter.agentImpl.pause();
                    return;
                }

                // 多个线程调用时，如果已经有一个线程处理就不再做job操作
                if (!handling.compareAndSet(false, true)) {
                    // Another caller already holds the flag; handleCrash never resets it, so once
                    // taken here, later calls return at this point unless handleAnr has cleared it
                    // in between.
                    return;
                }

                try {
                    if (!CrashReporter.INSTANCE.reportEnabled) {
                        CrashReporter.logger.warn(
                                "A crash has been detected but no need to report crash from configuration! Just for printing ...");

                        CrashReporter.logger.severe(
                                "Crash" + crash.getName());
                        return;
                    } else {
                        // Reporting needs both the harvester's upload permission and the global
                        // HarvestSwitch; if either is off, canUpload picks between discarding and
                        // saving only.
                        if (CrashReporter.harvestConfig.isUploadAllowed() && HarvestSwitch.getInstance().isEnabled()) {
                            Stopwatch timer = new Stopwatch();
                            timer.start();

                            // saveCrash stores the pending CrashLogBean taken from CrashInfo under
                            // this report's uuid and returns false when no bean is pending.
                            boolean saved = CrashReporter.crashStore.saveCrash(crash);
                            if (saved) {
                                CrashReporter.logger.warn(
                                        "Save successed! reporting ...");
                                // getLastCrashLog returns the bean that the saveCrash call just
                                // above stored, so it must be read after that call.
                                new CrashReportThread(CrashReporter.crashStore.getLastCrashLog(), crash, timer)
                                        .start();
                            } else {
                                CrashReporter.logger.warn("None crash saved! BRAgent exit!");
                            }
                            if (saved) {
                                try {
                                    // The report thread is not joined; this fixed 3000 ms pause
                                    // only happens after a successful save and gives the upload
                                    // time to run before the agent is paused.
                                    Thread.sleep(3000L);
                                } catch (Exception e) {
                                }
                            }
                            CrashReporter.agentImpl.pause();
                            CrashReporter.logger.info(
                                    "Native crash collection took " + timer.elapsedMillis() + "ms");
                        } else if (!CrashReporter.harvestConfig.canUpload()) {
                            CrashReporter.logger.severe(
                                    "Crash" + crash.getName());
                            CrashReporter.logger.warn(
                                    "No need upload or no network access and no need save, discard crash!");

                            return;
                        } else {
                            CrashReporter.logger.warn(
                                    "No need upload or no network access but need save.");

                            boolean isSaved = CrashReporter.crashStore.saveCrash(crash);
                            if (isSaved) {
                                CrashReporter.logger.warn("Save successed! BRAgent exit!");
                            } else {
                                CrashReporter.logger.warn(
                                        "None crash saved! BRAgent exit!");
                            }

                            CrashReporter.agentImpl.pause();
                        }
                    }
                } catch (Throwable e) {
                    CrashReporter.logger.error(
                            "Error encountered while preparing crash for Welvilio! BRAgent exit!", e);

                    CrashReporter.agentImpl.pause();
                }
            } else {
                // With force upload off, the crash is saved only when agentImpl.isReady() returns
                // true; the agent is paused in both cases.
                if (CrashReporter.agentImpl.isReady()) {
                    CrashReporter.logger.warn(
                            "Crash occurred too early to BRSDK had not launched completely.");

                    boolean saved = CrashReporter.crashStore.saveCrash(crash);
                    if (saved) {
                        CrashReporter.logger.warn("Saved successed! BRAgent exit!");
                    } else {
                        CrashReporter.logger.warn("None crash saved! BRAgent exit!");
                    }
                }
                CrashReporter.agentImpl.pause();
            }
        }
    }

    /**
     * Same decision tree as handleCrash, but it builds the CrashReport from the ANR bean with the
     * current wall-clock and uptime, waits for the report thread, and always releases the handling
     * flag afterwards.
     */
    public final void handleAnr(ANRLogBean anrLogBean) {
        if (null == CrashReporter.agentImpl) {
            CrashReporter.agentImpl = Agent.getImpl();
            CrashReporter.logger.warn("Agent impl null!!!!!!!!!");
        } else {
            if (AgentConfig.getInstance().isForceUpload()) {
                if (!CrashReporter.harvestConfig.canUpload()) {
                    CrashReporter.logger.info(
                            "Discard crash! BRAgent exit!");
                    CrashReporter.agentImpl.pause();
                    return;
                }

                // 多个线程调用时，如果已经有一个线程处理就不再做job操作
                if (!handling.compareAndSet(false, true)) {
                    return;
                }

                try {
                    if (!CrashReporter.INSTANCE.reportEnabled) {
                        CrashReporter.logger.warn(
                                "A crash has been detected but no need to report crash from configuration! Just for printing ...");
                        return;
                    } else {
                        if (CrashReporter.harvestConfig.isUploadAllowed() && HarvestSwitch.getInstance().isEnabled()) {
                            Stopwatch timer = new Stopwatch();
                            timer.start();

                            // The report is stamped at handling time, not at the time the trace
                            // file was written.
                            CrashReport crashReport = new CrashReport(anrLogBean, System.currentTimeMillis(), SystemClock.uptimeMillis());

                            boolean isSaved = CrashReporter.crashStore.saveCrash(crashReport);
                            if (isSaved) {
                                CrashReporter.logger.warn(
                                        "Save successed! reporting ...");
                                CrashReportThread thread = new CrashReportThread(CrashReporter.crashStore.getLastCrashLog(), crashReport, timer);
                                thread.start();
                                // Joining blocks the observer thread until the upload, the
                                // harvester submit and the user-crash cleanup have finished, so
                                // the pause below comes after the report is sent.
                                thread.join();

                            } else {
                                CrashReporter.logger.warn("None crash saved! BRAgent exit!");
                            }

                            CrashReporter.agentImpl.pause();
                        } else if (!CrashReporter.harvestConfig.canUpload()) {
                            CrashReporter.logger.warn(
                                    "No need upload or no network access and no need save, discard crash!");

                            return;
                        } else {
                            CrashReporter.logger.warn(
                                    "No need upload or no network access but need save.");
                            CrashReport crashReport = new CrashReport(anrLogBean, System.currentTimeMillis(), SystemClock.uptimeMillis());
                            boolean isSaved = CrashReporter.crashStore.saveCrash(crashReport);
                            if (isSaved) {
                                CrashReporter.logger.warn("Save successed! BRAgent exit!");
                            } else {
                                CrashReporter.logger.warn(
                                        "None crash saved! BRAgent exit!");
                            }

                            CrashReporter.agentImpl.pause();
                        }
                    }
                } catch (Throwable e) {
                    CrashReporter.logger.error(
                            "Error encountered while preparing crash for Welvilio! BRAgent exit!", e);

                    CrashReporter.agentImpl.pause();
                } finally {
                    // The finally also runs on the early returns inside the try, so every ANR that
                    // passes the gate frees the flag for the next crash or ANR.
                    handling.set(false);
                }
            } else {
                if (CrashReporter.agentImpl.isReady()) {
                    CrashReporter.logger.warn(
                            "Crash occurred too early to BRSDK had not launched completely.");


                    CrashReport crashReport = new CrashReport(anrLogBean, System.currentTimeMillis(), SystemClock.uptimeMillis());

                    boolean isSaved = CrashReporter.crashStore.saveCrash(crashReport);
                    if (isSaved) {
                        CrashReporter.logger.warn("Saved successed! BRAgent exit!");
                    } else {
                        CrashReporter.logger.warn("None crash saved! BRAgent exit!");
                    }

                }
                CrashReporter.agentImpl.pause();
            }
        }
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable crash) {
        if (null == CrashReporter.agentImpl) {
            CrashReporter.agentImpl = Agent.getImpl();
            CrashReporter.logger.warn("Agent impl null!!!!!!!!!");
            // Without an agent, nothing is saved; the crash goes straight to the previous handler.
            chainPreviousHandler(thread, crash);
        } else {
            AgentConfig.getInstance().setSessionStart(thread.getId());
            AgentConfig.getInstance().setUserData(thread.getName());
            if (AgentConfig.getInstance().isForceUpload()) {
                // With force upload on and no upload possible, the crash is only logged, handed to
                // the previous handler, and the agent is paused.
                if (!CrashReporter.harvestConfig.canUpload()) {
                    CrashReporter.logger.error("Crash",
                            crash);

                    CrashReporter.logger.info(
                            "Discard crash! BRAgent exit!");
                    chainPreviousHandler(thread, crash);

                    CrashReporter.agentImpl.pause();
                    return;
                }

                lastCrashTime = System.currentTimeMillis();

                if (!handling.compareAndSet(false, true)) {
                    // A second thread crashing while the first is being handled returns here
                    // without reaching the previous handler.
                    return;
                }

                try {
                    if (!CrashReporter.INSTANCE.reportEnabled) {
                        CrashReporter.logger.warn(
                                "A crash has been detected but no need to report crash from configuration! Just for printing ...");

                        CrashReporter.logger.error("Crash",
                                crash);

                        chainPreviousHandler(thread, crash);
                        return;
                    } else {
                        // Names the class of the top frame of the crashed thread; if getStackTrace
                        // returns an empty array, the exception lands in the catch below, which
                        // still chains and pauses.
                        CrashReporter.logger.info("A crash has been detected in "
                                + thread.getStackTrace()[0].getClassName()
                                + " and will be reported ASAP.");

                        if (CrashReporter.harvestConfig.isUploadAllowed() && HarvestSwitch.getInstance().isEnabled()) {
                            Stopwatch timer = new Stopwatch();
                            timer.start();
                            // Uses the wall-clock time taken before the gate, paired with the
                            // current uptime.
                            CrashReport crashReport = new CrashReport(crash, lastCrashTime, SystemClock.uptimeMillis());
                            boolean isSaved = CrashReporter.crashStore.saveCrash(crashReport);

                            if (isSaved) {
                                CrashReporter.logger.warn(
                                        "Save successed! reporting ...");
                                new CrashReportThread(CrashReporter.crashStore.getLastCrashLog(), crashReport, timer).start();
                            } else {
                                CrashReporter.logger.warn(
                                        "None crash saved! BRAgent exit!");
                            }
                            if (isSaved) {
                                try {
                                    // Only after a successful save, this 3000 ms wait lets the
                                    // unjoined report thread upload before the previous handler,
                                    // which usually ends the process, runs.
                                    Thread.sleep(3000L);
                                } catch (Exception e) {
                                }
                            }

                            // Here the previous handler runs before the pause; in the save-only
                            // branch below the order is reversed.
                            chainPreviousHandler(thread, crash);

                            CrashReporter.agentImpl.pause();
                        } else if (!CrashReporter.harvestConfig.canUpload()) {
                            CrashReporter.logger.error("Crash",
                                    crash);
                            CrashReporter.logger.warn(
                                    "No need upload or no network access and no need save, discard crash!");
                            return;
                        } else {
                            CrashReporter.logger.warn(
                                    "No need upload or no network access but need save.");
                            CrashReport crashReport = new CrashReport(crash, lastCrashTime, SystemClock.uptimeMillis());
                            boolean isSaved = CrashReporter.crashStore.saveCrash(crashReport);

                            if (isSaved) {
                                CrashReporter.logger.warn("Save successed! BRAgent exit!");
                            } else {
                                CrashReporter.logger.warn("None crash saved! BRAgent exit!");
                            }

                            CrashReporter.agentImpl.pause();

                            chainPreviousHandler(thread, crash);
                        }
                    }
                } catch (Throwable e) {
                    CrashReporter.logger.error(
                            "Error encountered while preparing crash for Welvilio! BRAgent exit!", e);

                    // A failure while preparing the report still reaches the previous handler, so
                    // the crash is never silently swallowed here.
                    chainPreviousHandler(thread, crash);

                    CrashReporter.agentImpl.pause();
                }
            } else {
                // With force upload off, the crash is saved only if the agent reports ready, and
                // the previous handler and pause follow in either case.
                if (CrashReporter.agentImpl.isReady()) {
                    CrashReporter.logger.warn(
                            "Crash occurred too early to BRSDK had not launched completely.");

                    CrashReport crashReport = new CrashReport(crash, System.currentTimeMillis(), SystemClock.uptimeMillis());


                    boolean isSaved = CrashReporter.crashStore.saveCrash(crashReport);
                    if (isSaved) {
                        CrashReporter.logger.warn("Saved successed! BRAgent exit!");
                    } else {
                        CrashReporter.logger.warn("None crash saved! BRAgent exit!");
                    }
                }

                chainPreviousHandler(thread, crash);

                CrashReporter.agentImpl.pause();
            }
        }
    }
}
