/*
 * Handles the reply to tempLogin2's guest login. On failure, the ResultCallback receives the
 * server message with a null account, and the TriggerCallback fires. On success, the parsed
 * account goes on to requestSubAccount.
 */
package com.vivo.sdkplugin.account;

import android.content.Context;

import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

final class TempLoginCallback implements RequestCallback {
	final ResultCallback callback;
	final String pluginName;
	final Context context;
	final TriggerCallback tempCallback;
	final boolean firstLogin;

	TempLoginCallback(ResultCallback callback, TriggerCallback tempCallback,
					  Context context, String pkgName, boolean isFirstLogin) {
		this.callback = callback;
		this.tempCallback = tempCallback;
		this.context = context;
		this.pluginName = pkgName;
		this.firstLogin = isFirstLogin;
	}

	@Override
	public void onFailure(RequestError requestError) {
		if (callback != null) {
			callback.onError(requestError.getServerMessage(), null);
		}

		if (tempCallback != null) {
			tempCallback.onTrigger();
		}
	}

	@Override
	public void onSuccess(LoadResult result) {
		AccountInfo loginUserInfo = (AccountInfo) result.getData();
		final String openid = loginUserInfo.getOpenId();
		// The trigger fires only if AccountManager already holds an account with the returned
		// openid. The sub-account request is sent either way.
		if (AccountManager.getInstance().getAccount(openid) != null) {
			if (tempCallback != null) {
				tempCallback.onTrigger();
			}
		}

		AccountUtils.requestSubAccount(context, pluginName, loginUserInfo, callback, firstLogin);
	}
}
