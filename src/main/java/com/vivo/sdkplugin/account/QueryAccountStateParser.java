/*
 * Reads the reply's "state" and "msg" fields into a two-element String array, state first, which
 * QueryAccountStateCallback unpacks by index.
 */
package com.vivo.sdkplugin.account;

import android.content.Context;

import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONObject;

/**
 * The account's state code (field "state") and its message.
 */
final class QueryAccountStateParser extends ResponseParser {
    QueryAccountStateParser(Context context) {
        super(context);
    }

    @Override
    protected LoadResult parseEntity(JSONObject json) {
        LoadResult result = new LoadResult();
        // The order matters: index 0 is the state and index 1 is the message.
        result.setData(new String[]{JsonUtils.getString(json, "state"), JsonUtils.getString(json, "msg")});
        return result;
    }
}
