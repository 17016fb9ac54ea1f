/*
 * Hosts a web page in a PbNewWebViewLay whose mode comes from the launching Intent, and reloads it
 * when account events arrive. initView first reads the url, close text and browser type from the
 * Intent bundle. setupBrowser then loads the page in the matching mode and registers three
 * EventCenter listeners that reload it. EventBus is registered in onCreate and unregistered in
 * onDestroy, which also releases the WebView and clears the EventCenter keys. A BindPhoneEvent
 * with state 1 reloads the page, and an ExitBrowerEvent closes the activity.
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
 * bookstore 跳转二层浏览器
 *
 */

public class GameBrowserActivity extends FYBaseFragmentActivity {

    /**
     * These keys must be put in a Bundle that is stored in the Intent extras under
     * GameBrowserActivity.class.getName(). If that Bundle is missing, parseIntent reads nothing
     * and url stays null.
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
     * Stays normalType when the Intent carries no bundle. parseIntent also falls back to
     * normalType when the bundle's type is missing or empty.
     */
    private String browserType = normalType;


    private void parseIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra(GameBrowserActivity.class.getName());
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
        // Pull-to-refresh is turned off, so reloads come from the listeners and EventBus events
        // set up in this class.
        this.webLayout.setCanRefresh(false);
        this.webLayout.setShowProgressWhenRefresh(true);
        // normal and popbrowser go through loadUrlWithType with the close text, and default goes
        // through loadUrl2 without it. Any other type string loads no page.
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
                // The refresh listener checks the activity state first, because the event can
                // arrive while the activity is finishing or already destroyed.
                if(isDestroyed()||isFinishing()){
                    return;
                }
                webLayout.reloadWebView();
            }
        });

    }


    /**
     * Back never calls super here, so closing the screen is left to webLayout.onBackClicked.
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
        // webLayout is set in initView, and release relies on it being set. clearListeners is
        // called for each of the three keys registered in setupBrowser, because those anonymous
        // listeners hold this activity's webLayout.
        EventBus.getDefault().unregister(this);
        webLayout.getWebView().release();
        EventCenter.getInstance().clearListeners("EVENT_REGISTER");
        EventCenter.getInstance().clearListeners("EVENT_LOGIN");
        EventCenter.getInstance().clearListeners("event_web_refresh");
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(BindPhoneEvent event) {
        // Only state 1 triggers a reload. The null check covers events delivered before
        // setupBrowser has bound webLayout.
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
