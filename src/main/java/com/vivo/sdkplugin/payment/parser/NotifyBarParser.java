/*
 * Converts the "notifybars" array of a response into a list of NotifyBarInfo objects, stored as
 * the LoadResult data. It ignores respCode and respMsg and returns a plain LoadResult instead of a
 * GameNoticeResponse.
 */
package com.vivo.sdkplugin.payment.parser;

import android.content.Context;

import com.vivo.assist.NotifyBarInfo;
import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知栏解析器
 */
public final class NotifyBarParser extends DefaultParser {
    public NotifyBarParser(Context context) {
        super(context);
    }

    @Override
    protected LoadResult parseEntity(JSONObject subJson) throws JSONException {
        LoadResult ret = new LoadResult();

        // Without the "notifybars" key, the result is returned with no data set. An empty array
        // yields an empty list.
        if (subJson.has("notifybars")) {
            List<NotifyBarInfo> notifyBarsList = new ArrayList<NotifyBarInfo>();
            JSONArray notifyBarsArray = JsonUtils.getJSONArray(subJson, "notifybars");
            int notifyBarsArrayLen = notifyBarsArray.length();
            for (int i = 0; i < notifyBarsArrayLen; i++) {
                NotifyBarInfo notifyBarsInfo = new NotifyBarInfo();

                // Each element is cast to JSONObject, so a non-object element throws
                // ClassCastException.
                JSONObject notifyBar = (JSONObject) notifyBarsArray.get(i);
                notifyBarsInfo.setNotifyId(JsonUtils.getInt(notifyBar, "notifyId"));
                notifyBarsInfo.setNotifyContent(JsonUtils.getString(notifyBar, "notifyContent"));
                notifyBarsInfo.setNotifyCount(JsonUtils.getInt(notifyBar, "notifyCount"));
                notifyBarsInfo.setSkipUrl(JsonUtils.getString(notifyBar, "skipUrl"));
                notifyBarsInfo.setShowSeq(JsonUtils.getInt(notifyBar, "showSeq"));
                // A status of 1 enables the bar. Any other value disables it.
                notifyBarsInfo.setEnabled((JsonUtils.getInt(notifyBar, "status") == 1) ? true : false);

                notifyBarsList.add(notifyBarsInfo);
            }
            ret.setData(notifyBarsList);
        }
        return ret;
    }
}
