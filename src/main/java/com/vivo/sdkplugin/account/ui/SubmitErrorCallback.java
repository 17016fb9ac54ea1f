/*
 * Response parser for the feedback reply that returns an empty LoadResult, whatever the JSON body
 * holds.
 */
package com.vivo.sdkplugin.account.ui;

import android.content.Context;

import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONObject;

/**
 * Reads the feedback reply, of which only the status matters.
 */
final class SubmitErrorCallback extends ResponseParser {
    final UserFeedBackPage page;

    SubmitErrorCallback(UserFeedBackPage page, Context context) {
        super(context);
        this.page = page;
    }

    @Override
    protected LoadResult parseEntity(JSONObject json) {
        // No field of the JSON is read, so the success callback gets a result with no data.
        return new LoadResult();
    }
}
