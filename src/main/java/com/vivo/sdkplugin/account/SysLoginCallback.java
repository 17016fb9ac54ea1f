/*
 * Handles the reply to loginForSysAccount2. On failure, the server message and the account that
 * was sent go to the ResultCallback. On success, blank fields of the parsed account are filled
 * from the account that was sent. The merged account then goes to requestSubAccount with the same
 * callback and first-login flag.
 */
package com.vivo.sdkplugin.account;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

final class SysLoginCallback implements RequestCallback {
	final AccountInfo userInfo;
	final ResultCallback callback;
	final Context context;
	final boolean firstLogin;
	final String pluginName;

	SysLoginCallback(AccountInfo userInfo, ResultCallback callback, Context context, String pkgName,
					 boolean isFirstLogin) {
		this.userInfo = userInfo;
		this.callback = callback;
		this.context = context;
		this.pluginName = pkgName;
		this.firstLogin = isFirstLogin;
	}

	@Override
	public void onFailure(RequestError error) {
		Logger.debug("AccountUtils", "loginForSysAccount(), Fail, userInfo： " + userInfo);
		if (callback != null) {
			callback.onError(error.getServerMessage(), userInfo);
		}
	}

	@Override
	public void onSuccess(LoadResult result) {
		AccountInfo requestUserInfo = (AccountInfo) result.getData();
		// Only empty fields are filled, so values from the server win.
		if (TextUtils.isEmpty(requestUserInfo.getAccountName())) {
			requestUserInfo.setAccountName(userInfo.getAccountName());
		}
		if (TextUtils.isEmpty(requestUserInfo.getSubOpenId())) {
			// Fields map across names here: an empty returned sub openid takes the sent openid, so
			// sent openid "A" gives subOpenId "A". Likewise, an empty main auth token takes the
			// sent auth token.
			requestUserInfo.setSubOpenId(userInfo.getOpenId());
		}
		if (TextUtils.isEmpty(requestUserInfo.getUuid())) {
			requestUserInfo.setUuid(userInfo.getUuid());
		}
		if (TextUtils.isEmpty(requestUserInfo.getMainAuthToken())) {
			requestUserInfo.setMainAuthToken(userInfo.getAuthToken());
		}
		if (TextUtils.isEmpty(requestUserInfo.getUserName())) {
			requestUserInfo.setUserName(userInfo.getUserName());
		}
		// Logs the account that was sent, not the merged one.
		Logger.debug("AccountUtils", "loginForSysAccount(), Succ, userInfo： " + userInfo);

		AccountUtils.requestSubAccount(context, pluginName, requestUserInfo, callback, firstLogin);
	}
}
