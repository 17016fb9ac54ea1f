/*
 * Response parser that stores the string under "service" in the reply's JSON as the data of a new
 * LoadResult.
 */
package com.vivo.sdkplugin.account.ui;

import android.content.Context;

import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONObject;

/**
 * Reads the service notice (field "service") of the feedback page.
 */
final class ServiceInfoErrorCallback extends ResponseParser {
    final UserFeedBackPage page;

    ServiceInfoErrorCallback(UserFeedBackPage page, Context context) {
        super(context);
        this.page = page;
    }

    @Override
    protected LoadResult parseEntity(JSONObject json) {
        LoadResult result = new LoadResult();
        // The data is set even when the field is empty, so whoever reads it has to check for
        // emptiness.
        result.setData(JsonUtils.getString(json, "service"));
        return result;
    }
}
