/*
 * Parses a follow-state response into a GameNoticeResponse with respCode and respMsg. The
 * "followed" integer is attached as data only when "show" equals "1".
 */
package com.vivo.sdkplugin.payment.parser;

import android.content.Context;

import com.vivo.sdkplugin.payment.model.GameNoticeResponse;
import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;

import org.json.JSONObject;

public final class FollowParser extends DefaultParser {

    public FollowParser(Context context) {
        super(context);
    }

    @Override
    protected LoadResult parseEntity(JSONObject subJson) {
        GameNoticeResponse response = new GameNoticeResponse();

        response.setRespCode(JsonUtils.getString(subJson, "respCode"));
        response.setRespMsg(JsonUtils.getString(subJson, "respMsg"));
        // If show has any other value, or followed is absent, the data stays unset.
        if (JsonUtils.getString(subJson, "show").equals("1")) {
            if (subJson.has("followed")) {
                response.setData(Integer.valueOf(JsonUtils.getInt(subJson, "followed")));
            }
        }

        return response;
    }
}
