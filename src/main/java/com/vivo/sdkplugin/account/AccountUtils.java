/*
 * Static helpers that build request parameter maps and queue them through RequestManager, each
 * paired with a callback class and a response parser. The three login entry points are password
 * login2, loginForSysAccount2 and guest tempLogin2. On success each of their callbacks moves on to
 * requestSubAccount, which fetches the sub-account list. The one exception is a password login
 * that needs verification. queryAccountState and reportRoleInfo are side requests: the first may
 * skip the network and dispatch a tracker event, and the second discards the reply.
 */
package com.vivo.sdkplugin.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.sdkplugin.account.parser.LoginResultParser;
import com.vivo.sdkplugin.account.parser.SingleAccountParser;
import com.vivo.sdkplugin.account.parser.SubAccountListParser;
import com.vivo.sdkplugin.account.parser.UserInfoParser;
import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.DeviceUtils;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.PasswordEncoder;
import com.vivo.unionsdk.UrlBuilder;
import com.vivo.unionsdk.callback.AccountTrackDispatcher;
import com.vivo.unionsdk.dispatch.TrackerData;
import com.vivo.unionsdk.entity.RoleInfo;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestManager;

import java.util.HashMap;

public final class AccountUtils {
	/**
	 * Sends a fixed app name and version code with the device IMEI, model and caller package. The
	 * reply goes through DeviceInfoResultParser to SubmitDeviceInfoCallback, which wraps the given
	 * StateCallback.
	 */
	public static void submitDeviceInfo(Context context, String pkgName, StateCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appName", "com.vivo.sdkplugin");
		params.put("verCode", "1");
		params.put("imei", DeviceUtils.getImei(context));
		params.put("model", Build.MODEL);
		params.put("p_n", pkgName);

		RequestCallback requestCallback = new SubmitDeviceInfoCallback(callback);
		RequestManager.addEntityRequest(context, 0,
				Constants.URL_DEVICE_INFO, params, requestCallback, new DeviceInfoResultParser(context));
	}

	public static void tempLogin2(Context context, String pkgName, ResultCallback callback,
								  TriggerCallback tempCallback, boolean isFirstLogin) {
		Logger.debug("AccountUtils", "tempLogin()--------游客登录----- ");

		HashMap<String, String> params = new HashMap<String, String>();
		// The guest login carries nothing beyond the common parameters for this package.
		UrlBuilder.addCommonParams(context, pkgName, params);

		RequestCallback requestCallback = new TempLoginCallback(callback,
				tempCallback, context, pkgName, isFirstLogin);
		RequestManager.addEntityRequest(context, 1, Constants.URL_TEMP_LOGIN,
				params, requestCallback, new LoginResultParser(context));
	}

	public static void queryAccountState(Context context, String pkgName, AccountInfo userInfo) {
		// Without a user or an openid, no request is sent. A tracker event with data "1" is
		// dispatched for the package at once.
		if (userInfo == null || TextUtils.isEmpty(userInfo.getOpenId())) {
			TrackerData trackerdata = new TrackerData();
			trackerdata.setData("1", null, null);
			AccountTrackDispatcher.getInstance(context).dispatch(pkgName, trackerdata);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", userInfo.getOpenId());
			// Unlike the login requests, this one uses addBaseParams and does not add pkgName. The
			// package only reaches the callback.
			UrlBuilder.addBaseParams(context, params);

			RequestCallback requestCallback = new QueryAccountStateCallback(context, pkgName);
			RequestManager.addEntityRequest(context, 0,
					Constants.URL_ACCOUNT_STATE, params, requestCallback, new QueryAccountStateParser(context));
		}
	}

	/**
	 * loginUserInfo must be non-null. An empty auth token means a password login; an existing
	 * token skips straight to the sub-account request.
	 */
	public static void login2(Context context, String pkgName, AccountInfo loginUserInfo,
							  CompleteCallback cp, ResultCallback callback, boolean isFirstLogin) {
		Logger.debug("AccountUtils", "login()--------登录的loginUserInfo： " + loginUserInfo);

		if (TextUtils.isEmpty(loginUserInfo.getAuthToken())) {
			Logger.info("AccountUtils", "requestLogin, default.");
			HashMap<String, String> params = new HashMap<String, String>();
			// The password is sent only after PasswordEncoder.encode, never as entered.
			params.put("pwd", PasswordEncoder.encode(loginUserInfo.getPassword()));
			params.put("e", "1");
			params.put("account", loginUserInfo.getAccountName());

			// 构造 url构造参数
			UrlBuilder.addCommonParams(context, pkgName, params);

			RequestCallback requestCallback = new LoginCallback(callback, loginUserInfo, cp, context, pkgName, isFirstLogin);
			RequestManager.addEntityRequest(context, 1, Constants.URL_LOGIN,
					params, requestCallback, new SingleAccountParser(context));
		} else {
			requestSubAccount(context, pkgName, loginUserInfo, callback, isFirstLogin);
		}
	}

