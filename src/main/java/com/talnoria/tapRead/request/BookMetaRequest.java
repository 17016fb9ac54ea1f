/*
 * Sends a POST that saves a chapter's bookname, keyword, cover and category after checking each is
 * filled in, and reports the outcome to the ResultCallback.
 */
package com.talnoria.tapRead.request;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.base.BaseApiTask;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BookMetaRequest extends BaseApiTask {

    public BookMetaRequest(AppCompatActivity activity, ResultCallback callback, String bid, String cid, String bookname, String keyword, String cover, String category) {
        super(activity, callback);
        // Fields are checked in the order bookname, keyword, cover, category; the first null or
        // empty one shows its toast and the constructor returns without sending anything, so at
        // most one message appears.
        if (bookname == null || bookname.equals("")) {
            CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_fill_in_the_title), false);
            return;
        }
        if (keyword == null || keyword.equals("")) {
            CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_fill_in_the_introduction), false);
            return;
        }
        if (cover == null || cover.equals("")) {
            CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_fill_in_the_cover), false);
            return;
        }
        if (category == null || category.equals("")) {
            CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_fill_in_the_type), false);
            return;
        }
        // The host comes from the api.example system property, falling back to the default; for
        // example bid b1 and cid c2 give /api/books/b1/chapters/c2/.
        String url = System.getProperty("api.example", "http://api.example") + "/api/books/" + bid + "/chapters/" + cid + "/";
        Map<String, String> params = new HashMap<>();
        params.put("bookname", bookname);
        params.put("keyword", keyword);
        params.put("cover", cover);
        params.put("category", category);
        requestPost(url, params, FrameworkApp.application.getString(R.string.saving_the_data));

    }

    @Override
    public void getHeaders() {

    }

    @Override
    public Object parseObject(JSONObject json) throws Exception {

        // No body is parsed, so the result object is always null.
        return null;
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
        // A 200 reports null to onResult and a non-200 passes the message to onError, each
        // returning true when a callback exists; with no callback it returns false.
        if (code != 200) {
            if (callback != null) {
                callback.onError(message);
                return true;
            }
        } else {
            if (callback != null) {
                callback.onResult((Object) null);
                return true;
            }
        }
        return false;
    }
}
