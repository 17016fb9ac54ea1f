/*
 * Parses the JSON body into a new AccountInfo that carries only the five session fields and
 * returns it as the data of a LoadResult. No other account field is set here.
 */
package com.vivo.sdkplugin.account.login;

import android.content.Context;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONObject;

/**
 * Reads the token exchange of a silent login: the new token, the open id and uuid, and when the
 * session began and ends.
 */
final class TempLoginErrorCallback extends ResponseParser {
    final AutoLoginPresenter presenter;

    TempLoginErrorCallback(AutoLoginPresenter presenter, Context context) {
        super(context);
        this.presenter = presenter;
    }

    @Override
    protected LoadResult parseEntity(JSONObject json) {
        // Each field is read by key with JsonUtils.getString, and the two times are kept as the
        // strings received, not parsed.
        AccountInfo info = new AccountInfo();
        info.setToken(JsonUtils.getString(json, "vivotoken"));
        info.setOpenId(JsonUtils.getString(json, "openid"));
        info.setUuid(JsonUtils.getString(json, "uuid"));
        info.setLoginTime(JsonUtils.getString(json, "loginTime"));
        info.setExpireTime(JsonUtils.getString(json, "expireTime"));
        LoadResult result = new LoadResult();
        result.setData(info);
        return result;
    }
}
