/*
 * Keeps user-defined crash logs in the private SharedPreferences file "WelvilioUserCrashStore",
 * keyed by the bean's getCg() string, in the same "Base64 gzipped JSON####millis" format as
 * CrashStore. The singleton, the preferences and one shared editor are all static and created
 * lazily by getInstance, so getInstance must be called before any load, save or remove.
 * pendingKeys lists the keys that buildUploadData put into an upload; CrashReportThread removes
 * those entries and clears the list after uploading.
 */
package com.welvilio.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.welvilio.agent.android.harvest.crash.CrashReport;
import com.welvilio.agent.android.obj.data.DefinedCrashLogBean;
import com.welvilio.agent.android.util.JsonUtil;
import com.welvilio.agent.log.Logger;
import com.welvilio.agent.log.LogRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class UserCrashStore {
    private final Logger logger = LogRegistry.getLogger();
    private static String logTag = "BRSDK-CS";
    private static UserCrashStore instance;
    /**
     * Filled by buildUploadData through addPendingKey and cleared by CrashReportThread after the
     * upload; keys listed here are not sent again.
     */
    public static ArrayList<String> pendingKeys = new ArrayList<>();
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public static UserCrashStore getInstance(Context context) {
        if (instance == null) {
            instance = new UserCrashStore();
        }
        // The context is used only by the first call that finds prefs unset; contexts passed to
        // later calls are ignored.
        if (prefs == null) {
            prefs = context.getSharedPreferences("WelvilioUserCrashStore", Context.MODE_PRIVATE);
        }

        if (editor == null) {
            // One editor is shared by every save and remove, each followed by its own commit.
            editor = prefs.edit();
        }
        return instance;
    }

    public static void addPendingKey(String key) {
        pendingKeys.add(key);
    }

    /**
     * Returns CrashReport entries (key, bytes, time) decoded from "base64####millis" values; malformed entries are
     * logged and skipped.
     */
    public final List loadUserCrashes() {
        List crashList = new ArrayList<CrashReport>();
        Map<String, ?> params;
        synchronized (this) {
            params = prefs.getAll();
        }
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value != null && value instanceof String) {
                try {
                    String[] valueArray = ((String) value).split("####");
                    long timestamp = Long.parseLong(valueArray[1]);
                    byte[] bytes = Base64.decode(valueArray[0], Base64.DEFAULT);
                    crashList.add(new CrashReport(key, bytes, timestamp));
                } catch (Exception e) {
                    logger.error("Exception encountered while deserializing crash", e);
                }
            }
        }
        return crashList;
    }


    public final boolean saveUserCrash(DefinedCrashLogBean builder) {
        synchronized (this) {
            try {
                String s = Base64.encodeToString(UploadTask.gzipCompressBytes(JsonUtil.serialize(builder)), Base64.DEFAULT);
                // Keyed by getCg(), so a second save with the same key replaces the earlier entry
                // and resets its timestamp, which restarts its keep-time.
                editor.putString(builder.getCg().toString(), s + "####" + System.currentTimeMillis());
                editor.commit();
                logger.info("save user crash key : " + builder.getCg().toString());
                logger.info("Save user crash success.");
            } catch (Exception e) {
                logger.error(logTag, e);
                return false;
            }
            return true;
        }
    }


    public final void removeUserCrash(String key) {
        synchronized (this) {
            // Removing a key that is not stored leaves the file unchanged; commit writes
            // synchronously.
            editor.remove(key);
            editor.commit();
            logger.info("remove user crash key : " + key);
        }
    }
}
