/*
 * Drives the automatic sign-in screen: it shows a loading dialog, picks a login path for a stored
 * account and finishes the activity once the account is saved. loginWithAccount chooses between
 * three login calls using the version code, the visitor flag and the sub-account id, or falls back
 * to exchanging an older token in exchangVivoToken. The switch listener, onLoginSuccess and
 * onComplete all close the dialog through dismissDialog. silentLogin is written only by
 * loginWithAccount and read by loginWithIntent, so an intent login reuses the mode of the latest
 * account login, which is false until one happens.
 */
package com.vivo.sdkplugin.account.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dalrevex.apps.presenter.ViewPresenter;
import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.account.AccountManager;
import com.vivo.sdkplugin.account.AccountUtils;
import com.vivo.sdkplugin.account.CompleteCallback;
import com.vivo.sdkplugin.account.ResultCallback;
import com.vivo.sdkplugin.account.ui.AutoLoginDialogListener;
import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.UrlBuilder;
import com.vivo.unionsdk.request.RequestManager;
import com.vivo.unionsdk.track.TrackApi;
import com.vivo.unionsdk.ui.LoadingDialog;

import java.util.HashMap;

/**
 * 自动登录视图Presenter,用于处理自动登录界面相关逻辑
 * 
 */
public final class AutoLoginPresenter extends ViewPresenter implements CompleteCallback {
    /**
     * Activity上下文
     */
    Activity activity;
    Handler handler = new Handler();
    /**
     * 调用该SDK的应用包名
     */
    String packageName;
    /**
     * 当前自动登录的账号
     */
    AccountInfo lastAccount;
    /**
     * 自动登录界面的用户切换标记
     */
    boolean autoLoginSwitched;
    /**
     * 标记是否为静默对话框
     */
    private boolean silentLogin = false;
    /**
     * 切换登录的监听器
     */
    private AutoLoginDialogListener switchListener = new AutoLoginSwitchListener(this);
    /**
     * 登录输入监听器，获取用户各种输入操作
     */
    AccountSelectListener accountInput;
    /**
     * 登录结果回调
     */
    ResultCallback loginCallback = new AutoLoginResultCallback(this);
    /**
     * 自动登录loading界面
     */
    private LoadingDialog loadingDialog;
    /**
     * Static, so one map is shared by every presenter instance for the life of the process.
     */
    public static final HashMap<String, String> loginCache = new HashMap<String, String>();
    /**
     * 已登陆账号信息
     */
    AccountInfo loggedAccount;

    /**
     * 构造方法
     * 
     * @param activity
     *            Activity上下文
     * @param packageName
     *            调用该SDK应用的包名
     * @param view
     *            自动登录视图
     * @param input
     *            账号输入
     * @param loading
     *            自动登录loading界面
     */
    public AutoLoginPresenter(Activity activity, String packageName, View view,
            AccountSelectListener input, LoadingDialog loading) {
        super(view);
        this.activity = activity;
        this.packageName = packageName;
        accountInput = input;
        loadingDialog = loading;
    }

