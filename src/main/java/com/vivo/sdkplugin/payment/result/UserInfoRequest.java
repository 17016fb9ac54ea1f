/*
 * Response parser tied to a SubmitClickListener that turns each response into a new LoadResult.
 */
package com.vivo.sdkplugin.payment.result;

import android.content.Context;

import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONObject;

final class UserInfoRequest extends ResponseParser {
    final SubmitClickListener activity;

    UserInfoRequest(SubmitClickListener activity,Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected final LoadResult parseEntity(JSONObject jSONObject) {
        return new LoadResult();
    }
}
