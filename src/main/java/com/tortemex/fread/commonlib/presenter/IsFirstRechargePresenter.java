package com.tortemex.fread.commonlib.presenter;

import android.content.Context;

import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.httpservice.HttpCommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.commonlib.model.IsFirstRechargeBean;
import com.tortemex.http.HttpContext;
import com.tortemex.mvp.MessageView;
import com.tortemex.mvp.WeakViewPresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * Asks whether the signed-in user has never recharged (the first recharge earns a gift); the
 * answer reaches the view as "ACTION_POST_IS_FIRST_RECHARGE".
 */
public class IsFirstRechargePresenter extends WeakViewPresenter<MessageView> {
    private LifecycleProvider lifecycle;

    public IsFirstRechargePresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void fetchIsFirstRecharge(Context context) {
        new HttpContext.Builder().tag("ACTION_POST_IS_FIRST_RECHARGE")
                .post()
                .baseUrl(FYBrowserHelper.getApiBaseUrl())
                .path("/api/user/isNewPay")
                .headers(HttpCommonParams.getHeaders())
                .lifecycle(lifecycle)
                .build()
                .execute(new HttpResultParser<IsFirstRechargeBean>() {
                    @Override
                    public void onSuccess(IsFirstRechargeBean bean) {
                        if (isViewAttached()) {
                            getView().showValue("ACTION_POST_IS_FIRST_RECHARGE", bean);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (isViewAttached()) {
                            getView().showStatus("ACTION_POST_IS_FIRST_RECHARGE", code, message);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isViewAttached()) {
                            getView().showMessage("ACTION_POST_IS_FIRST_RECHARGE");
                        }
                    }
                });
    }
}