    @Override
    protected void onBind2(Object data) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dalrevex.apps.presenter.ViewPresenter#onInit(android.view.View)
     */
    @Override
    protected void onInit(View view) {
        // INVISIBLE hides the view but keeps its layout space, unlike GONE.
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示自动登录Dialog
     * 
     * @param message
     *            提示文字，为空时使用默认文字
     */
    void showLoginDialog(String message) {
        // Each call resets the switch flag, so a choice made on an earlier dialog does not carry
        // over; only the switch listener sets it back to true.
        autoLoginSwitched = false;
        // Nothing is shown when no dialog was supplied or the activity is finishing, although the
        // flag is still reset.
        if (null != loadingDialog && !activity.isFinishing()) {
            // A custom message shows the switch choice; the default logging-in text hides it.
            if (!TextUtils.isEmpty(message)) {
                loadingDialog.setMessage(message);
                loadingDialog.setViewVisibility(View.VISIBLE);
            } else {
                loadingDialog.setMessage(ResourceUtils.getString("vivo_logining_message"));
                loadingDialog.setViewVisibility(View.INVISIBLE);
            }

            // The switch listener is attached on every show, so the switch and back actions reach
            // this presenter.
            loadingDialog.setListener(switchListener);
            loadingDialog.show();
        }
    }

    /**
     * 登录成功回调<br/>
     * 保存已登录账号并关闭界面
     */
    public void onLoginSuccess() {
        // The dialog closes before the activity finishes. loggedAccount must already be set: it is
        // saved under the caller's package name, and its main open id is read for tracking.
        dismissDialog();
        Toast.makeText(activity, ResourceUtils.getString("vivo_account_login_success"), Toast.LENGTH_SHORT).show();
        AccountManager.getInstance().saveAccount(packageName, loggedAccount);
        TrackApi.addAccountTrackEvent(context, "007", "1",
                packageName, loggedAccount.getMainOpenId());

        activity.finish();
    }

    /**
     * 登录回调进行处理的一组关闭dialog的操作
     */
    final void dismissDialog() {
        // The loading dialog and the activity may be absent, and dismissing is skipped once the
        // activity is finishing.
        if ((null != loadingDialog) && (null != activity) && !activity.isFinishing()) {
            Logger.i("AutoLoginPresenter", "dialog close, activity = " + activity);
            loadingDialog.dismiss();
        }
    }

    /**
     * 解析传入的用户账号信息并请求子账号
     * 
     * @param intent
     *            用户账号信息
     */
    public void loginWithIntent(Intent intent) {
        // Builds the account only from intent extras; a missing visitor extra counts as false, and
        // missing string extras come back as null from getStringExtra.
        AccountInfo accountInfo = new AccountInfo();
        String openId = intent.getStringExtra("openid");
        accountInfo.setOpenId(openId);
        accountInfo.setPhoneNum(intent.getStringExtra("phonenum"));
        accountInfo.setUserId(intent.getStringExtra("id"));
        accountInfo.setUserName(intent.getStringExtra("name"));
        accountInfo.setVisitor(intent.getBooleanExtra("visitor", false));
        accountInfo.setSk(intent.getStringExtra("sk"));
        accountInfo.setToken(intent.getStringExtra("vivotoken"));
        accountInfo.setEmail(intent.getStringExtra("email"));
        accountInfo.setUuid(intent.getStringExtra("uuid"));

        accountInfo.setUserName(intent.getStringExtra("name"));
        accountInfo.setPassword(intent.getStringExtra("pwd"));
        accountInfo.setNickName(intent.getStringExtra("nickname"));

        // Uses silentLogin as last set by loginWithAccount, so it is false unless that method ran
        // earlier with silent true.
        AccountUtils.requestSubAccount(activity, packageName, accountInfo, loginCallback,
                silentLogin);
    }

    /**
     * 根据用户账号信息发起登录动作
     * 
     * @param info
     *            用户账号信息
     * @param silent
     *            是否静默登录
     */
    public void loginWithAccount(AccountInfo info, boolean silent) {

        // Stored first so that a later loginWithIntent on this presenter uses the same mode.
        silentLogin = silent;
        // A null account with a callback present is reported as an error with no message, and no
        // dialog or request follows.
        if (null == info && null != loginCallback) {
            loginCallback.onError(null, info);
            return;
        }

        // 显示自动登录Dialog
        showLoginDialog(null);

        // The version code is looked up per open id through AccountConfig.
        int version = AccountConfig.getInstance(context).getVersionCode(info.getOpenId());

        // The direct path needs a version code of at least 620 plus both sk and token. For
        // example, version 600 with both values present still goes to the token exchange.
        if (version >= 620 && !TextUtils.isEmpty(info.getSk())
                && !TextUtils.isEmpty(info.getToken())) {
            // Only this path records lastAccount, which the switch listener and notifyLoginError
            // read later.
            lastAccount = info;

            if (info.isVisitor()) {// 游客自动登录的使用不兼容机制
                // A visitor needs both the vivo token and sk; without them the visitor error
                // message is reported and no request is sent. login2 gets no completion callback
                // here, unlike the sub-account path.
                if (!TextUtils.isEmpty(info.getVivoToken()) && !TextUtils.isEmpty(info.getSk())) {
                    AccountUtils.login2(activity, packageName, info, null, loginCallback, silent);
                } else if (null != loginCallback) {
                    loginCallback.onError(ResourceUtils.getString("vivo_visiter_auto_login_error"), info);
                }
                return;
            }

            // An empty sub id sends the account through the system-account login. Otherwise login2
            // runs with this presenter as its completion callback.
            if (TextUtils.isEmpty(info.getSubId())) {// 系统账号登陆流程
                AccountUtils.loginForSysAccount2(activity, packageName, info, loginCallback, silent);
            } else {// 子账号登陆流程
                AccountUtils.login2(activity, packageName, info, this, loginCallback, silent);
            }
        } else {
            // Below version 620, or without sk or token, the old token is exchanged first.
            exchangVivoToken(info, silent);
        }
    }

    /**
     * 用旧token换取vivotoken，并用共享存储中的主账号信息补全账号
     * 
     * @param info
     *            用户账号信息
     * @param silent
     *            是否静默登录
     */
    private void exchangVivoToken(AccountInfo info, final boolean silent) {
        // accountInfo is the same object as info, so the fields patched below from shared storage
        // are what AutoLoginCallback receives.
        final String pkg = packageName;
        final AccountInfo accountInfo = info;
        Logger.d("AutoLoginPresenter", "exchangVivoToken by autologin, pkg=" + pkg);
        // Opens the shared account store with mode 0 (private). Each key is looked up without a
        // prefix first, then with the caller's package name as prefix.
        SharedPreferences preferences = context.getSharedPreferences("VivoBaseAccount", 0);
        if (preferences != null) {
            String shareOpenId = preferences.getString("openid", null);
            if (TextUtils.isEmpty(shareOpenId)) {
                shareOpenId = preferences.getString(pkg + "_openid", null);
            }
            // Stored values are applied only when the stored open id matches this account's open
            // id.
            if (!TextUtils.isEmpty(shareOpenId) && shareOpenId.equals(info.getOpenId())) {
                String shareMainId = preferences.getString("mainopenid", null);
                if (TextUtils.isEmpty(shareMainId)) {
                    shareMainId = preferences.getString(pkg + "_mainopenid", null);
                }
                // The main open id is replaced only when the stored one is non-empty, differs from
                // the stored open id and differs from the current value. For example, a stored
                // main id equal to the stored open id is ignored.
                if (!TextUtils.isEmpty(shareMainId) && !shareMainId.equals(shareOpenId)
                        && !shareMainId.equals(info.getMainOpenId())) {
                    info.setMainOpenId(shareMainId);
                }
                String shareTokenToken = preferences.getString("mainauthtoken", null);
                if (TextUtils.isEmpty(shareTokenToken)) {
                    shareTokenToken = preferences.getString(pkg + "_mainauthtoken", null);
                }
                // A non-empty stored token that differs from the account's token replaces it
                // before the exchange request is built.
                if (!TextUtils.isEmpty(shareTokenToken) && !shareTokenToken.equals(info.getToken())) {
                    info.setToken(shareTokenToken);
                }
            }
        }
        // The exchange posts the main open id and the token as authtoken, sends writeCookie as 0
        // and adds the common parameters for the caller's package.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("openid", info.getMainOpenId());
        params.put("authtoken", info.getToken());
        params.put("writeCookie", "0");
        UrlBuilder.addCommonParams(context, pkg, params);

        // AutoLoginCallback receives the exchanged result together with the original silent flag;
        // errors go to TempLoginErrorCallback.
        RequestManager.addEntityRequest(context, 1, Constants.URL_EXCHANGE_TOKEN, params,
                new AutoLoginCallback(this, accountInfo, silent), new TempLoginErrorCallback(this,
                        context));
    }

    /**
     * 游客账号请求升级
     * 
     * @param account
     *            游客账号信息
     */
    void requestUpgrade(AccountInfo account) {
        Logger.d("AutoLoginPresenter", "temp login, requestUpgrade");
        // The upgrade request posts the visitor's main open id and vivo token. Responses go to
        // UpgradeRequestCallback and errors to UpgradeInfoRequest.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("openid", account.getMainOpenId());
        params.put("vivotoken", account.getVivoToken());
        UrlBuilder.addCommonParams(activity, packageName, params);
        RequestManager.addEntityRequest(activity, 0, Constants.URL_TEMP_UPGRADE, params,
                new UpgradeRequestCallback(this, account), new UpgradeInfoRequest(this, activity));
    }

    /**
     * 通知登录回调当前账号登录出错
     */
    public void notifyLoginError() {
        // lastAccount is set only on the direct path of loginWithAccount, so after a token
        // exchange it may be null or still hold an account from an earlier call.
        if (loginCallback != null) {
            loginCallback.onError(null, lastAccount);
        }
    }

    @Override
    public void onComplete() {
        // This presenter is handed to login2 as its completion callback on the sub-account path.
        // Completion only closes the dialog and leaves the activity open.
        dismissDialog();
    }

}
