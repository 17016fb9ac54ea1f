/*
 * Fetches the common-questions list with a GET as soon as it is constructed, sending the app user
 * agent as "v". The JSON reply is turned into a CommonQuestionModel by parseObject, and either
 * that model or an error message String reaches the same ResultCallback.
 */
package com.tortemex.fread.usercenter.request2;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.CommonQuestionModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常见问题网络请求Request
 */

public class CommonQuestionRequest extends ApiRequest {

    public CommonQuestionRequest(AppCompatActivity context, ResultCallback callback) {
        super(context, callback);
        String url = FYBrowserHelper.getApiBaseUrl()+ "/api/user/question";
        Map<String, Object> params = new HashMap<>();
        params.put("v", FYBrowserHelper.getAppUserAgent() );
        // Because the request is sent from the constructor, creating an instance is what starts
        // the call.
        requestGet(url, params, FrameworkApp.application.getString(R.string.fy_load_and_please_later));
    }

    @Override
    public Object parseObject(JSONObject result) throws JSONException {
        if(result == null){
            return null;
        }

        CommonQuestionModel model = null;
        // A reply without a "questions" array leaves model null, so onSuccess then passes null on.
        JSONArray jsonArray = result.optJSONArray("questions");
        if(jsonArray != null){
            model = new CommonQuestionModel(jsonArray);
        }
        return model;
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
    public boolean interceptResponse(int code, String msg, Object object) {
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String msg) {
        if (callback != null) {
            callback.onResult(msg);
        }
        // Errors reach the caller as a String through the same callback, and true is returned
        // whether or not a callback is set.
        return true;
    }
}
