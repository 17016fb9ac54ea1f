/*
 * Turns the platform web view into a store browser page. A placeholder view sits over the page
 * content and shows loading and error states, links are rewritten and routed, and the view keeps
 * its own count of history entries. A host calls startLoad first, which stores the activity,
 * listener and default URL, and navigateTo loads nothing until that has happened. Web client
 * events update the shared flags loading, errorOccurred, suppressHistory and autoFlush, switch the
 * placeholder, and are forwarded to the WebViewListener. Clicked links pass through
 * shouldOverrideUrlLoading, which hands app, payment, SMS and intent schemes to other activities
 * and sends ordinary links through openUrl to loadPage and navigateTo.
 */
package com.tortemex.fread.bookstore.view.storecontrol;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.WebViewInstrumentation;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.router.BookJumpHelper;
import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.httpservice.HttpCommonParams;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.SessionHelper;
import com.tortemex.fread.framework.utils.SystemLineUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The placeholder is added as a child of this web view, so it covers the page until hideEmptyView
 * sets it gone.
 */
@Instrumented
public class IFNewWebView extends WebView {

    /**
     * 历史步数超过此值时才在网页内后退
     */
    private final int minBackSteps = 2;
    /**
     * Counts history entries reported to doUpdateVisitedHistory, leaving out reloads and any entry
     * made while suppressHistory is set. handleBackPress compares it with minBackSteps, so with
     * the value 2 the page goes back in its own history only from the third counted entry on.
     */
    private int step = 0;

    /**
     * Placeholder inflated in initViews; showLoadingView and showErrorView both reuse it and
     * differ only in the image and whether the text and reload button are visible.
     */
    private View emptyView;
    private TextView loadingText;

    private ImageView loadingImage;

    private View reloadButton;
    /**
     * Read by callers through isShowProgress. loadPage sets it from its argument, a tap on the
     * placeholder copies showProgressWhenRefresh into it, and a page finish or load error clears
     * it.
     */
    private boolean showProgress = false;
    /**
     * When set, a tap on the placeholder swaps the tap area for the progress layout and records
     * loadStartTime, so that hideProgress can keep the progress visible for at least 500 ms.
     */
    private boolean showReloadProgress;
    private boolean showProgressWhenRefresh;

    private View progressLayout;
    private View loadingLayout;
    private long loadStartTime;

    /**
     * Receives onPullRefresh after every page finish and every load error, so a pull-to-refresh
     * wrapper can end its indicator in both cases.
     */
    PullRefreshListener refreshListener;

    /**
     * Set before reloads and back presses so doUpdateVisitedHistory does not count them in step;
     * it is cleared again when a page finishes or fails.
     */
    boolean suppressHistory = false;
    /**
     * Set by onReceivedError and reset by onPageStarted; if it is still set in onPageFinished, the
     * error view is shown even for an ordinary URL.
     */
    private boolean errorOccurred = false;
    /**
     * Last finished URL other than the bundled default, error and network anomaly pages;
     * refreshPage reloads it and uses defaultUrl while it is still empty.
     */
    private String lastLoadedUrl = "";
    private boolean autoFlush = false;

    /**
     * True from onPageStarted until onPageFinished or onReceivedError. The refresh paths skip
     * refreshPage while it is set, and handleBackPress stops the load instead of going back.
     */
    private boolean loading;

    private static int sequenceNumber;
    /**
     * When set, openUrl opens ordinary links in a new main browser screen instead of loading them
     * in this view.
     */
    private boolean shouldJump;

    /**
     * Titles collected through WebViewHelper.addTitle as pages report them; setTitles replaces the
     * list and getTitles returns the same instance.
     */
    private List<String> titles = new ArrayList<>();

    public interface WebViewListener {
        void onRefreshRequested();

        void onPageStarted2(WebView view, String url, Bitmap favicon);

        void onPageFinished2(WebView view, String url);

        void onReceivedError2(WebView view, int errorCode, String description, String failingUrl);

        void onTitleReceived(WebView view, String title);

        void onProgressChanged3(WebView view, int newProgress);

        void onCallback(String str, Object result);
    }

    /**
     * Set by startLoad and used by the web client callbacks, the placeholder tap, refreshSession
     * and back handling.
     */
    private WebViewListener listener;

