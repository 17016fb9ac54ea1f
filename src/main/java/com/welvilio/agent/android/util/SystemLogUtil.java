package com.welvilio.agent.android.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The last lines of the system log (the app's own logcat), for crash reports; "" when it can't be
 * read.
 */
public final class SystemLogUtil {
    public static String getSystemLog(int lines) {
        StringBuilder log = new StringBuilder();
        try {
            // -d dumps the log and exits instead of following it, so readLine reaches the end. -t
            // keeps only the last lines entries.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time", "-t", String.valueOf(lines)});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                log.append(line).append('\n');
            }
            reader.close();
        } catch (Exception e) {
            // A failure part-way through drops what was read, so callers get "" and never a
            // partial log.
            return "";
        }
        return log.toString();
    }
}
