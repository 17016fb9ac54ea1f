/*
 * Drives the recharge screen with three requests built through HttpContext.Builder. Each uses the
 * API base URL from FYBrowserHelper, the common headers and the shared lifecycle, and is tagged
 * with the same action key it reports to the PayView. loadRechargeInfo is a plain GET whose result
 * goes straight to the view. loadWxPayInfo and loadAliPayInfo POST an id, plus a type for Alipay,
 * and switch the view's busy toggle on before the call. They switch it off again in each of
 * finish, failure and success, then hand the result to openPayUrl or startPay.
 */
package com.tortemex.fread.usercenter.recharge;

import com.melrevia.common.util.ToastUtils;
import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.httpservice.HttpCommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.usercenter.model.RechargeInfoBean;
import com.tortemex.fread.usercenter.model.WxPayInfo;
import com.tortemex.fread.usercenter.view.contract.PayView;
import com.tortemex.http.HttpContext;
import com.tortemex.mvp.WeakViewPresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.TreeMap;

/**
 * 支付
 */
public class RechargePresenter extends WeakViewPresenter<PayView> {

    /**
     * Lifecycle provider attached to every request built here, so each request stops with this
     * owner.
     */
    private LifecycleProvider lifecycle;

    public RechargePresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void loadRechargeInfo() {

        // The tag matches the action key used in the callbacks, so the request and its view
        // updates share one identifier.
        HttpContext context = new HttpContext.Builder().tag("ACTION_GET_RECHARGE_DATE")
                .get()
                .baseUrl(FYBrowserHelper.getApiBaseUrl())
                .path("/api/recharge/getRechargeInfo")
                .headers(HttpCommonParams.getHeaders())
                .lifecycle(lifecycle)
                .build();
        context.execute(new HttpResultParser<RechargeInfoBean>() {
            @Override
            public void onFinish() {
                if (isViewAttached()) {
                    getView().showMessage("ACTION_GET_RECHARGE_DATE");
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (isViewAttached()) {
                    getView().showStatus("ACTION_GET_RECHARGE_DATE", code, message);
                }
            }

            @Override
            public void onSuccess(RechargeInfoBean info) {
                if (isViewAttached()) {
                    getView().showValue("ACTION_GET_RECHARGE_DATE", info);
                }
            }
        });
    }

    public void loadWxPayInfo(String id) {
        // The busy toggle is switched on before the request is built, so a slow request still
        // shows as busy at once.
        if (isViewAttached()) {
            getView().showToggle("ACTION_GET_RECHARGE_WX_INFO", true);
        }

        // TreeMap keeps the parameters sorted by key, so they always reach the request builder in
        // the same order.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("id", id);
        HttpContext context = new HttpContext.Builder().tag("ACTION_GET_RECHARGE_WX_INFO")
                .post()
                .baseUrl(FYBrowserHelper.getApiBaseUrl())
                .path("/api/recharge/getWxPayInfo")
                .params(params)
                .headers(HttpCommonParams.getHeaders())
                .lifecycle(lifecycle)
                .build();
        context.execute(new HttpResultParser<WxPayInfo>() {
            @Override
            public void onFinish() {
                if (isViewAttached()) {
                    // The toggle is switched off in all three callbacks, so the busy state clears
                    // whichever callback is the last to run.
                    getView().showToggle("ACTION_GET_RECHARGE_WX_INFO", false);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (isViewAttached()) {
                    // The server's failure message is shown as a toast instead of being passed to
                    // the view as a status.
                    ToastUtils.showTextToast(message);
                    getView().showToggle("ACTION_GET_RECHARGE_WX_INFO", false);
                }
            }

            @Override
            public void onSuccess(WxPayInfo info) {
                if (isViewAttached()) {
                    // A null response becomes an empty scheme string, so openPayUrl always
                    // receives a non-null argument.
                    getView().openPayUrl(info == null ? "" : info.getWxPayScheme());
                    getView().showToggle("ACTION_GET_RECHARGE_WX_INFO", false);
                }
            }
        });
    }

    public void loadAliPayInfo(String mode, String id) {
        if (isViewAttached()) {
            getView().showToggle("ACTION_GET_RECHARGE_ALI_INFO", true);
        }

        TreeMap<String, Object> params = new TreeMap<>();
        // The Alipay request also sends the mode under the key "type"; both values go into the
        // POST parameters.
        params.put("type", mode);
        params.put("id", id);
        HttpContext context = new HttpContext.Builder().tag("ACTION_GET_RECHARGE_ALI_INFO")
                .post()
                .baseUrl(FYBrowserHelper.getApiBaseUrl())
                .path("/api/user/getALiPayInfo")
                .params(params)
                .headers(HttpCommonParams.getHeaders())
                .lifecycle(lifecycle)
                .build();
        context.execute(new HttpResultParser<PayInfoData>() {
            @Override
            public void onFinish() {
                if (isViewAttached()) {
                    getView().showToggle("ACTION_GET_RECHARGE_ALI_INFO", false);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (isViewAttached()) {
                    ToastUtils.showTextToast(message);
                    getView().showToggle("ACTION_GET_RECHARGE_ALI_INFO", false);
                }
            }

            @Override
            public void onSuccess(PayInfoData info) {
                if (isViewAttached()) {
                    // Here the toggle is switched off before the payment starts, the reverse of
                    // the WeChat path; startPay receives null when the response is missing.
                    getView().showToggle("ACTION_GET_RECHARGE_ALI_INFO", false);
                    getView().startPay(info == null ? null : info.getPayInfo());
                }
            }
        });
    }

}
