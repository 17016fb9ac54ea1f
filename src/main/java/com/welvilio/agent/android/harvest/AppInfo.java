package com.welvilio.agent.android.harvest;

import android.content.Context;

import com.welvilio.agent.core.PrefsStore;

/**
 * The app's version name (appVersion) and the one of the previous run (lav), which is kept in the
 * agent's preferences.
 */
public final class AppInfo {
    public static String appVersion = "";
    public static String lav = "";

    public AppInfo(Context context) {
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            appVersion = "";
        }
        // versionName may be null, so it is normalised to empty.
        if (appVersion == null) {
            appVersion = "";
        }
        // Read before the save below, so lav holds the previous run's version rather than this
        // one.
        lav = PrefsStore.loadString("appVersion");
        PrefsStore.saveString("appVersion", appVersion);
    }

    public String getVersion() {
        return appVersion;
    }
}
