/*
 * Sends a GET for gift-bag info to the API base URL with an empty sorted parameter map, the common
 * headers and the caller's lifecycle provider, and passes the response to the given
 * StringObserver.
 */
package com.tortemex.fread.bookshelf.mvp.model;

import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.httpservice.HttpCommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpServiceBase;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.http.HttpContext;
import com.tortemex.http.callback.StringObserver;

import java.util.TreeMap;

public class GiftBagRequest extends HttpServiceBase {

    /**
     * Relative path, joined to the base URL by the builder.
     */
    private final String path = "/api/getGiftBagInfo";

    /**
     * 获取礼包信息
     */
    public void requestGiftBag(com.trello.rxlifecycle2.LifecycleProvider lifecycle, StringObserver callback){
        SystemLineUtils.defaultCode();
        TreeMap<String, Object> params = new TreeMap<>();
        // Each call replaces the inherited client field with a new HttpContext, so the field holds
        // only the latest request.
        client = new HttpContext.Builder()
                .tag("ACTION_GET_GIFT_BAG_INFO")
                .get()
                .baseUrl(FYBrowserHelper.getApiBaseUrl()).path(path).params(params)
                .lifecycle(lifecycle)
                .headers(HttpCommonParams.getHeaders())
                .build();
        client.execute(callback);
    }
}
