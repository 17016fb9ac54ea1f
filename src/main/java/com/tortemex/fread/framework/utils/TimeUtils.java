/*
 * Formats durations and millisecond timestamps as Chinese display strings, and tests whether a
 * time falls on the day before today within the same year.
 */
package com.tortemex.fread.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    /**
     * 将秒数转换为 XX小时XX分钟 的格式
     * @param seconds 时间（秒）
     */
    public static String formatDuration(int seconds) {
        // Zero or negative input yields "0分钟". Leftover seconds are dropped, so 59 also gives
        // "0分钟", while 3725 gives 62 minutes, shown as "1小时2分钟".
        if(seconds <= 0){
            return "0分钟";
        }
        int mins = seconds/60;
        int hours = 0;
        if(mins < 60){
            return mins +"分钟";
        }else{
            hours = mins/60;
            mins = mins%60;
            return hours +"小时" + mins +"分钟";
        }
    }

    public static String formatTimestamp(String time) {
        if (time == null || time.isEmpty() || time.equals("null")) {
            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // time must be a decimal count of epoch milliseconds; other text makes Long.valueOf throw
        // NumberFormatException. The result uses the device's default time zone.
        long ms = Long.valueOf(time);
        return dateFormat.format(new Date(ms));
    }

    public static boolean isYesterday(long time) {
        Calendar curCalendar = Calendar.getInstance();
        curCalendar.setTime(new Date(System.currentTimeMillis()));
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTime(new Date(time));
        if (targetCalendar.get(Calendar.YEAR) == curCalendar.get(Calendar.YEAR)) {
            // Only a time in the current calendar year counts, and its day of year must be exactly
            // one less than today's, e.g. day 99 against today's day 100.
            int sub = targetCalendar.get(Calendar.DAY_OF_YEAR) - curCalendar.get(Calendar.DAY_OF_YEAR);
            if (sub == -1) {
                return true;
            }
        }
        return false;
    }

}
