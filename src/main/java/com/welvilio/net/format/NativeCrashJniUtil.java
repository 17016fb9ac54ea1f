/*
 * Turns a native crash text into a CrashLogBean and passes it on for handling. throwNativeCrash
 * fills the bean with the crash time, the first line as cause, the full text, the system log,
 * versions, app state, activity stack, a random id and device state. It stores the bean with
 * CrashInfo, then gives CrashHandler a CrashReport built from the same text. Null or empty text is
 * only logged.
 */
package com.welvilio.net.format;

import android.os.SystemClock;

import com.welvilio.agent.android.harvest.AppInfo;
import com.welvilio.agent.android.harvest.AppStateMonitor;
import com.welvilio.agent.android.harvest.HarvestManager;
import com.welvilio.agent.android.harvest.crash.CrashInfo;
import com.welvilio.agent.android.harvest.crash.CrashReport;
import com.welvilio.agent.android.harvest.crash.CrashThreadInfo;
import com.welvilio.agent.android.obj.data.CrashLogBean;
import com.welvilio.agent.android.util.ContextHolder;
import com.welvilio.agent.android.util.SystemLogUtil;
import com.welvilio.agent.core.AgentConfig;
import com.welvilio.crash.CrashHandler;
import com.welvilio.crash.UploadTask;
import com.welvilio.agent.log.LogRegistry;
import com.welvilio.agent.log.Logger;

import java.util.UUID;

public class NativeCrashJniUtil {

    private static final Logger logger = LogRegistry.getLogger();

    public void throwNativeCrash(String errorInfo) {
        if (errorInfo == null || errorInfo.length() <= 0) {
            logger.severe("Error native crash");
            return;
        }
        logger.severe("Native crash : \n" + errorInfo);
        // Milliseconds since the last active uptime, times 1000, so 2,500 ms becomes 2,500,000;
        // the same value is used for the activity stack lookup.
        long crashTime = (SystemClock.uptimeMillis() - AgentConfig.getInstance().getLastActiveUptime()) * 1000;
        // If there is no newline, indexOf returns -1 and the whole info is
        // used as the cause.
        int endIndex = errorInfo.indexOf("\n");
        String errorCause = endIndex >= 0 ? errorInfo.substring(0, endIndex) : errorInfo;
        if (errorCause.length() <= 0) {
            errorCause = "";
        }
        CrashLogBean crashLogBean = new CrashLogBean();
        crashLogBean.setSt(crashTime);
        crashLogBean.setCb(errorCause);
        crashLogBean.setEn("Signal exception");
        crashLogBean.setEd(errorInfo);
        crashLogBean.setSl(SystemLogUtil.getSystemLog(1000));
        crashLogBean.setAv(AppInfo.appVersion);
        crashLogBean.setSv("3.0.0.4");
        crashLogBean.setLav(AppInfo.lav);
        crashLogBean.setAm(AppStateMonitor.getInstance().getState());
        boolean safeCrashFlag = false;
        // True when the text contains either marker string, and it only has an effect when caching
        // is enabled.
        safeCrashFlag |= (errorInfo.contains("317844B0CDB0A832") ||
                errorInfo.contains("317844B0CDB0A833"));
        if (safeCrashFlag && AgentConfig.getInstance().isCacheEnabled()) {
            // The guard flag and the app version are written to preferences before the crash is
            // handled.
            UploadTask.saveBooleanPref(ContextHolder.getContext(),
                    "CrashSafeGuard", "safeGuard", true);
            UploadTask.saveStringPref(ContextHolder.getContext(),
                    "AppVersion", "version", AppInfo.appVersion);
        }
        String activityStack = CrashThreadInfo.getActivityStack(crashTime);
        activityStack = CrashThreadInfo.normalizeActivityStack(activityStack);
        crashLogBean.setAs(activityStack);
        crashLogBean.setCg(UUID.randomUUID().toString());
        crashLogBean.setDs(HarvestManager.getInstance().getDeviceState());
        // The bean is stored before handleCrash runs, because the CrashReport carries only the raw
        // text.
        CrashInfo.setPendingBean(crashLogBean);
        CrashReport errorReport = new CrashReport(errorInfo);
        CrashHandler.getInstance().handleCrash(errorReport);
    }
}
