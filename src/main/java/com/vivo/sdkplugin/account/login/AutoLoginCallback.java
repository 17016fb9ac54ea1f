/*
 * Handles the reply to the token exchange made during auto-login, then continues the login
 * whichever way the request ended. On success, the token, open id and uuid from the response
 * overwrite the stored account only when they are non-empty, while login and expiry times are
 * copied as they are. Both paths then record the account as the presenter's last account and pick
 * one of three routes. Visitors need both a token and an open id. Non-visitors without a session
 * key use the system-account login. All others use the regular login, with the presenter passed as
 * an extra argument.
 */
package com.vivo.sdkplugin.account.login;

import android.text.TextUtils;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.account.AccountUtils;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

final class AutoLoginCallback implements RequestCallback {
    final boolean autoLoginFlag;
    final AutoLoginPresenter presenter;
    final AccountInfo userInfo;

    /**
     * The boolean is the auto-login flag, forwarded unchanged to every login call below.
     */
    AutoLoginCallback(AutoLoginPresenter autoLoginPresenter, AccountInfo userInfo, boolean z) {
        this.presenter = autoLoginPresenter;
        this.userInfo = userInfo;
        this.autoLoginFlag = z;
    }

    @Override
    public final void onSuccess(LoadResult loadResult) {
        AccountInfo accountInfo = (AccountInfo) loadResult.getData();
        // A null payload ends the callback with no login attempt and no error reported.
        if (accountInfo != null) {
            Logger.info("AutoLoginPresenter", "exchangVivoToken by autologin, Succ");
            // Copy the refreshed credentials into the stored account
            String token = accountInfo.getToken();
            // Empty values are skipped, so a partial response keeps stored values. For example, a
            // response carrying only a new token leaves the old open id and uuid in place.
            if (!TextUtils.isEmpty(token)) {
                this.userInfo.setToken(token);
            }
            String openId = accountInfo.getOpenId();
            if (!TextUtils.isEmpty(openId)) {
                this.userInfo.setOpenId(openId);
            }
            String uuid = accountInfo.getUuid();
            if (!TextUtils.isEmpty(uuid)) {
                this.userInfo.setUuid(uuid);
            }
            // Times are copied without any emptiness check, unlike the string fields above.
            this.userInfo.setLoginTime(accountInfo.getLoginTime());
            this.userInfo.setExpireTime(accountInfo.getExpireTime());
            AutoLoginPresenter autoLoginPresenter = this.presenter;
            // Set before routing, so the presenter already holds this account when any login route
            // starts.
            autoLoginPresenter.lastAccount = this.userInfo;
            if (this.userInfo.isVisitor()) {
                // A visitor needs both a token and an open id. If either is empty, the error
                // callback receives a resource message and the account, and the step is skipped
                // when no callback is set.
                if (TextUtils.isEmpty(this.userInfo.getToken()) || TextUtils.isEmpty(this.userInfo.getOpenId())) {
                    if (this.presenter.loginCallback != null) {
                        this.presenter.loginCallback.onError(ResourceUtils.getString("vivo_visiter_auto_login_error"), this.userInfo);
                    }
                } else {
                    // The visitor route passes null in the position where the last branch passes
                    // the presenter.
                    AccountUtils.login2(this.presenter.activity, this.presenter.packageName, this.userInfo, null, this.presenter.loginCallback, this.autoLoginFlag);
                }
            } else if (TextUtils.isEmpty(this.userInfo.getSessionKey())) {
                // A non-visitor with an empty session key goes to the system-account login
                // instead.
                AccountUtils.loginForSysAccount2(this.presenter.activity, this.presenter.packageName, this.userInfo, this.presenter.loginCallback, this.autoLoginFlag);
            } else {
                AccountUtils.login2(autoLoginPresenter.activity, this.presenter.packageName, this.userInfo, this.presenter, this.presenter.loginCallback, this.autoLoginFlag);
            }
        }
    }

    @Override
    public final void onFailure(RequestError requestError) {
        // On failure, login is still attempted with the account as stored, with no refreshed
        // credentials, using the same three routes as onSuccess.
        Logger.info("AutoLoginPresenter", "exchangVivoToken by autologin, Fail");
        AutoLoginPresenter autoLoginPresenter = this.presenter;
        autoLoginPresenter.lastAccount = this.userInfo;
        if (this.userInfo.isVisitor()) {
            if (TextUtils.isEmpty(this.userInfo.getToken()) || TextUtils.isEmpty(this.userInfo.getOpenId())) {
                if (this.presenter.loginCallback != null) {
                    this.presenter.loginCallback.onError(ResourceUtils.getString("vivo_visiter_auto_login_error"), this.userInfo);
                }
            } else {
                AccountUtils.login2(this.presenter.activity, this.presenter.packageName, this.userInfo, null, this.presenter.loginCallback, this.autoLoginFlag);
            }
        } else if (TextUtils.isEmpty(this.userInfo.getSessionKey())) {
            AccountUtils.loginForSysAccount2(autoLoginPresenter.activity, this.presenter.packageName, this.userInfo, this.presenter.loginCallback, this.autoLoginFlag);
        } else {
            AccountUtils.login2(autoLoginPresenter.activity, this.presenter.packageName, this.userInfo, this.presenter, this.presenter.loginCallback, this.autoLoginFlag);
        }
    }
}
