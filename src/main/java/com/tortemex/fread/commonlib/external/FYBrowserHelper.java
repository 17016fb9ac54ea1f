/*
 * Process-wide helper that keeps user, device and app details in static fields and starts the
 * browser, sign-in and home screens. Setters and getters share those fields, which start as empty
 * strings until set. Screen launchers look up their activity class by name at runtime, so a
 * missing class is printed and nothing starts; the browser launchers pack the url and browser type
 * into a Bundle stored under the target class's full name. Channel and user-agent values come from
 * the manifest's UMENG_CHANNEL meta-data. Pay-related calls go through Router's pay service and do
 * nothing or return false when it is absent.
 */
package com.tortemex.fread.commonlib.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.melrevia.common.util.CommonUtils;
import com.tortemex.android.routerlib.Router;
import com.tortemex.android.routerlib.b.PayService;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.PreferenceUtils;

/*
 *
 * 打开各种浏览器
 */
public class FYBrowserHelper {

    /**
     * These are the Bundle keys and browser-type values that the browser activities read back;
     * they are public and non-final, so changing one affects every later launch.
     */
    public static String urlKey = "url";
    public static String browserTypeKey = "browsertype";
    public static String closeStringKey = "closeString";
    public static String defaultType = "default";
    public static String normalType = "normal";
    public static String popBrowserType = "popbrowser";
    public static String extraInfo = "";
    /**
     * Shared static state: each setter overwrites one field and the matching getter returns it.
     */
    private static String hostUrl = "";
    private static String appName = "";
    private static String userId = "";
    private static String channelId = "";
    private static String token = "";
    private static String nickname = "";
    private static String avatarUrl = "";
    private static String userName = "";
    private static String userPassword = "";
    private static String phone = "";
    private static String email = "";
    private static String mobileModel = "";
    private static String brand = "";
    private static boolean debugMode = false;


    //--------- 设置一些参数  -----------
    //设置主机地址
    public static void setHostUrl(String value) {
        hostUrl = value;
    }

    //设置用户id
    public static void setUserId(String value) {
        userId = value;
    }

    //设置token
    public static void setToken(String value) {
        token = value;
    }

    //设置用户nickname
    public static void setNickname(String value) {
        nickname = value;
    }

    //设置用户头像
    public static void setAvatarUrl(String value) {
        avatarUrl = value;
    }

    //设置手机型号
    public static void setMobileModel(String value) {
        mobileModel = value;
    }

    //设置品牌
    public static void setBrand(String value) {
        brand = value;
    }

    //设置App名字
    public static void setAppName(String value) {
        appName = value;
    }

    //设置渠道id
    public static void setChannelId(String value) {
        channelId = value;
    }

    // 设置用户名密码
    public static void setUserCredentials(String user, String password) {
        userName = user;
        userPassword = password;
    }

    // 设置联系方式
    public static void setContactInfo(String localPhone, String localEmail) {
        phone = localPhone;
        email = localEmail;
    }

    // 设置调试模式
    public static void setDebugMode(boolean isDebugMode) {
        debugMode = isDebugMode;
    }

    // 清除session和cookie
    public static void clearSession() {
        // Overwrites the stored sessionKey that CookieRequestInterceptor sends on each request,
        // then removes the webview's session and persistent cookies.
        PreferenceUtils.putString("sessionKey", "");
        CookieManager ck = CookieManager.getInstance();
        ck.removeSessionCookie();
        ck.removeAllCookie();
    }

    public static void routerNavigate(Context context) {
        // Delegates to the pay service's environment check when Router supplies one; otherwise it
        // returns without effect.
        PayService payService = Router.getPayService();
        if (payService != null)
            payService.checkPayEnvironment(context);
    }

    public static boolean checkRouterLogin(Context context) {
        // True only when a pay service exists and reports its app as installed.
        PayService payService = Router.getPayService();
        if (payService != null)
            return payService.isPayAppInstalled(context);
        return false;
    }

    public static void openRouterHome(Context context) {
        PayService payService = Router.getPayService();
        if (payService != null)
            payService.isPayAppInstalled(context);
    }

    public static boolean isRouterAvailable() {
        // False when Router has no pay service; otherwise the service's own answer.
        PayService payService = Router.getPayService();
        if (payService != null)
            return payService.isPaymentAvailable();
        return false;
    }

    public static String getApiBaseUrl() {
        // A JVM system property of the same name overrides the built-in default address.
        return System.getProperty("api.reader.example", "https://api.reader.example");
    }

    public static String getAppName() {
        return appName;
    }

    public static String getChannelId() {
        return channelId;
    }

