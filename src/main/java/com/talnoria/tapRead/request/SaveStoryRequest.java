/*
 * Posts a story's text, actors and title to the book endpoint and hands the raw response JSON or
 * the error message to the ResultCallback.
 */
package com.talnoria.tapRead.request;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.melrevia.common.callback.ResultCallback;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.base.BaseApiTask;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SaveStoryRequest extends BaseApiTask {

    public SaveStoryRequest(AppCompatActivity activity, ResultCallback callback, String story, String actors, String title, String bid) {
        super(activity, callback);
        // A null bid posts to /api/books/newbook/, otherwise to /api/books/ followed by the bid;
        // the host comes from the api.example property or its default.
        String url = System.getProperty("api.example", "http://api.example") + "/api/books/" + (bid == null ? "newbook" : bid) + "/";
        Map<String, String> params = new HashMap<>();
        params.put("story", story);
        params.put("actors", actors);
        params.put("title", title);
        // Story and actors are written to the error log before the request is sent.
        Log.e("story", story);
        Log.e("actors", actors);
        requestPost(url, params, FrameworkApp.application.getString(R.string.saving_the_data));
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public Object parseObject(JSONObject json) throws Exception {
        // The response JSONObject is returned unchanged, so callers receive it as the result
        // object.
        return json;
    }

    @Override
    public void onSuccess(Object resultObject) {
        if (callback != null) {
            callback.onResult(resultObject);
        }
    }


    @Override
    public boolean shouldIgnoreError(String message) {
        if (callback != null) {
            callback.onError(message);
        }
        return true;
    }

    @Override
    public boolean interceptResponse(int code, String message, Object resultObject) {
        // Same rule as the other requests: non-200 with a callback reports onError and returns
        // true, anything else returns false.
        if (code != 200) {
            if (callback != null) {
                callback.onError(message);
                return true;
            }
        } else {
            return false;
        }
        return false;
    }
}
