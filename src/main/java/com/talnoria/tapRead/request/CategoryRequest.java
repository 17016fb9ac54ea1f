/*
 * Fetches the list of categories with a GET, turns the response into FYCategoryBean objects and
 * hands them, or any error message, to the ResultCallback.
 */
package com.talnoria.tapRead.request;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.talnoria.tapRead.model.FYCategoryBean;
import com.talnoria.tapRead.base.BaseApiTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryRequest extends BaseApiTask {
    public CategoryRequest(AppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        String url = System.getProperty("api.example", "http://api.example") + "/data/category/";
        // Sends no query parameters and passes null as the loading message.
        requestGet(url,new HashMap<String, String>(),null);
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public Object parseObject(JSONObject json) throws Exception {
        List<FYCategoryBean> result =new ArrayList<>();
        // Each element of the category array becomes one FYCategoryBean in response order; an
        // empty array yields an empty list.
        JSONArray arr = json.optJSONArray("category");
        for (int i = 0; i < arr.length(); i++) {
            FYCategoryBean categoryBean =new FYCategoryBean(arr.optJSONObject(i));
            result.add(categoryBean);
        }
        return result;
    }

    @Override
    public void onSuccess(Object resultObject) {
        if (callback != null) {
            callback.onResult(resultObject);
        }
    }


    @Override
    public boolean shouldIgnoreError(String message) {
        if (callback != null){
            callback.onError(message);
        }
        return true;
    }

    @Override
    public boolean interceptResponse(int code, String message, Object resultObject) {
        // Only a non-200 status with a callback is handled here, by reporting onError and
        // returning true; every other case returns false and leaves the response to BaseApiTask.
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
