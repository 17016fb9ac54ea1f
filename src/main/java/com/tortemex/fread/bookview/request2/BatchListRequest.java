/*
 * Requests the batch-purchase options for a book from a given chapter by POST. It parses the reply
 * into BatchListInfo and delivers it, or an error message, to the ResultCallback. The request is
 * sent from the constructor, with a loading message taken from the app's string resources.
 */
package com.tortemex.fread.bookview.request2;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.model.BatchListInfo;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BatchListRequest extends ApiRequest {
    @Override
    public void getHeaders() {

    }

    @Override
    public void onSuccess(Object entry) {
        callback.onResult(entry);
    }

    @Override
    public boolean interceptResponse(int responseCode, String erroMsg, Object entry) {
        // Only codes 143 and 138 are handled here: their error message goes to the callback, and
        // true is returned even without a callback. Every other code returns false.
        if (responseCode != 143 && responseCode != 138) {
            return false;
        }
        if (callback != null) {
            callback.onResult(erroMsg);
        }
        return true;
    }

    @Override
    public boolean shouldIgnoreError(String erroMsg) {
        callback.onResult(erroMsg);
        return true;
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        // A body is parsed only when the response code equals the success code; any other code
        // gives null.
        if (responseCode == successCode) {
            BatchListInfo entry = new BatchListInfo(jsonObject);
            return entry;
        }
        return null;
    }

    public BatchListRequest(AppCompatActivity activity, String bookId, int chapterNum, ResultCallback callback) {
        super(activity, callback);
        String baseUrl = FYBrowserHelper.getApiBaseUrl();
        String url = baseUrl + "/api/read/getBuyBatchChapter";
        Map<String, String> params = new HashMap();
        params.put("bookId", bookId);
        params.put("chapterNum", "" + chapterNum);
        String message = FrameworkApp.application.getString(R.string.fy_load_of_the_text);
        requestPost(url, params, message);
    }
}
