/*
 * Sends one POST with an empty parameter map to the new-pay path. The request carries the common
 * headers, is bound to the caller's lifecycle and is tagged with the action name. A shared
 * ActionParser reports start, data, failure and finish to the attached view under that action.
 */
package com.tortemex.fread.commonlib.presenter;

import android.content.Context;

import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.httpservice.HttpCommonParams;
import com.tortemex.fread.commonlib.model.IsFirstRechargeBean;
import com.tortemex.http.HttpContext;
import com.tortemex.mvp.MessageView;
import com.tortemex.mvp.WeakViewPresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.TreeMap;

/**
 * Asks whether the user has never recharged (the first-recharge offer) and reports it under
 * "ACTION_POST_IS_FIRST_RECHARGE" as an IsFirstRechargeBean.
 */
public class IsFirstRechargePresenter extends WeakViewPresenter<MessageView> {

    /**
     * This key is both the request tag and the action name on every view callback, so a view can
     * tell this reply apart from others.
     */
    private static final String ACTION = "ACTION_POST_IS_FIRST_RECHARGE";
    private final LifecycleProvider lifecycle;

    public IsFirstRechargePresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * Each call starts a new request; earlier ones are not cancelled here.
     */
    public void fetchIsFirstRecharge(Context context) {
        new HttpContext.Builder()
                .tag(ACTION)
                .post()
                .baseUrl(FYBrowserHelper.getApiBaseUrl())
                .path("/api/user/isNewPay")
                .params(new TreeMap<String, Object>())
                .lifecycle(lifecycle)
                .headers(HttpCommonParams.getHeaders())
                .build()
                .execute(new UserInfoPresenter.ActionParser<IsFirstRechargeBean>(this, ACTION) {
                });
    }
}
