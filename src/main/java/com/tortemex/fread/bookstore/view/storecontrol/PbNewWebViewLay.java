/*
 * A vertical LinearLayout that stacks an inflated header (a main title bar and a pop-up title bar)
 * above a pull-to-refresh container holding an IFNewWebView, and acts as that web view's listener.
 * One of the two load methods must run before the close button or back handling is used, because
 * only they set the activity those handlers finish. Each load first requests a bundled default
 * page and then the real URL 500 ms later. Page callbacks drive the progress bar, the titles and
 * the pop-up back button according to browserType. isGameH5, switched on by setCanRefresh(false),
 * adds a check that closes the browser on returning to the default page and shows or hides the
 * title bar by host.
 */
package com.tortemex.fread.bookstore.view.storecontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.commonlib.account.LoginListener;
import com.tortemex.fread.commonlib.account.ThirdPartyLoginRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.model.ExitBrowerEvent;
import com.tortemex.fread.commonlib.view.refresh.MyRefreshAnimHeader;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class PbNewWebViewLay extends LinearLayout implements IFNewWebView.WebViewListener {

    private String title;
    private boolean isLoading = false;
    /**
     * Set only by setCanRefresh(false); it turns on the default-page tracking in onPageFinished2
     * and the exit and title-bar logic in onPageStarted2.
     */
    private boolean isGameH5;

    private View mainTitleLayout;
    private TextView titleView;
    private View closeView;
    private ProgressBar progressBar;
    private AlphaAnimation fadeAnimation;

    /**
     * Assigned only by loadUrl2 and loadUrlWithType, and finished by the close button and by
     * onBackClicked.
     */
    private Activity activity;
    private IFNewWebView webView;

    private View goBackView;
    private View popTitleLayout;
    private TextView popTitleView;
    private RelativeLayout popCloseView;

    private MyRefreshAnimHeader refreshHeader;
    private SmartRefreshLayout refreshLayout;

    /**
     * Changed through setType; PopBrowser makes the page callbacks drive the pop-up spinner, the
     * go-back button and the pop-up title.
     */
    private PBrowserType browserType = PBrowserType.DEFAULTTYPE;

    /**
     * Once this is true in game mode, any later start of the default page posts the exit event in
     * onPageStarted2.
     */
    private boolean defaultPageShown; //是否加载过defaultPage

    /**
     * setType maps each value to the header bar it shows: neither bar, the main bar, or the pop-up
     * bar.
     */
    public enum PBrowserType {
        //不在mainactivity中显示的browser
        DEFAULTTYPE,
        //在mainactivity中作为page显示的browser，如主页的cardview
        MainBrowser,
        //作为弹出层显示的browser
        PopBrowser
    }

    public PbNewWebViewLay(Context context) {
        super(context);
        initView(context, null);
    }

    public PbNewWebViewLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @SuppressLint("JavascriptInterface")
    private void initView(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        // The header is inflated with no parent and added with addView at the end of this block,
        // so it sits above the web section added afterwards.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fy_pbwebview_nav_lay, null);
        titleView = (TextView) linearLayout.findViewById(R.id.pbwebview_main_title_tv);
        closeView = linearLayout.findViewById(R.id.pbwebview_main_title_close_tv);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, PbNewWebViewLay.class);
                // Needs activity from a prior load call; before that the field is still null.
                activity.finish();
            }
        });
        //返回
        linearLayout.findViewById(R.id.pbwebview_main_title_back_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, PbNewWebViewLay.class);
                onBackClicked();
            }
        });
        // initView runs only from the constructors, when title has not been assigned yet, so this
        // falls through to the bookstore default title.
        if (title != null && !TextUtils.isEmpty(title)) {
            if (title.contains("login")) {
                closeView.setVisibility(View.GONE);
            }
        } else {
            title = getContext().getString(R.string.fy_bookstore);
        }
        mainTitleLayout = linearLayout.findViewById(R.id.pbwebview_main_title_layout);
        popTitleLayout = linearLayout.findViewById(R.id.pbwebview_pop_title_layout);
        popTitleView = (TextView) linearLayout.findViewById(R.id.pop_browser_layout_title);
        popCloseView = (RelativeLayout) linearLayout.findViewById(R.id.pop_browser_layout_btn_close);
        // The pop-up close button and the pop-up go-back button both go through onBackClicked, so
        // they step back through history before the activity is finished.
        popCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, PbNewWebViewLay.class);
                onBackClicked();
            }
        });
        goBackView = linearLayout.findViewById(R.id.pop_browser_goback);
        goBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, PbNewWebViewLay.class);
                onBackClicked();
            }
        });
        addView(linearLayout);

        refreshHeader = new MyRefreshAnimHeader(context);

        RelativeLayout webLay = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.fy_pbwebview_newlay, null);
        webView = (IFNewWebView) webLay.findViewById(R.id.pbwebview_pull_refresh_webview);
        refreshLayout = (SmartRefreshLayout) webLay.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setRefreshHeader(refreshHeader);
        // When the web view reports its own pull refresh, both the refresh and the load-more
        // spinners of the container are ended as successful.
        webView.setMyPullToRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullRefresh() {
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
            }
        });
        // A user pull on the container only asks the web view to refresh its session; the spinner
        // is stopped by the pull-refresh callback set just above.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                webView.refreshSession();
            }
        });
        progressBar = (ProgressBar) webLay.findViewById(R.id.pbwebview_title_pb);
        addView(webLay);
    }

    /**
     * The type is recorded even if the header views are missing, but the bars are toggled only
     * when both were found.
     */
    private void setType(PBrowserType type) {
        browserType = type;
        if (mainTitleLayout != null && popTitleLayout != null) {
            if (type.equals(PBrowserType.DEFAULTTYPE)) {
                mainTitleLayout.setVisibility(View.GONE);
                popTitleLayout.setVisibility(View.GONE);
            } else if (type.equals(PBrowserType.MainBrowser)) {
                mainTitleLayout.setVisibility(View.VISIBLE);
                popTitleLayout.setVisibility(View.GONE);
            } else if (type.equals(PBrowserType.PopBrowser)) {
                mainTitleLayout.setVisibility(View.GONE);
                popTitleLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRefreshRequested() {

    }

    /**
     * 注入Native接口，先加载默认页，再延迟加载url
     */
    @SuppressLint({"JavascriptInterface", "ClickableViewAccessibility"})
    public void loadUrl2(final AppCompatActivity act, final String url) {
        if (webView != null) {

            // Exposes an object named Native to page scripts: getVersion returns the app user
            // agent, and lockTouchEvent sets touchLocked for the touch listener below.
            webView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public String getVersion() {
                    return FYBrowserHelper.getAppUserAgent();
                }

                @JavascriptInterface
                public void lockTouchEvent() {
                    touchLocked = true;
                }
            }, "Native");

            //滑动解决
            webView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // While touchLocked is set, down and move events ask the parents not to
                    // intercept, so the gesture stays with the page instead of the refresh
                    // container. ACTION_UP releases this and clears the lock, so each lock lasts
                    // one gesture. Returning false lets the web view still handle every event
                    // itself.
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            if (touchLocked) {
                                // Disallow to intercept touch event
                                webView.requestDisallowInterceptTouchEvent(true);
                                return false;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Allow to intercept touch event
                            webView.requestDisallowInterceptTouchEvent(false);
                            touchLocked = false;
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

            // Hides both header bars, replacing any type set earlier.
            setType(PBrowserType.DEFAULTTYPE);
            // Session cookies are synced only when a stored session key exists, and before either
            // page is requested, so both loads can use them.
            if (!TextUtils.isEmpty(PreferenceUtils.getString3("sessionKey"))) {
                IFNewWebView.syncSessionCookies();
            }
            webView.startLoad(act, "file:///android_asset/pages/default_page.html", this);
            // Posted on this view's queue so the default page is requested first; if history later
            // returns to that page in game mode, onPageStarted2 closes the browser.
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SystemLineUtils.parseCode("url:" + url);
                    webView.startLoad(act, url, PbNewWebViewLay.this);
                }
            }, 500);
            fadeAnimation = createFadeOutAnimation();
            this.activity = act;

        }
    }

    /**
     * Follows the same default-page-then-URL order as loadUrl2, but applies the given header type,
     * exposes a javatojs login object instead of Native, schedules the delayed load with a Handler
     * on the calling thread, and stores title only after loading has started.
     */
    public void loadUrlWithType(final AppCompatActivity act, final String url, final PBrowserType type, final String title) {
        if (webView != null) {
            setType(type);
            webView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void thirdlogin(final String parms, final String functionType) {
                    // The page's address is read on the UI thread: only the app's own pages sign in.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!WebViewHelper.isAppPage(webView.getUrl())) {
                                return;
                            }
                            // On success the activity returns result code 10 and finishes; both
                            // failure callbacks do nothing, and a verification request shows its
                            // message as a toast.
                            new ThirdPartyLoginRequest(act, parms, functionType, new LoginListener() {

                                @Override
                                public void onSuccess(Object object) {
                                    CommonUtils.showToast(getContext().getString(R.string.fy_login_success), false);
                                    act.setResult(10);
                                    act.finish();
                                }

                                @Override
                                public void onFailureMessage(String message) {

                                }

                                @Override
                                public void onFailure(String message) {

                                }

                                @Override
                                public void onVerifyRequired(String message) {
                                    // Concatenating an empty string turns a null message into the
                                    // text null rather than passing null to the toast.
                                    CommonUtils.showToast(message + "", false);
                                }
                            });
                        }
                    });
                }
            }, "javatojs");

            if (!TextUtils.isEmpty(PreferenceUtils.getString3("sessionKey"))) {
                IFNewWebView.syncSessionCookies();
            }
            webView.startLoad(act, "file:///android_asset/pages/default_page.html", this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.startLoad(act, url, PbNewWebViewLay.this);
                }
            }, 500);
            fadeAnimation = createFadeOutAnimation();
            this.activity = act;

            this.title = title;
        }
    }

    @Override
    public void onProgressChanged3(WebView view, final int newProgress) {
        progressBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedError2(WebView view, int errorCode, String description, String failingUrl) {
        // The bar fades out, and is hidden when the fade ends, only when the web view is set to
        // show progress.
        if (webView.isShowProgress()) {
            progressBar.startAnimation(fadeAnimation);
        }
    }

    @Override
    public void onPageFinished2(WebView view, String url) {
        // In game mode, finishing the default page is recorded so that its next start can close
        // the browser.
        if (isGameH5) {
            SystemLineUtils.parseCode("url:" + url);
            if (!TextUtils.isEmpty(url) && "file:///android_asset/pages/default_page.html".equals(url)) {
                defaultPageShown = true;
            }
        }
        if (webView.isShowProgress()) {
            progressBar.startAnimation(fadeAnimation);
        }
        // In pop-up mode the pop-up spinner is hidden and the go-back button reappears only if the
        // web view reports history to return to; onPageStarted2 hides it again for each new page.
        if (browserType.equals(PBrowserType.PopBrowser)) {
            PbNewWebViewLay.this.findViewById(R.id.pop_browser_layout_pb).setVisibility(View.INVISIBLE);
            if (webView.getStepVsReturn()) {
                goBackView.setVisibility(VISIBLE);
            }
        }

    }

    @Override
    public void onPageStarted2(WebView view, String url, Bitmap facIcon) {
        SystemLineUtils.parseCode("url:" + url);
        SystemLineUtils.parseCode("isLoadGameH5Flag：" + isGameH5);

        if (isGameH5) {
            //游戏情况，需要关闭webview
            if (defaultPageShown//加载过defaultPage
                    && !TextUtils.isEmpty(url) && "file:///android_asset/pages/default_page.html".equals(url)) {
                SystemLineUtils.parseCode("IFNewWebUtil closeBrowser");
                // Fires only when the default page starts again after having finished once, for
                // example when history returns to it, and posts ExitBrowerEvent(true) on the
                // default EventBus.
                org.greenrobot.eventbus.EventBus.getDefault().post(new ExitBrowerEvent(true));
            }
            // Pages that are not file URLs toggle the main title bar: it is shown when the URL
            // contains the game host named here and hidden for any other URL; file pages leave it
            // unchanged.
            if (!TextUtils.isEmpty(url)) {
                if (-1 == url.indexOf("file://")) {
                    if (-1 != url.indexOf("wan.tortemex.com")) {
                        mainTitleLayout.setVisibility(View.VISIBLE);
                    } else {
                        mainTitleLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Each new page resets the bar to 0 and shows it only when the web view shows progress, so
        // a bar left hidden by the previous fade is shown again.
        if (webView.isShowProgress()) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        progressBar.setProgress(0);

        // In pop-up mode the go-back button stays hidden while a page loads, and the pop-up
        // spinner is shown until onPageFinished2.
        if (browserType.equals(PBrowserType.PopBrowser)) {
            goBackView.setVisibility(INVISIBLE);
            PbNewWebViewLay.this.findViewById(R.id.pop_browser_layout_pb).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCallback(String name, Object data) {
        // ifcommonsettitle carries the title string that goBackInWebView reports after stepping
        // back; ifcommonclosecall, sent by closeBrowser, triggers nothing here.
        if (name.equals("ifcommonsettitle")) {
            String title = (String) data;
            titleView.setText(title);
        } else if (name.equals("ifcommonclosecall")) {

        }
    }

    /**
     * 有登录信息时同步会话后重新加载页面
     */
    public void reloadWebView() {
        // Cookies are synced before the reload so the reloaded page carries the current session.
        if (!TextUtils.isEmpty(PreferenceUtils.getString3("sessionKey"))) {
            IFNewWebView.syncSessionCookies();
        }
        if (webView != null) {
            webView.reloadIfIdle();
        }
    }

    @Override
    public void onTitleReceived(WebView view, String title) {
        // The main bar's title is updated in every mode, and pop-up mode mirrors it into the
        // pop-up bar.
        titleView.setText(title);
        if (browserType.equals(PBrowserType.PopBrowser)) {
            popTitleView.setText(title);
        }
    }

    public void onBackClicked() {
        // The activity is finished when handleBackPress returns true; the method then goes on to
        // update the go-back button, because finishing does not return early.
        if (webView.handleBackPress()) {
            activity.finish();
        }

        //根据是否还能回退显示返回按钮
        if (webView.getStepVsReturn()) {
            goBackView.setVisibility(VISIBLE);
        } else {
            goBackView.setVisibility(GONE);
        }
    }

    /**
     * Creates a new 200 ms fade from opaque to transparent. Its end listener sets the bar to
     * INVISIBLE, keeping its space in the layout; without this the bar would show at full opacity
     * again, because an AlphaAnimation does not keep its end state by default.
     */
    public AlphaAnimation createFadeOutAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                progressBar.setVisibility(INVISIBLE);
            }
        });
        return alphaAnimation;
    }

    /**
     * Set from page script through Native.lockTouchEvent, cleared on ACTION_UP, and read by the
     * touch listener installed in loadUrl2.
     */
    private boolean touchLocked = false;


    public IFNewWebView getWebView() {
        return webView;
    }


    /**
     * Only false has an effect: it turns off pull refresh and load-more and switches on game mode;
     * a later call with true does not undo either.
     */
    public void setCanRefresh(boolean canRefresh) {
        if (!canRefresh) {
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableRefresh(false);
            isGameH5 = true;
        }
    }

    public void setPbViewType(PBrowserType type) {
        setType(type);
    }

    public void setShowProgressWhenRefresh(boolean show) {
        webView.setShowProgressWhenRefresh(show);
    }

    public void setShowReloadProgress(boolean show) {
        webView.setShowReloadProgress(show);
    }
}
