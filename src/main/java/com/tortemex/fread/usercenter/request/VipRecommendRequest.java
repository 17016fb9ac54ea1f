/*
 * Sends a GET request for VIP-benefit book recommendations, passing the stored book IDs as the
 * single bookIds query parameter and handing the response to the caller's observer.
 */
package com.tortemex.fread.usercenter.request;

import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.httpservice.HttpCommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpServiceBase;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.http.callback.StringObserver;

import java.util.TreeMap;

public class VipRecommendRequest extends HttpServiceBase {

    /**
     * vip权益书籍推荐获取接口
     */
    //接口地址
    private final String apiPath = "/api/user/getVipRecommend";

    /**
     * Sent unchanged as the bookIds parameter value, in whatever form the caller built it.
     */
    private String bookIds; //书籍ids

    public VipRecommendRequest(String bookIds) {
        this.bookIds = bookIds;
    }

    public void request(com.trello.rxlifecycle2.LifecycleProvider lifecycle,
                        StringObserver observer) {
        SystemLineUtils.defaultCode();
        TreeMap<String, Object> tmpParams = new TreeMap<String, Object>();
        tmpParams.put("bookIds", bookIds);
        // A new client is built on each call and stored in the inherited client field, replacing
        // any earlier one; the lifecycle provider binds the request to the caller's lifecycle.
        client = new com.tortemex.http.HttpContext.Builder()
            .tag("ACTION_GET_VIP_RECOMMEND")
            .get()
            .params(tmpParams)
            .baseUrl(FYBrowserHelper.getApiBaseUrl())
            .path(apiPath)
            .lifecycle(lifecycle)
            .headers(HttpCommonParams.getHeaders())
            .build();
        client.execute(observer);
    }
}
