/*
 * Fetches one page of a book room class by GET and maps the JSON object reply to a
 * BookRoomDataBean for the callback. Error text reaches the same callback through
 * shouldIgnoreError.
 */
package com.tortemex.fread.bookstore.remote;

import android.support.v7.app.AppCompatActivity;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookstore.model.BookRoomDataBean;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class BookRoomListRequest extends ApiRequest {
    public BookRoomListRequest(AppCompatActivity activity, boolean silent, String classid, int pageNum, ResultCallback callback) {
        super(activity, callback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/bookRoom/list";
        Map<String, String> params = new HashMap<String, String>();
        params.put("clsID", classid);
        params.put("pageNum", ""+pageNum);
        // Page size is fixed at 16, while the classify, comment and leaderboard lists use 10;
        // pageNum is sent as its decimal string, so 3 becomes "3".
        params.put("pageSize", "16");
        // silent true passes "正在加载" as the third argument, false passes an empty string.
        requestGet(url, params, silent ? "正在加载" : "");
    }

    @Override
    public Object parseObject(JSONObject object) throws JSONException {
        // The org.json object is written back to text with the instrumentation helper so that
        // JsonUtils can bind it to BookRoomDataBean.
        return JsonUtils.parseObject(JSONObjectInstrumentation.toString(object), BookRoomDataBean.class);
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
        // The message goes to the callback's onResult(String); returns true.
        return true;
    }
}
