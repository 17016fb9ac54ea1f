/*
 * Holds the application the SDK was initialized with and reads device, app and network details
 * from it for event records. init, usually reached through Builder.start, must run first: most
 * getters reach the platform through app and fail or fall back to defaults while it is null, and
 * FyDBHelper cannot open its database without it. Most getters cache their first non-empty result
 * in a volatile field under the class lock, so a result that is empty or null is read again on the
 * next call. cancelEventPush and destoryEventService stop the push service and clear hasInit,
 * which lets init run again.
 */
package com.tortemex.analytics;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tortemex.analytics.exception.EventException;
import com.tortemex.analytics.intercept.CookieFacade;

import java.security.MessageDigest;

public class FyEventManager {

    /**
     * Copied once when the class loads, so a later change of FyConstant.DEVELOP_MODE in init does
     * not update it.
     */
    public static boolean IS_DEBUG = FyConstant.DEVELOP_MODE;//是否开启日志

    /**
     * 全局Application
     */
    private static Application app;
    /**
     * Guards init against running twice; cleared by cancelEventPush and destoryEventService.
     */
    protected static volatile boolean hasInit = false;


    /**
     * This and the following string fields are lazy caches where an empty string means the value
     * has not been read yet.
     */
    private static volatile String mobileType = "";

    private static volatile String versionCode = "";

    private static volatile String packageName = "";

    private static volatile String sdk = "";

    private static volatile String channel = "";

    private static volatile String imsi = "";

    private static volatile String imei = "";

    private static volatile String mac = "";

    private static volatile String phoneNumber = "";

    private static volatile String windowSize = "";

    private static volatile String ssid = "";

    private static volatile String uuid = "";


    /**
     * 取消定时推送  设置取消推送的状态为false
     */
    public static void cancelEventPush() {
        // Unlike destoryEventService, this leaves FyConstant.SWITCH_OFF unchanged.
        hasInit = false;

        FyPushService.getSingleInstance().stopEventService();
        FyLogger.logWrite("FyEvent-->", " ----FyEvent sdk is cancelEventPush---");

    }


