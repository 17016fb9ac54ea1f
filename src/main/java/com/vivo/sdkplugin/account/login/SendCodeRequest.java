/*
 * Parses the send-code reply into a LoadResult whose data is only the reply's "msg" string.
 * SendCodeCallback casts that back to String and shows it as a toast.
 */
package com.vivo.sdkplugin.account.login;

import android.content.Context;

import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONObject;

final class SendCodeRequest extends ResponseParser {
    final FindVerifyCodePresenter presenter;

    SendCodeRequest(FindVerifyCodePresenter presenter, Context context) {
        super(context);
        this.presenter = presenter;
    }

    @Override
    protected LoadResult parseEntity(JSONObject object) {
        String msg = JsonUtils.getString(object, "msg");
        LoadResult result = new LoadResult();
        result.setData(msg);
        return result;
    }
}
