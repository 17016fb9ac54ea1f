/*
 * Requests one page of the user's ticket records for the given type, ten per page, when
 * constructed. The whole reply object is wrapped in a TickectIBean and passed to the callback, and
 * errors arrive as message Strings.
 */
package com.tortemex.fread.usercenter.request2;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.usercenter.model.TickectIBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 符阅券详情列表网络请求 /api/user/userTicketsInfo
 */
public class UserTicketsRequest extends ApiRequest {

    /**
     * This flag is static and so shared by every instance in the process. Only the first request
     * made while it is true shows a loading message.
     */
    public static boolean isFirstLoad = true;

    public UserTicketsRequest(AppCompatActivity context, ResultCallback callback, String type, String page) {
        super(context,callback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/user/userTicketsInfo";

        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("page", page);
        params.put("pageSize", "10");
        Log.e("page",""+page);
        String msg = null;
        // The flag is cleared on first use, and later requests pass null as the message. For
        // example, loading page 1 and then page 2 shows the loading text only once.
        if(isFirstLoad){
            isFirstLoad = false;
            msg = "正在加载";
        }
        requestPost(url, params, msg );
    }

    @Override
    public Object parseObject(JSONObject result) throws JSONException {
        return new TickectIBean(result);
    }

    @Override
    public void getHeaders() {

    }

    /**
     * 成功回调
     *
     * @param object 上面的方法已经对数据做了有效的解析，所以object就是数据对象本身
     */
    @Override
    public void onSuccess(Object object) {
        if(callback != null){
            callback.onResult(object);
        }
    }

    @Override
    public boolean interceptResponse(int code, String msg, Object object) {
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String msg) {
        if (callback != null) {
            callback.onResult(msg);
        }
        return true;
    }
}
