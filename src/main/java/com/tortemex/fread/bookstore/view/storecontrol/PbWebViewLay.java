/*
 * Hosts a web page under one of two title bars and adds the native behaviour the page needs. One
 * call to load or loadWithType sets the host activity, wires JavaScript bridges, syncs cookies
 * when a session key is stored, and opens a bundled default page before the target address.
 * IFWebView then reports page start, progress, title, finish and errors through the
 * WebViewCallback methods, which drive the progress bar, the titles and the pop-style back button.
 * The close and back controls use the activity stored by the load call.
 */
package com.tortemex.fread.bookstore.view.storecontrol;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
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
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.commonlib.account.login.LoginCallback;
import com.tortemex.fread.commonlib.account.login.ThirdPartyLogin;

/**
 * A vertical LinearLayout holding an inflated navigation bar above an inflated web view container.
 * It is also the callback that IFWebView reports page events to.
 */
public class PbWebViewLay extends LinearLayout implements IFWebView.WebViewCallback {

    /**
     * Stays null if the container layout lacks the web view id. In that case load and loadWithType
     * do nothing, and later callbacks cannot occur.
     */
    private IFWebView webView;
    private TextView title;
    private ProgressBar progressBar;
    private View closeView;
    private AlphaAnimation animation;
    private boolean loaded = false;
    private String pageTitle;
    /**
     * Chosen by setType. The page callbacks read it to decide whether the pop title bar's spinner
     * and back button are updated.
     */
    private PBrowserType browserType = PBrowserType.DEFAULTTYPE;

    private Activity activity;
    /**
     * Set from JavaScript through Native.lockTouchEvent and cleared on the next ACTION_UP, so a
     * lock lasts one gesture.
     */
    private boolean touchLocked = false;
    private View titleLayout;
    private View popTitleLayout;
    private TextView popTitle;
    private RelativeLayout popCloseButton;
    private View goBackView;


    /**
     * DEFAULTTYPE hides both title bars, MainBrowser shows the main bar, and PopBrowser shows the
     * pop bar.
     */
    public enum PBrowserType {
        DEFAULTTYPE, MainBrowser, PopBrowser
    }

    public PbWebViewLay(Context context) {
        super(context);
        initView(context, null);
    }

