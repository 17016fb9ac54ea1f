package com.tortemex.android;

import android.app.Application;

import com.tortemex.analytics.FyAnalyticsManager;
import com.tortemex.fread.bookstore.router.UriSchemeHandler;
import com.tortemex.audiobooklib.router.AudioDetailUriHandler;
import com.tortemex.audiobooklib.router.AudioPlayerUriHandler;
import com.tortemex.fread.bookview.launch.ClipboardUriHandler;
import com.tortemex.fread.commonlib.external.CookieRequestInterceptor;
import com.tortemex.fread.commonlib.external.CookieResponseInterceptor;
import com.tortemex.fread.commonlib.external.FYActivityManager;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.external.WeChatShare;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.router.UriRouter;
import com.tortemex.fread.usercenter.scheme.FyReaderSchemeHandler;
import com.tortemex.http.client.ApiClient;

import io.github.prototypez.appjoint.AppJoint;

/**
 * The app's Application: it sets up, in order, each part of the app that is in the build.
 * Each area adds its own lines here (see README, "FYApplication").
 */
public class FYApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context for every part of the app, and the crash log.
        FrameworkApp.getInstance().init(this);
        // The Retrofit services of the app's API (the api host can be set by a system property),
        // sending the session cookie and keeping the one that the server sets.
        ApiClient.getInstance().init(FYBrowserHelper.getApiBaseUrl(), new CookieRequestInterceptor(), new CookieResponseInterceptor());
        // The shared library: the app's flavour, the activity stack, the share SDK and the event
        // analytics service.
        FYBrowserHelper.setHostUrl("app");
        registerActivityLifecycleCallbacks(FYActivityManager.getLifecycleCallbacks());
        WeChatShare.initWeChat(this);
        FyAnalyticsManager.getInstance().init(this, null);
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
    }
}
