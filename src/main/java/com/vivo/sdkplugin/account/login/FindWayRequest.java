/*
 * Turns the JSON body of an answer-verification response into an ExchangeResult for
 * SecurityAnswerCallback.
 */
package com.vivo.sdkplugin.account.login;

import android.content.Context;

import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONObject;

final class FindWayRequest extends ResponseParser {
    final FindAccountPresenter presenter;

    FindWayRequest(FindAccountPresenter presenter, Context context) {
        super(context);
        this.presenter = presenter;
    }

    @Override
    protected final LoadResult parseEntity(JSONObject json) {
        ExchangeResult result = new ExchangeResult();
        // The "msg" string is stored as token and "code" as openId; SecurityAnswerCallback passes
        // openId on as the success message.
        result.token = JsonUtils.getString(json, "msg");
        result.openId = JsonUtils.getString(json, "code");
        return result;
    }
}
