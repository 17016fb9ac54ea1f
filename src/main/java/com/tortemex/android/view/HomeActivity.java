/*
 * Hosts the app's main screen: five pages in a pager that cannot be swiped (shelf, store, free,
 * audio, user), switched through a tab controller, the shelf fragment or code. initView builds the
 * pages and wires tab and page-change handling. It then routes the launch intent and picks the
 * starting tab, using a first-run flag or the size of the loaded shelf. Push extras can pre-empt
 * that tab choice through the shared pushJumped flag. Presenter callbacks drive the newbie dialog,
 * update checks and preferences drive the badge point on the tab bar, and onDestroy releases the
 * player, requests, dialogs and task registrations set up along the way.
 */
package com.tortemex.android.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.URLUtil;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.util.NetworkMonitor;
import com.melrevia.common.util.PermissionUtils;
import com.melrevia.common.util.ToastUtils;
import com.tortemex.android.R;
import com.tortemex.android.login.WeixinLogin;
import com.tortemex.android.model.GetNewBieBean;
import com.tortemex.android.presenter.NewbiePresenter;
import com.tortemex.android.view.contract.ChapterListView;
import com.tortemex.android.view.exit.ExitGiftManager;
import com.tortemex.audiobooklib.audio.AudioPlayerProxy;
import com.tortemex.audiobooklib.audio.ConnectablePlayer;
import com.tortemex.fread.bookshelf.util.ShelfCallback;
import com.tortemex.fread.bookshelf.util.ShelfFragmentFactory;
import com.tortemex.fread.bookshelf.view.FYShelfFragment;
import com.tortemex.fread.bookshelf.view.event.EventDialogManager;
import com.tortemex.fread.bookshelf.view.widget.OpenBookView;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.remote.BindPhoneGiftRequest;
import com.tortemex.fread.bookstore.view.FreeFragment;
import com.tortemex.fread.bookstore.view.HomeFragment;
import com.tortemex.fread.bookstore.view.stub.BookstorePlaceholder;
import com.tortemex.fread.bookstore.view.storetabs.HomeTabFragment;
import com.tortemex.fread.bookview.launch.ShelfHistory;
import com.tortemex.fread.commonlib.external.FYActivityManager;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.external.FYAppConfigManager;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.external.UrlRouter;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.ShowNewBieEvent;
import com.tortemex.fread.commonlib.model.UpdateUserInfoEvent;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.view.indicator.viewpager.SViewPager;
import com.tortemex.fread.commonlib.view.other.NewbieLoginDialog;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.base.TaskManager;
import com.tortemex.fread.framework.utils.ChargeReminder;
import com.tortemex.fread.framework.utils.ClipboardHelper;
import com.tortemex.fread.framework.utils.NumberUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.SchemeHandler;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.usercenter.helper.UpdateManager;
import com.tortemex.fread.usercenter.model.UpdateInfo;
import com.tortemex.fread.usercenter.request2.update.UpdateCheckTask;
import com.tortemex.fread.usercenter.view.UserFragment;
import com.tortemex.mvp.presenter.Presenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class HomeActivity extends FYBaseFragmentActivity implements ChapterListView, EventDialogManager.EventDialogCallback, NewbieLoginDialog.NewbieLoginCallback {

    /**
     * Static, so it outlives any single instance; -1 means nothing is pending. initView records
     * any other value as an analytics event, then resets it to -1 so each code is reported once.
     */
    public static int pendingSophixCode = -1;

    private SViewPager viewPager;
    private HomeTabController tabIndicator;
    private FYShelfFragment shelfFragment;
    private View guideView;


    private BindPhoneGiftRequest bookstorePresenter;
    /**
     * Built at field initialisation so the same instance exists before createPresenters hands it
     * to the base class; its results come back through showValue and showStatus.
     */
    private NewbiePresenter newBiePresenter = new NewbiePresenter(this);
    private AudioPlayerProxy audioPlayer;

    /**
     * Set only after an update check finds a stored last update version that differs from the
     * running version; refreshTabBadge then keeps the badge point on for as long as this activity
     * lives.
     */
    private boolean hasNewVersion;

    /**
     * Kept so onDestroy can cancel a check that is still in flight.
     */
    private UpdateCheckTask updateChecker;
    /**
     * Holds the network watcher created only for silent Wi-Fi downloads, so onDestroy can release
     * it; null when no silent download was started.
     */
    private NetworkMonitor updateDialog;

    private NewbieLoginDialog newBieDialog;

    /**
     * Scheme from the last newbie response; set to an empty string when the response carries none
     * or the request fails.
     */
    private String newBieScheme;

    /**
     * Set when push extras choose the shelf or store tab. The shelf-load callback in initView
     * checks it and leaves the tab alone, so a push choice is not overwritten. It is never reset.
     */
    private boolean pushJumped = false;


    @Override
    protected int getLayoutId() {
        return R.layout.fy_activity_home_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        // Registered before anything else so the @Subscribe handlers below receive events; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        initAudioPlayer();

        viewPager = (SViewPager) findViewById(R.id.bookstore_home_viewPager);
        // Lets the shelf fragment switch pages. The jump runs without animation (false) and is
        // logged like a tab tap; the null check covers the case where the callback fires before
        // the pager is set.
        shelfFragment = ShelfFragmentFactory.createFragment(new ShelfCallback() {
            @Override
            public void onSelected(int position) {
                SystemLineUtils.parseCode("change:" + position);
                if (viewPager != null) {
                    viewPager.setCurrentItem(position, false);
                    trackTabClick(position);
                }

            }
        });
        // The event dialog manager is registered and started under the key "EvenDialogEven";
        // onDestroy looks the task up by the same key to pause it, so both strings must stay
        // identical.
        TaskManager.getInstance().attach(this);
        ExitGiftManager.getInstance().attach(this);
        EventDialogManager.getInstance().attach((AppCompatActivity) this);
        EventDialogManager.getInstance().setCallback(this);
        TaskManager.getInstance().register("EvenDialogEven", EventDialogManager.getInstance());
        TaskManager.getInstance().start("EvenDialogEven");
        // The order of this list fixes the page indices used throughout: 0 shelf, 1 store
        // (HomeFragment), 2 free, 3 audio tab, 4 user. trackTabClick, restoreTabState,
        // handlePushExtras and the status-bar switch on index 4 all depend on it.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(shelfFragment);
        fragments.add(new HomeFragment());

        FreeFragment freeFragment = new FreeFragment();
        Bundle bundle = new Bundle();
        // The free page receives its flag in its arguments under the key
        // "intent_boolean_lazyLoad".
        bundle.putBoolean("intent_boolean_lazyLoad", true);
        freeFragment.setArguments(bundle);

        fragments.add(freeFragment);

        // The audio page reuses the store's tab fragment, configured by a title bean with select
        // "0" and title id "9" and created with its top section enabled (true).
        TabTitleIBean tabTitleIBean = new TabTitleIBean();
        tabTitleIBean.setSelect("0");
        tabTitleIBean.setTitleID("9");
        tabTitleIBean.setTitleName("\u542c\u4e66");
        HomeTabFragment audioPageFragment = HomeTabFragment.newInstanceWithTop(tabTitleIBean, true);
        fragments.add(audioPageFragment);
        fragments.add(new UserFragment());

        // With swiping disabled, pages change only through taps or code. An offscreen limit equal
        // to the page count (5) keeps every page retained instead of destroyed when off screen.
        viewPager.setCanScroll(false);
        viewPager.setOffscreenPageLimit(fragments.size());
        // A tap changes the page with the default smooth scroll and logs it; the page-change
        // listener below then re-syncs the indicator highlight.
        tabIndicator = new HomeTabController(findViewById(R.id.bookstore_home_indicator),
                new HomeTabController.OnTabClickListener() {
                    @Override
                    public void onTabClick(View v, final int index) {
                        viewPager.setCurrentItem(index);
                        trackTabClick(index);
                    }
                }
        );

        // 设置主页
        viewPager.setAdapter(new HomeFragmentAdapter(getSupportFragmentManager(), fragments));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            // Runs on every page change, however it was triggered. It keeps the indicator
            // highlight in step and swaps status-bar styling: the user page (index 4) draws under
            // a transparent bar with light icons, and every other page gets a white bar with dark
            // icons and fits system windows.
            @Override
            public void onPageSelected(int arg0) {
                CrashTrail.getInstance().onPageSelectedEnter(arg0, HomeActivity.class);
                if (tabIndicator != null) {
                    tabIndicator.setSelectedTab(arg0);
                }

                // Any styling exception is swallowed so that a failure here cannot stop the page
                // change.
                try {
                    if (arg0 == 4) {
                        com.gyf.barlibrary.ImmersionBar.with(HomeActivity.this).transparentStatusBar().keyboardEnable(true, 32)
                                .statusBarDarkFont(false).fitsSystemWindows(false).init();
                    } else {
                        com.gyf.barlibrary.ImmersionBar.with(HomeActivity.this)
                                .statusBarColor(android.R.color.white).statusBarAlpha(0.0F)
                                .statusBarDarkFont(true, 0.2F)
                                .keyboardEnable(true, 32)
                                .fitsSystemWindows(true)
                                .init();
                    }
                } catch (Exception e) {

                }
            }
        });
        // handleIntent may redirect to WelcomeActivity and call finish(), but initView still runs
        // the remaining steps afterwards.
        handleIntent(getIntent());

        PermissionUtils.checkAndRequestStorage(this);

        // Taken while "FIRST_JUMP_STORE_KEY" is unset, which is the store tab's first-run path.
        // Only jumpToStoreIfNeeded sets that flag, and only once store titles are cached, so every
        // launch takes this branch until then.
        if (!PreferenceUtils.getBoolean("FIRST_JUMP_STORE_KEY", false)) {
            SystemLineUtils.parseCode("FIRST_JUMP_STORE_KEY");
            if (tabIndicator != null) {
                tabIndicator.setSelectedTab(1);
            }
            trackTabClick(1);
            if (viewPager != null) {
                viewPager.setCurrentItem(1);
            }
            jumpToStoreIfNeeded(true);
        } else {
            // Minimum shelf size for opening on the shelf, with a default of 6 and a stored 0 also
            // treated as 6. Example: a threshold of 3 with 4 books on the shelf selects tab 0; the
            // same threshold with 2 books selects tab 1 and tries the first-store marking.
            int jumpBookNum = PreferenceUtils.getInt2("jump_book_num", 6);
            if (jumpBookNum == 0) {
                jumpBookNum = 6;
            }
            SystemLineUtils.parseCode("jumpBookNum:" + jumpBookNum);
            final int minBookNum = jumpBookNum;
            // Does nothing when a push already chose a tab, or when the result is null. On the
            // shelf path, a first-time guide is shown instead of refreshData, which then runs when
            // the guide is tapped away.
            ShelfHistory.getInstance().loadShelf(new ShelfHistory.ShelfCallback() {
                @Override
                public void onResult(Object result) {
                    if (!pushJumped) {
                        if (result != null) {
                            List books = (List) result;
                            if (books != null && books.size() > 0 && books.size() >= minBookNum) {
                                switchTab(0);
                                if (!showShelfGuide()) {
                                    refreshData();
                                }
                            } else {
                                switchTab(1);
                                jumpToStoreIfNeeded(true);
                            }
                        }
                    }
                }
            });
        }
        // Runs after the shelf load has been started; if push extras select a tab, pushJumped
        // tells the shelf callback to skip its own choice if it has not run yet.
        handlePushExtras();

        FYAppConfigManager.getInstance().requestConfig(this);

        if (pendingSophixCode != -1) {
            FYAnalyticsHelper.recordEventWithParam(this, "IF_SOPHIX_CODE", "code", String.valueOf(pendingSophixCode));
            pendingSophixCode = -1;
        }

        // A scheme saved under "Active_Scheme" is opened once and then cleared, so it is not
        // replayed on the next launch.
        String scheme = PreferenceUtils.getStringOrDefault("Active_Scheme", "");
        if (!NumberUtils.isBlank(scheme)) {
            UrlRouter.openUrl(this, scheme);
            PreferenceUtils.putString("Active_Scheme", "");
        }
    }

    @Override
    protected Presenter[] createPresenters() {
        // The newbie presenter is the only presenter handed to the base activity.
        return new Presenter[]{newBiePresenter};
    }

    /**
     * Starts an update check only when updateCheck is true.
     */
    private boolean maybeCheckUpdate(boolean updateCheck) {
        if (updateCheck) {
            checkAppUpdate();
        }
        return false;
    }

    /**
     * Acts only once store titles are cached under "key_b_store_titles". It then marks the first
     * store jump as done, so later launches use the shelf-size rule, and optionally checks for
     * updates. With blank titles nothing happens; the BookstorePlaceholder event calls this again
     * later, without an update check.
     */
    public void jumpToStoreIfNeeded(boolean showUpdate) {
        if (!NumberUtils.isBlank(PreferenceUtils.getString3("key_b_store_titles"))) {
            PreferenceUtils.putBoolean("FIRST_JUMP_STORE_KEY", true);
            maybeCheckUpdate(showUpdate);
        }
    }

    /**
     * Maps a page index to its analytics event and toggles the shelf's event dialog: hidden on the
     * shelf (0), shown on tabs 1 to 4. Index 0 also shows the shelf guide if it has never been
     * dismissed. Any index outside 0 to 4 leaves event empty, so nothing is recorded.
     */
    private void trackTabClick(int index) {
        String event = "";
        if (index == 0) {
            showShelfGuide();
            shelfFragment.hideEventDialog();
            event = "IF_BOOKSHELF_TABBAR_CLICK";
        } else if (1 == index) {
            shelfFragment.showEventDialog();
            event = "IF_BOOKSTORE_TABBAR_CLICK";
        } else if (2 == index) {
            shelfFragment.showEventDialog();
            event = "IF_BOOKFREE_TABBAR_CLICK";
        } else if (3 == index) {
            shelfFragment.showEventDialog();
            event = "IF_AUDIO_BOOK_TABBAR_CLICK";
        } else if (4 == index) {
            shelfFragment.showEventDialog();
            event = "IF_USERINFO_TABBAR_CLICK";
        }
        if (!TextUtils.isEmpty(event)) {
            FYAnalyticsHelper.recordEvent(HomeActivity.this, event);
        }
    }

    /**
     * Sets the indicator directly as well as the page, so both agree even before the page listener
     * fires, and logs the switch as a tab tap.
     */
    private void switchTab(int index) {
        if (tabIndicator != null) {
            tabIndicator.setSelectedTab(index);
        }
        trackTabClick(index);
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Routing stops at the first step that applies: required home keys missing (redirect and
     * finish), a clipboard URI present, the scheme handler consuming the data, and finally a web
     * "url" query parameter opened in the in-app browser.
     */
    private void handleIntent(Intent intent) {
        String searchKey = PreferenceUtils.getString3("home_search_key");
        String pageSizeKey = PreferenceUtils.getString3("home_free_key");
        // Both "home_search_key" and "home_free_key" must be cached. Otherwise the same intent,
        // extras included, is re-targeted to WelcomeActivity and this activity finishes.
        if (TextUtils.isEmpty(searchKey) || TextUtils.isEmpty(pageSizeKey)) {
            intent.setClass(this, WelcomeActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        if (ClipboardHelper.readClipUri() != null) {
            return;
        }

        if (SchemeHandler.getInstance().handleUri(this, intent.getData())) {
            return;
        }

        String scheme = intent.getScheme();
        if (!TextUtils.isEmpty(scheme)) {
            Uri uri = intent.getData();
            if (uri != null) {
                intent.getDataString();
                String modelUrl = uri.getQueryParameter("url");
                // only a web (http/https) address opens in the in-app browser
                if (URLUtil.isNetworkUrl(modelUrl)) {
                    // Appends the app's agent string as parameter v. A URL that already contains
                    // '?' gets "&v=" plus the agent; one without gets "?v=" plus the agent.
                    if (modelUrl.contains("?")) {
                        modelUrl += ("&v=" + FYBrowserHelper.getAppUserAgent());
                    } else if (!modelUrl.contains("?")) {
                        modelUrl += ("?v=" + FYBrowserHelper.getAppUserAgent());
                    }


                    FYBrowserHelper.openMainBrowserWithClose(this, "" + modelUrl, "", FYBrowserHelper.normalType);
                }
            }
        }
    }

    @Override
    public void showMessage(String msg) {

    }

    /**
     * Success callback for the newbie request. It stores the vip number under "new_bie_num", keeps
     * the scheme (empty when the bean has none) and shows the dialog. A null bean or any other tag
     * changes nothing.
     */
    @Override
    public void showValue(String tag, Object result) {
        switch (tag) {
            case "API_GET_NEW_BIE":
                GetNewBieBean newBieBean = (GetNewBieBean) result;
                if (newBieBean != null) {
                    PreferenceUtils.putInt("new_bie_num", newBieBean.getVipNum());
                    newBieScheme = TextSpanUtils.isEmptyText(newBieBean.getScheme()) ? "" : newBieBean.getScheme();
                    showNewBieDialog(newBieBean.getVipNum());
                }
                break;
            default:
                break;
        }

    }

    /**
     * Failure path for the newbie request: clears the scheme and toasts the message supplied with
     * the status.
     */
    @Override
    public void showStatus(String tag, int result, String msg) {
        switch (tag) {
            case "API_GET_NEW_BIE":
                newBieScheme = "";
                ToastUtils.showTextToast(msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void showToggle(String tag, boolean result) {

    }

    /**
     * The dialog is created lazily and reused, and its vip info is refreshed on every call.
     * ShowNewBieEvent(false) is posted only when the dialog actually appears; the dismiss
     * listener, replaced on each call, posts ShowNewBieEvent(true).
     */
    public void showNewBieDialog(int num) {
        if (newBieDialog == null) {
            newBieDialog = new NewbieLoginDialog(this);
        }
        newBieDialog.setVipInfo(num, this);
        if (!newBieDialog.isShowing()) {
            newBieDialog.show();
            EventBus.getDefault().post(new ShowNewBieEvent(false));
        }
        newBieDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                EventBus.getDefault().post(new ShowNewBieEvent(true));
            }
        });
    }

    /**
     * True only when stored user info exists and its IsSignIn is "1" or "0"; null info or any
     * other value gives false. It feeds the badge decision in refreshTabBadge.
     */
    public boolean isUserSignedIn() {
        UserInfo userInfo = new UserInfoStore().getUserInfo();
        return userInfo != null && ("1".equals(userInfo.getIsSignIn()) || "0".equals(userInfo.getIsSignIn()));
    }

    /**
     * Loads the newbie offer at most once per calendar day, and only with "new_bie_switch" on and
     * the router check false. The timestamp is written before the request, so a failed request
     * still uses up that day.
     */
    @Override
    public void onFinished() {
        if (PreferenceUtils.getBoolean("new_bie_switch", false)) {
            if (newBiePresenter != null && !FYBrowserHelper.isRouterAvailable()) {//用户登录了就不会再弹新手引导了
                if (isNotShownToday("KEY_LAST_SHOW_TIME_NEW_BIE_APP")) {
                    markShownToday("KEY_LAST_SHOW_TIME_NEW_BIE_APP");
                    newBiePresenter.loadNewbie();
                }
            }
        }
    }

    /**
     * Unlike onFinished, this requests the newbie data with no switch check and no daily limit.
     */
    public void refreshNewBieGuide() {
        if (newBiePresenter != null) {
            newBiePresenter.loadNewbie();
        }
    }

    /**
     * A successful login dismisses the newbie dialog if it is showing, and errors are ignored;
     * LoginInOutEvent dismisses it as well.
     */
    @Override
    public void onWechatLoginClick() {
        WeixinLogin wexin = new WeixinLogin(this, new WeixinLogin.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                if (newBieDialog != null && newBieDialog.isShowing()) {
                    newBieDialog.dismiss();
                }
            }

            @Override
            public void onLoginError() {
            }
        });
        wexin.loginWithWeixin();
    }

    private void openInternalUrl(String link, boolean useFrameworkFlag) {
        UrlRouter.openUrl(this, "" + link);
    }

    /**
     * Hands the link, parsed as given, to whichever activity handles ACTION_VIEW for it.
     */
    private void openInBrowser(String link) {
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        it.setData(Uri.parse(link));
        startActivity(it);
    }

    /**
     * Returns early while an update download is in progress. For a result with a URL, it takes one
     * of three paths. An APK already downloaded for that URL goes to checkUpdate(false, true).
     * With silent update enabled (default true) and Wi-Fi connected, a background download starts
     * and is cancelled if the network drops or switches to mobile. Otherwise it goes to
     * checkUpdate(false, false). Null info, an empty URL or an error does nothing.
     */
    private void checkAppUpdate() {
        if (UpdateManager.isDownloading()) {
            return;
        }

        updateChecker = new UpdateCheckTask(HomeActivity.this, new ResultCallback() {
            @Override
            public void onError(String result) {

            }

            @Override
            public void onResult(Object result) {
                final UpdateInfo updateInfo = (UpdateInfo) result;
                if (updateInfo != null && !TextUtils.isEmpty(updateInfo.getUrl())) {

                    boolean downloaded = UpdateManager.isDownloadedApkValid(updateInfo.getUrl());
                    boolean updateSilent = PreferenceUtils.getBoolean("KeyAutoUpdateSilent", true);
                    if (downloaded) {
                        new UpdateManager().checkUpdate(HomeActivity.this, updateInfo, false, true);
                    } else if (updateSilent && NetworkMonitor.isWifiConnected()) {
                        final UpdateManager updateManager = new UpdateManager();
                        updateManager.checkUpdate(HomeActivity.this, updateInfo);
                        updateDialog = new NetworkMonitor(HomeActivity.this, new NetworkMonitor.NetworkListener() {
                            @Override
                            public void onWifiConnected() {

                            }

                            @Override
                            public void onMobileConnected() {
                                updateManager.cancelDownload();
                            }

                            @Override
                            public void onDisconnected() {
                                updateManager.cancelDownload();
                            }
                        });
                    } else {
                        new UpdateManager().checkUpdate(HomeActivity.this, updateInfo, false, false);
                    }
                    // Shows the badge point and records hasNewVersion when a stored
                    // "lastUpdateVersion" exists and differs from the running version; any
                    // exception here is swallowed so it cannot disrupt the update flow.
                    try {
                        if (!TextUtils.isEmpty(PreferenceUtils.getString3("lastUpdateVersion"))
                                && !CommonUtils.getAppVersion().equals(PreferenceUtils.getString3("lastUpdateVersion"))) {
                            tabIndicator.setSpacePointVisible(true);
                            hasNewVersion = true;
                        }
                    } catch (Exception e) {

                    }
                }
            }

        });
    }

    /**
     * Called when the shelf is the starting tab, either directly or after the shelf guide is
     * dismissed.
     */
    private void refreshData() {
        checkDailySign();
        checkAppUpdate();
        if (shelfFragment != null) {
            shelfFragment.showRecommendDialog();
        }
    }

    private void checkDailySign() {
        if (FYBrowserHelper.isRouterAvailable()) {
            CommonUtils.getToday().equals(PreferenceUtils.getString3("lastSignKey"));
        }
    }

    /**
     * Returns true while the first-time guide is being shown, and false once "guide_shelf_key" is
     * set. A ViewStub can inflate only once, so the inflated view is cached in guideView. A tap
     * hides it, sets the flag permanently and then runs refreshData, which callers skipped while
     * this returned true.
     */
    private boolean showShelfGuide() {
        if (!PreferenceUtils.getBoolean("guide_shelf_key", false)) {
            if (guideView == null) {
                ViewStub stub = (ViewStub) findViewById(R.id.home_shelf_viewstub);
                guideView = stub.inflate();
            }
            guideView.setVisibility(View.VISIBLE);
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, HomeActivity.class);
                    guideView.setVisibility(View.GONE);
                    PreferenceUtils.putBoolean("guide_shelf_key", true);
                    refreshData();
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Consumes state left in FYActivityManager by other screens. When exiting with an OpenBookView
     * overlay still present, it removes the overlay and clears both. exitState is reset to -1 so
     * it is applied once: 0 returns to the shelf, 1 returns to the store and resets it to its
     * first tab, and any other value leaves the page alone.
     */
    private void restoreTabState() {
        if (FYActivityManager.exiting) {
            if (OpenBookView.instance != null) {
                FYActivityManager.exiting = false;
                OpenBookView.instance.removeOverlay();
                OpenBookView.instance = null;
            }
        }
        int tabIndex = FYActivityManager.exitState;
        FYActivityManager.exitState = -1;
        if (tabIndex == 0) {
            tabIndicator.setSelectedTab(0);
            viewPager.setCurrentItem(0);
        }
        if (tabIndex == 1) {
            tabIndicator.setSelectedTab(1);
            viewPager.setCurrentItem(1);
            // getItem returns the instance built in initView, so this cast holds only while index
            // 1 of the page list is a HomeFragment.
            HomeFragment homeFragment = (HomeFragment) ((FragmentPagerAdapter) viewPager.getAdapter()).getItem(1);
            homeFragment.resetToFirstTab();
        }
    }

    /**
     * The proxy connects as soon as the activity is set up; onDestroy stops and disconnects it.
     */
    private void initAudioPlayer() {
        audioPlayer = new AudioPlayerProxy(this);
        audioPlayer.connect();
        audioPlayer.setConnectCallback(new ConnectablePlayer.ConnectCallback() {
            @Override
            public void onConnected() {
            }
        });
    }

    /**
     * The point is shown if any of these holds: a newer version is known, the charge reminder is
     * due and not yet clicked, the first-recharge check passes, "KeyFirstVipClicked" is true
     * (default true), or the user counts as signed in. Evaluation short-circuits, so
     * checkFirstRecharge runs only when the two terms before it are false.
     */
    private void refreshTabBadge() {
        boolean chargeClicked = PreferenceUtils.getBoolean("KeyBindPhoneRedPointClicked", false);
        boolean showFirstVip = PreferenceUtils.getBoolean("KeyFirstVipClicked", true);
        if (hasNewVersion || (ChargeReminder.shouldShow() && !chargeClicked) || checkFirstRecharge() || showFirstVip || isUserSignedIn()) {
            tabIndicator.setSpacePointVisible(true);
        } else {
            tabIndicator.setSpacePointVisible(false);
        }
    }

    /**
     * True when "KeyFirstChargeClicked" is set (default true) and either the router check is
     * false, or it is true and stored user info has IsFirstRecharge equal to 1. When true, it also
     * turns the point on itself.
     */
    private boolean checkFirstRecharge() {
        boolean clicked = PreferenceUtils.getBoolean("KeyFirstChargeClicked", true);
        if ((!FYBrowserHelper.isRouterAvailable() && clicked) || (FYBrowserHelper.isRouterAvailable() && new UserInfoStore().getUserInfo() != null
                && new UserInfoStore().getUserInfo().getIsFirstRecharge() == 1 && clicked)) {
            tabIndicator.setSpacePointVisible(true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Back is handled in order: the shelf fragment may consume it, then the exit gift dialog may.
     * Otherwise checkDoubleBackExit decides, where false shows a toast asking for another press
     * and true runs the normal back handling.
     */
    @Override
    public void onBackPressed() {
        if (shelfFragment != null && shelfFragment.onBackPressed()) {
            return;
        }

        if (ExitGiftManager.getInstance().showExitDialog()) {
            return;
        }


        if (!checkDoubleBackExit()) {
            CommonUtils.showToast(FrameworkApp.application.getString(R.string.one_more_exit_program), false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Agent trace markers bracket the base onCreate so its work is included in the activity's
        // trace.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    /**
     * Cancels the outstanding requests, releases the network watcher, stops the player and
     * dismisses the newbie dialog before the event bus is unregistered and the task manager reset;
     * super.onDestroy runs last.
     */
    @Override
    protected void onDestroy() {
        if (bookstorePresenter != null) {
            bookstorePresenter.onRequestCancel();
        }
        if (updateChecker != null) {
            updateChecker.onRequestCancel();
        }
        if (updateDialog != null) {
            updateDialog.release();
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.disconnect();
        }
        if (newBieDialog != null && newBieDialog.isShowing()) {
            newBieDialog.dismiss();
        }
        floatVisible = false;
        EventBus.getDefault().unregister(this);
        // Looks up the event dialog task under the key used in initView, pauses it, then resets
        // the shared TaskManager.
        if (TaskManager.getInstance().getTask("EvenDialogEven") != null) {
            EventDialogManager eventDialogManager = (EventDialogManager) TaskManager.getInstance().getTask("EvenDialogEven");
            if (eventDialogManager != null) {
                eventDialogManager.pause();
            }
            TaskManager.getInstance().reset();
        }
        super.onDestroy();
    }

    /**
     * Retries the first-store marking, without an update check, once the store signals through
     * this event.
     */
    @Subscribe
    public void onEventMainThread(BookstorePlaceholder event) {
        SystemLineUtils.defaultCode();
        jumpToStoreIfNeeded(false);
    }

    @Subscribe
    public void onEventMainThread(LoginInOutEvent event) {
        // A login state change dismisses the newbie dialog; the isDestroyed check avoids touching
        // a dialog whose activity is gone.
        if (!isDestroyed()) {
            if (newBieDialog != null && newBieDialog.isShowing()) {
                newBieDialog.dismiss();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(UpdateUserInfoEvent event) {
        refreshTabBadge();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent gets the new intent directly, but handlePushExtras reads getIntent(), so
        // setIntent must run before it or the old extras would be handled again.
        handleIntent(intent);
        setIntent(intent);
        handlePushExtras();
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        // On every resume the exit gift info is cleared when the router check is false, then any
        // pending tab restore is applied and the badge is recomputed.
        if (!FYBrowserHelper.isRouterAvailable()) {
            ExitGiftManager.getInstance().setGiftInfo(null);
        }
        restoreTabState();
        refreshTabBadge();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    /**
     * A missing key yields 0 (the epoch), which is never today, so the first call for a key
     * returns true.
     */
    private static boolean isNotShownToday(String key) {
        long timeStamp = PreferenceUtils.getLong2(key, 0L);
        return !DateUtils.isToday(timeStamp);
    }

    private static void markShownToday(String key) {
        PreferenceUtils.putLong(key, System.currentTimeMillis());
    }

    /**
     * Reads push data from "home_bundle_key". If push_level_type is set, "bookshelf" or
     * "bookstore" switches to tab 0 or 1 and sets pushJumped, and any other type opens the
     * internal URL when present. Without a type, an external URL opens in a browser. Failing that,
     * an internal URL opens, with the native page preferred when one is also given. When only a
     * native page is given, that page is opened.
     */
    private void handlePushExtras() {
        Bundle pushBundle = getIntent().getBundleExtra("home_bundle_key");
        if (pushBundle != null) {
            String externalUrl = pushBundle.getString("ad_bundle_ext");
            String internalUrl = pushBundle.getString("ad_bundle_in");
            String nativePagePush = pushBundle.getString("ad_bundle_native_in");
            String pushLevelType = pushBundle.getString("push_level_type");
            if (!TextUtils.isEmpty(pushLevelType)) {
                switch (pushLevelType) {
                    case "bookshelf":
                        pushJumped = true;
                        switchTab(0);
                        break;
                    case "bookstore":
                        pushJumped = true;
                        switchTab(1);
                        break;
                    default:
                        if (!TextUtils.isEmpty(internalUrl)) {
                            UrlRouter.openUrl(this, internalUrl);
                        }
                        break;
                }
            } else if (!TextUtils.isEmpty(externalUrl)) {
                openInBrowser(externalUrl);
            } else if (!TextUtils.isEmpty(internalUrl)) {
                if (!TextUtils.isEmpty(nativePagePush)) {
                    UrlRouter.openUrl(this, nativePagePush);
                } else {
                    openInternalUrl(internalUrl, false);
                }
            } else if (!TextUtils.isEmpty(internalUrl) || TextUtils.isEmpty(nativePagePush)) {
            } else {
                UrlRouter.openUrl(this, nativePagePush);
            }
        }
    }

    @Override
    protected void onStop() {
        ActivityInfo.stopActivity();
        super.onStop();
    }

    /**
     * Serves the fixed, pre-built page list by index instead of creating fragments, so getItem
     * always returns the same instances that restoreTabState casts and uses.
     */
    private class HomeFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public HomeFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(arg0);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
