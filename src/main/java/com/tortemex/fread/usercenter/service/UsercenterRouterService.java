/*
 * Implements PayService for the user center. startPay runs an Alipay payment through a new
 * AlipayPayHelper, and the two availability checks test whether a saved "sessionKey" is non-empty.
 * Every other method ignores its name and opens a UsercenterNavigator screen: login, recharge,
 * login variants or VIP equity.
 */
package com.tortemex.fread.usercenter.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tortemex.android.routerlib.b.PayService;
import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.android.routerlib.c.ResultListener;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.helper2.AlipayPayHelper;
import com.tortemex.fread.usercenter.helper2.UsercenterNavigator;

public class UsercenterRouterService implements PayService {
    @Override
    public void startPay(Activity activity, PayInfoData.PayInfoNew info, ResultListener listener){
        // A new helper per call, built on the calling thread, whose Looper then receives the
        // payment result.
        AlipayPayHelper payHandler = new AlipayPayHelper(activity, listener);
        payHandler.pay(info);
    }

    @Override
    public void setLoadingVisible(Context context,boolean visible) {
        // The visible flag becomes the isFinish extra of the recharge screen, which opens only
        // when checkRouterLogin passes.
        UsercenterNavigator.openRechargeWithFinish(context, visible);
    }

    @Override
    public boolean isPaymentAvailable() {
        return !TextUtils.isEmpty(PreferenceUtils.getString("sessionKey"));
    }

    @Override
    public boolean isPayAppInstalled(Context context) {
        // With no session key this opens the login screen through bindPayService before returning
        // false.
        if (TextUtils.isEmpty(PreferenceUtils.getString("sessionKey"))) {
            bindPayService(context);
            return false;
        }
        return true;
    }

    @Override
    public void bindPayService(Context context) {
        UsercenterNavigator.openLogin(context);
    }

    @Override
    public void unbindPayService(Context context) {
        UsercenterNavigator.openRecharge(context);
    }

    @Override
    public void registerPayReceiver(Context context) {
        UsercenterNavigator.openLoginFromBrowse(context);
    }

    @Override
    public void unregisterPayReceiver(Context context) {
        UsercenterNavigator.openLoginFromNewbie(context);
    }

    @Override
    public void checkPayEnvironment(Context context) {
        UsercenterNavigator.openVipEquityPage(context);
    }

}
