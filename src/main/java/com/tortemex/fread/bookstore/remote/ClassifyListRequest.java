/*
 * Fetches a page of books for the given classify ids by GET in silent mode and maps the JSON array
 * reply to a List of BookStoreCellBean for the callback. Error text reaches the same callback.
 */
package com.tortemex.fread.bookstore.remote;

import android.support.v7.app.AppCompatActivity;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONArrayInstrumentation;
import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ClassifyListRequest extends ApiRequest {
    public ClassifyListRequest(AppCompatActivity activity, String classifyIds, int pageNum,ResultCallback callback) {
        super(activity, callback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/classify/list";
        Map<String, String> params = new HashMap<String, String>();
        // classifyIds is sent as one string under "classfyIDs", the same key that
        // ClassifyTitleRequest uses.
        params.put("classfyIDs", classifyIds);
        params.put("pageNum", ""+pageNum);
        // Ten items per page; pageNum is sent as its decimal string.
        params.put("pageSize", "10");
        // Silent mode is set before requestGet, and the third argument passed is empty.
        setSilentMode(true);
        requestGet(url, params, "");
    }


    @Override
    public Object parseObject(JSONObject object) {
        // Object replies yield null; only array replies carry data here.
        return null;
    }

    @Override
    public Object parseArray(JSONArray array) throws JSONException {
        // The array is written back to text with the instrumentation helper so that JsonUtils can
        // bind each element to BookStoreCellBean.
        return JsonUtils.parseArray(JSONArrayInstrumentation.toString(array), BookStoreCellBean.class);
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public void onSuccess(Object data) {
        if (null != callback) {
            callback.onResult(data);
        }
    }

    @Override
    public boolean interceptResponse(int code, String msg, Object data) {
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String errorMessage) {
        if(null != callback)
            callback.onResult(errorMessage);
        // The message goes to the callback; returns true.
        return true;
    }
}
