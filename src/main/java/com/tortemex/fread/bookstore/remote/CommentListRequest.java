/*
 * Loads a page of comments for a comment id and a book id by GET and maps the JSON array reply to
 * a List of CommetIBean. Both data and error text go to the same callback.
 */
package com.tortemex.fread.bookstore.remote;

import android.support.v7.app.AppCompatActivity;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONArrayInstrumentation;
import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookstore.model.CommetIBean;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class CommentListRequest extends ApiRequest {
    public CommentListRequest(AppCompatActivity activity, boolean silent, String commnetid, String bookId, int pageNum, ResultCallback callback) {
        super(activity, callback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/comment/list";
        Map<String, String> params = new HashMap<String, String>();
        // A null id is sent as an empty string, so both "cmID" and "bookId" are always present in
        // the query.
        params.put("cmID", commnetid == null ? "" : commnetid);
        params.put("bookId", bookId == null?"":bookId);
        params.put("pageNum", ""+pageNum);
        // Ten comments per page; pageNum is sent as its decimal string.
        params.put("pageSize", "10");
        // Silent mode is set no matter what silent is; that argument only chooses the third
        // requestGet argument.
        setSilentMode(true);
        // silent true passes "正在加载", false passes an empty string.
        requestGet(url, params, silent ? "正在加载" : "");
    }

    @Override
    public Object parseObject(JSONObject object) throws Exception {
        // Object replies yield null.
        return null;
    }

    @Override
    public Object parseArray(JSONArray array) throws JSONException {
        // The array is written back to text with the instrumentation helper so that JsonUtils can
        // bind each element to CommetIBean.
        List<CommetIBean> retList = JsonUtils.parseArray(JSONArrayInstrumentation.toString(array), CommetIBean.class);
        return retList;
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
