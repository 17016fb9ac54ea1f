/*
 * Fetches share content for a comic with shareType "1" and maps the "adInfo" object into a
 * ShareInfo. The POST is sent from the constructor with a loading message, and onSuccess hands the
 * result to the optional callback. Errors reach the callback as strings, and the method then
 * returns false. ComicNavigator.shareComic builds BookShareDialog from the result.
 */
package com.tortemex.fread.comic.request;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.model.ShareInfo;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInfoRequest extends ApiRequest {

    private Context context;

    public ShareInfoRequest(AppCompatActivity activity, String bookId, ResultCallback callback) {
        super(activity, callback);
        this.context = activity;
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/user/getShareInfo";
        Map<String, String> params = new HashMap<>();
        // The comic id is sent under the key "id".
        params.put("id", bookId);
        params.put("shareType", "1");
        requestPost(url, params, FrameworkApp.application.getString(R.string.fy_load_data));
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public void onSuccess(Object object) {
        if (callback != null) {
            callback.onResult(object);
        }
    }

    @Override
    public boolean interceptResponse(int code, String message, Object object) {
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String error) {
        if (callback != null) {
            callback.onResult(error);
        }
        return false;
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        ShareInfo shareInfo = null;
        try {
            shareInfo = new ShareInfo();
            // A code other than 100 yields an empty ShareInfo, not null.
            if (responseCode == 100) {
                // getJSONObject throws when "adInfo" is missing. The catch then returns null, and
                // shareComic builds no dialog.
                JSONObject adInfo = jsonObject.getJSONObject("adInfo");
                // Each field is set only when non-empty, so ShareInfo keeps its own value for any
                // absent or empty key.
                if(!TextUtils.isEmpty(adInfo.optString("title"))){
                    shareInfo.setTitle(adInfo.optString("title"));
                }
                if(!TextUtils.isEmpty(adInfo.optString("content"))){
                    shareInfo.setContent(adInfo.optString("content"));
                }
                if(!TextUtils.isEmpty(adInfo.optString("iconUrl"))){
                    // The setter names setIconurl and setLinkurl differ in case from the JSON keys
                    // "iconUrl" and "linkUrl".
                    shareInfo.setIconurl(adInfo.optString("iconUrl"));
                }
                if(!TextUtils.isEmpty(adInfo.optString("linkUrl"))){
                    shareInfo.setLinkurl(adInfo.optString("linkUrl"));
                }
            }
            return shareInfo;

        } catch (Exception e) {
            // Any exception is printed and the method returns null.
            e.printStackTrace();
        }
        return null;
    }
}
