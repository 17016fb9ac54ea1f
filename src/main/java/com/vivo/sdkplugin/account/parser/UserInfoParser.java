/*
 * Turns a user info response into an AccountInfo, setting only non-empty fields so that the others
 * keep their defaults. It also maps error code 441 to a local message.
 */
package com.vivo.sdkplugin.account.parser;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONObject;

/**
 * 解析用户信息
 * 
 */
public final class UserInfoParser extends ResponseParser {

    /**
     * 构造方法
     * 
     * @param context
     */
    public UserInfoParser(Context context) {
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
        String username = JsonUtils.getString(response, "name");
        String email = JsonUtils.getString(response, "email");
        String phoneNum = JsonUtils.getString(response, "phonenum");
        String nickName = JsonUtils.getString(response, "nickname");
        String vivoToken = JsonUtils.getString(response, "vivotoken");
        String uuid = JsonUtils.getString(response, "uuid");

        AccountInfo accountInfo = new AccountInfo();
        if (!TextUtils.isEmpty(openid)) {
            accountInfo.setOpenId(openid);
        }

        // The user name falls back to the phone number, then to the email. For example, an empty
        // name with both phone and email present gives the phone number.
        if (!TextUtils.isEmpty(username)) {
            accountInfo.setUserName(username);
        } else if (!TextUtils.isEmpty(phoneNum)) {
            accountInfo.setUserName(phoneNum);
        } else if (!TextUtils.isEmpty(email)) {
            accountInfo.setUserName(email);
        }

        if (!TextUtils.isEmpty(sk)) {
            accountInfo.setSk(sk);
        }

        if (!TextUtils.isEmpty(email)) {
            accountInfo.setEmail(email);
        }

        if (!TextUtils.isEmpty(phoneNum)) {
            accountInfo.setPhoneNum(phoneNum);
        }

        if (!TextUtils.isEmpty(nickName)) {
            accountInfo.setNickName(nickName);
        }

        // The response's vivotoken is stored with setToken.
        if (!TextUtils.isEmpty(vivoToken)) {
            accountInfo.setToken(vivoToken);
        }

        if (!TextUtils.isEmpty(uuid)) {
            accountInfo.setUuid(uuid);
        }

        LoadResult result = new LoadResult();
        result.setData(accountInfo);
        return result;
    }

    @Override
    protected String resolveErrorMessage(int respCode, String respMessage) {
        // For code 441 the server's message is replaced by the local string; every other code uses
        // the parent's resolution.
        switch (respCode) {
            case 441:
                respMessage = ResourceUtils.getString("vivo_system_account_login_overdue");
                break;
            default:
                respMessage = super.resolveErrorMessage(respCode, respMessage);
        }
        return respMessage;
    }
}
