/*
 * Every helper reaches the application context through app(), so none of them works before
 * FrameworkApp.application is set; the helpers that take an Activity use it for its window or to
 * start intents. Many methods are one-line aliases that forward to a single implementation (dp2px,
 * dipToPx and dip2px to dpToPx, for example), so a change belongs in the method they forward to.
 * The only mutable shared state is lastClickTime, guarded by the class lock in isClickAllowed.
 */
package com.melrevia.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.DeviceInfo;
import com.tortemex.fread.framework.utils.SystemLineUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

/**
 * The app's grab-bag of small helpers on the application context (FrameworkApp.application):
 * toasts, sizes, times, device and app facts, paths, network state, brightness and a few
 * intents. Several names stand for one helper; they are kept as the callers spell them.
 */
public class CommonUtils {

    /**
     * Holds no state; every method is static, so this object only serves callers that want an
     * instance.
     */
    private static final CommonUtils instance = new CommonUtils();
    private static long lastClickTime;

    public static CommonUtils getInstance() {
        return instance;
    }

    /**
     * Read on each call and never cached, so every helper sees the current value of
     * FrameworkApp.application.
     */
    private static Context app() {
        return FrameworkApp.application;
    }

    // ---- messages and logs

    /**
     * Shows a plain text toast; longShow is kept from the callers but every toast of the app has
     * the same length.
     */
    public static void showToast(String message, boolean longShow) {
        ToastUtils.showTextToast(message);
    }

    public static void showToast(int resId, boolean longShow) {
        showToast(getString(resId), longShow);
    }

    /**
     * The text toast with its top left at x, y of the window.
     */
    public static void showToast(String message, boolean longShow, int x, int y) {
        ToastUtils.showTextToast(message, Gravity.TOP | Gravity.LEFT, x, y);
    }

    /**
     * Only shows the message as a toast, like showToast.
     */
    public static void showMessage(String message, boolean longShow) {
        showToast(message, longShow);
    }

    /**
     * Only shows the message as a toast; nothing else is set.
     */
    public static void setFlag(String message, boolean longShow) {
        showToast(message, longShow);
    }

    /**
     * Every log alias below ends here, so all of them share SystemLineUtils.parseCode's handling.
     */
    public static void log(String message) {
        SystemLineUtils.parseCode(message);
    }

    public static void logDebug(String message) {
        log(message);
    }

    public static void logMessage(String message) {
        log(message);
    }

    public static void markTrace(String message) {
        log(message);
    }

    public static String getString(int resId) {
        return app().getString(resId);
    }

    // ---- sizes

