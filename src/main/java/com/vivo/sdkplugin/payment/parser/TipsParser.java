/*
 * Returns a LoadResult whose data is the "tips" string when respCode is "200". For any other code
 * it returns null, so neither the code nor the message reaches the caller.
 */
package com.vivo.sdkplugin.payment.parser;

import android.content.Context;

import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;

import org.json.JSONObject;

public final class TipsParser extends DefaultParser {

    public TipsParser(Context context) {
        super(context);
    }

    @Override
    protected LoadResult parseEntity(JSONObject subJson) {
        String respCode = JsonUtils.getString(subJson, "respCode");
        if (respCode.equals("200")) {
            LoadResult result = new LoadResult();
            result.setData(JsonUtils.getString(subJson, "tips"));
            return result;
        }
        return null;
    }
}
