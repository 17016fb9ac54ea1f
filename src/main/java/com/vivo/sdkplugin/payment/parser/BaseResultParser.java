/*
 * Parses a response into a GameNoticeResponse holding only respCode and respMsg. It replaces
 * DefaultParser's parsing, so no order fields or extra info are read whatever the code is.
 */
package com.vivo.sdkplugin.payment.parser;

import android.content.Context;

import com.vivo.sdkplugin.payment.model.GameNoticeResponse;
import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;

import org.json.JSONObject;

/***
 *  基本应答内容的解析器
 *
 */

public final class BaseResultParser extends DefaultParser {
    public BaseResultParser(Context context) {
        super(context);
    }

    @Override
    protected LoadResult parseEntity(JSONObject subJson) {
        GameNoticeResponse response = new GameNoticeResponse();
        response.setRespCode(JsonUtils.getString(subJson, "respCode"));
        response.setRespMsg(JsonUtils.getString(subJson, "respMsg"));
        return response;
    }
}