	public static void loginForSysAccount2(Context context, String pkgName,
										   AccountInfo userInfo, ResultCallback callback, boolean isFirstLogin) {

		// Main openid and main auth token are filled from stored preferences before the request.
		// Each key is read globally first, then with the package prefix, so pkgName "a.b" falls
		// back to "a.b_openid".
		SharedPreferences sp = context.getSharedPreferences("VivoBaseAccount",
				Context.MODE_PRIVATE);
		if (sp != null) {

			String openid = sp.getString("openid", null);
			if (TextUtils.isEmpty(openid)) {
				openid = sp.getString(pkgName + "_openid", null);
			}

			// Stored main values are copied only when the stored openid matches this user's sub
			// openid.
			if (!TextUtils.isEmpty(openid)
					&& openid.equals(userInfo.getSubOpenId())) {
				String mainopenid = sp.getString("mainopenid", null);
				if (TextUtils.isEmpty(mainopenid)) {
					mainopenid = sp.getString(pkgName
							+ "_mainopenid", null);
				}
				// A main openid equal to the stored openid or the user's own openid is ignored.
				if (!TextUtils.isEmpty(mainopenid)
						&& !mainopenid.equals(openid)
						&& !mainopenid.equals(userInfo.getOpenId())) {
					userInfo.setMainOpenId(mainopenid);
				}
				String mainauthtoken = sp.getString(
						"mainauthtoken", null);
				if (TextUtils.isEmpty(mainauthtoken)) {
					mainauthtoken = sp.getString(pkgName
							+ "_mainauthtoken", null);
				}
				// A main auth token is set only if it differs from the user's auth token.
				if (!TextUtils.isEmpty(mainauthtoken)
						&& !mainauthtoken.equals(userInfo
						.getAuthToken())) {
					userInfo.setMainAuthToken(mainauthtoken);
				}
			}
		}

		Logger.debug("AccountUtils",
				"loginForSysAccount()--------系统登录的userInfo： " + userInfo);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("openid", userInfo.getOpenId());
		params.put("authtoken", userInfo.getAuthToken());
		params.put("writeCookie", "0");
		UrlBuilder.addCommonParams(context, pkgName, params);

		RequestCallback requestCallback = new SysLoginCallback(userInfo, callback, context, pkgName, isFirstLogin);
		// Uses addRequest, with no request-type argument, unlike the entity requests above.
		RequestManager.addRequest(context, Constants.URL_SYS_ACCOUNT_LOGIN, params,
				requestCallback, new UserInfoParser(context));
	}

	public static void reportRoleInfo(Context context, String pkgName, RoleInfo roleInfo) {
		// Nothing is reported if no account is registered for pkgName or roleInfo is null; both
		// cases only log.
		AccountInfo accountInfo = AccountManager.getInstance().getAccountByPkg(pkgName);
		if (accountInfo == null) {
			Logger.debug("AccountUtils", "reportRoleInfo()  userinfo is null ....");
			return;
		}

		if (roleInfo == null) {
			Logger.debug("AccountUtils", "reportRoleInfo()  roleInfo is null ....");
			return;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("openid", accountInfo.getOpenId());
		params.put("subopenid", accountInfo.getSubOpenId());
		params.put("roleid", roleInfo.getRoleId());
		params.put("level", roleInfo.getLevel());
		params.put("roleName", roleInfo.getRoleName());
		// Report time in epoch milliseconds at call time.
		params.put("time", String.valueOf(System.currentTimeMillis()));
		params.put("p_n", pkgName);
		params.put("serviceArea", roleInfo.getServiceArea());
		params.put("serviceAreaName", roleInfo.getServiceAreaName());
		UrlBuilder.addCommonParams(context, pkgName, params);

		// NoOpCallback with EmptyResultParser means neither success nor failure reaches the
		// caller.
		RequestCallback requestCallback = new NoOpCallback();
		RequestManager.addEntityRequest(context, 1,
				Constants.URL_REPORT_ROLE_INFO, params, requestCallback, new EmptyResultParser(context));
	}

	/**
	 * Final step shared by every login path. The auth token goes under "vivotoken", and the
	 * callback gets loginUserInfo plus the first-login flag to finish the chain.
	 */
	public static void requestSubAccount(Context context, String pkgName,
										 AccountInfo loginUserInfo, ResultCallback callback,
										 boolean isFirstLogin) {
		Logger.debug("AccountUtils", "requestSubAccount, requestLoginUserInfo: "
				+ loginUserInfo + ", firstLogin = " + isFirstLogin);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("vivotoken", loginUserInfo.getAuthToken());
		params.put("openid", loginUserInfo.getOpenId());
		UrlBuilder.addCommonParams(context, pkgName, params);

		RequestCallback requestCallback = new RequestSubAccountCallback(callback, loginUserInfo, isFirstLogin, context, pkgName);
		RequestManager.addEntityRequest(context, 0, Constants.URL_SUB_ACCOUNT,
				params, requestCallback, new SubAccountListParser(context));
	}
}
