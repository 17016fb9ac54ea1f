package com.welvilio.agent.android.util;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Reads a uid's received and sent bytes from the kernel as "rx@tx", or "-1@-1" when the files are
 * not there (TrafficBaseline then falls back to TrafficStats).
 */
public final class TrafficUtil {
    private static final String NONE = "-1@-1";

    /** From /proc/uid_stat/&lt;uid&gt;/tcp_rcv and tcp_snd. */
    public static String getUidTraffic(int uid) {
        try {
            // If either file is missing or not a number, both values become NONE, never just one
            // of them.
            return readFirstLine("/proc/uid_stat/" + uid + "/tcp_rcv") + "@" + readFirstLine("/proc/uid_stat/" + uid + "/tcp_snd");
        } catch (Exception e) {
            return NONE;
        }
    }

    /** Sums the uid's untagged rows of /proc/net/xt_qtaguid/stats (rx_bytes, tx_bytes). */
    public static String queryUidTraffic(int uid) {
        long rx = 0;
        long tx = 0;
        boolean found = false;
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/net/xt_qtaguid/stats"));
            try {
                // The first line is the column header and is never counted.
                reader.readLine();
                for (String line; (line = reader.readLine()) != null; ) {
                    String[] cols = line.trim().split("\\s+");
                    // Column 2 is the tag, 3 the uid, 5 rx_bytes and 7 tx_bytes. Only untagged
                    // (0x0) rows count, and rows with eight or fewer columns are skipped.
                    if (cols.length > 7 && "0x0".equals(cols[2]) && String.valueOf(uid).equals(cols[3])) {
                        rx += Long.parseLong(cols[5]);
                        tx += Long.parseLong(cols[7]);
                        found = true;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return NONE;
        }
        // A uid with no matching rows gives NONE, not "0@0". For example, rows 100/50 and 20/5
        // give "120@55".
        return found ? rx + "@" + tx : NONE;
    }

    private static String readFirstLine(String path) throws Exception {
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            // Parsing through Long throws on text that is not a number, or on an empty file
            // (readLine gives null). The caller turns either into NONE.
            return String.valueOf(Long.parseLong(reader.readLine().trim()));
        } finally {
            reader.close();
        }
    }
}
