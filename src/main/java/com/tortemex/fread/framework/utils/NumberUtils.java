/*
 * Parses strings to numbers, with zero as the fallback for blank or bad input. Formats counts
 * compactly with one truncated decimal and a "k" or "w" suffix.
 */
package com.tortemex.fread.framework.utils;

import com.tortemex.android.common.R;
import com.tortemex.fread.framework.FrameworkApp;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberUtils {

    public static String formatOneDecimal(double source) {
        if (isBlank(String.valueOf(source)))
            return "";
        DecimalFormat format = new DecimalFormat("##0.#");
        // DOWN truncates, so 1.99 gives "1.9", and "##0.#" drops a zero decimal, so 2.0 gives "2";
        // the separator follows the default locale.
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(source);
    }

    public static boolean isBlank(String str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if ((!Character.isWhitespace(str.charAt(i)))) {
                return false;
            }
        }
        return true;
    }

    public static Long toLong(String source) {
        if (!isBlank(source)) {
            try {
                return Long.valueOf(source);
            } catch (Exception e) {
            }
        }
        // Blank text, unparsable text and values out of long range all give 0.
        return Long.valueOf("0");
    }

    public static Integer toInteger(String source) {
        if (isBlank(source)) {
            return 0;
        } else {
            // Parsed as a double, then truncated toward zero: "3.9" gives 3 and "-3.9" gives -3.
            // Values beyond int range saturate at the int limits.
            return (int) toDouble(source);
        }
    }

    public static double toDouble(String source) {
        if (isBlank(source)) {
            return 0;
        } else {
            try {
                return Double.valueOf(source);
            } catch (Exception e) {
                return 0;
            }
        }
    }

    public static String formatCount(double source) {
        if (source < 1000) {
            return "" + (int) source;
        } else if (source >= 1000 && source < 10000 * 10) {
            return NumberUtils.formatOneDecimal(source / 1000) + "k";
        } else {
            return NumberUtils.formatOneDecimal(source / 10000) + "w";
        }
    }

    public static String formatCountWithUnit(double source) {
        if (source < 1000) {
            return (int) source + "";
        } else {
            // There is no thousands step here: 1500 becomes 0.15, shown as "0.1" followed by the
            // resource unit.
            return formatOneDecimal(source / 10000) + FrameworkApp.application.getResources().getString(R.string.fy_unit_w);
        }
    }

    public static String formatWan(double source) {
        // 9999 stays "9999"; 25000 becomes "2.5w".
        if (source < 10000) {
            return "" + (int) source;
        } else {
            return formatOneDecimal(source / 10000) + "w";
        }
    }
}
