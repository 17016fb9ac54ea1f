/*
 * Signs a user in through WeChat. loginWithWeixin asks the Umeng share SDK for the WeChat profile,
 * stores a gender flag and hands the profile fields to requestLogin, which sends a LoginRequest.
 * On success the listener notifies the callback, the router hook, EventBus and EventCenter,
 * records an analytics event, shows a toast and may open a newbie URL. Failures show toasts.
 * callback may be null, and every use checks it first.
 */
package com.tortemex.android.login;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.melrevia.common.util.EventCenter;
import com.melrevia.common.util.ToastUtils;
import com.tortemex.android.R;
import com.tortemex.android.routerlib.Router;
import com.tortemex.fread.commonlib.account.LoginListener;
import com.tortemex.fread.commonlib.account.LoginRequest;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.external.UrlRouter;
import com.tortemex.fread.commonlib.model.ExitBrowerEvent;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.LoginResult;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class WeixinLogin{

    private LoginCallback callback;
    private AppCompatActivity activity;

    public WeixinLogin(AppCompatActivity activity, LoginCallback callback){
        this.callback = callback;
        this.activity = activity;
    }

    public interface LoginCallback{
        void onLoginSuccess();
        void onLoginError();
    }

    public void loginWithWeixin() {
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // A null or empty result map is ignored silently, so neither callback method
                // fires; onCancel likewise reports nothing.
                if (data != null && data.size() > 0) {
                    // The value under "uid" becomes the account argument and the value under
                    // "openid" the password argument of requestLogin.
                    String openid = data.get("uid");
                    String uid = data.get("openid");
                    String name = data.get("name");
                    String iconurl = data.get("iconurl");      //头像url
                    String gender = data.get("gender");       //性别 男  女

                    // Stores 0 only for the exact string 男; any other value, including a missing
                    // gender, stores 1.
                    PreferenceUtils.putInt("wx_sex_key", "男".equals(gender)?0:1);
                    // Login type 3 with fromBrowser true, and an empty channel, doc id and doc
                    // URL.
                    requestLogin(true, 3, "", "", "", openid, uid, name, iconurl);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                if(callback != null){
                    callback.onLoginError();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });
    }

    /**
     * fromBrowser decides whether an ExitBrowerEvent is posted and whether the newbie URL is
     * opened. loginType 1 suppresses the error toasts in onVerifyRequired and onFailureMessage,
     * while onFailure always shows its message.
     */
    public void requestLogin(final boolean fromBrowser, final int loginType, String chnennelId, String docId, String docUrl, String account, String password, String nickName, String iconUrl) {
        new LoginRequest(activity, loginType, chnennelId, docId, docUrl, account, password, nickName, iconUrl, new LoginListener() {
            @Override
            public void onSuccess(Object object) {

                if(callback != null){
                    callback.onLoginSuccess();
                }

                // Any exception from the router hook is swallowed, so the events, analytics and
                // toast below still run.
                try {
                    Router.getAction().onUserLogin();
                } catch (Exception InitializeException) {
                }
                EventBus.getDefault().post(new LoginInOutEvent(true));
                if (fromBrowser)
                    EventBus.getDefault().post(new ExitBrowerEvent(true));
                FYAnalyticsHelper.recordEvent(activity, "IF_OPEN_LOGIN_SUC_CLICK");

                ToastUtils.showSuccess(FrameworkApp.application.getString(R.string.fy_login_success) + "!");
                EventCenter.getInstance().dispatchEmptyEvent("EVENT_LOGIN");
                if (object != null) {
                    // A non-null result is assumed to be a LoginResult; any other type would throw
                    // ClassCastException here.
                    LoginResult result = (LoginResult) object;
                    if (!TextUtils.isEmpty(result.getNewbieUrl())) {
                        String url = result.getNewbieUrl();
                        // The newbie URL is opened only for browser-originated logins; otherwise
                        // it is ignored.
                        if (fromBrowser) {
                            UrlRouter.openUrl(activity, url);
                        }
                    }
                }


            }

            @Override
            public void onFailure(String message) {
                ToastUtils.showError(message);
            }

            @Override
            public void onVerifyRequired(String message) {
                if (loginType != 1) {
                    ToastUtils.showError(message);
                }
            }

            @Override
            public void onFailureMessage(String message) {
                if (loginType != 1) {
                    ToastUtils.showError(message);
                }
            }
        });
    }
}