    public PbWebViewLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Inflates the navigation bar first and the web view container second. Their order in this
     * vertical layout puts the bar on top.
     */
    private void initView(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleLay = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fy_pbwebview_nav_lay, null);
        title = (TextView) titleLay.findViewById(R.id.pbwebview_main_title_tv);
        closeView = titleLay.findViewById(R.id.pbwebview_main_title_close_tv);
        // The activity field is set only by load or loadWithType. Those must run before this
        // button or any back control is used.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, PbWebViewLay.class);
                activity.finish();
            }
        });
        titleLay.findViewById(R.id.pbwebview_main_title_back_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, PbWebViewLay.class);
                goBack();
            }
        });
        if (pageTitle == null || TextUtils.isEmpty(pageTitle)) {
            pageTitle = "书城";
        } else if (pageTitle.contains("login")) {
            closeView.setVisibility(View.GONE);
        }

        // Both title bars come from the same inflated layout. setType toggles them without
        // inflating anything.
        titleLayout = titleLay.findViewById(R.id.pbwebview_main_title_layout);
        popTitleLayout = titleLay.findViewById(R.id.pbwebview_pop_title_layout);
        popTitle = (TextView) titleLay.findViewById(R.id.pop_browser_layout_title);
        popCloseButton = (RelativeLayout) titleLay.findViewById(R.id.pop_browser_layout_btn_close);
        popCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, PbWebViewLay.class);
                goBack();
            }
        });
        goBackView = titleLay.findViewById(R.id.pop_browser_goback);
        goBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, PbWebViewLay.class);
                goBack();
            }
        });
        addView(titleLay);

        // Gives the web view and its progress bar their own container, added below the title bar.
        RelativeLayout lay = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.fy_pbwebview_lay, null);
        webView = (IFWebView) lay.findViewById(R.id.pbwebview_pull_refresh_webview);
        progressBar = (ProgressBar) lay.findViewById(R.id.pbwebview_title_pb);
        addView(lay);
    }

    /**
     * Always records the type. Visibility changes only when both title layouts were found.
     */
    private void setType(PBrowserType type) {
        this.browserType = type;
        if (titleLayout != null && popTitleLayout != null) {
            if (type.equals(PBrowserType.DEFAULTTYPE)) {
                titleLayout.setVisibility(GONE);
                popTitleLayout.setVisibility(GONE);
            } else if (type.equals(PBrowserType.MainBrowser)) {
                titleLayout.setVisibility(VISIBLE);
                popTitleLayout.setVisibility(GONE);
            } else if (type.equals(PBrowserType.PopBrowser)) {
                titleLayout.setVisibility(GONE);
                popTitleLayout.setVisibility(VISIBLE);
            }
        }
    }


    @Override
    public void onRefresh() {
    }

    /**
     * 先加载默认页，延迟后再加载目标地址
     * @param url      要加载的地址；存在sessionKey时先同步cookie
     */
    public void load(final Activity activity, final String url) {
        // Adds a "Native" bridge and a touch listener, shows no title bar, then loads the pages.
        if (webView != null) {
            ((WebView) webView.getRefreshableView()).addJavascriptInterface(new Object() {
                // Lets the page claim the current gesture for itself.
                @JavascriptInterface
                public void lockTouchEvent() {
                    touchLocked = true;
                }
            }, "Native");

            ((WebView) webView.getRefreshableView())
                    .setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // While locked, DOWN and MOVE ask the ancestors of the web view not to
                            // intercept. Scrolling inside the page then stays with the page.
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    if (touchLocked) {
                                        ((WebView) webView.getRefreshableView())
                                                .requestDisallowInterceptTouchEvent(true);
                                    }
                                    break;
                                // Releases the request and clears the lock, so the next gesture is
                                // unlocked unless the page locks it again.
                                case MotionEvent.ACTION_UP:
                                    ((WebView) webView.getRefreshableView())
                                            .requestDisallowInterceptTouchEvent(false);
                                    touchLocked = false;
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    if (touchLocked) {
                                        ((WebView) webView.getRefreshableView())
                                                .requestDisallowInterceptTouchEvent(true);
                                    }
                                    break;
                            }
                            // Returning false leaves every event for the web view's own handling.
                            return false;
                        }
                    });

            // DEFAULTTYPE hides both the main and pop title bars for this entry point.
            this.setType(PBrowserType.DEFAULTTYPE);
            // Syncs cookies before any page opens, so the first request already carries the stored
            // session.
            if (!TextUtils.isEmpty(PreferenceUtils.getString("sessionKey"))) {
                IFWebView.syncCookies();
            }

            // The bundled page shows at once, and the target address replaces it 500 ms later.
            webView.open(activity, "file:///android_asset/pages/default_page.html", PbWebViewLay.this);

            // View.postDelayed queues the runnable on this view's UI thread.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.open(activity, url, PbWebViewLay.this);
                }
            }, 500);

            animation = createFadeOutAnimation();
            this.activity = activity;
        }
    }

    /**
     * Like load but applies the given bar type and adds a "javatojs" bridge. It stores pageTitle
     * only after the pages are requested.
     */
    public void loadWithType(final Activity activity, final String url,
                             final PBrowserType type, String pageTitle) {
        if (webView != null) {
            this.setType(type);

            ((WebView) webView.getRefreshableView()).addJavascriptInterface(new Object() {
                // Bridge methods run on a background thread, not the UI thread, so the work is
                // posted to the view.
                @JavascriptInterface
                public void thirdlogin(final String weixin, final String userid) {
                    // The page's address is read on the UI thread: only the app's own pages sign in.
                    webView.getRefreshableView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!WebViewHelper.isAppPage(((WebView) webView.getRefreshableView()).getUrl())) {
                                return;
                            }
                            // On success the activity returns result code 10 to its caller and
                            // closes.
                            new ThirdPartyLogin(activity, weixin, userid, new LoginCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    CommonUtils.showToast("登录成功", false);
                                    activity.setResult(10);
                                    activity.finish();//登陆成功finish，并传递数据
                                }

                                @Override
                                public void onMessage(String data) {
                                }

                                @Override
                                public void onFailure(String data) {
                                    // Prefixing with an empty string turns a null message into the
                                    // text "null" instead of throwing.
                                    CommonUtils.showToast("" + data, false);
                                }
                            });
                        }
                    });
                }
            }, "javatojs");


            if (!TextUtils.isEmpty(PreferenceUtils.getString("sessionKey"))) {
                IFWebView.syncCookies();
            }

            webView.open(activity, "file:///android_asset/pages/default_page.html", PbWebViewLay.this);

            // A Handler built here is bound to the calling thread's Looper, so loadWithType must
            // be called from a Looper thread such as the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.open(activity, url, PbWebViewLay.this);
                }
            }, 500);

            animation = createFadeOutAnimation();
            this.activity = activity;
            this.pageTitle = pageTitle;
        }
    }


    /**
     * newProgress is passed straight to the bar, whose default range is 0 to 100.
     */
    @Override
    public void onProgressChanged2(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedError2(WebView view, int errorCode, String description, String failingUrl) {
        // Fades the bar out only when IFWebView is showing progress for this load.
        if (webView.isShowingProgress()) {
            progressBar.startAnimation(animation);
        }
    }

    /**
     * Ends a load: fades the progress bar, and in pop mode hides the pop spinner. It shows the
     * back button when getStepVsReturn is true.
     */
    @Override
    public void onPageFinished2(WebView view, String url) {
        if (webView.isShowingProgress()) {
            progressBar.startAnimation(animation);
        }
        if (browserType.equals(PBrowserType.PopBrowser)) {
            findViewById(R.id.pop_browser_layout_pb).setVisibility(INVISIBLE);
            if (webView.getStepVsReturn()) {
                goBackView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onPageStarted2(final WebView view, String url, Bitmap favicon) {
        // The bar is reset to 0 on every page start. It is shown only when IFWebView reports that
        // progress should be visible.
        if (webView.isShowingProgress()) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        progressBar.setProgress(0);
        // In pop mode the back button stays hidden while a page loads. onPageFinished or goBack
        // shows it again.
        if (browserType.equals(PBrowserType.PopBrowser)) {
            goBackView.setVisibility(INVISIBLE);

            findViewById(R.id.pop_browser_layout_pb).setVisibility(VISIBLE);
        }
    }

    @Override
    public void onCallback(String key, Object data) {
        // key must be non-null. For "ifcommonsettitle", data must be a String or the cast throws.
        if (key.equals("ifcommonsettitle")) {
            title.setText((String) data);
        }
        if (key.equals("ifcommonclosecall")) {

        }
    }

    /**
     * Cookies are synced before the null check, so the session is refreshed even without a web
     * view.
     */
    public void refresh() {
        if (!TextUtils.isEmpty(PreferenceUtils.getString("sessionKey"))) {
            IFWebView.syncCookies();
        }

        if (null == webView) {
            return;
        }

        webView.refreshIfIdle();
    }

    /**
     * The main title always gets the page title. The pop title gets it only in PopBrowser mode.
     */
    @Override
    public void onTitleReceived(WebView view, String title1) {
        title.setText(title1);
        if (browserType.equals(PBrowserType.PopBrowser)) {
            popTitle.setText(title1);
        }
    }

    /**
     * If IFWebView.goBack returns true, the host activity is finished. Either way the pop back
     * button then follows getStepVsReturn.
     */
    public void goBack() {
        if (webView.goBack()) {
            activity.finish();
        }
        if (webView.getStepVsReturn()) {
            goBackView.setVisibility(VISIBLE);
        } else {
            goBackView.setVisibility(GONE);
        }
    }

    /**
     * Fades from full to zero opacity over 200 ms.
     */
    public AlphaAnimation createFadeOutAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // do nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // do nothing
            }
        });
        return animation;
    }

    public IFWebView getWebView() {
        return this.webView;
    }

    public void setPbViewType(PBrowserType type) {
        this.setType(type);
    }

    /**
     * Both setters delegate to IFWebView and need a found web view, or they throw
     * NullPointerException.
     */
    public void setShowProgressWhenRefresh(boolean val) {
        webView.setShowProgressWhenRefresh(val);
    }

    public void setShowReloadProgress(boolean val) {
        webView.setShowReloadProgress(val);
    }
}
