/*
 * String helpers: pick a serial status label from resources, and a broad blank test used
 * throughout the package.
 */
package com.tortemex.audiobooklib.util;

import android.content.Context;

import com.tortemex.audiobooklib.R;

public class TextUtil {

    public static String getStatusText(Context context, String status) {

        // Only "1" maps to the serializing label; any other value, including null, gets the
        // finished label.
        if ("1".equals(status)) {
            return context.getResources().getString(R.string.string_status_serializing);
        }

        return context.getResources().getString(R.string.string_status_finish);
    }

    /**
     * 判断空字符串
     *
     * @param str String类型字符串
     * @return true:空字符串false:非空字符串
     */
    public static boolean isBlank(String str) {
        int strLen;
        // Besides null and empty, the literal text "null" counts as blank.
        if (str == null || (strLen = str.length()) == 0 || str.equals("null")) {
            return true;
        }

        // So does "{}" once spaces are removed, for example " { } ".
        if (str.replaceAll(" ", "").equals("{}")) {
            return true;
        }

        // Otherwise blank means only spaces, tabs, CR and LF; any other character counts as
        // content.
        for (int i = 0; i < strLen; i++) {
            char ch = str.charAt(i);
            if (ch != ' ' && ch != '\t' && ch != '\r' && ch != '\n') {
                return false;
            }
        }
        return true;
    }
}
