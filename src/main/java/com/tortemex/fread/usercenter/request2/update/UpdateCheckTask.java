/*
 * Sends a POST to the API base URL plus "/api/update" as soon as it is constructed, with empty
 * params. The response either passes interceptResponse or is parsed by parseObject, which fills an
 * UpdateInfo and saves its fields under "lastUpdate..." preference keys. Results, a confirm
 * message for code 118, and error texts all go to the same callback, so the callback must check
 * the type it receives.
 */
package com.tortemex.fread.usercenter.request2.update;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.model.UpdateInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCheckTask extends ApiRequest {

    private Activity activity;

    public UpdateCheckTask(AppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        this.activity = activity;
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/update";
        HashMap<String, String> params = new HashMap<>();
        String para = "";
        // The empty string goes as the third argument; the other constructor passes its url there
        // instead.
        requestPost(url, params, "" + para);
    }

    public UpdateCheckTask(AppCompatActivity activity, String url, ResultCallback callback) {
        super(activity, callback);
        this.activity = activity;
        String path2 = FYBrowserHelper.getApiBaseUrl() + "/api/update";
        HashMap<String, String> params = new HashMap<>();
        // "" + url turns a null url into the text "null".
        requestPost(path2, params, "" + url);
    }

    @Override
    public void getHeaders() {
    }

    @Override
    public boolean interceptResponse(int code, String confirmMsg, Object o) {
        // Code 100 returns false and code 118 returns true; every other code also returns true.
        // For 118, three saved update values are cleared, but lastUpdateIsForce keeps its old
        // value.
        if (code == 100) {
            return false;
        } else if (code == 118) {
            PreferenceUtils.putString("lastUpdateInfo", "");
            PreferenceUtils.putString("lastUpdateUrl", "");
            PreferenceUtils.putString("lastUpdateVersion", "");
            if (callback != null) {
                callback.onResult(confirmMsg);
            }
        }
        return true;
    }

    @Override
    public boolean shouldIgnoreError(String errMsg) {
        if (callback != null) {
            callback.onResult(errMsg);
        }
        return true;
    }

    @Override
    public void onSuccess(Object obj) {
        if (callback != null) {
            callback.onResult(obj);
        }
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        // If updateInfo is missing, info is null and the first call on it throws. The catch turns
        // that into a null result, and no preference is written.
        try {
            UpdateInfo data = new UpdateInfo();
            JSONObject info = jsonObject.optJSONObject("updateInfo");
            data.setForce(info.optBoolean("isForce"));
            data.setUrl(info.optString("url"));
            data.setContent(info.optString("content"));
            data.setTitle(info.optString("title"));
            data.setVersion("" + info.optString("version"));
            PreferenceUtils.putBoolean("lastUpdateIsForce", info.optBoolean("isForce"));
            PreferenceUtils.putString("lastUpdateInfo", info.optString("content"));
            PreferenceUtils.putString("lastUpdateUrl", info.optString("url"));
            PreferenceUtils.putString("lastUpdateVersion", "" + data.getVersion());
            return data;
        } catch (Exception e) { }
        return null;
    }
}
