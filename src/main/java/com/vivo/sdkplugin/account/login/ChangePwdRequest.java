/*
 * Builds the result that ChangePwdCallback.onSuccess reads: the reply's message and token are
 * copied into a fresh AccountInfo, which is wrapped in a LoadResult.
 */
package com.vivo.sdkplugin.account.login;

import android.content.Context;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONObject;

/**
 * Parses the change-password response into an AccountInfo carrying only msg and vivotoken.
 */
final class ChangePwdRequest extends ResponseParser {
    final FindSetNewPwdPresenter presenter;

    ChangePwdRequest(FindSetNewPwdPresenter presenter, Context context) {
        super(context);
        this.presenter = presenter;
    }

    @Override
    protected LoadResult parseEntity(JSONObject object) {
        LoadResult result = new LoadResult();
        AccountInfo info = new AccountInfo();
        info.setMsg(JsonUtils.getString(object, "msg"));
        info.setVivoToken(JsonUtils.getString(object, "vivotoken"));
        // The callback casts getData() back to AccountInfo, so the data set here must stay of that
        // type.
        result.setData(info);
        return result;
    }
}
