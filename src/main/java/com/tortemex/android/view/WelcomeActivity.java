/*
 * Runs the startup screen. A one-time permission dialog comes first; then the app either opens
 * HomeActivity after a delay or shows a guide pager ending in a gender choice. On the home path it
 * also loads an ad and may show a splash ad stored in preferences, but its media is only
 * downloaded now and shown on a later launch. One shared Handler holds the delayed runnables: ad
 * display cancels the pending home entry, and onDestroy clears them all. Presenter results return
 * through showMessage, showStatus, showValue and showToggle, keyed by action strings.
 */
package com.tortemex.android.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.Welvilio;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.callback.ProgressCallback;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.framework.utils.FileUtils;
import com.melrevia.common.util.PermissionUtils;
import com.melrevia.common.view.base.ActionCallback;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.gyf.barlibrary.BarHide;
import com.tortemex.android.R;
import com.tortemex.android.convert.ConvertReporter;
import com.tortemex.android.model.AdInfo;
import com.tortemex.android.presenter.AppActivator;
import com.tortemex.android.presenter.AdPresenter;
import com.tortemex.android.presenter.SwitchControlPresenter;
import com.tortemex.android.presenter.UserActivePresenter;
import com.tortemex.android.view.adView.SplashAdView;
import com.tortemex.android.view.contract.DetailView;
import com.tortemex.android.view.contract.PlayerView;
import com.tortemex.android.view.contract.SettingsView;
import com.tortemex.fread.bookshelf.util.DensityUtil;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.model.VisitorEntity;
import com.tortemex.fread.commonlib.view.indicator.IndicatorHelper;
import com.tortemex.fread.commonlib.view.indicator.IndicatorView;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.ConversionUploader;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.fread.framework.utils.IntervalTimer;
import com.tortemex.fread.usercenter.request2.update.ApkDownloadThread;
import com.tortemex.mvp.presenter.Presenter;

import java.util.HashMap;

@Instrumented
public class WelcomeActivity extends FYBaseFragmentActivity implements SplashAdView.AdLoadListener, DetailView, PlayerView, SettingsView {

    /**
     * Delay for whichever runnable scheduleEntry posts, so the welcome screen stays up for two
     * seconds.
     */
    private final int delayMillis = 2000;

    private AppActivator permissionHelper;
    private ApkDownloadThread downloadTask;

    /**
     * All three presenters take the activity as their view and are returned by createPresenters;
     * stopAdPresenter, requestHomeData and saveSexAndLoad call them.
     */
    private AdPresenter startupPresenter = new AdPresenter(this);
    private UserActivePresenter sexPresenter = new UserActivePresenter(this);
    private SwitchControlPresenter adPresenter = new SwitchControlPresenter(this);


    /**
     * With this array empty, getCount returns 1 and the guide pager has only the final
     * gender-choice page.
     */
    private int[] guideImages = new int[0];

