/*
 * Builds the EventBean for each recorded event and keeps the package's shared static state: header
 * values, the request cookie and a running count of stored events. generateEventBean starts from
 * generateCommonBean, which fills device data from FyEventManager getters and a timestamp from
 * getIT, then adds the caller's fields. After an event is stored, pushEventByNum counts it and
 * asks FyPushService to upload once the count reaches FyConstant.PUSH_CUT_NUMBER, then resets the
 * count. generateHeader overwrites sessionid, version and username from a caller map on every
 * event.
 */
package com.tortemex.analytics;

import com.tortemex.analytics.bean.EventBean;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds event beans with common device data and counts pending events.
 */
public class EventDecorator {

    private final static String TAG = FyConstant.TAG;

    /**
     * Set by generateHeader from the "sessionid" key; becomes null when the map lacks that key.
     */
    public static String sessionid = "";

    public static String version = "";

    public static String username = "";

    /**
     * add操作次数
     */
    private static final AtomicInteger eventNum = new AtomicInteger(0);

    public static void addEventNum() {
        eventNum.incrementAndGet();
    }

    public static void clearEventNum() {
        eventNum.set(0);
    }

    /**
     * Parses both strings with the pattern yyyy-MM-dd HH:mm:ss and returns true when the first is
     * more than minites minutes after the second, e.g. 10 minutes later with minites 5 gives
     * 600000 > 300000, true; a parse failure also returns true.
     */
    private static synchronized boolean compareDate(String dateStr, String nowDateStr, int minites) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date finalNowDate;
        Date finalDate;
        long nowDateTime;
        long dateTime;
        try {
            finalNowDate = df.parse(dateStr);
            finalDate = df.parse(nowDateStr);
            nowDateTime = finalNowDate.getTime();
            dateTime = finalDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            FyLogger.logWrite(TAG, e.getMessage());
            return true;
        }
        long diff = nowDateTime - dateTime;
        return diff > minites * 60 * 1000;
    }

    /**
     * Device fields come from FyEventManager, os is fixed to "Android", and exp is stored as JSON
     * only when non-null and non-empty, otherwise left unset.
     */
    private static synchronized EventBean generateCommonBean(final Map exp) {
        EventBean bean = new EventBean();
        bean.setMt(FyEventManager.getMobileType());
        bean.setV(FyEventManager.getVersionCode());
        bean.setPk(FyEventManager.getPackageName());
        bean.setSdk(FyEventManager.getOSVersionCode());
        bean.setCid(FyEventManager.getChannel());
        bean.setImsi(FyEventManager.getIMSI());
        bean.setImei(FyEventManager.getIMEI());
        bean.setM(FyEventManager.getPhoneNum());
        bean.setR(FyEventManager.getWindowWidthAndHeight());
        bean.setIt(getIT());
        bean.setSsid(FyEventManager.getSsid());
        bean.setOs("Android");
        bean.setUuid(FyEventManager.getUuid());
        if (null != exp && !exp.isEmpty()) {
            // enableComplexMapKeySerialization makes Gson write maps with non-primitive keys as
            // arrays of key/value pairs instead of using each key's toString.
            bean.setExp(new GsonBuilder().enableComplexMapKeySerialization().create().toJson(exp));
        }
        return bean;
    }

    /**
     * ac, tc, uid and mac are set only when non-null and non-empty, so blank values keep the
     * bean's defaults; type is set as given, even null.
     */
    public static synchronized EventBean generateEventBean(String ac, String tc, String uid, String type, String mac, final Map exp) {
        EventBean bean = generateCommonBean(exp);
        if (null != ac && !ac.isEmpty()) bean.setAc(ac);
        if (null != tc && !tc.isEmpty()) bean.setTc(tc);
        if (null != uid && !uid.isEmpty()) bean.setUid(uid);
        if (null != mac && !mac.isEmpty()) bean.setMac(mac);
        bean.setType(type);
        return bean;
    }

    public static int getEventNum() {
        return eventNum.get();
    }

    /**
     * Formats the current local time as 14 digits, yyyyMMddHHmmss; the empty result is reached
     * only if the clock reads exactly 0.
     */
    public static synchronized String getIT() {
        long strTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        if (0 != strTime) {
            Date date = new Date(strTime);
            return sdf.format(date);
        }
        return "";
    }

    /**
     * Logs an error when the cookie is empty but still returns it.
     */
    public static String getRequestCookies() {
        if (cookie.isEmpty()) {
            FyLogger.logError(FyConstant.TAG, "cookie is empty ");
        }
        return cookie;
    }

    /**
     * Encodes as UTF-8 for use in a URL; returns "" if the charset is reported unsupported.
     */
    public static String getURLEncode(String str) {
        String enCodeValue = "";
        try {
            enCodeValue = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            enCodeValue = "";
        }
        return enCodeValue;
    }

    /**
     * Called once per stored event; with the default limit of 100 the 100th call triggers the
     * upload and sets the count back to 0, so the next batch starts fresh.
     */
    static synchronized void pushEventByNum() {
        addEventNum();
        FyLogger.logWrite(TAG, "eventNum:" + getEventNum());
        if (getEventNum() >= FyConstant.PUSH_CUT_NUMBER) {
            FyPushService.getSingleInstance().excutePushEvent();
            clearEventNum();
            FyLogger.logWrite(TAG, "当满足连续操作大于" + FyConstant.PUSH_CUT_NUMBER + "条,就进行上传服务");
        }
    }

    /**
     * A non-String value throws ClassCastException, which is swallowed: e.g. if "version" holds a
     * number, sessionid is already updated while version and username keep their previous values.
     */
    public static synchronized void generateHeader(final Map hp) {
        try {
            if (null != hp) {
                sessionid = (String) hp.get("sessionid");
                version = (String) hp.get("version");
                username = (String) hp.get("username");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Package-private so other classes in this package can set the value that getRequestCookies
     * returns.
     */
    static String cookie = "";
}
