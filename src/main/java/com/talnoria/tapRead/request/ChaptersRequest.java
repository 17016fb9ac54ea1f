/*
 * Loads one chapter's data with a GET, maps the JSON onto FYChaptersBean, and forwards the bean or
 * the error message to the ResultCallback.
 */
package com.talnoria.tapRead.request;

import android.support.v7.app.AppCompatActivity;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.framework.utils.JsonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYChaptersBean;
import com.talnoria.tapRead.base.BaseApiTask;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Instrumented
public class ChaptersRequest extends BaseApiTask {
    public ChaptersRequest(AppCompatActivity activity, ResultCallback callback, String bid, String cid) {
        super(activity, callback);
        // A null cid requests the path segment newbook instead, so bid b1 with cid null gives
        // /data/books/b1/chapters/newbook/.
        String url = System.getProperty("api.example", "http://api.example") + "/data/books/" + bid + "/chapters/"
                + (cid == null ? "newbook" : cid) + "/";
        Map<String, String> params = new HashMap<>();

        // The params map stays empty, and the geting_the_data string is shown as the loading
        // message.
        requestGet(url,params, FrameworkApp.application.getString(R.string.geting_the_data));

    }

    @Override
    public void getHeaders() {

    }

    @Override
    public Object parseObject(JSONObject json) throws Exception {
        // The JSONObject is serialized through the instrumentation helper and the text is mapped
        // by JsonUtils onto FYChaptersBean, which becomes the result object.
        return JsonUtils.parseObject(json instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject) json) : json.toString(), FYChaptersBean.class);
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
        // Non-200 responses with a callback end in onError and return true; all other cases return
        // false to BaseApiTask.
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
