/*
 * Reports reading progress for a comic with a POST from the constructor, with no callback or
 * progress message. Every response hook returns a constant, so neither results nor errors are
 * passed back.
 */
package com.tortemex.fread.comic.request;

import android.support.v7.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryAddRequest extends ApiRequest {

    public HistoryAddRequest(AppCompatActivity activity, String comicId, int chapterNum, int elementOffset, long readTime) {
        super(activity, null);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/comic/read/addHistory";
        Map<String, String> params = new HashMap<>();
        params.put("comicId", comicId);
        // Numbers are sent as decimal strings, and "elementNum" is always "1" whatever the
        // arguments are.
        params.put("chapterNum", chapterNum + "");
        params.put("elementNum", 1 + "");
        params.put("elementOffset", elementOffset + "");
        // readTime is a long and is sent unchanged as digits.
        params.put("readTime", readTime + "");
        requestPost(url, params, null);
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public void onSuccess(Object object) {

    }

    @Override
    public boolean interceptResponse(int code, String message, Object object) {
        return true;
    }

    @Override
    public boolean shouldIgnoreError(String error) {
        return true;
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        return null;
    }
}
