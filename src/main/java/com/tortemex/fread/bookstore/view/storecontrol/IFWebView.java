/*
 * A pull-to-refresh web view that loads pages with a client header, routes each navigation through
 * custom schemes, a URL dispatcher or a new browser screen, and covers itself with a loading or
 * error panel. open must be called first: it stores the activity, callback and default URL, and
 * loadUrl2 refuses to load while the activity is null. The WebViewClient events keep the shared
 * flags pageLoading, loadError and reloading, plus lastUrl, up to date, and reload and goBack read
 * them to choose what to load. The callback is told of every page event.
 */
package com.tortemex.fread.bookstore.view.storecontrol;

import android.app.Activity;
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
import com.tortemex.fread.framework.FrameworkApp;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.melrevia.common.view.PullRefresh.OnPullRefreshListener;
import com.melrevia.common.view.PullRefresh.PullToRefreshWebView;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.httpservice.HttpCommonParams;
import com.tortemex.fread.framework.utils.SessionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Instrumented
public class IFWebView extends PullToRefreshWebView {

    /**
     * emptyView is the overlay added as a child of this view; loadingLayout is its tap-to-reload
     * panel and loadingProgressLayout its progress panel, and only one of the two is visible at a
     * time.
     */
    private View emptyView, loadingProgressLayout, loadingLayout, reloadButton;
    private ImageView loadingImage;
    private TextView loadingText;
    private Activity activity;
    private String defaultUrl;
    private static int counter;
    private WebViewCallback callback;
    //step 浏览器的步数
    private final int maxSteps = 2;
    /**
     * Counts history entries created by navigations outside reload and goBack; goBack and
     * getStepVsReturn treat a value above 2 as having real history to walk back through.
     */
    private int step = 0;
    /**
     * Set by loadPage and by a reload tap, cleared when a page finishes or fails or a pull is
     * cancelled; read only through isShowingProgress.
     */
    private boolean showProgress = false;
    /**
     * Set by reload and goBack so that doUpdateVisitedHistory does not count the entries their
     * loads produce; cleared in onPageFinished and onReceivedError.
     */
    boolean reloading = false;
    /**
     * Set by onReceivedError and cleared by onPageStarted, so onPageFinished can show the error
     * view again after a failed load also finishes.
     */
    private boolean loadError = false;
    /**
     * URL of the last page that finished and was not one of the bundled asset pages; reload
     * prefers it over defaultUrl.
     */
    private String lastUrl = "";

    private boolean autoFlush = false;

    /**
     * When true, openUrl opens each link the dispatcher did not handle in a new browser screen
     * instead of loading it here.
     */
    private boolean shouldJump;

    /**
     * True from onPageStarted until the page finishes or fails; pull-to-refresh, the reload tap
     * and refreshIfIdle skip reload while it is set, and goBack stops the load instead of going
     * back.
     */
    private boolean pageLoading;

    /*
    * 通过titles记录下当前WebView的“层级”
    * */
    private List<String> titles = new ArrayList<>();

    /**
     * Treated like the default page when it finishes: lastUrl is left unchanged and no error view
     * is shown.
     */
    private final String networkAnomalyUrl = "file:///android_asset/pages/network-anomaly.html";
    /**
     * Stamped when a reload tap shows the progress panel; hideLoadingView keeps that panel up for
     * at least 500 ms after it.
     */
    private long loadStartTime;
    private boolean showReloadProgress;
    private boolean showProgressWhenRefresh;
    public IFWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((WebView) mPullRefreshableView).getSettings().setJavaScriptEnabled(true);
        ((WebView) mPullRefreshableView).getSettings().setSaveFormData(false);
        ((WebView) mPullRefreshableView).getSettings().setSavePassword(false);
        ((WebView) mPullRefreshableView).getSettings().setBuiltInZoomControls(false);
        ((WebView) mPullRefreshableView).getSettings().setDomStorageEnabled(true);
        ((WebView) mPullRefreshableView).getSettings().setAppCacheMaxSize(8*1024*1024);

