/*
 * Starts the app once per process: onCreate marks the cold-start clock, then sets up the shared
 * framework context, the API client, the shared library's keys, activity tracking, sharing,
 * analytics, push, install tracking and the optional hot-fix query, and finally clipboard watching
 * and the link handlers. Order matters where a later step reads what an earlier one set; for
 * example, the keys are set before WeChatShare.initWeChat runs. All link handlers go into the one
 * UriRouter instance, some before and some after AppJoint starts the module Applications. initPush
 * passes the push device token to the debug page through a static field and sends a tapped
 * notification to the home screen.
 */
package com.tortemex.android;

import android.app.Application;
import android.content.Context;

import com.tortemex.analytics.FyAnalyticsManager;
import com.tortemex.android.newbie.NewbieHandler;
import com.tortemex.fread.bookstore.router.UriSchemeHandler;
import com.tortemex.audiobooklib.router.AudioDetailUriHandler;
import com.tortemex.audiobooklib.router.AudioPlayerUriHandler;
import com.tortemex.fread.bookview.launch.ClipboardUriHandler;
import com.tortemex.fread.commonlib.external.CookieRequestInterceptor;
import com.tortemex.fread.commonlib.external.CookieResponseInterceptor;
import com.tortemex.fread.commonlib.external.FYActivityManager;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.external.WeChatShare;
import com.tortemex.fread.commonlib.view.other.FYDebugActivity;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.router.UriRouter;
import com.tortemex.fread.framework.utils.ClipboardHelper;
import com.tortemex.fread.framework.utils.PushMessageHandler;
import com.tortemex.fread.framework.utils.IntervalTimer;
import com.tortemex.fread.usercenter.scheme.FyReaderSchemeHandler;
import com.tortemex.http.client.ApiClient;

import com.qq.gdt.action.GDTAction;
import com.taobao.sophix.SophixManager;
import com.tortemex.fread.commonlib.external.FYAppConfigManager;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import io.github.prototypez.appjoint.AppJoint;

/**
 * The app's Application: it sets up, in order, each part of the app that is in the build.
 * Each area adds its own lines here (see README, "FYApplication").
 */
public class FYApplication extends Application {

    /**
     * Runs on the main thread before any activity, service or receiver of the process is created,
     * so every step here delays the first screen. The cold-start mark comes right after super so
     * that the interval the splash screen reads covers all of it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The start of the cold-start time that the splash screen reads.
        IntervalTimer.mark("cold_start");
        // The application context for every part of the app, and the crash log.
        FrameworkApp.getInstance().init(this);
        // The Retrofit services of the app's API (the api host can be set by a system property),
        // sending the session cookie and keeping the one that the server sets.
        ApiClient.getInstance().init(FYBrowserHelper.getApiBaseUrl(), new CookieRequestInterceptor(), new CookieResponseInterceptor());
        // The shared library: the app's flavour, the activity stack, the share SDK and the event
        // analytics service.
        FYBrowserHelper.setHostUrl("app");
        // The keys that the code reads from FYBrowserHelper (placeholders): the Baidu TTS app id, API
        // key and secret (the listen view), and the WeChat app id and secret, before WeChatShare reads them.
        FYBrowserHelper.setAppName("YOUR_BAIDU_TTS_APP_ID");
        FYBrowserHelper.setUserId("YOUR_BAIDU_TTS_API_KEY");
        FYBrowserHelper.setChannelId("YOUR_BAIDU_TTS_SECRET_KEY");
        FYBrowserHelper.setMobileModel("YOUR_WECHAT_APP_ID");
        FYBrowserHelper.setBrand("YOUR_WECHAT_APP_SECRET");
        // Registered during Application.onCreate, before any activity exists, so
        // FYActivityManager's callbacks see every activity from the first one on.
        registerActivityLifecycleCallbacks(FYActivityManager.getLifecycleCallbacks());
        WeChatShare.initWeChat(this);
        FyAnalyticsManager.getInstance().init(this, null);
        // Push (the device token for the debug page; a tapped notification opens the home screen on
        // its link, shelf or store), GDT's install actions and the hot-fix patch query.
        initPush();
        GDTAction.init(this, "YOUR_GDT_ACTION_SET_ID", "YOUR_GDT_ACTION_SECRET");
        // The patch query runs only when the app config has hot fixes enabled; otherwise no patch
        // is queried or loaded in this process.
        if (FYAppConfigManager.getInstance().isHotfixEnabled()) {
            SophixManager.getInstance().queryAndLoadNewPatch();
        }
        // fread:// links copied to the clipboard.
        ClipboardHelper.startWatching();
        // The book reader: the "continue reading?" card of a fread://clipboardRead link.
        UriRouter.getInstance().register(new ClipboardUriHandler());
        // The user centre: fread://fyreader?type=vipequity|signin links.
        UriRouter.getInstance().register(new FyReaderSchemeHandler());
        // The shelf and the store: fread://fyreader?type=bookDetail|bookRoom|leaderBoard|... links.
        UriRouter.getInstance().register(new UriSchemeHandler());
        // The module Applications listed in META-INF/services/android.app.Application.
        AppJoint.startModules(this);
        // Audiobooks: fread://fyreader?type=audioBookDetail|audioPlayer&id= links.
        UriRouter.getInstance().register(new AudioDetailUriHandler());
        UriRouter.getInstance().register(new AudioPlayerUriHandler());
        // The app's start: the newbie offer's handler (it routes no link itself).
        UriRouter.getInstance().register(new NewbieHandler());
    }

    /**
     * Registers the device with the push SDK and installs the handler for taps on notifications
     * that carry a custom action. Registration reports back later through the callback, so the
     * token is not yet known when onCreate returns.
     */
    private void initPush() {
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // Kept in a static field of the debug page so that it can show the token; it is
                // set here whenever registration succeeds.
                FYDebugActivity.deviceToken = deviceToken;
            }

            // A failed registration leaves the token field as it was and reports nothing.
            @Override
            public void onFailure(String errorCode, String errorMessage) {
            }
        });
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            // Called when a tapped notification carries a custom action; PushMessageHandler reads
            // the message and decides which of the three listener methods below to call.
            @Override
            public void dealWithCustomAction(Context context, UMessage message) {
                new PushMessageHandler().handlePushMessage(message, context, new PushMessageHandler.PushActionListener() {
                    @Override
                    public void onOpenUrl(Context context, String url) {
                        // A link opens the home screen with that url and no tab name.
                        FYBrowserHelper.openHomeActivity(context, url, null);
                    }

                    @Override
                    public void onOpenBookshelf(Context context) {
                        // The shelf and store actions differ only in the tab name they pass, with
                        // no url.
                        FYBrowserHelper.openHomeActivity(context, null, "bookshelf");
                    }

                    @Override
                    public void onOpenBookstore(Context context) {
                        FYBrowserHelper.openHomeActivity(context, null, "bookstore");
                    }
                });
            }
        });
    }
}
