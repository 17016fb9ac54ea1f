/*
 * Parses the token-exchange JSON reply into a LoadResult whose data is a new AccountInfo holding
 * only the non-empty fields among token, sk, phone number, email and uuid. TokenExchangeCallback
 * then copies the token, sk and uuid from that object onto the stored account.
 */
package com.vivo.sdkplugin.account;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONObject;

/**
 * Builds a partial AccountInfo from the exchange reply. Missing or empty fields stay unset, so
 * callers see them as empty and do not overwrite existing values.
 */
final class AccountInfoParser extends ResponseParser {
    final AccountManager accountManager;

    AccountInfoParser(AccountManager accountManager, Context context) {
        super(context);
        this.accountManager = accountManager;
    }

    /**
     * Each key is read on its own, and an absent or empty key leaves its setter uncalled. For
     * example, a reply with only sk and uuid gives an AccountInfo whose token, phone and email are
     * unset. The result's data is set to the new object in every case.
     */
    @Override
    protected final LoadResult parseEntity(JSONObject json_response) {
        LoadResult loadResult = new LoadResult();
        AccountInfo accountInfo = new AccountInfo();
        String vivotoken = JsonUtils.getString(json_response, "vivotoken");
        String sk = JsonUtils.getString(json_response, "sk");
        String phone_num = JsonUtils.getString(json_response, "phonenum");
        String email = JsonUtils.getString(json_response, "email");
        String uuid = JsonUtils.getString(json_response, "uuid");
        if (!TextUtils.isEmpty(vivotoken)) {
            accountInfo.setAuthToken(vivotoken);
        }
        if (!TextUtils.isEmpty(sk)) {
            accountInfo.setSk(sk);
        }
        if (!TextUtils.isEmpty(phone_num)) {
            accountInfo.setPhoneNum(phone_num);
        }
        if (!TextUtils.isEmpty(email)) {
            accountInfo.setEmail(email);
        }
        if (!TextUtils.isEmpty(uuid)) {
            accountInfo.setUuid(uuid);
        }
        loadResult.setData(accountInfo);
        return loadResult;
    }
}
