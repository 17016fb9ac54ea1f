/*
 * Posts the user's contact number and feedback text to the feedback endpoint when constructed. No
 * reply body is parsed, so a success reaches the callback as null while an error arrives as its
 * message String.
 */
package com.tortemex.fread.usercenter.request2;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈网络请求
 */
public class FeedbackRequest extends ApiRequest {

    public FeedbackRequest(AppCompatActivity context, String tel, String content, ResultCallback callback){
        super(context, callback);
        String url = FYBrowserHelper.getApiBaseUrl()+ "/api/feedback";
        Map<String, Object> params = new HashMap<>();
        params.put("contact", tel);
        params.put("content", content);
        requestPost(url, params, "提交中，请稍候...");
    }

    @Override
    public Object parseObject(JSONObject result) throws JSONException {
        // The response body is ignored, so callers can only tell success from failure by whether
        // the callback value is null or a String.
        return null;
    }

    @Override
    public void getHeaders() {

    }

    /**
     * 成功回调
     */
    @Override
    public void onSuccess(Object object) {
        if(callback != null){
            callback.onResult(object);
        }
    }

    @Override
    public boolean interceptResponse(int code, String msg, Object object){
        return false;
    }

    /**
     * 失败回调，自行处理失败信息后返回true
     */
    @Override
    public boolean shouldIgnoreError(String msg) {
        if(callback != null){
            callback.onResult(msg);
        }
        return true;
    }
}
