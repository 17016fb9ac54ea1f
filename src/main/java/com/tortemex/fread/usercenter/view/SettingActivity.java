/*
 * Runs the settings screen. initView styles the status bar and calls initViews, which wires the
 * rows to this activity's onClick and binds two preference checkboxes to onCheckedChanged. It also
 * fills in the cache size, the version text and the logout button's visibility. onClick dispatches
 * on view id to navigation, a clear-cache confirmation dialog, a logout confirmation dialog, the
 * update check, a phone call or an in-app browser page. The isUpdating flag makes repeated taps on
 * the update row do nothing while a check is in flight. A listener on the "EVENT_LOGIN" channel
 * keeps the logout button in sync until onDestroy clears it, and onResume refreshes the bind-phone
 * dot and queries the feedback unread count.
 */
package com.tortemex.fread.usercenter.view;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.util.EventCenter;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.melrevia.common.view.dialog.TextDialog;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.android.routerlib.Router;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.ChargeReminder;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.helper.CacheManager;
import com.tortemex.fread.usercenter.helper.UpdateManager;
import com.tortemex.fread.usercenter.model.UpdateInfo;
import com.tortemex.fread.usercenter.request2.update.UpdateCheckTask;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置
 */
@Instrumented
public class SettingActivity extends FYBaseFragmentActivity 
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Holds either the "latest edition" label or the stored lastUpdateVersion string;
     * updateVersionText sets it together with redPointView.
     */
    private TextView updateText;
    private View feedbackPointView;
    private TextView feedbackText;
    private View submitButton;
    private TextView redPointView;
    private TextView catchSizeText;
    private View bindPhonePointView;
    
    /**
     * Read from the stored user prefs in initViews; while it is empty the network-check row stays
     * hidden and its click listener is never attached.
     */
    private String networkCheckUrl = "";
    /**
     * Set to true in onClick just before checkUpdate. checkUpdate sets it back to false on the
     * "already downloading" exit and in both task callbacks, which lets the next tap start a new
     * check.
     */
    private boolean isUpdating = false;
    
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {

        ImmersionBar.with(this)
                .statusBarColor(android.R.color.white)
                .statusBarAlpha(0.00f)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .init();

        ((TextView)findViewById(R.id.nva_title)).setText(R.string.usercenter_mysetting_text);

        initViews();
    }

    /**
     * 查询反馈未读数
     */
    private void updateFeedbackUnreadCount() {
        // Asks the feedback SDK for the unread count and posts the success result through
        // runOnUiThread, since view work must happen on the UI thread; errors are ignored.
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override
            public void onSuccess(int count) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    
    /**
     * Order matters here: submitButton is assigned before refreshSubmitButton reads it, and
     * redPointView and updateText are assigned before updateVersionText uses them.
     */
    private void initViews() {
        // 用户反馈
        feedbackPointView = findViewById(R.id.space_bind_feed_point_tv);
        feedbackText = (TextView)findViewById(R.id.space_bind_feed_tv);
        findViewById(R.id.nva_back).setOnClickListener(this);
        findViewById(R.id.setting_prference_btn).setOnClickListener(this);
        findViewById(R.id.setting_catch_btn).setOnClickListener(this);
        findViewById(R.id.setting_feedback_btn).setOnClickListener(this);
        findViewById(R.id.setting_about_btn).setOnClickListener(this);
        findViewById(R.id.setting_account_manage_btn).setOnClickListener(this);
        
        // 自动更新
        CheckBox mCBAutoUpdateSilent = (CheckBox) findViewById(R.id.setting_auto_update_silent_checkbox);
        CheckBox mCBRemindTraffic = (CheckBox) findViewById(R.id.cb_remind_traffic);
        
        // Both switches default to checked when no value is stored. The stored value is applied
        // before the listener is attached, so restoring state does not write back to preferences
        // through onCheckedChanged.
        mCBAutoUpdateSilent.setChecked(PreferenceUtils.getBoolean("KeyAutoUpdateSilent", true));
        mCBAutoUpdateSilent.setOnCheckedChangeListener(this);
        
        mCBRemindTraffic.setChecked(PreferenceUtils.getBoolean("KeyTrafficRemind", true));
        mCBRemindTraffic.setOnCheckedChangeListener(this);
        
        // Uses the same availability check as refreshSubmitButton, so account management and
        // logout are shown or hidden together when the screen opens.
        if (!FYBrowserHelper.isRouterAvailable()) {
            findViewById(R.id.setting_account_manage_btn).setVisibility(View.GONE);
        }

        // The network-check row is shown only when a URL was stored under "checkNetworkUrl"; the
        // click handler later opens that same URL.
        networkCheckUrl = new UserInfoStore().getPrefString("checkNetworkUrl");
        if (!TextUtils.isEmpty(networkCheckUrl)){
            View v = (View) findViewById(R.id.setting_check_network_btn);
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(this);
        }

        // 退出登录
        submitButton = findViewById(R.id.custom_submit_tv_btn);
        refreshSubmitButton();
        
        // 清理缓存
        catchSizeText = (TextView)findViewById(R.id.setting_catch_tv);
        // An empty size string from CacheManager is shown as "0MB"; any other value is displayed
        // as returned.
        String size = CacheManager.getInstance().getCacheSize(this);
        if (TextUtils.isEmpty(size)) {
            catchSizeText.setText("0MB");
        } else {
            catchSizeText.setText("" + size);
        }

        // 版本更新
        findViewById(R.id.setting_update_btn).setOnClickListener(this);
        
        // 电话客服
        findViewById(R.id.setting_phone_btn).setOnClickListener(this);
        findViewById(R.id.rl_secret_agreement).setOnClickListener(this);

        redPointView = (TextView)findViewById(R.id.space_point_tv);
        updateText = (TextView)findViewById(R.id.setting_update_tv);
        bindPhonePointView = (TextView)findViewById(R.id.space_bind_phone_point_tv);
        // The update dot starts hidden; updateVersionText reveals it only when a newer version
        // than the running one was recorded.
        redPointView.setVisibility(View.INVISIBLE);
        updateVersionText();
        
        // Re-evaluates logout visibility whenever a login event arrives while this screen exists;
        // onDestroy removes it via clearListeners on the same channel name.
        EventCenter.getInstance().addListener("EVENT_LOGIN", new EventCenter.EventListener() {
            @Override
            public void onEvent(Object data) {
                refreshSubmitButton();
            }
        });
        
    }
    
    
    /**
     * 更新状态
     */
    private void updateVersionText() {
        // Compares the stored "lastUpdateVersion" with CommonUtils.getVersionName(). For example,
        // running "3.2.0" with "3.3.0" stored shows "3.3.0" and makes the dot visible, while an
        // empty or equal stored value shows the latest-edition label. Any exception is swallowed
        // and leaves the views as they were.
        try {
            if (TextUtils.isEmpty(PreferenceUtils.getString("lastUpdateVersion")) ||
                    CommonUtils.getVersionName().equals(PreferenceUtils.getString("lastUpdateVersion"))) {  // 当前版本是最新的
                updateText.setText(FrameworkApp.application.getString(R.string.fy_is_the_latest_edition));
            } else {
                updateText.setText(""+PreferenceUtils.getString("lastUpdateVersion"));
                redPointView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * 判断是否显示退出登录
     */
    private void refreshSubmitButton() {
        // The click listener is attached only in the visible branch, so a hidden logout button
        // never receives one from here.
        if (FYBrowserHelper.isRouterAvailable()) {
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setOnClickListener(this);
        } else {
            submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * 点击版本更新
     */
    private void checkUpdate() {
        // While a download is already running, only a toast is shown. isUpdating is reset here
        // because the task callbacks below will not run.
        if (UpdateManager.isDownloading()) {
            CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_down_the_latest_version), true);
            isUpdating = false;
            return;
        }
        
        // The String callback carries an error message, which is toasted when it is non-empty; the
        // Object callback carries an UpdateInfo. Both paths clear isUpdating.
        new UpdateCheckTask(this, FrameworkApp.application.getString(R.string.fy_get_message) + "..", new ResultCallback() {

            @Override
            public void onResult(String result) {
                isUpdating = false;
                if (!TextUtils.isEmpty(result)) {
                    CommonUtils.showToast("" + result, false);
                }
            }
            @Override
            public void onResult(Object result) {
                isUpdating = false;
                UpdateInfo updateInfo = (UpdateInfo)result;
                // Takes UpdateManager.isDownloadedApkValid for the info's URL and passes it as the
                // last argument of checkUpdate; it is false when updateInfo is null or has an
                // empty URL.
                boolean needDowngrade = updateInfo != null && !TextUtils.isEmpty(updateInfo.getUrl()) ? UpdateManager.isDownloadedApkValid(updateInfo.getUrl()) : false;
                new UpdateManager().checkUpdate(SettingActivity.this, updateInfo, true, needDowngrade);
                // Re-reads lastUpdateVersion after the update manager has handled the result, so
                // the row text and dot reflect it.
                updateVersionText();
            }
        });
    }
    
    /**
     * 清除缓存
     */
    private void clearCache() {
        // Clears the cache at once, then re-reads the size on the main looper one second later. In
        // that delayed read, an empty result is shown as "0k".
        CacheManager.getInstance().clearAllCache(this);
        CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_clear_success), false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String size = CacheManager.getInstance().getCacheSize(SettingActivity.this);
                if (TextUtils.isEmpty(size)) {
                    catchSizeText.setText("0k");
                } else {
                    catchSizeText.setText("" + size);
                }
            }
        }, 1000);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String key;
        
        // Maps each checkbox id to its preference key; any other id returns without writing
        // anything.
        switch (buttonView.getId()) {
            case R.id.setting_auto_update_silent_checkbox:
                key = "KeyAutoUpdateSilent";
                break;
            case R.id.cb_remind_traffic:
                key = "KeyTrafficRemind";
                break;
            default:
                return;
        }
        PreferenceUtils.putBoolean(key, isChecked);
    }

    @Override
    public void onClick(final View v) {
        // Every click is reported to the crash trail before the dispatch below, including ids that
        // fall to the default branch.
        CrashTrail.getInstance().onClickEventEnter(v, SettingActivity.class);
        switch (v.getId()) {
        case R.id.nva_back:
            finish();
            break;
        case R.id.setting_prference_btn:
            
            // Preferences and feedback both require the router login check; when it returns false
            // the method exits and nothing is started.
            if (!FYBrowserHelper.checkRouterLogin(this)) {
                return;
            }
                startActivity(new Intent(this, FYPreferenceActivity.class));
            break;
        case R.id.setting_catch_btn:
            // Only the confirm button calls clearCache; cancel, or a tap outside the dialog,
            // closes it and leaves the cache untouched.
            final TextDialog clearCacheDialog = new TextDialog(this, false);
            clearCacheDialog.setCanceledOnTouchOutside(true);
            clearCacheDialog.setTitle(FrameworkApp.application.getString(R.string.fy_tips));
            clearCacheDialog.setContent(FrameworkApp.application.getString(R.string.fy_if_determine_the_scavenging_cache));
            clearCacheDialog.setLeftButton(FrameworkApp.application.getString(R.string.fy_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, SettingActivity.class);
                    clearCacheDialog.dismiss();
                }
            });

            clearCacheDialog.setRightButton(FrameworkApp.application.getString(R.string.fy_certain), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, SettingActivity.class);
                    clearCache();
                    clearCacheDialog.dismiss();
                }
            });
            clearCacheDialog.show();
            break;
        case R.id.setting_feedback_btn:
            //IF_USERINFO_SUGGEST_CLICK（登录的设置-用户反馈-进入）计数事件
            if (!FYBrowserHelper.checkRouterLogin(this)) {
                return;
            }
            FYAnalyticsHelper.recordEvent(this, "IF_USERINFO_SUGGEST_CLICK");
            startActivity(new Intent(this, FeedbackActivity.class));
            break;
        // Unlike preferences and feedback, account management opens without a login check; its row
        // is hidden in initViews when the router is unavailable.
        case R.id.setting_account_manage_btn:
            startActivity(new Intent(this, AccountManageActivity.class));
            break;
        case R.id.setting_about_btn:
            startActivityWithAnim(AboutActivity.class, false, BaseFragmentActivity.AnimType.ANIM_RIGHT_TO_LEFT);
            break;
        case R.id.custom_submit_tv_btn:
            // Logout happens only after the user confirms in this dialog; cancel just dismisses
            // it.
            final TextDialog logOffDialog = new TextDialog(this, false);
            logOffDialog.setCanceledOnTouchOutside(true);
            logOffDialog.setTitle(FrameworkApp.application.getString(R.string.fy_tips));
            logOffDialog.setContent(FrameworkApp.application.getString(R.string.fy_if_exit_logon) + "?");
            logOffDialog.setLeftButton(FrameworkApp.application.getString(R.string.fy_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, SettingActivity.class);
                    logOffDialog.dismiss();
                }
            });

            logOffDialog.setRightButton(FrameworkApp.application.getString(R.string.fy_certain), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, SettingActivity.class);

                    // The logout sequence is: record analytics, clear the session, drop the share
                    // SDK authorization, set "keyLogout", blank sign and gift keys, broadcast
                    // LoginInOutEvent(false), notify the router, store an empty UserInfo, then
                    // finish.
                    FYAnalyticsHelper.recordEvent(SettingActivity.this, "IF_USERINFO_LOGOUT_CLICK");

                    FYBrowserHelper.clearSession();
                    UMShareAPI.get(SettingActivity.this).deleteOauth(SettingActivity.this, SHARE_MEDIA.WEIXIN, null);
                    PreferenceUtils.putBoolean("keyLogout", true);

                    // SignActivity.refreshSignView writes "lastSignKey" and "shelf_sign_key" on
                    // each load; blanking them here resets that sign-in state for the next
                    // account.
                    PreferenceUtils.putString("lastSignKey", "");//退出登陆的时候清除上一次签到时间的标志
                    PreferenceUtils.putString("fy_gift_key", "");
                    PreferenceUtils.putString("fy_gift_scroll_key", "");
                    PreferenceUtils.putString("shelf_sign_key", "");
                    EventBus.getDefault().post(new LoginInOutEvent(false));

                    Router.getAction().onLogout();
        
                    new UserInfoStore().setUserInfo(new UserInfo());
                    finish();
                    logOffDialog.dismiss();
                    
                    // Runs after finish() has been requested; it hides the account row on the
                    // finishing screen.
                    findViewById(R.id.setting_account_manage_btn).setVisibility(View.GONE);
                }
            });
            logOffDialog.show();
            break;
        case R.id.setting_update_btn:
            // Skips the check while isUpdating is true, so repeated taps during a check start only
            // one task.
            if(!isUpdating){
                isUpdating = true;
                checkUpdate();
            }
            break;
        case R.id.setting_phone_btn:
            try {
                // Any exception from placing the call is caught and turned into a "cannot call"
                // toast instead of crashing the screen.
                CommonUtils.callPhone(SettingActivity.this, getString(R.string.about_customer_service_phone));
            } catch (Exception e) {
                CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_t_unable_to_call_system_calls), false);
            }
            break;
        case R.id.setting_check_network_btn:
            // networkCheckUrl is non-empty here, because this row only gets a listener when a URL
            // was stored.
            FYBrowserHelper.openMainBrowserWithClose(this,networkCheckUrl, "", FYBrowserHelper.normalType);
            break;
        case R.id.rl_secret_agreement:
            // Opens a fixed agreement page in the in-app browser with an empty title.
            FYBrowserHelper.openMainBrowserWithClose(this, "https://reader.example/fw/yscl.shtml", "", FYBrowserHelper.normalType);
            break;
        default:
            return;
        }
    }
    
    @Override
    protected void onDestroy() {
        // Clears the "EVENT_LOGIN" listeners before the base teardown so the anonymous listener no
        // longer references this activity.
        EventCenter.getInstance().clearListeners("EVENT_LOGIN");
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The bind-phone dot shows only when ChargeReminder.shouldShow() is true and
        // "KeyBindPhoneRedPointClicked" is still false. It is rechecked on every resume, so
        // changes made on other screens show up on return.
        boolean show = ChargeReminder.shouldShow();
        bindPhonePointView.setVisibility(show && !PreferenceUtils.getBoolean("KeyBindPhoneRedPointClicked", false) ? View.VISIBLE : View.INVISIBLE);
        updateFeedbackUnreadCount();
    }

}