    public static int dpToPx(float dp) {
        // dp2px, dipToPx and dip2px all forward here; the conversion itself is in ScreenUtils.
        return ScreenUtils.dpToPx(app(), dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int getScreenWidth() {
        return app().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return app().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        // Looks the platform's own dimension up by name; 0 when the system has no such resource.
        int id = app().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? app().getResources().getDimensionPixelSize(id) : 0;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    // ---- time

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss" text (stored in the databases and preferences).
     */
    public static String getCurrentTime() {
        // A new SimpleDateFormat on each call, because one instance must not be shared across
        // threads; isOverInterval parses this same pattern.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    public static String currentTime() {
        return getCurrentTime();
    }

    public static String getTimestamp() {
        return getCurrentTime();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Today as yyyy-MM-dd, so two calls on one day give equal text.
     */
    public static String getCurrentDate() {
        // Uses the default time zone, so the date changes at local midnight.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    public static String getToday() {
        return getCurrentDate();
    }

    /**
     * Midnight (local time) of the day that holds the given time.
     */
    public static long getDayStart(long time) {
        // Fields below the day are zeroed in the default zone and locale: 15:42:10.500 gives
        // 00:00:00.000 of the same day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Whether more than interval milliseconds lie between two times given as getCurrentTime's
     * text; text that is no time counts as over.
     */
    public static boolean isOverInterval(String from, String to, long interval) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // From 10:00:00 to 10:00:45 of one day with interval 30000 gives 45000 > 30000, true;
            // a to earlier than from gives a negative gap, false. A null argument is not caught.
            return format.parse(to).getTime() - format.parse(from).getTime() > interval;
        } catch (ParseException e) {
            return true;
        }
    }

    public static String formatDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String formatTimestamp(long time, TimeZone timeZone) {
        // Minute precision, in the given zone rather than the default one.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        format.setTimeZone(timeZone);
        return format.format(new Date(time));
    }

    public static TimeZone getDefaultTimeZone() {
        return TimeZone.getDefault();
    }

    /**
     * False for a second call within 500 ms of the last allowed one.
     */
    public static synchronized boolean isClickAllowed() {
        // Rejected calls do not move lastClickTime: allowed at 1000 ms, a call at 1400 is refused
        // and one at 1500 is allowed. synchronized makes the read and the update one step across
        // threads.
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    // ---- text

    public static boolean isPhoneNumber(String number) {
        // Exactly eleven digits starting with 1; spaces, a leading + or a country code fail, and
        // null is false.
        return number != null && number.matches("1\\d{10}");
    }

    /**
     * "1" or "true" (any case) is true.
     */
    public static boolean parseBoolean(String value) {
        // Anything else, null included, is false.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public static Map<String, Object> parseUrlParams(String url) {
        Map<String, Object> params = new HashMap<>();
        Uri uri = Uri.parse(url);
        // A name that repeats keeps only its first value, as getQueryParameter returns it
        // (decoded); values are Strings although the map is typed Object.
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /**
     * MD5 of the text as lowercase hex.
     */
    public static String hash(String text) {
        // A null text or a failing digest gives empty text instead of an exception.
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // %02x pads each byte to two digits and prints a negative byte such as -1 as ff,
                // so the result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String toFileName(String url) {
        // A non-null URL maps to one fixed name of 32 hex characters with no path separators.
        return hash(url);
    }

    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    // ---- app and device

    public static String getPackageName() {
        return app().getPackageName();
    }

    public static String getAppId() {
        return getPackageName();
    }

    /**
     * Null on any lookup failure; both callers turn that into empty text.
     */
    private static PackageInfo packageInfo() {
        try {
            return app().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    public static String getVersionCode() {
        PackageInfo info = packageInfo();
        // The int versionCode returned as text, or empty text when the package lookup failed.
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getSystemVersion() {
        return DeviceInfo.getOsVersion();
    }

    public static String getPhoneModel() {
        return DeviceInfo.getDeviceModel();
    }

    public static String getDeviceType() {
        int size = app().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // LARGE and XLARGE screens count as pad; SMALL, NORMAL and UNDEFINED as phone.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
    }

    /**
     * The device identifiers need the phone-state permission; without it, or on a device that
     * keeps them back, they are empty.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            // Every exception, not only a SecurityException, is turned into empty text, as is a
            // null id.
            String imei = ((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi() {
        try {
            String imsi = ((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress() {
        try {
            // A null service or null connection info throws inside the try, which also gives empty
            // text.
            String mac = ((WifiManager) app().getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                    .getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        String id = Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null from the settings provider becomes empty text, so getDeviceId always has text to
        // hash.
        return id == null ? "" : id;
    }

    /**
     * The MD5 of the Android id.
     */
    public static String getDeviceId() {
        return hash(getAndroidId());
    }

    /**
     * The first IPv4 address of this device that is not the loopback one.
     */
    public static String getIp() {
        try {
            // Interfaces are taken in the order the platform lists them, so which network's
            // address comes first is not fixed; IPv6 addresses are skipped, and none found gives
            // empty text.
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(network.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The battery level as a share of 1.
     */
    public static float getRatio(Context context) {
        // A null receiver reads the sticky battery broadcast without registering anything, so
        // there is nothing to unregister. Level 45 of scale 100 gives 0.45; a missing broadcast or
        // extra gives 1, as if full.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 1f;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level < 0 || scale <= 0 ? 1f : level / (float) scale;
    }

    // ---- paths

    public static String getStoragePath() {
        // Every storage alias below forwards here; the external and internal paths come from other
        // sources.
        return DeviceInfo.getStorageRoot();
    }

    public static String getStorageRoot() {
        return getStoragePath();
    }

    public static String getStorageRootPath() {
        return getStoragePath();
    }

    public static String getRootPath() {
        return getStoragePath();
    }

    public static String getSdcardPath() {
        return getStoragePath();
    }

    public static String getSdCardPath() {
        return getStoragePath();
    }

    public static String getExternalStoragePath() {
        return DeviceInfo.getExternalPath();
    }

    public static String getInternalStoragePath() {
        return app().getFilesDir().getPath();
    }

    public static String getAppDataDir() {
        return getInternalStoragePath();
    }

    /**
     * Writes bytes to dir/name (dir made when missing), gzipped when zip is set.
     */
    public static void saveFile(byte[] bytes, String dir, String name, boolean zip, boolean append) throws Exception {
        File folder = new File(dir);
        // The result of mkdirs is not checked, so a folder that cannot be made shows up as the
        // FileOutputStream exception.
        folder.mkdirs();
        // Closing the gzip stream first writes its trailer and closes the file stream; with zip
        // and append together, a new gzip member is added after the existing bytes.
        try (OutputStream file = new FileOutputStream(new File(folder, name), append);
             OutputStream out = zip ? new GZIPOutputStream(file) : file) {
            out.write(bytes);
        }
    }

    // ---- network

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network gives false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isOffline() {
        return !isNetworkAvailable();
    }

    // ---- screen and window

    public static int getSystemBrightness() {
        // 125 when the setting is absent.
        return Settings.System.getInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    public static int getScreenBrightness() {
        return getSystemBrightness();
    }

    /**
     * Sets the window's brightness, 0 to 255.
     */
    public static void setScreenBrightness(Activity activity, int value) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Clamped to 1..255, then scaled to the window's 0..1: 128 gives about 0.502, values below
        // 1 give 1/255 and values above 255 give 1.0.
        params.screenBrightness = Math.max(1, Math.min(value, 255)) / 255f;
        activity.getWindow().setAttributes(params);
    }

    public static void setBrightness(Activity activity, int value) {
        setScreenBrightness(activity, value);
    }

    public static void changeBrightness(Activity activity, int value) {
        setScreenBrightness(activity, value);
    }

    public static void useSystemBrightness(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE removes the window's own value, so the system setting applies
        // again.
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Night mode here is only a window brightness, and applyDayMode hands brightness back to the
     * system.
     */
    public static void applyNightMode(Activity activity, int brightness) {
        setScreenBrightness(activity, brightness);
    }

    public static void applyDayMode(Activity activity) {
        useSystemBrightness(activity);
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * A full-width window on the bottom of the screen.
     */
    public static void setupWindow(Window window) {
        window.setGravity(android.view.Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Does nothing when no view has focus, since the window token comes from the focused view.
        View focus = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // ---- intents

    public static void openBrowser(Activity activity, String url) {
        try {
            // Any failure, such as no app able to open the URL, is only printed; the caller is not
            // told.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openUrl(Activity activity, String url) {
        openBrowser(activity, url);
    }

    public static void callPhone(Activity activity, String number) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed.
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The clip's label is "text"; a null clipboard service leaves the clipboard as it was.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * Opens the package installer on an APK file, through the app's file provider from Android 7.
     */
    public static void installApk(Activity activity, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The installer runs in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
