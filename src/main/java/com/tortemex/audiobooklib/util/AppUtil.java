/*
 * Small app helpers: a rough foreground, background or not-running check for a package based on
 * its running tasks, and duration formatting from seconds into m:s or h:m:s text.
 */
package com.tortemex.audiobooklib.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtil {
    /**
     * @return 1:位于前台 2:位于后台 0:未运行
     */
    public static int getTaskState(Context context, String packageName){
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // This reads at most 20 tasks; an empty list (no task left) answers 0.
        List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(20);
        // The first entry is the most recent task, so a match there counts as foreground.
        if(!taskInfos.isEmpty() && taskInfos.get(0).topActivity.getPackageName().equals(packageName)){
            return 1;
        }else {

            // The first entry is checked again but already failed, so a hit here means a later,
            // background task.
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfos){

                if(taskInfo.topActivity.getPackageName().equals(packageName)){
                    return 2;
                }else {
                    continue;
                }
            }
            return 0;
        }
    }


    @SuppressLint("DefaultLocale")
    public static String formatSeconds(int seconds) {
        final int SECOND_PER_MINUTE = 60, MINUTE_PER_HOUR = 60;
        int minute = seconds / SECOND_PER_MINUTE;
        int hour = minute / MINUTE_PER_HOUR;
        minute %= MINUTE_PER_HOUR;
        seconds %= SECOND_PER_MINUTE;
        // Example: 3725 gives minute 62, hour 1, then minute 2 and seconds 5, printed as "
        // 1:02:05" because %2d pads the hour with a space; 125 has no hour and prints "02:05".
        return hour != 0 ? String.format("%2d:%02d:%02d", hour, minute, seconds)
                : String.format("%02d:%02d", minute, seconds);
    }

    /**
     * Same arithmetic on a long, for values beyond the int range.
     */
    public static String formatSeconds(long seconds) {
        final int SECOND_PER_MINUTE = 60, MINUTE_PER_HOUR = 60;
        long minute = seconds / SECOND_PER_MINUTE;
        long hour = minute / MINUTE_PER_HOUR;
        minute %= MINUTE_PER_HOUR;
        seconds %= SECOND_PER_MINUTE;
        return hour != 0 ? String.format("%2d:%02d:%02d", hour, minute, seconds)
                : String.format("%02d:%02d", minute, seconds);
    }
}
