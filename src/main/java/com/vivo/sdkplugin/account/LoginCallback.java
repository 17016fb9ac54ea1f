/*
 * Handles the reply to the password login from AccountUtils.login2. On failure, the server message
 * and the submitted account go to the ResultCallback. On success, account name, password and
 * nickname are copied from the submitted account into the parsed one. The flow then either opens a
 * verification page or continues with requestSubAccount.
 */
package com.vivo.sdkplugin.account;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.page.PageLauncher;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

import java.util.HashMap;

final class LoginCallback implements RequestCallback {
	final AccountInfo userInfo;
	final String pluginName;
	final Context context;
	final boolean firstLogin;
	final ResultCallback callback;
	final CompleteCallback dialog;

	LoginCallback(ResultCallback callback, AccountInfo loginUserInfo, CompleteCallback cp,
				  Context context, String pkgName, boolean isFirstLogin) {
		this.callback = callback;
		this.userInfo = loginUserInfo;
		this.dialog = cp;
		this.context = context;
		this.pluginName = pkgName;
		this.firstLogin = isFirstLogin;
	}

	@Override
	public void onFailure(RequestError error) {
		if (callback != null) {
			callback.onError(error.getServerMessage(), userInfo);
		}
	}

	@Override
	public void onSuccess(LoadResult result) {

		AccountInfo userInfo = (AccountInfo) result.getData();

		// Copied so the verification page parameters and the sub-account request carry the values
		// the user entered.
		userInfo.setAccountName(this.userInfo.getAccountName());
		userInfo.setPassword(this.userInfo.getPassword());
		userInfo.setNickname(this.userInfo.getNickname());

		if (userInfo.isNeedVerify()) {
			if (dialog != null) {
				// The CompleteCallback is told before the page launch.
				dialog.onComplete();
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("openid", userInfo.getOpenId());
			params.put("phonenum", userInfo.getPhoneNum());
			params.put("loginCode", userInfo.getLoginCode());
			params.put("name", userInfo.getAccountName());
			params.put("pwd", userInfo.getPassword());
			params.put("nickname", userInfo.getNickname());
			params.put("pageType", "7");
			// context must be an Activity here, since it is cast for the launch. The chain stops:
			// requestSubAccount is not called on this branch.
			PageLauncher.launchForResult((Activity) context, 18, pluginName, params, 102);
			return;
		}
		AccountUtils.requestSubAccount(context, pluginName, userInfo, callback, firstLogin);
	}
}