    /**
     * 检测权限
     *
     * @param permission
     * @return
     */
    public synchronized static boolean checkPermission(String permission) {
        // Needs app to be set; before init this throws a NullPointerException.
        PackageManager pm = app.getPackageManager();
        return pm.checkPermission(permission, app.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }


    public static void destoryEventService() {
        hasInit = false;
        // Also sets FyConstant.SWITCH_OFF, which init clears again on the next start.
        FyConstant.SWITCH_OFF = true;
        FyPushService.getSingleInstance().stopEventService();
        FyLogger.logWrite("FyEvent-->", " ----FyEvent sdk is destoryEventService!---");

    }


    /**
     * 获取AndroidID
     *
     * @return
     */
    public static String getAndroidID() {
        try {
            // Not cached: Settings is queried on every call, and a null or failure gives "".
            String androidId = Settings.Secure.getString(app.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (androidId != null) {
                return androidId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 渠道名称
     *
     * @return
     */
    public synchronized static String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            try {
                // The channel is read from the application meta-data key "UMENG_CHANNEL". Any
                // failure, including missing meta-data, leaves the channel empty.
                channel = app.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
            } catch (Exception e) {
                e.printStackTrace();
                channel = "";
            }
        }
        return channel;
    }


    /**
     * 获取全局Application
     *
     * @return
     */
    public static Context getContext() {
        // The only getter that refuses to run before init, by throwing EventException, which
        // callers here do not catch.
        if (app == null) {
            throw new EventException("请先在application中实例化JJEventManager");
        }
        return app;
    }


    /**
     * 获取IMEI信息
     *
     * @return
     */
    public static String getIMEI() {
        // Not cached. The default is returned when READ_PHONE_STATE is missing or any call throws;
        // with the permission granted, a null from getDeviceId is returned as is.
        String DEFAULT_IMEI = "000000000000000";
        String imei = DEFAULT_IMEI;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            if (checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                imei = telephonyManager.getDeviceId();
            }
            return imei;
        } catch (Exception e) {
            return DEFAULT_IMEI;
        }
    }


    /**
     * imsi
     *
     * @return
     */
    public synchronized static String getIMSI() {
        // Without READ_PHONE_STATE the cache stays empty and the permission is checked again on
        // the next call.
        if (TextUtils.isEmpty(imsi)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
                if (checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                    imsi = telephonyManager.getSubscriberId();
                    if (imsi == null) {
                        imsi = "";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imsi;
    }


    public static String getMacAddress() {
        try {
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String macAddress = info.getMacAddress();
            if (macAddress != null) {
                return macAddress;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public synchronized static String getMobileType() {
        if (TextUtils.isEmpty(mobileType)) {
            // Build.MODEL is fixed for the device, so this is read once.
            mobileType = android.os.Build.MODEL;
        }
        return mobileType;
    }


    public synchronized static String getOSVersionCode() {
        if (TextUtils.isEmpty(sdk)) {
            sdk = Build.VERSION.SDK_INT + "";
        }
        return sdk;
    }

    public synchronized static String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            packageName = app.getPackageName();
        }
        return packageName;
    }


    public static String getPhoneModel() {
        try {
            String model = android.os.Build.MODEL;
            if (model != null) {
                return model;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取本机电话号码
     *
     * @return
     */
    public synchronized static String getPhoneNum() {
        if (TextUtils.isEmpty(phoneNumber)) {
            try {
                TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
                // The line number is read only when READ_SMS, READ_PHONE_NUMBERS and
                // READ_PHONE_STATE are all granted; otherwise the empty cache is returned and
                // checked again next time.
                if (checkPermission(Manifest.permission.READ_SMS) && checkPermission(Manifest.permission.READ_PHONE_NUMBERS) && checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                    // getLine1Number can return null, which is returned and makes the next call
                    // try again.
                    phoneNumber = tm.getLine1Number();
                }
            } catch (Exception e) {
            }
        }
        return phoneNumber;
    }


    public static int getScreenHeight() {
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }


    public static int getScreenWidth() {
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public synchronized static String getSsid() {
        if (TextUtils.isEmpty(ssid)) {
            try {
                WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                // The platform reports the name in double quotes when it can; FyDBHelper strips
                // those quotes when building EventDto objects.
                ssid = info.getSSID();
            } catch (Exception e) {
            }
        }
        return ssid;
    }


    public static String getSystemVersion() {
        try {
            String release = Build.VERSION.RELEASE;
            if (release != null) {
                return release;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public synchronized static String getUuid() {
        if (TextUtils.isEmpty(uuid)) {
            // The identifier is the MD5 of IMEI, Android ID and Wi-Fi MAC joined in that order,
            // with null parts skipped.
            String androidid = "";
            final ContentResolver ar = app.getContentResolver();
            if (ar != null) {
                androidid = Settings.Secure.getString(ar, Settings.Secure.ANDROID_ID);
            }
            String imei = FyEventManager.getIMEI();
            String mac = FyEventManager.getWifiMacAddress();

            StringBuilder ua = new StringBuilder();
            if (imei != null)
                ua.append(imei);
            if (androidid != null)
                ua.append(androidid);
            if (mac != null)
                ua.append(mac);
            // md532 turns even an empty input into a 32-character digest, so in most cases the
            // value is cached after the first call.
            uuid = md532(ua.toString());
        }
        return uuid;
    }

    public synchronized static String getVersionCode() {
        if (TextUtils.isEmpty(versionCode)) {
            try {
                // On any failure the version code becomes "0", which is non-empty and therefore
                // cached.
                versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode + "";
            } catch (Exception e) {
                versionCode = "0";
            }
        }
        return versionCode;
    }


    public synchronized static String getWifiMacAddress() {
        if (TextUtils.isEmpty(mac)) {
            try {
                WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                // Exceptions leave the cache empty so the next call retries.
                mac = info.getMacAddress();
            } catch (Exception e) {
            }
        }
        return mac;
    }


    public synchronized static String getWindowWidthAndHeight() {
        if (TextUtils.isEmpty(windowSize)) {
            WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            // Width and height joined by a semicolon, e.g. 1080 by 1920 gives "1080;1920"; cached,
            // so a later rotation does not change it.
            windowSize = "" + outMetrics.widthPixels + ";" + outMetrics.heightPixels;
        }
        return windowSize;
    }


    /**
     * 初始化
     */
    public static void init(Application application, String cookie, boolean develope) {
        String msg = "";
        if (application == null) {
            msg = " FyEventManager application==null!";
        } else if (hasInit) {
            msg = " FyEventManager 已经初始化init(),请勿重复操作!!!!!!";
        } else {
            hasInit = true;
            FyConstant.SWITCH_OFF = false;
            FyConstant.DEVELOP_MODE = develope;
            // app must be set before the push service starts, because FyDBHelper's database is
            // built from getContext().
            app = application;
            EventDecorator.cookie = cookie;
            FyPushService.startService();
            FyLogger.logWrite("FyEvent-->", " FyEventManager run  on thread-->" + Thread.currentThread().getName());
            msg = "----FyEvent sdk init  success!----";
        }
        FyLogger.logWrite("FyEvent-->", msg);
    }


    /**
     * Returns the MD5 of the string's bytes in the platform default charset as 32 lowercase hex
     * characters, or "" if hashing throws.
     */
    public synchronized static String md532(String s) {
        String returnStr = "";
        try {

            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] digestOfPasswd = digest.digest();
            StringBuffer result = new StringBuffer("");
            for (int i = 0; i < digestOfPasswd.length; i++) {

                // Java bytes are signed, so adding 256 maps e.g. -1 to 255, which prints as "ff".
                int tmp = digestOfPasswd[i];
                if (tmp < 0) {
                    tmp += 256;

                }

                // Values below 16 get a leading zero so each byte takes two characters, e.g. 10
                // becomes "0a".
                if (tmp < 16) {
                    result.append("0");
                }
                result.append(Integer.toHexString(tmp));
            }

            returnStr = result.toString();

        } catch (Exception e) {

        }
        return returnStr;
    }


    /**
     * 手动推送固定条数
     */
    public static void pushEvent() {

        // Starts an upload at once, outside the timer and row-count limits.
        FyPushService.getSingleInstance().excutePushEvent();
    }


    /**
     * Builder
     */
    public static class Builder {

        private Application application;

        /**
         * These defaults are copied from FyConstant when the Builder is created, so unset options
         * keep their current global values.
         */
        private boolean DEVELOP_MODE = FyConstant.DEVELOP_MODE;//开发模式 是否是上报测试地址的日志

        private int PUSH_CUT_NUMBER = FyConstant.PUSH_CUT_NUMBER;//切割点的数量  到达后自动上报

        private double PUSH_CUT_DATE = FyConstant.PUSH_CUT_DATE;//定时上报的时间 单位分钟

        private String cookie = "";

        private CookieFacade cookieIntercept;


        public Builder(Application application) {
            this.application = application;
        }

        public Builder setCookieIntercept(CookieFacade cookie) {
            cookieIntercept = cookie;
            return this;

        }


        /**
         * 设置是否开发模式  true测试地址  false正式地址
         *
         * @param is
         * @return
         */
        public Builder setDebug(boolean is) {
            DEVELOP_MODE = is;
            return this;
        }

        /**
         * 设置Cookie
         *
         * @param cookie
         * @return
         */

        public Builder setHostCookie(String cookie) {
            this.cookie = cookie;
            return this;
        }

        /**
         * 设置定时上报的时间   (desc:到达N分钟后上报)  单位分钟
         *
         * @param time
         * @return
         */

        public Builder setPushLimitMinutes(double time) {
            PUSH_CUT_DATE = time;
            return this;
        }

        /**
         * 设置上报阀值   (desc:到达N条自动上报)
         *
         * @param number
         * @return
         */

        public Builder setPushLimitNum(int number) {
            PUSH_CUT_NUMBER = number;
            return this;
        }

        /**
         * 设置上报url
         *
         * @param url
         * @return
         */

        public Builder setPushUrl(String url) {
            // Unlike the other setters, this writes the global URL immediately, even if start() is
            // never called.
            FyConstant.COLLECT_URL = url;
            return this;
        }


        public void start() {
            FyLogger.logWrite("FyEvent-->", " FyEventManager.Builder#start() ");
            if (application == null) {
                FyLogger.logWrite("FyEvent-->", " FyEventManager.Builder#start() application:不能为空!");
                return;
            }
            // The limits and cookie interceptor are published to global state before init starts
            // the push service that reads them.
            FyConstant.PUSH_CUT_NUMBER = PUSH_CUT_NUMBER;
            FyConstant.PUSH_CUT_DATE = PUSH_CUT_DATE;
            FyGsonRequest.cookieIntercept = this.cookieIntercept;
            FyEventManager.init(application, cookie, DEVELOP_MODE);

        }

    }

}
