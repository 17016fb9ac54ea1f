/*
 * Fetches one page of a leaderboard for a resource id by GET and maps the JSON object reply to a
 * BookRankBean for the callback. Error text reaches the same callback through shouldIgnoreError.
 */
package com.tortemex.fread.bookstore.remote;

import android.support.v7.app.AppCompatActivity;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookstore.model.BookRankBean;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class LeaderBoardRequest extends ApiRequest {
    public LeaderBoardRequest(AppCompatActivity activity, boolean silent,String resourceId, int pageNum, ResultCallback callback) {
        super(activity, callback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/leaderBoard/list";
        Map<String, String> params = new HashMap<String, String>();
        // resourceId is sent unchanged under "id"; there is no null substitution like
        // CommentListRequest's.
        params.put("id", resourceId);
        params.put("pageNum", ""+pageNum);
        // Ten items per page; pageNum is sent as its decimal string, so 2 becomes "2".
        params.put("pageSize", "10");
        // silent true passes "正在加载", false passes an empty string.
        requestGet(url, params, silent ? "正在加载" : "");
    }

    @Override
    public Object parseObject(JSONObject object) throws JSONException {
        // The org.json object is written back to text with the instrumentation helper so that
        // JsonUtils can bind it to BookRankBean.
        return JsonUtils.parseObject(JSONObjectInstrumentation.toString(object), BookRankBean.class);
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
        // Returns false for every code.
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
