/*
 * Tracks live activities in a shared stack fed by the lifecycle callbacks, and closes all but the
 * home screen on request. The stack only fills once the object from getLifecycleCallbacks is
 * registered with the Application: creation pushes an activity and destruction removes it.
 * finishAllActivities and exitApp both sweep the stack, differing only in the exit flags they
 * leave for other code to read.
 */
package com.tortemex.fread.commonlib.external;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;
import java.util.Stack;

/**
 *
 * 管理全局Activity生命周期
 */
public class FYActivityManager {
    private static Stack<Activity> activityStack = new Stack<>();

    /**
     * Stays at -1 until a sweep runs; finishAllActivities sets it to 0 and exitApp sets it to 1.
     */
    public static int exitState = -1;
    public static boolean exiting = false;

    public static void finishAllActivities() {
        exitState = 0;
        finishAllActivitiesExceptHome();
    }

    public static void exitApp() {
        exitState = 1;
        exiting = true;
        finishAllActivitiesExceptHome();
    }

    public static Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    /**
     *
     * 关闭除首页之外的所有界面
     */
    private static void finishAllActivitiesExceptHome() {
        // Iterator.remove keeps the loop valid while entries are dropped; the activities kept are
        // those whose simple class name is exactly HomeActivity, whatever their package.
        for (Iterator<Activity> it = activityStack.iterator(); it.hasNext();) {
            Activity activity = it.next();
            String activeName = activity.getClass().getSimpleName();
            if (!activeName.equals("HomeActivity")) {
                // finish() later triggers onActivityDestroyed, whose remove finds nothing because
                // the entry was already dropped here.
                activity.finish();
                it.remove();
            }
        }
        Log.d("FYActivityManager", " finishAllActivitysExceptHome");
    }

    /**
     *
     * 生命周期回调函数
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityStack.push(activity);
            Log.d("FYActivityManager", " add activity : " + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityStack.remove(activity);
            Log.d("FYActivityManager", " remove activity : " + activity.getClass().getSimpleName());
        }
    };
}
