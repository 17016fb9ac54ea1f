/*
 * Hosts a web page in a PbNewWebViewLay whose mode and close text come from the launching Intent,
 * and keeps it in step with account events. initView parses the Intent bundle, then setupBrowser
 * loads the url and registers EventCenter listeners for register, login and web-refresh events,
 * each of which reloads the page. The EventBus subscription lasts from onCreate to onDestroy. A
 * BindPhoneEvent with state 1 reloads the page, and an ExitBrowerEvent finishes the activity.
 */
package com.tortemex.fread.bookstore.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melrevia.common.util.EventCenter;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.view.storecontrol.PbNewWebViewLay;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.model.BindPhoneEvent;
import com.tortemex.fread.commonlib.model.ExitBrowerEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 简单的二层页浏览器
 *
 */

public class MainBrowserActivity extends FYBaseFragmentActivity {

    /**
     * Callers must store a Bundle with these keys in the Intent extras under
     * MainBrowserActivity.class.getName(). Without that Bundle, url and closeString stay null.
     */
    public static String urlKey = "url";

    public static String closeStringKey = "closeString";

    public static String browserTypeKey = "browsertype";
    public static String defaultType = "default";
    public static String normalType = "normal";
    public static String popBrowserType = "popbrowser";

    private String url;
    private String closeString;
    private PbNewWebViewLay webLayout;

    /**
     * Stays normalType when no bundle is present. parseIntent also restores it when the bundle's
     * type is null or empty.
     */
    private String browserType = normalType;


    private void parseIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra(MainBrowserActivity.class.getName());
            if (bundle != null) {
                this.url = bundle.getString(urlKey);
                this.closeString = bundle.getString(closeStringKey);
                this.browserType = bundle.getString(browserTypeKey);
                if(browserType == null || TextUtils.isEmpty(browserType)){
                    browserType = normalType;
                }
            }

        }
    }


    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_bookstore_secondbrower_layout;
    }

    @Override
    protected void initView() {
        parseIntent(getIntent());
        setupBrowser();
    }

    public void setupBrowser() {
        this.webLayout = (PbNewWebViewLay) findViewById(R.id.bookstore_secondbrowser_pull_refresh_webview);
        this.webLayout.setShowProgressWhenRefresh(true);
        // normal and popbrowser use loadUrlWithType with the close text, and default uses loadUrl2
        // without it. An unrecognized type loads no page.
        if(browserType.equals(normalType)) {
            webLayout.loadUrlWithType(this, this.url, PbNewWebViewLay.PBrowserType.MainBrowser,closeString);
        }else if(browserType.equals(popBrowserType)){
            webLayout.loadUrlWithType(this, this.url, PbNewWebViewLay.PBrowserType.PopBrowser,closeString);
        }else if(browserType.equals(defaultType)){
            webLayout.loadUrl2(this, this.url);
        }
        EventCenter.getInstance().addListener("EVENT_REGISTER", new EventCenter.EventListener() {
            @Override
            public void onEvent(Object object) {
                //注册成功后刷新webview
                webLayout.reloadWebView();
            }
        });
        EventCenter.getInstance().addListener("EVENT_LOGIN", new EventCenter.EventListener() {
            @Override
            public void onEvent(Object object) {
                //登录成功后刷新webview
                webLayout.reloadWebView();
            }
        });
        EventCenter.getInstance().addListener("event_web_refresh", new EventCenter.EventListener() {
            @Override
            public void onEvent(Object object) {
                // Skips the reload when the refresh event arrives after the activity has started
                // finishing or has been destroyed.
                if(isDestroyed()||isFinishing()){
                    return;
                }
                webLayout.reloadWebView();
            }
        });

    }


    /**
     * super is never called, so whether the screen closes is decided by webLayout.onBackClicked.
     */
    @Override
    public void onBackPressed() {
        //返回时交由具体细节自行控制
        webLayout.onBackClicked();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Releasing the WebView depends on setupBrowser having set webLayout. Each EventCenter key
        // registered in setupBrowser is passed to clearListeners, because those listeners
        // reference this activity's webLayout.
        webLayout.getWebView().release();
        EventCenter.getInstance().clearListeners("EVENT_REGISTER");
        EventCenter.getInstance().clearListeners("EVENT_LOGIN");
        EventCenter.getInstance().clearListeners("event_web_refresh");
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(BindPhoneEvent event) {
        // Only state 1 reloads the page. The null check covers events delivered before
        // setupBrowser has run.
        if (event != null && event.getState() == 1) {
            if (webLayout != null) {
                webLayout.reloadWebView();
            }
        }
    }
    @Subscribe
    public void onEventMainThread(ExitBrowerEvent event) {
        finish();
    }


}
