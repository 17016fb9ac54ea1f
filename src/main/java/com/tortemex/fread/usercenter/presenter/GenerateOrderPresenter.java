/*
 * Asks the server to create an order from a type and a params string, and passes the outcome to a
 * weakly held VipPresenter view. Every callback reports under the key ACTION_POST_GENERATE_ORDER,
 * so the view can tell this result apart from its other requests. Each callback calls
 * SystemLineUtils first and reaches the view only while it is still attached.
 */
package com.tortemex.fread.usercenter.presenter;

import android.content.Context;

import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.fread.usercenter.model.GenerateOrderBean;
import com.tortemex.fread.usercenter.contract.VipPresenter;
import com.tortemex.fread.usercenter.request.GenerateOrderRequest;
import com.tortemex.mvp.WeakViewPresenter;

/**
 * 描述：获取生成订单
 */
public class GenerateOrderPresenter extends WeakViewPresenter<VipPresenter> {

    /**
     * Lifecycle provider handed to every request so that the request is bound to its owner's
     * lifecycle; despite the name, it holds no order data.
     */
    private com.trello.rxlifecycle2.LifecycleProvider createOrder;
    private GenerateOrderRequest orderRequest;

    public GenerateOrderPresenter(com.trello.rxlifecycle2.LifecycleProvider createOrder) {
        this.createOrder = createOrder;
    }

    /**
     * Each call replaces orderRequest with a new request; nothing here cancels the previous one,
     * so overlapping calls can each report back to the view.
     */
    public void generateOrder(Context context, String type, String params) {
        orderRequest = new GenerateOrderRequest(type, params);
        orderRequest.request(createOrder, new HttpResultParser<GenerateOrderBean>() {
            @Override
            public void onFinish() {
                SystemLineUtils.defaultCode();
                if (isViewAttached()) {
                    getView().showMessage("ACTION_POST_GENERATE_ORDER");
                }
            }

            @Override
            public void onFailure(int i, String desc) {
                // Code and description are logged as two separate entries, for example "code:500"
                // and then "desc:..." from the server.
                SystemLineUtils.parseCode("code:" + i);
                SystemLineUtils.parseCode("desc:" + desc);
                if (isViewAttached()) {
                    getView().showStatus("ACTION_POST_GENERATE_ORDER", i, desc);
                }
            }

            @Override
            public void onSuccess(GenerateOrderBean api) {
                SystemLineUtils.defaultCode();
                // A null order bean is dropped, so this callback sends the view no value.
                if (isViewAttached() && api != null) {
                    getView().showValue("ACTION_POST_GENERATE_ORDER", api);
                }
            }

        });

    }
}
