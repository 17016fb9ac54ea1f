/*
 * Turns a single account response into an AccountInfo. When needAuth is true, only the login code
 * is kept alongside the identifiers; otherwise the full profile is filled in.
 */
package com.vivo.sdkplugin.account.parser;

import android.content.Context;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONObject;

/**
 * 解析单个的账号信息
 * 
 */
public final class SingleAccountParser extends ResponseParser {

    public SingleAccountParser(Context context) {
        super(context);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.vivo.unionsdk.request.ResponseParser#parseEntity(org.json.JSONObject)
     */
    @Override
    protected LoadResult parseEntity(JSONObject response) {
        String openid = JsonUtils.getString(response, "openid");
        String sk = JsonUtils.getString(response, "sk");
        String visitor = JsonUtils.getString(response, "visitor");
        String username = JsonUtils.getString(response, "name");
        String email = JsonUtils.getString(response, "email");
        String phoneNum = JsonUtils.getString(response, "phonenum");
        String uuid = JsonUtils.getString(response, "uuid");
        String vivoToken = JsonUtils.getString(response, "vivotoken");
        String userId = JsonUtils.getString(response, "id");

        String loginCode = JsonUtils.getString(response, "loginCode");
        boolean needAuth = JsonUtils.getBoolean(response, "needAuth");

        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setOpenId(openid);
        accountInfo.setPhoneNum(phoneNum);
        // The open id, phone number and needAuth flag are set in both cases.
        accountInfo.setNeedAuth(needAuth);
        // With needAuth true, the user id, name, sk, token, email and uuid stay unset.
        if (needAuth) {
            accountInfo.setLoginCode(loginCode);
        } else {
            accountInfo.setUserId(userId);
            accountInfo.setUserName(username);
            // Only the text "1" marks a visitor; "0", any other text or a missing field gives
            // false.
            accountInfo.setVisitor("1".equals(visitor));
            accountInfo.setSk(sk);
            // The response's vivotoken is stored with setToken.
            accountInfo.setToken(vivoToken);
            accountInfo.setEmail(email);
            accountInfo.setUuid(uuid);
        }

        LoadResult result = new LoadResult();
        result.setData(accountInfo);
        return result;
    }

}
