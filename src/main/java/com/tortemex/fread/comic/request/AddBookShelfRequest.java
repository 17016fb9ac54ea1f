/*
 * Adds a comic to the shelf with a POST sent from the constructor, with no callback and no
 * progress message. Every response hook returns a constant without reading the response, so the
 * caller receives neither a result nor an error.
 */
package com.tortemex.fread.comic.request;

import android.support.v7.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBookShelfRequest extends ApiRequest {

    public AddBookShelfRequest(AppCompatActivity activity, String bookId) {
        // The callback is null, so no hook in this class may call it.
        super(activity, null);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/comic/bookstore/addBookShelf";
        Map<String, String> params = new HashMap<>();
        params.put("comicId", bookId);
        // A null third argument means no dialog message is supplied for this request.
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