    /**
     * The URL given to startLoad, or the bundled error page when that URL was null; refreshPage
     * falls back to it.
     */
    private String defaultUrl;
    /**
     * onPageFinished treats this bundled page like the default page: it is not stored as
     * lastLoadedUrl and does not bring up the error view.
     */
    private final String networkAnomalyUrl = "file:///android_asset/pages/network-anomaly.html";
    /**
     * Host activity used to start external intents and, in some payment and close-URL cases,
     * finished; it stays null until startLoad, and navigateTo does nothing while it is null.
     */
    private AppCompatActivity activity;
    private int progressHeight = 225;

    /**
     * Settings are applied before the web clients and the placeholder are attached, so the first
     * load already uses them.
     */
    public IFNewWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Mixed content mode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        getSettings().setJavaScriptEnabled(true);
        getSettings().setSaveFormData(false);
        getSettings().setSavePassword(false);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setDomStorageEnabled(true);
        // The application cache gets an 8 MB cap and the app cache directory as its path, while
        // the cache itself is switched off and LOAD_NO_CACHE fetches every load from the network.
        getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = context.getCacheDir().getAbsolutePath();
        getSettings().setAppCachePath(appCachePath);
        getSettings().setAllowFileAccess(true);
        getSettings().setAppCacheEnabled(false);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Lets media start without a user gesture; the setting exists only from API 17.
        if (Build.VERSION.SDK_INT >= 17) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        // The view takes focus both from touch and directly, so form fields in the page can
        // receive keyboard input.
        requestFocusFromTouch();
        requestFocus();

        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        setupWebClients(context, attrs);
        initViews(context);
    }

    /**
     * Inflates the placeholder without a parent, adds it as a full-size child of this web view,
     * and then hides it until showLoadingView or showErrorView shows it again.
     */
    private void initViews(Context context) {
        emptyView = LayoutInflater.from(context).inflate(R.layout.fy_browser_empty_view_layout, null);
        loadingImage = (ImageView) emptyView.findViewById(R.id.webview_loading_iv);
        loadingText = (TextView) emptyView.findViewById(R.id.webview_loading_tv);
        reloadButton = emptyView.findViewById(R.id.webview_reload_btn);
        progressLayout = emptyView.findViewById(R.id.webview_loading_progress_layout);
        loadingLayout = emptyView.findViewById(R.id.webview_loading_layout);

        // Tapping the placeholder is the retry action: it notifies the listener, reloads unless a
        // load is already running, and can switch to the progress layout.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, IFNewWebView.class);
                IFNewWebView.this.showProgress = showProgressWhenRefresh;
                if (listener != null) {
                    listener.onRefreshRequested();
                }
                // Skipped while a load is running, so repeated taps do not restart it.
                if (!loading) {
                    refreshPage();
                }

                if (showReloadProgress) {
                    progressLayout.setVisibility(VISIBLE);
                    loadingLayout.setVisibility(GONE);
                    loadStartTime = System.currentTimeMillis();
                }
            }
        });

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(emptyView, params);

        hideEmptyView();
    }

    /**
     * Writes one name=value cookie for url, skipping the write when that exact pair is already
     * present. For example, a current cookie "a=1; sid=x" is split on "; " into a=1 and sid=x, so
     * name sid with value x writes nothing, while value y sets the cookie and persists it.
     */
    @SuppressWarnings("deprecation")
    // CookieSyncManager
    private static void setCookie(String url, String name, String value) {
        // The sync manager has to be created before its getInstance is called in the sync step
        // below on older platforms.
        CookieSyncManager.createInstance(FrameworkApp.application);
        CookieManager cookieManager = CookieManager.getInstance();
        String currentCookie = cookieManager.getCookie(url);
        String valueSet = name + "=" + value;
        boolean isSet = false;
        if (!TextUtils.isEmpty(currentCookie)) {
            if (!Arrays.asList(currentCookie.split("; ")).contains(valueSet)) {
                cookieManager.setAcceptCookie(true);
                cookieManager.setCookie(url, valueSet);
                isSet = true;
            }
        } else {
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, valueSet);
            isSet = true;
        }
        // The cookie store is persisted only after a write: CookieSyncManager.sync below API 21,
        // CookieManager.flush from 21 on.
        if (isSet) {
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.getInstance().sync();
            } else {
                cookieManager.flush();
            }
        }
    }

    /**
     * Routes an ordinary link. UrlActionHandler.handleBookUrl gets the first chance, and its
     * callback decides whether to refresh or navigate; when it does not take the URL, the link is
     * loaded here or in a new browser screen, depending on shouldJump.
     */
    private void openUrl(String str) {
        SystemLineUtils.parseCode("url:" + str);
        // The callback receives a URL or null. Null reloads the current page. A URL ending in
        // refresh=true reloads and then navigates to that URL. A URL ending in close_popBrower is
        // not navigated to.
        if (!UrlActionHandler.handleBookUrl(activity, str, new Transformer() {
            @Override
            public Object apply(Object t) {
                if (t != null) {
                    String url = String.valueOf(t);
                    if (url.endsWith("refresh=true")) {
                        refreshPage();
                    }
                    if (!url.endsWith("close_popBrower")) {
                        navigateTo(url);
                    }
                } else {
                    refreshPage();
                }
                return null;
            }
        })) {
            if (str.indexOf("file://") != -1) {
                String needAppendUrl = str.substring("file://".length(), str.length());
                str = WebViewHelper.getAppInfo() + needAppendUrl;
            }
            if (shouldJump) {
                FYBrowserHelper.openMainBrowserWithClose(activity, str, "", FYBrowserHelper.normalType);
            } else {
                loadPage(str, true);
            }
        }
    }

    /**
     * The session cookie is written for each domain whose cookies do not already hold the same
     * value, so a changed session key replaces an older cookie.
     */
    public static void syncSessionCookies() {
        // The sid cookie comes from SessionHelper, and each sessionid cookie comes from the stored
        // sessionKey preference.
        setCookie(".tortemex.com", "sid", SessionHelper.getSid());
        setCookie(".tortemex.com", "sessionid", PreferenceUtils.getString3("sessionKey"));
        setCookie(WebViewHelper.getAppInfo(), "sessionid", PreferenceUtils.getString3("sessionKey"));
        setCookie(".easyepub.net", "sessionid", PreferenceUtils.getString3("sessionKey"));
    }

    /**
     * Switches from the progress layout back to the tap area, keeping progress visible for at
     * least 500 ms after loadStartTime. For example, a finish 200 ms after the tap posts the swap
     * with a 300 ms delay, while a finish after 600 ms swaps at once.
     */
    private void hideProgress() {
        if (System.currentTimeMillis() - loadStartTime > 500) {
            progressLayout.setVisibility(GONE);
            loadingLayout.setVisibility(VISIBLE);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressLayout.setVisibility(GONE);
                    loadingLayout.setVisibility(VISIBLE);
                }
            }, 500 - (System.currentTimeMillis() - loadStartTime));
        }

    }

    /**
     * Shows the placeholder with the loading image. The text and reload button are made INVISIBLE
     * rather than GONE, so they keep their space in the layout.
     */
    private void showLoadingView() {
        emptyView.setVisibility(View.VISIBLE);
        loadingImage.setImageResource(R.mipmap.fy_webview_loading_bg);
        loadingText.setVisibility(View.INVISIBLE);
        reloadButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Installs a web client that tracks page state and routes links, and a chrome client that
     * forwards progress and titles to the listener.
     */
    @JavascriptInterface
    private void setupWebClients(Context context, AttributeSet attrs) {

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // Reloads and suppressed navigations are not counted in step and are not passed to
                // the super method.
                if (!suppressHistory && !isReload) {
                    step++;
                    super.doUpdateVisitedHistory(view, url, isReload);
                }
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend,
                                           Message resend) {
                // A reloaded POST page is resubmitted every time, without asking the user.
                resend.sendToTarget();
                super.onFormResubmission(view, dontResend, resend);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                CommonUtils.logDebug(("onPageFinished"));
                suppressHistory = false;
                // The bundled default, error and network anomaly pages are not remembered in
                // lastLoadedUrl; of these three, only the error page brings up the error view.
                if (!url.equalsIgnoreCase("file:///android_asset/pages/default_page.html")
                        && !url.equalsIgnoreCase("file:///android_asset/pages/error_page.html")&&!url.equalsIgnoreCase(networkAnomalyUrl)) {
                    // 刚加载完
                    if (url.equals(defaultUrl)) {
                        hideEmptyView();
                    }
                    lastLoadedUrl = url;
                    autoFlush = true;
                    hideEmptyView();

                } else {
                    autoFlush = false;
                    if(!url.equalsIgnoreCase(networkAnomalyUrl)&&!url.equalsIgnoreCase("file:///android_asset/pages/default_page.html")){
                        showErrorView();
                    }
                }

                // An error reported during this load replaces the hidden placeholder with the
                // error view.
                if (errorOccurred) {
                    showErrorView();
                }
                if (refreshListener != null) {
                    refreshListener.onPullRefresh();
                }

                loading = false;
                if (listener != null) {
                    listener.onPageFinished2(view, url);
                }
                showProgress = false;
                // Called after every finish so the progress layout is swapped back, honoring the
                // 500 ms minimum.
                hideProgress();
                WebViewInstrumentation.webViewPageFinished(IFNewWebView.class, view);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (listener != null) {
                    listener.onPageStarted2(view, url, favicon);
                }
                loading = true;
                errorOccurred = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                CommonUtils.logDebug(("onReceivedError"));
                // Marks the error so the following onPageFinished keeps the error view, ends the
                // loading state, and notifies both listeners.
                errorOccurred = true;
                suppressHistory = false;
                loading = false;
                showErrorView();
                autoFlush = false;
                if (refreshListener != null) {
                    refreshListener.onPullRefresh();
                }
                if (listener != null) {
                    listener.onReceivedError2(view, errorCode, description, failingUrl);
                }
                showProgress = false;
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CommonUtils.logDebug("shouldOverrideUrlLoading=" + url);
                view.clearFocus();
                if (url.startsWith("fread://fyreader?")) {
                    BookJumpHelper.openExternalItem(activity, url);
                    return true;
                } else if (url.startsWith("tel:")) {
                    return false;
                } else if (url.startsWith("weixin://wap/pay?")) {
                    // 微信支付
                    try {
                        // The payment URL is handed to an installed app; when no activity handles
                        // it, a toast asks the user to install the app.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        CommonUtils.showToast(getContext().getString(R.string.fy_please_install_the_latest_version_of_wechat), false);
                    }
                    return true;
                } else if (url.startsWith("sms:")) {
                    // sms
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // The SMS address is the URL with its sms: prefix removed. A missing SMS app
                    // is ignored, and the link is still consumed.
                    i.putExtra("address", url.replace("sms:", ""));
                    i.setType("vnd.android-dir/mms-sms");
                    try {
                        activity.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    // 支付宝支付
                    try {
                        // Opens the payment scheme and then closes a MainBrowserActivity host. On
                        // failure, a dialog offers a download page, and both of its buttons also
                        // close such a host.
                        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                        if (activity instanceof MainBrowserActivity) {
                            activity.finish();
                        }
                    } catch (Exception e) {
                        new AlertDialog.Builder(activity)
                                .setMessage(getContext().getString(R.string.fy_please_install_alipay))
                                .setPositiveButton(getContext().getString(R.string.fy_immediate_installation), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface paramDialogInterface,
                                                        int paramInt) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                        if (activity instanceof MainBrowserActivity) {
                                            activity.finish();
                                        }
                                    }

                                }).setNegativeButton(getContext().getString(R.string.fy_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                if (activity instanceof MainBrowserActivity) {
                                    activity.finish();
                                }
                            }
                        }).show();
                    }

                    return true;
                } else if (url.startsWith("intent://")) {
                    // Any parse or start failure shows the same install dialog as the payment
                    // branch, but here cancel only dismisses it and the host stays open.
                    Intent intent = null;
                    try {
                        intent = Intent.parseUri(url,
                                Intent.URI_INTENT_SCHEME);
                        // The parsed intent is limited to browsable components, and its explicit
                        // component and selector are cleared, so only the target chosen by the system opens.
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        new AlertDialog.Builder(activity)
                                .setMessage(getContext().getString(R.string.fy_please_install_alipay))
                                .setPositiveButton(getContext().getString(R.string.fy_immediate_installation), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface paramDialogInterface,
                                                        int paramInt) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }

                                }).setNegativeButton(getContext().getString(R.string.fy_cancel), null).show();
                    }
                    return true;
                } else if (url.startsWith("fread://")) {
                    UrlActionHandler.handleFreadLink(activity, url);
                    return true;
                } else {
                    // When the URL equals the stored close URL and the host is a
                    // MainBrowserActivity, a binding success toast is shown and the screen closes
                    // instead of loading the page.
                    if (!TextUtils.isEmpty(SessionHelper.getCloseUrl()) && url.equals(SessionHelper.getCloseUrl())
                            && activity instanceof MainBrowserActivity) {
                        CommonUtils.showToast(getContext().getString(R.string.fy_binding_success), false);
                        activity.finish();
                        return true;
                    }
                    openUrl(url);
                    return true;
                }
            }
        };
        if (!(this instanceof WebView)) {
            setWebViewClient(webViewClient);
        } else {
            WebViewInstrumentation.setsetWebViewClient(this, webViewClient);
        }

        // The chrome client calls the listener without a null check, so startLoad has to set it
        // before a page reports progress or a title.
        setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                listener.onProgressChanged3(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {

                // A title with any Latin letter is replaced: one containing the payment URL text
                // becomes 包月, and any other becomes a blank title. Titles without Latin letters
                // are kept as they are, and null or empty titles are neither recorded nor
                // forwarded.
                if (s != null && s.length() > 0 && containsLetters(s)) {
                    if (s.contains("pay.tortemex.com/payment?")) {
                        WebViewHelper.addTitle(titles, "包月");
                        listener.onTitleReceived(webView, "包月");
                    } else {
                        WebViewHelper.addTitle(titles, " ");
                        listener.onTitleReceived(webView, " ");
                    }

                } else if (s != null && s.length() > 0) {
                    WebViewHelper.addTitle(titles, s);
                    listener.onTitleReceived(webView, s);
                }
                super.onReceivedTitle(webView, s);
            }
        });
    }

    /**
     * Shows the placeholder with the empty-state image, the message text and the reload button,
     * whose tap area retries the load.
     */
    private void showErrorView() {
        emptyView.setVisibility(View.VISIBLE);
        loadingImage.setImageResource(R.mipmap.fy_history_empty_line_bg);
        loadingText.setVisibility(View.VISIBLE);
        reloadButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the placeholder whenever it is not already gone.
     */
    private void hideEmptyView() {
        if (emptyView.getVisibility() != View.GONE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes page session.
     */
    void refreshSession() {
        showProgress = false;
        if (listener != null) {
            listener.onRefreshRequested();
        }
        // Cookies are synced only when a session key is stored, before the reload is requested.
        if (!TextUtils.isEmpty(PreferenceUtils.getString3("sessionKey"))) {
            syncSessionCookies();
        }
        // As with the placeholder tap, a load that is already running is not restarted.
        if (!loading) {
            refreshPage();
        }
    }

    /**
     * Has to be called before any navigation. It shows the loading placeholder, stores the
     * listener, default URL and activity, and then loads. A null URL becomes the bundled error
     * page, which also becomes defaultUrl. The default page goes straight to navigateTo and leaves
     * showProgress unchanged, while any other URL goes through loadPage with progress on.
     */
    public void startLoad(AppCompatActivity activity, String url, WebViewListener listener) {
        showLoadingView();
        if (url == null) {
            url = "file:///android_asset/pages/error_page.html";
        }
        this.listener = listener;
        defaultUrl = url;
        this.activity=activity;

        if (url.equals("file:///android_asset/pages/default_page.html")) {
            navigateTo(url);
        } else {
            loadPage(url, true);
        }

    }

    /**
     * Loads a new page.
     */
    public void loadPage(String url, boolean showProgress) {
        // A null URL is replaced by the bundled error page.
        this.showProgress = showProgress;
        if (url == null) {
            navigateTo("file:///android_asset/pages/error_page.html");
        } else {
            navigateTo(url);
        }
    }

    /**
     * True when str has at least one ASCII letter; for example, "Pay 2" matches and "书城" does not.
     * The pattern is compiled again on every call.
     */
    public boolean containsLetters(String str) {
        Pattern p = Pattern.compile(".*[a-zA-Z]+.*");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * Set by release; navigateTo returns early once it is true.
     */
    private boolean destroyed = false;

    /**
     * Loads content into the WebView.
     */
    void navigateTo(String url) {
        // Does nothing until startLoad has supplied the activity, and nothing after release.
        if (activity == null) {
            return;
        }
        if (destroyed) {
            return;
        }
        // Without a network connection, the bundled error page is loaded directly and without the
        // X-Client header.
        if (CommonUtils.getInstance().isNetworkConnected()) {
            if (!TextUtils.isEmpty(url)) {
                // A URL without an http, https or file scheme is treated as relative and prefixed
                // with WebViewHelper.getAppInfo(), so book/1 becomes that base followed by book/1.
                if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")) {
                    url = WebViewHelper.getAppInfo() + url;
                }
                loadUrl(url, getHeaders());
            } else {
                // An empty URL falls back to the error page through loadPage, with progress off.
                loadPage("file:///android_asset/pages/error_page.html", false);
            }
        } else {
            loadUrl("file:///android_asset/pages/error_page.html");
        }
    }

    public boolean isShowProgress() {
        return this.showProgress;
    }

    /**
     * 重新加载最近加载的页面，没有则加载默认页面
     */
    public void refreshPage() {
        // Both branches set suppressHistory so the reload is not added to step. A null getUrl()
        // means no page has been committed yet, so defaultUrl is used even when lastLoadedUrl is
        // set.
        if (CommonUtils.getInstance().isNetworkConnected()) {
            String url;
            if (TextUtils.isEmpty(lastLoadedUrl) || getUrl() == null) {
                suppressHistory = true;
                url = defaultUrl;
            } else {
                suppressHistory = true;
                url = lastLoadedUrl;
            }
            loadPage(url, false);
        } else {
            // Offline, the error page is requested and showProgress is left unchanged.
            navigateTo("file:///android_asset/pages/error_page.html");
        }
    }

    /**
     * Public form of the idle check used by the placeholder tap and refreshSession.
     */
    public void reloadIfIdle() {
        if (!loading) {
            refreshPage();
        }
    }

    /**
     * Handles the activity's on-back-pressed event.
     */
    public boolean handleBackPress() {
        // Sets suppressHistory first so the back navigation is not counted as a new step. A
        // running load is stopped and false is returned, leaving the back press to the caller.
        // With more than minBackSteps counted entries, the result comes from
        // WebViewHelper.shouldOverrideUrl with the current URL, an rtntag=1 marker and defaultUrl;
        // otherwise it comes from WebViewHelper.closeBrowser.
        suppressHistory = true;
        if (loading) {
            stopLoading();
            return false;
        }
        if (canGoBack() && (step > minBackSteps)) {
            return WebViewHelper.shouldOverrideUrl(this, getUrl(), "rtntag=1",
                    defaultUrl, this.listener);
        }
        return WebViewHelper.closeBrowser(this, listener);
    }

    /**
     * Tears the view down: destroyed is set first so navigateTo ignores later calls, then the view
     * is detached from its parent, stopped, and has JavaScript, history, content and the
     * placeholder child removed before destroy. Throwables from destroy are swallowed, and other
     * exceptions are printed rather than thrown.
     */
    public void release() {
        try {
            destroyed = true;
            ViewParent parent = this.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this);
            }
            stopLoading();
            getSettings().setJavaScriptEnabled(false);
            clearHistory();
            clearView();
            removeAllViews();

            try {
                destroy();
            } catch (Throwable th) {
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 返回header
     *
     * @return Map
     */
    public Map<String, String> getHeaders() {
        // Builds a new map on every call, holding only X-Client with the client info string from
        // HttpCommonParams; navigateTo sends it with every load made while connected.
        Map<String, String> params = new HashMap<String, String>();
        String clientInfo = HttpCommonParams.getClientInfo();
        params.put("X-Client", clientInfo);
        return params;
    }

    public int getStep() {
        return this.step;
    }

    /**
     * The same test handleBackPress uses to choose between going back in the page and closing the
     * browser.
     */
    public boolean getStepVsReturn() {
        return step > minBackSteps;
    }

    public List<String> getTitles() {
        return titles;
    }

    /**
     * Overrides the flag that onPageFinished and onReceivedError otherwise set.
     */
    public void setIsAutoFlush(boolean autoFlush) {
        this.autoFlush = autoFlush;
    }

    void setMyPullToRefreshListener(PullRefreshListener pullToRefreshListener) {
        this.refreshListener = pullToRefreshListener;
    }

    public void setShouldJump(boolean shouldJump) {
        this.shouldJump = shouldJump;
    }

    public void setShowProgressWhenRefresh(boolean showProgressWhenRefresh) {
        this.showProgressWhenRefresh = showProgressWhenRefresh;
    }

    public void setShowReloadProgress(boolean showReloadProgress) {
        this.showReloadProgress = showReloadProgress;
    }

    /**
     * Overwrites the counter that doUpdateVisitedHistory increments and handleBackPress compares
     * with minBackSteps.
     */
    public void setStep(int step) {
        this.step = step;
    }

    /**
     * Replaces the list that onReceivedTitle appends to.
     */
    public void setTitles(List<String> titles) {
        this.titles = titles;
    }


}
