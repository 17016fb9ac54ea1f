/*
 * Fetches share content for an id with a GET whose shareType is fixed at 0, and returns it as a
 * ShareInfo. parseObject copies the title, content, icon URL and link URL from the adInfo object,
 * each only when non-empty, so empty values leave the ShareInfo defaults in place.
 * interceptResponse returns false for every code. Errors passed to shouldIgnoreError go to
 * onFailure.
 */
package com.tortemex.fread.commonlib.request.interaction;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.tortemex.android.common.R;
import com.melrevia.common.callback.ResultCallback;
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

    public ShareInfoRequest(AppCompatActivity activity, String id, ResultCallback callback) {
        super(activity, callback);
        this.context = activity;
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/user/getShareInfo";
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("shareType", "0");
        requestGet(url, params, FrameworkApp.context.getString(R.string.geting_data));
    }

    @Override
    public Object parseObject(JSONObject response) throws JSONException {
        try {
            ShareInfo shareInfo = new ShareInfo();
            // For codes other than 100 an unfilled ShareInfo is returned, not null.
            if (responseCode == 100) {
                // getJSONObject throws when adInfo is missing, and the catch below then makes the
                // result null.
                JSONObject infoObject = response.getJSONObject("adInfo");
                // optString returns an empty string for absent keys, which these isEmpty checks
                // skip. For example, an adInfo holding only a title sets just the title.
                if (!TextUtils.isEmpty(infoObject.optString("title"))) {
                    shareInfo.setTitle(infoObject.optString("title"));
                }
                if (!TextUtils.isEmpty(infoObject.optString("content"))) {
                    shareInfo.setContent(infoObject.optString("content"));
                }
                if (!TextUtils.isEmpty(infoObject.optString("iconUrl"))) {
                    shareInfo.setIconurl(infoObject.optString("iconUrl"));
                }
                if (!TextUtils.isEmpty(infoObject.optString("linkUrl"))) {
                    shareInfo.setLinkurl(infoObject.optString("linkUrl"));
                }
            }
            return shareInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public void onSuccess(Object result) {
        if (this.callback != null) {
            this.callback.onResult(result);
        }
    }

    @Override
    public boolean interceptResponse(int code, String desc, Object result) {
        // No code is handled here, and this method never calls the callback.
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String errorMsg) {
        if (this.callback != null) {
            this.callback.onFailure(errorMsg);
        }
        // Reports the error, then returns false for every message.
        return false;
    }
}