    // 获取渠道号
    public static String getChannel() {
        // This fallback is returned on any failure, or when the meta-data value is empty or lacks
        // an underscore, for example a value of abc.
        String defaultChannelId = "10_ceshi";
        try {
            PackageManager packageManager = FrameworkApp.application.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(FrameworkApp.application.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the UMENG_CHANNEL meta-data; a manifest without meta-data makes metaData null,
            // and the default channel is returned.
            String channelName = applicationInfo.metaData.getString("UMENG_CHANNEL");
            if (!TextUtils.isEmpty(channelName) && channelName.contains("_"))
                return channelName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultChannelId;

    }

    // 获取APP的useragent
    public static String getAppUserAgent() {
        try {
            // The result is 5, the version code and the channel text before its first underscore,
            // joined by dots: version code 120 with channel 7_store gives 5.120.7.
            String versionCode = CommonUtils.getVersionCode();
            String channel = getChannel();
            // getChannel only returns values containing an underscore, so the prefix is always cut
            // here.
            if (!TextUtils.isEmpty(channel) && channel.contains("_"))
                channel = channel.substring(0, channel.indexOf("_"));
            return "5." + versionCode + "." + channel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the version code lookup throws; callers then get an empty string.
        return "";
    }



    public static String getHostUrl() {
        return hostUrl;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getToken() {
        return token;
    }

    public static String getNickname() {
        return nickname;
    }

    public static String getAvatarUrl() {
        return avatarUrl;
    }

    public static String getMobileModel() {
        return mobileModel;
    }

    public static String getBrand() {
        return brand;
    }

    //启动SignActivity界面
    public static void openSignActivity(Activity activity) {
        Class<?> main = null;
        try {
            // The class is resolved by name at runtime; if it is absent, the exception is printed
            // and no activity starts.
            main = Class.forName("com.tortemex.fread.usercenter.view.SignActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (main != null) {
            Intent intent = new Intent(activity, main);
            activity.startActivity(intent);
        }
    }

    public static void openMainBrowser(Context context, String url, String browserType) {
        Class<?> main = null;
        try {
            // Both browser launchers target this same activity and differ only in whether
            // closeString is added.
            main = Class.forName("com.tortemex.fread.bookstore.view.MainBrowserActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (main != null) {
            try {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Concatenation turns a null url into the text null instead of leaving the extra
                // missing.
                bundle.putString(urlKey, "" + url);
                bundle.putString(browserTypeKey, browserType);
                // The Bundle goes under the activity's full class name, so the receiving screen
                // must read its extras with that same key.
                intent.putExtra(main.getName(), bundle);
                intent.setClass(context, main);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param context
     * @param url
     * @param closeString 关闭按钮文字
     */
    public static void openMainBrowserWithClose(Context context, String url, String closeString, String browserType) {
        Class<?> main = null;
        try {
            main = Class.forName("com.tortemex.fread.bookstore.view.MainBrowserActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (main != null) {
            try {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString(urlKey, "" + url);
                // closeString is stored as given, null included, beside the url and browser type.
                bundle.putString(closeStringKey, closeString);
                bundle.putString(browserTypeKey, browserType);
                intent.putExtra(main.getName(), bundle);
                intent.setClass(context, main);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static void openGameBrowser(Context context, String url, String browserType) {
        Class<?> main = null;
        try {
            main = Class.forName("com.tortemex.fread.bookstore.view.GameBrowserActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (main != null) {
            try {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString(urlKey, "" + url);
                bundle.putString(browserTypeKey, browserType);
                // Same packing as openMainBrowser, aimed at the game browser activity instead.
                intent.putExtra(main.getName(), bundle);
                intent.setClass(context, main);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //打开主界面
    public static void openHomeActivity(Context context, String adBundleStr, String pushLevelType) {
        Class<?> main = null;
        try {
            // The activity starts only if this class resolves; any failure while starting it is
            // printed and swallowed.
            main = Class.forName("com.tortemex.android.view.HomeActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (main != null) {
            try {
                Intent intent = new Intent();
                intent.setClass(context, main);
                Bundle args = new Bundle();
                // Empty or null arguments are left out, but the args Bundle is always attached,
                // even when it is empty.
                if (!TextUtils.isEmpty(adBundleStr)) {
                    args.putString("ad_bundle_in", adBundleStr);
                }
                if (!TextUtils.isEmpty(pushLevelType)) {
                    args.putString("push_level_type", pushLevelType);
                }
                intent.putExtra("home_bundle_key", args);
                // NEW_TASK lets this start from a non-Activity context such as the application.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
