/*
 * Retrieves a comic's saved reading history by POST and hands a ComicInfo, or null, to the
 * callback. parseObject builds the ComicInfo only for successCode, and interceptResponse passes it
 * to the callback for that code alone. Errors reach the callback as a string.
 */
package com.tortemex.fread.comic.request;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.model.read.ComicInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryRequest extends ApiRequest {


    public HistoryRequest(AppCompatActivity activity, String comicId, ResultCallback callback) {
        super(activity, callback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/comic/read/getHistory";
        Map<String, String> params = new HashMap<>();
        params.put("comicId", comicId);
        // An empty string is passed as the dialog message, not null.
        requestPost(url, params, "");
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {

        ComicInfo chapterInfo = null;
        if (responseCode == successCode) {
            chapterInfo = new ComicInfo(jsonObject);

        }
        return chapterInfo;
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public void onSuccess(Object object) {
        // The callback is used without a null check, so it must be supplied.
        callback.onResult(object);
    }

    @Override
    public boolean interceptResponse(int code, String message, Object object) {
        // Other codes produce no callback call here, and the method returns true for every code.
        if (responseCode == successCode) {
            callback.onResult(object);
        }
        return true;
    }

    @Override
    public boolean shouldIgnoreError(String error) {
        callback.onResult(error);
        return true;
    }
}