        // The app cache gets a path and an 8 MB limit here, but setAppCacheEnabled(false) below
        // turns it off, and LOAD_NO_CACHE sends each load to the network.
        String appCachePath = context.getCacheDir().getAbsolutePath();
        ((WebView) mPullRefreshableView).getSettings().setAppCachePath(appCachePath);

        ((WebView) mPullRefreshableView).getSettings().setAllowFileAccess(true);
        // These two setters exist from API 16; file pages still load because file access is on,
        // but their scripts cannot read other file URLs or URLs of any other origin.
        if (Build.VERSION.SDK_INT >= 16) {
            ((WebView) mPullRefreshableView).getSettings().setAllowFileAccessFromFileURLs(false);
            ((WebView) mPullRefreshableView).getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        ((WebView) mPullRefreshableView).getSettings().setAppCacheEnabled(false);
        ((WebView) mPullRefreshableView).getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // setMediaPlaybackRequiresUserGesture exists from API 17; false lets page media start
        // without a tap.
        if (Build.VERSION.SDK_INT >= 17) {
            ((WebView) mPullRefreshableView).getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        ((WebView) mPullRefreshableView).setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Consuming the long press stops the WebView from starting its own text selection
                // or context menu.
                return true;
            }
        });
        // Takes focus, in touch mode as well, so the view can receive key input.
        this.requestFocusFromTouch();
        this.requestFocus();
        ((WebView) mPullRefreshableView).setScrollBarStyle(0);
        // init registers the clients and listeners first; initEmptyView then adds the overlay as
        // the last child, which places it above the refreshable view.
        init(context, attrs);
        initEmptyView(context);
    }

    private void initEmptyView(Context context) {
        emptyView = LayoutInflater.from(context).inflate(R.layout.fy_browser_empty_view_layout,null);
        loadingImage = emptyView.findViewById(R.id.webview_loading_iv);
        loadingText = emptyView.findViewById(R.id.webview_loading_tv);
        reloadButton = emptyView.findViewById(R.id.webview_reload_btn);
        loadingProgressLayout = emptyView.findViewById(R.id.webview_loading_progress_layout);
        loadingLayout = emptyView.findViewById(R.id.webview_loading_layout);
        // Behaves like a pull-to-refresh, except that the progress flag follows
        // showProgressWhenRefresh and the progress panel can be shown.
        loadingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, IFWebView.class);
                showProgress = showProgressWhenRefresh;
                if(callback!=null){
                    callback.onRefresh();
                }
                // A load already in progress is left to finish; its onPageFinished or
                // onReceivedError updates the overlay.
                if (!pageLoading) {
                    reload();
                }
                // Switches to the progress panel and records the start time so hideLoadingView can
                // enforce the 500 ms minimum.
                if(showReloadProgress) {
                    loadingProgressLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    loadStartTime = System.currentTimeMillis();
                }
            }
        });
        // The overlay fills the whole view and starts hidden; open makes it visible through
        // showLoadingView.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(emptyView,params);
        hideEmptyView();
    }

    /**
     * Writes the cookie only when the domain's cookie string is empty or does not hold
     * cookieName=value as one of its cookies, so a changed value replaces the existing one.
     */
    private static void setCookie(String domain, String cookieName, String value) {
        CookieSyncManager.createInstance(FrameworkApp.application);
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieStr = cookieManager.getCookie(domain);
        // Example: the cookie string "a=1; sid=x" splits into ["a=1", "sid=x"], so setting sid=x
        // is skipped while sid=y is written.
        if (TextUtils.isEmpty(cookieStr) || !Arrays.asList(cookieStr.split("; ")).contains(cookieName + "=" + value)) {
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(domain, cookieName + "=" + value);

            // Below API 21 cookies are persisted through CookieSyncManager, and from 21 on through
            // CookieManager.flush.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.getInstance().sync();
            } else {
                cookieManager.flush();
            }
        }
    }

    /**
     * Example: with network, "book/1" is loaded as the base URL followed by "book/1", while http,
     * https and file URLs load unchanged; each load carries getHeaders.
     */
    private void loadUrl2(String url) {
        if(activity == null){
            CommonUtils.showToast("请先初始化setIfWebView()方法", true);
            return;
        }
        // After destroyWebView the flag turns every later load into a no-op.
        if(getRefreshableView() == null || destroyed) return;
        // Offline, the error page is loaded directly, so showProgress is left as it was.
        if (CommonUtils.getInstance().isNetworkAvailable()) {
            if (!TextUtils.isEmpty(url)) {
                if (!(url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://"))) {
                    url = WebViewHelper.getBaseUrl() + url;
                }
                ((WebView) getRefreshableView()).loadUrl(url, getHeaders());
            } else {
                // An empty URL goes back through loadPage with the error page, which then passes
                // the non-empty check.
                loadPage("file:///android_asset/pages/error_page.html", false);
            }
        } else {
            ((WebView) getRefreshableView()).loadUrl("file:///android_asset/pages/error_page.html");
        }
    }

    /**
     * The dispatcher gets the first chance at the URL; its callback may later load the URL it
     * returns or reload, but it ignores results ending in close_popBrower.
     */
    private void openUrl(String url) {
        boolean b = UrlDispatcher.dispatch(activity, url, new DispatchCallback() {

            @Override
            public Object onResult(Object extra) {
                if (extra != null) {
                    String url = String.valueOf(extra);
                    if (!url.endsWith("close_popBrower")) {
                        loadUrl2(url);
                    }
                } else {
                    reload();
                }
                return null;
            }

        });
        // A handled URL stops here; otherwise it is opened in a new screen or loaded in this view.
        if(b) return;
        int fileIndex = url.indexOf("file://");
        if (fileIndex != -1) {
            String u = url.substring("file://".length(), url.length());
            url = WebViewHelper.getBaseUrl() + u;
        }
        if (shouldJump) {
            FYBrowserHelper.openMainBrowserWithClose(activity, url, "", FYBrowserHelper.defaultType);
            return;
        }
        loadPage(url,true);
    }

    /**
     * Set by destroyWebView and checked by loadUrl2.
     */
    private boolean destroyed = false;

    /**
     * The session cookies are set on both the .tortemex.com domain and the base URL; setCookie leaves
     * an existing cookie of the same value unchanged.
     */
    public static void syncCookies() {
        setCookie(".tortemex.com", "sid", SessionHelper.getSid());
        setCookie(".tortemex.com", "sessionid", PreferenceUtils.getString("sessionKey"));
        setCookie(WebViewHelper.getBaseUrl(), "sessionid", PreferenceUtils.getString("sessionKey"));
    }

    /**
     * Wires the pull-to-refresh listener, the WebViewClient and the WebChromeClient; their
     * handlers read the overlay views only when events fire, after initEmptyView has created them.
     */
    @JavascriptInterface
    private void init(Context context, AttributeSet attr) {
        this.setPullToRefreshListener(new OnPullRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull never sets the progress flag; cookies are synced after the reload starts,
                // and only when a session key is stored.
                showProgress = false;
                if(callback!=null){
                    callback.onRefresh();
                }
                if (!pageLoading) {
                    reload();
                }
                if (!TextUtils.isEmpty(PreferenceUtils.getString("sessionKey"))) {
                    syncCookies();
                }
            }

            @Override
            public void onPullCanceled() {
                showProgress = false;
            }

        });
        WebView mWebView = (WebView) getRefreshableView();
        WebViewClient webViewClient = new WebViewClient() {

            // The third argument marks a reload, so only new entries are counted. Example: open
            // loads the first page (step 1), then two links give step 3, and goBack then searches
            // history.
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean b) {
                if(!reloading){
                    if(!b){
                        step++;
                        super.doUpdateVisitedHistory(view, url, b);
                    }
                }
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // The form data is always sent again, so the user is never asked about
                // resubmitting.
                resend.sendToTarget();
                super.onFormResubmission(view, dontResend, resend);
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                CommonUtils.log("onPageFinished");
                reloading = false;

                // The three bundled asset pages leave lastUrl alone and only the error page shows
                // the error view; any other URL, including a defaultUrl that is not an asset, is
                // stored in lastUrl and hides the overlay.
                if (url.equalsIgnoreCase("file:///android_asset/pages/default_page.html")
                        || url.equalsIgnoreCase("file:///android_asset/pages/error_page.html")
                        || url.equalsIgnoreCase(networkAnomalyUrl)
                        || url.equals(defaultUrl)) {
                    if (url.equalsIgnoreCase("file:///android_asset/pages/default_page.html")
                            || url.equalsIgnoreCase("file:///android_asset/pages/error_page.html")
                            || url.equalsIgnoreCase(networkAnomalyUrl)) {
                        autoFlush = false;
                        if(!url.equalsIgnoreCase(networkAnomalyUrl)
                                && !url.equalsIgnoreCase("file:///android_asset/pages/default_page.html")) {
                            showErrorView();
                        }
                    } else {
                        lastUrl = url;
                        autoFlush = true;
                        hideEmptyView();
                    }
                } else {
                    lastUrl = url;
                    autoFlush = true;
                    hideEmptyView();
                }

                // A load that failed and then finished keeps the error view, even if the branch
                // above hid the overlay.
                if (loadError) {
                    showErrorView();
                }

                // Ends the pull-to-refresh indicator whether or not the load succeeded.
                onRefreshComplete();

                pageLoading = false;
                if(callback!=null){
                    callback.onPageFinished2(view, url);
                }
                showProgress = false;
                // Swaps the progress panel back to the tap-to-reload panel, at least 500 ms after
                // a reload tap.
                hideLoadingView();
                WebViewInstrumentation.webViewPageFinished(IFWebView.class, view);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if(callback!=null){
                    callback.onPageStarted2(view, url, favicon);
                }
                pageLoading = true;
                loadError = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                CommonUtils.log("onReceivedError");
                // Clears reloading and pageLoading itself because onPageFinished may not clear
                // them before the next user action.
                loadError = true;
                reloading = false;
                pageLoading = false;
                showErrorView();
                autoFlush = false;
                onRefreshComplete();
                if(callback!=null){
                    callback.onReceivedError2(view, errorCode, description, failingUrl);
                }
                showProgress = false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error cancels the load, so the page is not shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Checks schemes in a fixed order and returns true for all but tel:, so the
                // WebView never follows a link itself; http and https links reach openUrl and load
                // again through loadUrl2 with the header.
                CommonUtils.log("shouldOverrideUrlLoading=" + url);
                view.clearFocus();
                // Returning false leaves tel: links to the WebView's default handling.
                if (url.startsWith("tel:")) {
                    return false;
                }

                // The pay link is handed to an external app; a toast is shown when no activity can
                // open it.
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        CommonUtils.showToast("请安装微信最新版！", false);
                    }
                    return true;
                }
                if (url.startsWith("sms:")) {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    // The number after "sms:" becomes the address extra of an SMS compose intent;
                    // a missing handler is ignored.
                    sendIntent.putExtra("address", url.replace("sms:", ""));
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    try {
                        activity.startActivity(sendIntent);
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                }

                // The "alipay" prefix also covers "alipays"; when no app opens it, a dialog offers
                // an install page in the browser.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(activity).setMessage("未检测到支付宝客户端，请安装后重试。").setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                            }

                        }).setNegativeButton("取消", null).show();
                    }
                    return true;
                }

                if (url.startsWith("intent://")) {
                    try {
                        // The parsed intent is limited to browsable activities, and its component
                        // and selector are cleared so the link cannot name a specific component; a
                        // failure shows the same install dialog.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        new AlertDialog.Builder(activity).setMessage("未检测到支付宝客户端，请安装后重试。").setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                            }
                        }).setNegativeButton("取消", null).show();
                    }
                    return true;
                }

                if (url.startsWith("fread://")) {
                    UrlDispatcher.handleFreadProtocol(activity, url);
                    return true;
                }

                // Reaching the stored close URL inside MainBrowserActivity shows a toast and
                // finishes that screen.
                if (!TextUtils.isEmpty(SessionHelper.getCloseUrl()) && url.equals(SessionHelper.getCloseUrl())
                        && activity instanceof MainBrowserActivity) {
                    CommonUtils.showToast("绑定成功", false);
                    activity.finish();
                    return true;
                }

                openUrl(url);
                return true;
            }
        };
        if(!(mWebView instanceof WebView)){
            mWebView.setWebViewClient(webViewClient);
        } else {
            // The client is registered through the instrumentation helper, which is the branch
            // taken when the view is a WebView.
            WebViewInstrumentation.setsetWebViewClient(mWebView,webViewClient);
        }
        ((WebView) getRefreshableView()).setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // callback may be null when open has not supplied one.
                if(callback!=null){
                    callback.onProgressChanged2(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

                // Example: "Home" holds ASCII letters and is replaced by the fixed title "标题",
                // while a title of only Chinese characters or digits is kept; null and empty
                // titles are dropped.
                if (title != null && title.length() > 0 && containsLetters(title)) {
                    WebViewHelper.addTitle(titles, "标题");
                    if(callback!=null){
                        callback.onTitleReceived(view, "标题");
                    }
                } else if (title != null && title.length() > 0) {
                    WebViewHelper.addTitle(titles, title);
                    if(callback!=null){
                        callback.onTitleReceived(view, title);
                    }
                }
                super.onReceivedTitle(view, title);
            }
        });

    }

    private void hideLoadingView() {
        // Example: when the reload tap was 200 ms ago, the swap is posted to run after 300 ms;
        // loadStartTime starts at 0, so without a tap the swap is immediate.
        if(System.currentTimeMillis() - loadStartTime > 500) {
            loadingProgressLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingProgressLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }, 500 - (System.currentTimeMillis() - loadStartTime));
        }
    }

    /**
     * Loading and error views share one overlay and differ only in the image and whether the text
     * and reload button are visible.
     */
    private void showLoadingView() {
        emptyView.setVisibility(View.VISIBLE);
        loadingImage.setImageResource(R.mipmap.fy_webview_loading_bg);
        loadingText.setVisibility(View.INVISIBLE);
        reloadButton.setVisibility(View.INVISIBLE);
    }

    private void showErrorView() {
        emptyView.setVisibility(View.VISIBLE);
        loadingImage.setImageResource(R.mipmap.fy_history_empty_line_bg);
        loadingText.setVisibility(View.VISIBLE);
        reloadButton.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        // isShown also checks the ancestors, so the overlay is hidden only when it is actually on
        // screen.
        if(emptyView.isShown()){
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The overlay shows the loading state before anything loads; a null URL becomes the error page
     * and is also stored as defaultUrl.
     */
    public void open(Activity activity, String url, WebViewCallback callback) {
        showLoadingView();
        if (url == null) {
            url = "file:///android_asset/pages/error_page.html";
        }
        this.callback = callback;
        this.defaultUrl = url;
        this.activity = activity;
        // The default page is loaded directly, without the header and without changing
        // showProgress.
        if (url.equals("file:///android_asset/pages/default_page.html")) {
            ((WebView) getRefreshableView()).loadUrl(url);
        } else {
            loadPage(url,true);
        }
    }

    public void loadPage(String url, boolean showProgress) {
        this.showProgress = showProgress;
        if (url == null) {
            url = "file:///android_asset/pages/error_page.html";
        }
        loadUrl2(url);
    }

    public boolean containsLetters(String string) {
        // The pattern is compiled on each call and matches when the string holds at least one
        // ASCII letter.
        String regex = ".*[a-zA-Z]+.*";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(string);
        return matcher.matches();
    }

    public boolean isShowingProgress() {
        return showProgress;
    }

    /**
     * 在某些情况下（URL地址打开服务器错误等），用户需要点击刷新按钮，执行本方法
     */
    public void reload() {
        // Offline, the error page is loaded without setting reloading, so doUpdateVisitedHistory
        // counts it as a step.
        if (!CommonUtils.getInstance().isNetworkAvailable()) {
            ((WebView) getRefreshableView()).loadUrl("file:///android_asset/pages/error_page.html");
        } else {
            // lastUrl is used only while the WebView has a current URL; otherwise the URL passed
            // to open is loaded again.
            if (!TextUtils.isEmpty(lastUrl) && ((WebView) getRefreshableView()).getUrl() != null) {
                reloading = true;
                loadPage(lastUrl,false);
            } else {
                reloading = true;
                loadPage(defaultUrl,false);
            }
        }
    }

    public void refreshIfIdle() {
        if (!pageLoading) {
            reload();
        }
    }

    public Map<String, String> getHeaders(){
        // A new map is built on each call and holds only the X-Client header.
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Client", HttpCommonParams.getClientInfo());
        return headers;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public boolean getStepVsReturn() {
        // True once step reaches 3, the same threshold goBack uses.
        if (step > 2) {
            return true;
        }
        return false;
    }

    public boolean goBack(){
        // Set before any branch so the history change of going back is not counted in step.
        reloading = true;
        // While a page loads, the load is stopped and false is returned without going back.
        if (pageLoading) {
            ((WebView) getRefreshableView()).stopLoading();
            return false;
        } else if (getRefreshableView() != null && ((WebView) getRefreshableView()).canGoBack() && step > 2) {
            // Reached only with WebView history and more than two counted steps; when the helper
            // returns false, the plain goBack helper is not tried.
            if(WebViewHelper.goBackToUrl(this, ((WebView) getRefreshableView()).getUrl(), "rtntag=1", defaultUrl, callback)){
                return true;
            }
        }else{
            if(WebViewHelper.goBack(this, callback)){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live list that onReceivedTitle appends to; setTitles replaces it, and later
     * titles go to the new list.
     */
    public List<String> getTitles() {
        return titles;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public void destroyWebView(){
        try {
            // The flag is set first so loads requested while tearing down are ignored.
            destroyed = true;
            WebView webview = ((WebView) getRefreshableView());
            if (webview != null) {
                // The WebView is detached from its parent before it is stopped, cleared and
                // destroyed; errors from destroy are swallowed.
                ViewParent parent = ((WebView) getRefreshableView()).getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webview);
                }
                webview.stopLoading();
                webview.getSettings().setJavaScriptEnabled(false);
                webview.clearHistory();
                webview.clearView();
                webview.removeAllViews();
                try {
                    webview.destroy();
                } catch (Throwable ex) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIsAutoFlush(boolean autoFlush) {
        this.autoFlush = autoFlush;
    }

    /**
     * This class calls every method except onCallback; onPageStarted2 runs before the loading
     * flags change and onPageFinished2 after the overlay is updated.
     */
    public interface WebViewCallback {

        void onRefresh();

        void onProgressChanged2(WebView view, int newProgress);

        void onReceivedError2(WebView view, int errorCode, String description, String failingUrl);

        void onPageFinished2(WebView view, final String url);

        void onPageStarted2(WebView view, String url, Bitmap favicon);

        void onCallback(String reason, Object extra);

        void onTitleReceived(WebView view, String title);

    }

    public void setShouldJump(boolean shouldJump) {
        this.shouldJump = shouldJump;
    }

    public void setShowReloadProgress(boolean showReloadProgress) {
        this.showReloadProgress = showReloadProgress;
    }

    /**
     * Read only by the reload tap, which copies it into showProgress.
     */
    public void setShowProgressWhenRefresh(boolean showProgress) {
        showProgressWhenRefresh = showProgress;
    }
}
