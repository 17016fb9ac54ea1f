/*
 * Package-wide settings: database name and version, the log tag, the develop and switch-off flags,
 * push thresholds, the collect URL and the event type strings shared by FyAnalyticsManager and the
 * service's dispatch switch.
 */
package com.tortemex.analytics;

public class FyConstant {


    final static String DB_NAME = "fyevent.db";

    final static int DB_VERSION = 1;

    public final static String TAG = "FyEvent-->";

    /**
     * 测试模式
     */
    static volatile boolean DEVELOP_MODE = false;

    /**
     * 开关
     */
    static volatile boolean SWITCH_OFF = false;

    /**
     * 发送事件的接口和条件
     */
    static double PUSH_CUT_DATE = 1.0;


    /**
     * Event count at which EventDecorator.pushEventByNum triggers an upload; not final, so it can
     * be changed at runtime.
     */
    static int PUSH_CUT_NUMBER = 100;


    public static final String EVENT_TYPE_DEFAULT = "default";

    public static final String EVENT_TYPE_ACTIVE = "active";

    public static final String EVENT_TYPE_EVENT = "event";

    public static final String EVENT_TYPE_EXPOSE = "expose";

    public static final String EVENT_TYPE_COMMON = "common";

    static String COLLECT_URL = "";
}
