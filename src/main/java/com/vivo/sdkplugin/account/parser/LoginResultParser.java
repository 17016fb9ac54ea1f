/*
 * Turns a login response into an AccountInfo for a visitor account, including the upgrade reminder
 * and forced upgrade flags, and wraps it as the result data.
 */
package com.vivo.sdkplugin.account.parser;

import android.content.Context;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONObject;

/**
 * 解析自动登录的
 * 
 */
public final class LoginResultParser extends ResponseParser {

    public LoginResultParser(Context context) {
        super(context);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.vivo.unionsdk.request.ResponseParser#parseEntity(org.json.JSONObject)
     */
    @SuppressWarnings("boxing")
    @Override
    protected LoadResult parseEntity(JSONObject response) {
        String userId = JsonUtils.getString(response, "id");
        String openId = JsonUtils.getString(response, "openid");
        String sk = JsonUtils.getString(response, "sk");
        // Both upgrade flags are read as integers and stored unchanged.
        int isRemindUpgrade = JsonUtils.getInt(response, "isRemindUpgrade");
        int isForceUpgrade = JsonUtils.getInt(response, "isForceUpgrade");
        String username = JsonUtils.getString(response, "name");
        String password = JsonUtils.getString(response, "pwd");
        String uuid = JsonUtils.getString(response, "uuid");
        String vivotoken = JsonUtils.getString(response, "vivotoken");

        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setUserId(userId);
        accountInfo.setUuid(uuid);
        accountInfo.setUserName(username);
        accountInfo.setPassword(password);
        // Every account from this parser is marked as a visitor, whatever the response holds.
        accountInfo.setVisitor(true);
        accountInfo.setOpenId(openId);
        accountInfo.setSk(sk);
        // The response's vivotoken is stored with setToken.
        accountInfo.setToken(vivotoken);
        accountInfo.setForceUpgrade(isForceUpgrade);
        accountInfo.setRemindUpgrade(isRemindUpgrade);

        LoadResult result = new LoadResult();
        result.setData(accountInfo);
        return result;
    }

}
