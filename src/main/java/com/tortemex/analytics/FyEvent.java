/*
 * Public entry points that record one analytics event of a given kind without blocking the caller.
 * Each of the four methods packs its arguments and a fixed type string ("active", "common",
 * "event" or "expose") into an EventTask and submits it, wrapped in a FutureTask with a null
 * result, to the pool from ThreadPoolExecutor.getInstance(). Only errors raised while building or
 * submitting the task are caught and logged here. Because nothing calls get() on the FutureTask,
 * an exception thrown while the task runs is stored in it and never reported.
 */
package com.tortemex.analytics;

import com.tortemex.analytics.thread.ThreadPoolExecutor;

import java.util.Map;
import java.util.concurrent.FutureTask;

public final class FyEvent {


    /**
     * 启动事件
     */
    public static void active(String p1, String p2, String p3, String p4, Map cp1, Map cp2) {
        try {
            EventTask task = new EventTask(p1, p2, p3, p4, "active", cp1, cp2);
            final FutureTask<Object> mTask = new FutureTask<Object>(task, null);
            ThreadPoolExecutor.getInstance().execute(mTask);
        } catch (Exception ex) {
            ex.printStackTrace();
            FyLogger.logWrite("FyEvent-->", "event error " + ex.getMessage());
        }
    }


    public static void common(String p1, String p2, String p3, String p4, Map cp1, Map cp2) {

        try {
            EventTask task = new EventTask(p1, p2, p3, p4, "common", cp1, cp2);
            final FutureTask<Object> mTask = new FutureTask<Object>(task, null);
            ThreadPoolExecutor.getInstance().execute(mTask);
        } catch (Exception ex) {
            ex.printStackTrace();
            FyLogger.logWrite("FyEvent-->", "event error " + ex.getMessage());
        }
    }


    public static void event(String p1, String p2, String p3, String p4, Map cp1, Map cp2) {
        try {
            EventTask task = new EventTask(p1, p2, p3, p4, "event", cp1, cp2);
            final FutureTask<Object> mTask = new FutureTask<Object>(task, null);
            ThreadPoolExecutor.getInstance().execute(mTask);
        } catch (Exception ex) {
            ex.printStackTrace();
            FyLogger.logWrite("FyEvent-->", "event error " + ex.getMessage());
        }
    }


    public static void expose(String p1, String p2, String p3, String p4, Map cp1, Map cp2) {
        try {
            EventTask task = new EventTask(p1, p2, p3, p4, "expose", cp1, cp2);
            final FutureTask<Object> mTask = new FutureTask<Object>(task, null);
            ThreadPoolExecutor.getInstance().execute(mTask);
        } catch (Exception ex) {
            ex.printStackTrace();
            FyLogger.logWrite("FyEvent-->", "event error " + ex.getMessage());
        }
    }
}
