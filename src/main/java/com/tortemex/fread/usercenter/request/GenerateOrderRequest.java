/*
 * Posts an order-generation request carrying a type and a payment id to the user API. The raw
 * response goes to a StringObserver whose subscription is bound to the given lifecycle.
 */
package com.tortemex.fread.usercenter.request;

import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.httpservice.HttpCommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpServiceBase;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.http.callback.StringObserver;

import java.util.TreeMap;

public class GenerateOrderRequest extends HttpServiceBase {

    /**
     * 生成订单
     */
    //接口地址
    private final String apiPath = "/api/user/generateOrder";

    private String type;
    private String payId;

    public GenerateOrderRequest(String type, String payId) {
        this.type = type;
        this.payId = payId;
    }

    public void request(com.trello.rxlifecycle2.LifecycleProvider lifecycle,
                        StringObserver observer) {
        SystemLineUtils.defaultCode();
        // A TreeMap keeps the parameters sorted by key, so payId is sent before type.
        TreeMap<String, Object> tmpParams = new TreeMap<String, Object>();
        tmpParams.put("type", type);
        tmpParams.put("payId", payId);
        // Each call builds a new client into the field inherited from HttpServiceBase, replacing
        // the previous one.
        client = new com.tortemex.http.HttpContext.Builder()
            .tag("ACTION_POST_GENERATE_ORDER")
            .post()
            .params(tmpParams)
            .baseUrl(FYBrowserHelper.getApiBaseUrl())
            .path(apiPath)
            .lifecycle(lifecycle)
            .headers(HttpCommonParams.getHeaders())
            .build();
        client.execute(observer);
    }
}
