/*
 * Fetches VIP equity information with a GET to the user API that carries no parameters. The
 * response goes to a StringObserver bound to the given lifecycle.
 */
package com.tortemex.fread.usercenter.request;

import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.httpservice.HttpCommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpServiceBase;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.http.callback.StringObserver;

public class VipEquityRequest extends HttpServiceBase {

    /**
     * vip权益信息获取查询接口
     */
    //接口地址
    private final String apiPath = "/api/user/vipEquity";

    public VipEquityRequest() {
    }

    public void request(com.trello.rxlifecycle2.LifecycleProvider lifecycle,
                        StringObserver observer) {
        SystemLineUtils.defaultCode();
        // The client field is rebuilt on every call, so one instance can issue the request again.
        client = new com.tortemex.http.HttpContext.Builder()
            .tag("ACTION_GET_VIP_EQUITY")
            .get()
            .baseUrl(FYBrowserHelper.getApiBaseUrl())
            .path(apiPath)
            .lifecycle(lifecycle)
            .headers(HttpCommonParams.getHeaders())
            .build();
        client.execute(observer);
    }
}
