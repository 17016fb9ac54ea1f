/*
 * Parses responses for PasswordConfirmListener's request, ignoring the JSON body and always
 * returning an empty LoadResult, so no body data reaches the callback.
 */
package com.vivo.sdkplugin.payment.result;

import android.content.Context;

import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONObject;

final class JsonResultRequest extends ResponseParser {

    final PasswordConfirmListener owner;

    JsonResultRequest(PasswordConfirmListener owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected LoadResult parseEntity(JSONObject data) {
        return new LoadResult();
    }
}
