/*
 * Persists crash logs in the private SharedPreferences file "WelvilioCrashStore", one entry per
 * crash keyed by the report's uuid string. Each value is the Base64 of the gzipped JSON, then
 * "####", then the save time in milliseconds. saveCrash stores the CrashLogBean taken from
 * CrashInfo's pending slot, not data from the report, and keeps it as lastCrashLog for
 * CrashReportThread. loadCrash and loadAllCrashes split that value back into CrashReport(key,
 * bytes, timestamp), with the bytes still gzip-compressed. Writes and removals run inside
 * synchronized(this); reads only take the getAll snapshot under the lock.
 */
package com.welvilio.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.welvilio.agent.android.harvest.crash.CrashInfo;
import com.welvilio.agent.android.harvest.crash.CrashReport;
import com.welvilio.agent.android.obj.data.CrashLogBean;
import com.welvilio.agent.android.util.JsonUtil;
import com.welvilio.agent.log.Logger;
import com.welvilio.agent.log.LogRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CrashStore {
    private final Context context;
    private final Logger logger = LogRegistry.getLogger();
    private CrashLogBean lastCrashLog;
    private static String logTag = "BRSDK-CS";

    public CrashStore(Context context) {
        this.context = context;
    }

    public final CrashReport loadCrash(String key) {
        SharedPreferences prefs =
                context.getSharedPreferences("WelvilioCrashStore", Context.MODE_PRIVATE);

        Map<String, ?> params;
        synchronized (this) {
            params = prefs.getAll();
        }

        Object value = params.get(key);
        // A missing key or a non-string value gives null.
        if (value != null && value instanceof String) {

            try {
                // Base64 never contains '#', so the first part is the payload; for example,
                // "P####42" gives payload P and timestamp 42, while a value without the separator
                // throws and ends up logged with null returned.
                String[] valueArray = ((String) value).split("####");
                long timestamp = Long.parseLong(valueArray[1]);
                byte[] bytes = Base64.decode(valueArray[0], Base64.DEFAULT);
                return new CrashReport(key, bytes, timestamp);
            } catch (Exception e) {
                logger.error("Exception encountered while deserializing crash", e);
            }
        }

        return null;
    }

    public final CrashLogBean getLastCrashLog() {
        return lastCrashLog;
    }

    public final boolean saveCrash(CrashReport report) {
        synchronized (this) {
            // 获取待发送崩溃
            CrashLogBean bean = CrashInfo.takePendingBean();
            // Overwritten even when no bean is pending, so after a failed save getLastCrashLog
            // returns null.
            lastCrashLog = bean;

            if (bean == null) {
                return false;
            }

            try { // 将崩溃日志进行base64编码，然后将(key=uuid value="崩溃日志####timestamp")放到“WelvilioCrashStore.xml”文件中
                SharedPreferences prefs = context.getSharedPreferences("WelvilioCrashStore", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();

                long st = bean.getSt();
                bean.setSt(st);
                String s = Base64.encodeToString(UploadTask.gzipCompressBytes(JsonUtil.serialize(bean)), Base64.DEFAULT);

                // Keyed by uuid, so saving another report with the same uuid replaces the earlier
                // entry.
                edit.putString(report.getUuid().toString(), s + "####" + System.currentTimeMillis());
                // commit writes synchronously, so the entry is on disk before the caller starts
                // reporting or pauses the agent.
                edit.commit();
                logger.info("save crash key : " + report.getUuid().toString());
                logger.info("Save crash success.");
            } catch (Exception e) {
                logger.error(logTag, e);
                return false;
            }
            return true;
        }
    }

    /**
     * Returns CrashReport entries for every well-formed value; malformed ones are logged and left
     * out.
     */
    public final List loadAllCrashes() {
        SharedPreferences prefs =
                context.getSharedPreferences("WelvilioCrashStore", Context.MODE_PRIVATE);

        List<CrashReport> crashList = new ArrayList<CrashReport>();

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

    public final void removeCrash(CrashReport crash) {
        synchronized (this) { // 删除日志
            SharedPreferences prefs = context.getSharedPreferences("WelvilioCrashStore", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            // Removes the entry whose key equals crash.getText(); nothing changes if no such key
            // exists.
            edit.remove(crash.getText());
            edit.commit();
            logger.info("remove crash key : " + crash.getText());
        }
    }
}
