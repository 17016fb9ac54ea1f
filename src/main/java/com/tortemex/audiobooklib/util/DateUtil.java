/*
 * Date helpers built on SimpleDateFormat: formatting milliseconds with the fixed minute-precision
 * pattern from getDefaultPattern, counting days between two moments, and turning a date into a
 * short relative label from string resources. daysBetween(long, long) formats both moments as text
 * and reparses only their date part, so it counts calendar days, not elapsed 24-hour spans.
 */
package com.tortemex.audiobooklib.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tortemex.audiobooklib.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil {

    /**
     * Overwritten with the same fixed pattern on every getDefaultPattern call.
     */
    private static String currentPattern;

    private static String TIME_PATTERN = "HH:mm";

    public final static String DATE_TIME_FORMAT = getDefaultPattern() + " HH:mm:ss.S";

    /**
     * Shared static formatters; a SimpleDateFormat keeps parse state in the instance, so
     * concurrent use needs outside locking.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");
    private static SimpleDateFormat HM_FORMAT = new SimpleDateFormat(TIME_PATTERN);
    private static SimpleDateFormat MONTH_DAY_FORMAT = new SimpleDateFormat("MM-dd");
    private static SimpleDateFormat MINUTE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static SimpleDateFormat SECOND_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * @Description: 计算两个日期间的间隔天数
     */
    public static int daysBetween(long firstDateMils, long lastDateMils) {

        // Example: 23:50 one evening and 00:10 the next morning are both cut to their dates, so
        // the result is 1 although only 20 minutes passed.
        return daysBetween(formatMillis(firstDateMils), formatMillis(lastDateMils));

    }

    /**
     * @Description: 计算两个日期间的间隔天数
     */
    public static int daysBetween(String firstDateStr, String lastDateStr) {

        try {
            ParsePosition pos = new ParsePosition(0);
            ParsePosition pos1 = new ParsePosition(0);
            long diff = 0;
            // Parsing with a ParsePosition reads only the leading year-month-day part and ignores
            // the time that follows.
            Date firstDate = DATE_FORMAT.parse(firstDateStr, pos);
            Date lastDate = DATE_FORMAT.parse(lastDateStr, pos1);
            try {
                // An unparsable string leaves a null date, getTime then throws, and the answer is
                // 0; abs makes the order of the two arguments irrelevant.
                diff = Math.abs(firstDate.getTime() - lastDate.getTime());
            } catch (Exception e) {
                return 0;
            }
            // Integer division drops any partial day; 86,400,000 ms per day fits in an int.
            return (int) (diff / (1000 * 60 * 60 * 24));
        } catch (Exception e1) {
            return 0;

        }
    }

    public static synchronized String getDefaultPattern() {
        currentPattern = "yyyy-MM-dd HH:mm";
        return currentPattern;
    }

    /**
     * 格式化时间方法
     */
    public final static String formatMillis(long millis) {
        return formatDate(new Date(millis));
    }

    public final static String formatDate(Date date) {
        // A new formatter is built on each call rather than sharing a static one; a null date
        // gives an empty string.
        return date != null ? new SimpleDateFormat(getDefaultPattern()).format(date) : "";
    }

    public static String formatRelativeTime(Date date,Context context) {
        String relativeTime = "";
        Date localTime = new Date();
        try {
            long localTimeMils = localTime.getTime();
            long timeMils = date.getTime();
            // Calendar days between now and date, via the text round trip above.
            int days = daysBetween(localTimeMils, timeMils);
            // This is a difference in milliseconds, and the thresholds below are in milliseconds
            // too; a future date gives a negative value, which falls under one minute and reads as
            // just now.
            long seconds = localTimeMils - timeMils;
            if (seconds < 60 * 1000) {//小于1分钟
                relativeTime = context.getString(R.string.string_just);
            } else if (seconds < 60 * 60 * 1000) {//小于一小时
                relativeTime = seconds / 1000 / 60 + context.getString(R.string.string_minute) + context.getString(R.string.string_update);
            } else if (days == 0) {//今天
                // Example: 90 minutes earlier on the same calendar day gives 5,400,000 ms, past
                // the one-hour mark, with days 0, so the label uses 5400000/1000/60/60 = 1 hour.
                relativeTime = seconds / 1000 / 60 / 60 + context.getString(R.string.string_hour) + context.getString(R.string.string_update);
            } else if (days >= 1 && days <= 7) {//一周内
                relativeTime = days + context.getString(R.string.string_time) + context.getString(R.string.string_update);
            } else if (days > 7 && days <= 365) {//一年内
                // Between 8 and 365 calendar days, only month and day are shown.
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                relativeTime = sdf.format(date.getTime());
            } else if (date.getYear() == localTime.getYear()) {
            } else {//大于一年时间显示日期
                // Beyond that, year and month are shown.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                relativeTime = sdf.format(date.getTime());
            }
        } catch (Exception e) {
            // A null date or other failure is printed and the empty string is returned.
            e.printStackTrace();
        }
        return relativeTime;
    }



}