    @Override
    protected int getLayoutId() {
        // Drops the window background drawable before the layout id is returned.
        getWindow().setBackgroundDrawable(null);
        return R.layout.activity_welcome_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        // Asks the switch-control presenter to load before any entry path is chosen.
        stopAdPresenter();

        permissionHelper = new AppActivator(this);
        // The flag becomes true only after the user taps the permission dialog's button; while it
        // is false the dialog is shown and that button schedules entry.
        boolean showPermissionDialog = PreferenceUtils.getBoolean("PREF_KEY_PERMISSION_DIALOG_SHOWN", false);
        // When phone-state permission is already held, activation runs now; on later launches
        // without it the permission is requested again, and onRequestPermissionsResult can run
        // activation once it is granted.
        if (PermissionUtils.hasPhoneStatePermission(this)) {
            permissionHelper.activate();
        } else if (showPermissionDialog) {
            PermissionUtils.checkAndRequestPhoneState(this);
        }
        // scheduleEntry runs here only when no dialog was shown; otherwise the dialog's button
        // calls it.
        if (!showPermissionDialog(showPermissionDialog)) {
            scheduleEntry();
        }
        // Starts the analytics agent with an application token and the build's channel id.
        Welvilio.withApplicationToken("YOUR_WELVILIO_APP_TOKEN")
                .withChannelId(FYBrowserHelper.getChannel())
                .start(this);

    }


    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[]{startupPresenter, sexPresenter, adPresenter};
    }

    /**
     * Returns true when it displayed the dialog, telling initView not to schedule entry yet. Back
     * in the dialog goes through onBackPressed, so it also needs a second press to exit.
     */
    private boolean showPermissionDialog(boolean showPermissionDialog) {
        if (!showPermissionDialog) {
            new PermissionDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, WelcomeActivity.class);
                    // Permissions are requested only if needed, entry is scheduled whatever the
                    // answer, and the stored flag skips the dialog on later launches.
                    if (PermissionUtils.needsPermissions(WelcomeActivity.this)) {
                        PermissionUtils.checkAndRequestStorage(WelcomeActivity.this);
                        PermissionUtils.checkAndRequestPhoneState(WelcomeActivity.this);
                    }
                    scheduleEntry();
                    PreferenceUtils.putBoolean("PREF_KEY_PERMISSION_DIALOG_SHOWN", true);
                }
            }, new PermissionDialog.BackListener() {
                @Override
                public void onBack() {
                    WelcomeActivity.this.onBackPressed();
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onAdReady() {
        // Cancels the pending delayed home entry so it does not open HomeActivity over the ad.
        handler.removeCallbacks(enterHomeRunnable);
        AnalyticsReporter.reportExpose(this, "IF_ADVERTISE_SHOW_SUCCESS_NUM_EXPOSE", new HashMap<>());
    }


    @Override
    public void onBackPressed() {
        // checkDoubleBackExit decides whether this press counts as the second one; a first press
        // only shows a toast.
        if (!checkDoubleBackExit()) {
            CommonUtils.showToast(FrameworkApp.instance.getString(R.string.one_more_exit_program), false);
        } else {
            super.onBackPressed();
        }
    }

    private Handler handler = new Handler();
    /**
     * Opens home with a null newbie URL; scheduleEntry posts it, and showing a splash ad removes
     * it.
     */
    private Runnable enterHomeRunnable = new Runnable() {
        @Override
        public void run() {
            openHome(null);
        }
    };

    /**
     * Shows a loading dialog whose callback does nothing, stores the choice under sex_key (0 from
     * the man button, 1 from the girl button) and asks the presenter to activate; the
     * ACTION_USER_ACTIVE result later closes the dialog.
     */
    private void saveSexAndLoad(int sex) {
        // show loading dialog, just wait
        showDialog(FrameworkApp.instance.getString(R.string.fy_load_data), false, new ActionCallback() {
            @Override
            public void onAction() {
            }
        });
        PreferenceUtils.putInt("sex_key", sex);
        if (sexPresenter != null) {
            sexPresenter.activate(sex);
        }
    }

    /**
     * Reveals the guide stub and binds the pager through IndicatorHelper; the indicator is set
     * invisible, so the dots built by createDotView are not seen.
     */
    private Runnable showGuideRunnable = new Runnable() {
        @Override
        public void run() {
            findViewById(R.id.stub_layout).setVisibility(View.VISIBLE);
            ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewPager);
            IndicatorView indicatorView = (IndicatorView) findViewById(R.id.guide_indicator);
            findViewById(R.id.guide_indicator).setVisibility(View.INVISIBLE);
            new IndicatorHelper(indicatorView, viewPager).setAdapter(guideIndicatorAdapter);
        }
    };

    private IndicatorHelper.Adapter guideIndicatorAdapter = new IndicatorHelper.PageAdapter() {

        @Override
        public int getCount() {
            // One page per guide image plus the trailing gender-choice page.
            return guideImages.length + 1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager recreate its pages whenever the data set changes
            // instead of keeping old ones.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public View createDotView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new TextView(WelcomeActivity.this);
                // Each dot is 12dp square; its side margins are raw pixel values.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(WelcomeActivity.this, 12), DensityUtil.dp2px(WelcomeActivity.this, 12));
                params.setMargins(12, 0, 12, 0);
                convertView.setLayoutParams(params);
                convertView.setBackgroundResource(R.drawable.fy_guide_selector);
            }
            return convertView;
        }

        @Override
        public View createPageView(int position, View convertView, ViewGroup parent) {
            // Indexes below guideImages.length show a guide image; the last index, equal to that
            // length, shows the gender choice.
            if (position < guideImages.length) {
                if (convertView == null) {
                    // Only a new view needs layout params; the background, scale type and image
                    // are set on every call, recycled views included.
                    convertView = new ImageView(getApplicationContext());
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    convertView.setLayoutParams(lp);
                }
                convertView.setBackgroundColor(Color.parseColor("#f4f4f4"));
                ImageView iv = (ImageView) convertView;
                iv.setScaleType(ImageView.ScaleType.FIT_END);
                iv.setImageResource(guideImages[position]);

            } else {
                // The choice page is inflated fresh on each call, so its listeners are attached to
                // a new view each time.
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_guide_layout, parent, false);
                TextView manTv = (TextView) convertView.findViewById(R.id.guide_man);
                manTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, WelcomeActivity.class);
                        saveSexAndLoad(0);
                    }
                });
                TextView girlTv = (TextView) convertView.findViewById(R.id.guide_girl);
                girlTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, WelcomeActivity.class);
                        saveSexAndLoad(1);
                    }
                });
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
                TextView descTv = (TextView) convertView.findViewById(R.id.guide_desc);
                String descText = getString(R.string.guide_desc);
                SpannableString styleTxt = new SpannableString(descText);
                // Colors and enlarges the last four characters of guide_desc; a string shorter
                // than four characters gives a negative start, and setSpan throws.
                styleTxt.setSpan(new ForegroundColorSpan(Color.parseColor("#f64344")), descText.length() - 4, descText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styleTxt.setSpan(new AbsoluteSizeSpan(CommonUtils.dpToPx(22.0F)), descText.length() - 4, descText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                descTv.setText(styleTxt);
            }

            return convertView;
        }
    };
    /**
     * Reuses the launch intent so its extras reach HomeActivity, adding new_bie_url: null from the
     * timer path, the server value after gender activation.
     */
    private void openHome(String url) {
        Intent intent = getIntent();
        intent.setClass(this, HomeActivity.class);
        intent.putExtra("new_bie_url", url);
        startActivityWithAnim(intent, true, BaseFragmentActivity.AnimType.ANIM_LEFT_TO_RIGHT);
    }

    private void recordColdStart() {
        // A negative elapsed time is clamped to 0 before it is stored in the shared static start
        // time.
        long sTime = IntervalTimer.elapsedSince("cold_start");
        IntervalTimer.startTime = sTime > 0 ? sTime : 0;
        SystemLineUtils.parseCode(" TimeUtils.sColdStartTime:"+IntervalTimer.startTime);
    }

    private void scheduleEntry() {
        // Both keys set means a returning user: home opens after delayMillis unless an ad cancels
        // it, and ads are requested. Otherwise only the guide is scheduled and no ad is loaded.
        String searchKey = PreferenceUtils.getString("home_search_key");
        String freeKey = PreferenceUtils.getString("home_free_key");
        if (!TextUtils.isEmpty(searchKey) && !TextUtils.isEmpty(freeKey)) {
            handler.postDelayed(enterHomeRunnable, delayMillis);
            requestHomeData();
            loadCachedAd();
        } else {
            handler.postDelayed(showGuideRunnable, delayMillis);
        }
    }

    private void requestHomeData() {
        if (startupPresenter != null) {
            startupPresenter.loadAd();
        }
    }

    private void loadCachedAd() {
        // Ad fields come from preferences stored earlier; either an image or a video URL is enough
        // to go on.
        String imgUrl = PreferenceUtils.getString("ad_imgurl");
        String videoUrl = PreferenceUtils.getString("ad_videourl");
        if (!TextUtils.isEmpty(imgUrl) || !TextUtils.isEmpty(videoUrl)) {
            //广告有效性判断
            long startTime = PreferenceUtils.getLong("ad_validStartData",1L);
            long endTime = PreferenceUtils.getLong("ad_validEndData",1L);
            int showTime = PreferenceUtils.getInt2("ad_showTime",3);
            String adLinkUrl = PreferenceUtils.getString("ad_linkUrl");
            String nativelinkUrl = PreferenceUtils.getString("ad_nativelinkUrl");
            String extLinkUrl = PreferenceUtils.getString("ad_extlinkurl");
            long currentTime = System.currentTimeMillis();
            // Shown only strictly inside the stored window: with start 1000 and end 5000, now 3000
            // shows it and now 6000 clears it, while now 500 changes nothing.
            if (startTime < currentTime && endTime > currentTime) {//满足条件，广告展示
                AdInfo adInfo = new AdInfo();
                if (!TextUtils.isEmpty(imgUrl)) {
                    adInfo.setImgUrl(imgUrl);
                }
                if (!TextUtils.isEmpty(videoUrl)) {
                    adInfo.setVideoUrl(videoUrl);
                }
                //广告跳转链接地址
                if (!TextUtils.isEmpty(adLinkUrl)) {
                    adInfo.setLinkUrl(adLinkUrl);
                }
                if (!TextUtils.isEmpty(extLinkUrl)) {
                    adInfo.setExtLinkUrl(extLinkUrl);
                }
                if (!TextUtils.isEmpty(nativelinkUrl)) {
                    adInfo.setNativeUrl(nativelinkUrl);
                }
                adInfo.setValidStartData(startTime);
                adInfo.setValidEndData(endTime);
                adInfo.setShowTime(showTime);
                loadAdMedia(this, adInfo);
            } else if (currentTime > endTime) {//当前时间大于广告结束时间，清楚本地保存的广告
                // Every field goes back to the defaults used when reading, so both URLs are empty
                // and the next launch skips this block until new data is stored.
                PreferenceUtils.putString("ad_imgurl","");
                PreferenceUtils.putInt("ad_showTime",3);
                PreferenceUtils.putLong("ad_validEndData",1L);
                PreferenceUtils.putLong("ad_validStartData",1L);
                PreferenceUtils.putString("ad_videourl","");
                PreferenceUtils.putString("ad_linkUrl","");
                PreferenceUtils.putString("ad_nativelinkUrl","");
                PreferenceUtils.putString("ad_extlinkurl","");
            }
        }
    }

    /**
     * Video wins when both URLs are set. A finished download of either kind sets
     * lastDownloadVideoKey, and only then is the ad shown, on a later launch; without the flag the
     * file is downloaded now and nothing is shown, and if the flag is set but the file is missing
     * it is cleared so the next launch downloads again.
     */
    private void loadAdMedia(Activity activity, AdInfo adInfo) {


        if (!TextUtils.isEmpty(adInfo.getVideoUrl())) {
            boolean ret = PreferenceUtils.getBoolean("lastDownloadVideoKey", false);
            if (ret) {
                CommonUtils.log("ToolsPreferences");
                boolean exist = FileUtils.fileExists(DensityUtil.getCacheDir(), DensityUtil.getFileName(adInfo.getVideoUrl()));
                if (exist) {
                    // The video ad gets no listener, so onAdReady never fires for it; the home
                    // entry is cancelled here directly instead.
                    new SplashAdView(activity, adInfo);
                    handler.removeCallbacks(enterHomeRunnable);
                } else {
                    PreferenceUtils.putBoolean("lastDownloadVideoKey",false);
                }
            } else {
                // The file name is the text after the last slash; with no slash lastIndexOf gives
                // -1 and the whole URL is used.
                int startIndex = adInfo.getVideoUrl().lastIndexOf("/");
                String fileName = adInfo.getVideoUrl().substring(startIndex + 1, adInfo.getVideoUrl().length());
                downloadTask = new ApkDownloadThread(adInfo.getVideoUrl(), fileName, new ProgressCallback() {
                    @Override
                    public void onProgress(long l, long l1) {
                        // The first argument is logged as the total size and the second as the
                        // current size.
                        CommonUtils.log("totalSize=" + l + ",currentSize=" + l1);
                        SystemLineUtils.parseCode("totalSize=" + l+",currentSize=" + l1);
                    }

                    @Override
                    public void onResult(Object o) {
                        CommonUtils.log("success");
                        SystemLineUtils.parseCode("success");
                        PreferenceUtils.putBoolean("lastDownloadVideoKey",true);
                    }

                    @Override
                    public void onResult(String s) {
                        CommonUtils.log("fail");
                        SystemLineUtils.parseCode("fail");
                        PreferenceUtils.putBoolean("lastDownloadVideoKey",false);
                    }
                });
                downloadTask.startDownload();

            }
        } else if (!TextUtils.isEmpty(adInfo.getImgUrl())) {
            boolean ret = PreferenceUtils.getBoolean("lastDownloadVideoKey", false);
            if (ret) {
                boolean exist = FileUtils.fileExists(DensityUtil.getCacheDir(), DensityUtil.getFileName(adInfo.getImgUrl()));
                if (exist) {
                    // Unlike the video path, the pending home entry stays until onAdReady cancels
                    // it, so home still opens after the delay if the ad never reports ready.
                    SplashAdView ad = new SplashAdView(activity, adInfo);
                    ad.setListener(this);
                } else {
                    PreferenceUtils.putBoolean("lastDownloadVideoKey",false);
                }
            } else {
                String fileName = DensityUtil.getFileName(adInfo.getImgUrl());
                SystemLineUtils.parseCode("img not exist,fileName :"+fileName) ;
                downloadTask = new ApkDownloadThread(adInfo.getImgUrl(), fileName, new ProgressCallback() {
                    @Override
                    public void onProgress(long l, long l1) {
                        CommonUtils.log("totalSize=" + l + ",currentSize=" + l1);
                        SystemLineUtils.parseCode("totalSize=" + l+",currentSize=" + l1);
                    }

                    @Override
                    public void onResult(Object o) {
                        PreferenceUtils.putBoolean("lastDownloadVideoKey",true);
                        SystemLineUtils.parseCode("success");
                    }

                    @Override
                    public void onResult(String s) {
                        SystemLineUtils.parseCode("fail");
                        PreferenceUtils.putBoolean("lastDownloadVideoKey",false);
                    }
                });
                downloadTask.startDownload();
            }
        }

    }

    private void stopAdPresenter() {
        if (adPresenter != null) {
            adPresenter.loadSwitchControl();
        }
    }

    @Override
    public void showMessage(String message) {
        // Only ACTION_USER_ACTIVE is handled, closing the loading dialog opened by saveSexAndLoad.
        switch (message) {
            case ACTION_USER_ACTIVE:
                dismissDialog();
                break;
        }
    }

    @Override
    public void showStatus(String message, int status, String errMsg) {
        // Both actions reset the log line; for ACTION_USER_ACTIVE the loading dialog closes after
        // 500 ms without opening home, so the guide stays on screen.
        switch (message) {
            case ACTION_GET_AD:
                SystemLineUtils.defaultCode();
                break;
            case ACTION_USER_ACTIVE:
                SystemLineUtils.defaultCode();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Any exception from dismissing is printed and swallowed.
                            dismissDialog();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
                break;
        }
    }

    @Override
    public void showValue(String message, Object value) {
        switch (message) {
            case ACTION_GET_AD:
                // Reports an exposure event when the ad request returns a value; the value itself
                // is not used here.
                AnalyticsReporter.reportExpose(this, "IF_ADVERTISE_SHOW_NUM_EXPOSE", new HashMap<>());
                break;
            case ACTION_USER_ACTIVE:
                // The cast expects the activation result to be a VisitorEntity; its newbie URL is
                // passed on to HomeActivity.
                final VisitorEntity entity = (VisitorEntity) value;
                // After 500 ms the dialog closes, home opens with the newbie URL and a conversion
                // report is sent; an exception stops the rest of these steps and is only printed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dismissDialog();
                            if ("50029_vivo".equals(FYBrowserHelper.getChannel()) && "app".equals("explore")) {
                                new ConversionUploader().uploadConversionData();
                            }
                            openHome(entity.getNewbieUrl());
                            ConvertReporter.report();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
                break;
        }
    }

    @Override
    public void showToggle(String message, boolean isOn) {
        SystemLineUtils.parseCode("action："+message);
        switch (message) {
            case ACTION_GET_AD:
            case ACTION_USER_ACTIVE:
                SystemLineUtils.defaultCode();
                break;
        }

    }

    private static final String ACTION_GET_AD = "ACTION_GET_AD";
    private static final String ACTION_USER_ACTIVE = "ACTION_USER_ACTIVE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        // These three steps run before super.onCreate, inside the activity trace.
        disableStatusBar();
        markDeepLinkHandled();
        recordColdStart();
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        // Reapplied on every resume: full screen, dark status-bar text and a hidden navigation
        // bar.
        com.gyf.barlibrary.ImmersionBar.with(this).fullScreen(true).statusBarDarkFont(true).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        // Removes every runnable pending on the shared handler, so neither home nor the guide
        // opens after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (downloadTask != null) {
            // Cancels a splash media download that may still be running.
            downloadTask.cancel();
        }
    }

    /**
     * Called when the activity has received the results from all permissions it
     * requested.
     *
     * @param requestCode  The code used to make the request.
     * @param permissions  The requested permissions.
     * @param grantResults The status of each requested permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only request code 1000 on Android 6.0 or later: activation runs once phone state
        // is granted, and the method then returns.
        if (requestCode == 1000 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (Manifest.permission.READ_PHONE_STATE.equals(permission)
                        && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    if (permissionHelper != null) {
                        permissionHelper.activate();
                    }
                    return;
                }
            }
        }
    }

}
