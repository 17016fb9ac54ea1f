/*
 * Parses a token response into the account given at construction. It copies opentoken and msg from
 * the JSON onto that account and returns the same object as the result data, so the caller's
 * account changes in place. LoginResultCallback.onFailure shows this msg in preference to the
 * server message.
 */
package com.vivo.sdkplugin.account.login;

import android.content.Context;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONObject;

/**
 * token request
 */
final class TokenInfoRequest extends ResponseParser {
    /**
     * Hold presenter reference
     */
    final LoginPresenterBase presenter;

    /**
     * Hold account info
     */
    final AccountInfo account;

    /**
     * Default constructor
     *
     * @param presenter the presenter
     * @param context the context
     * @param account the account
     */
    TokenInfoRequest(final LoginPresenterBase presenter, final Context context, final AccountInfo account) {
        super(context);
        this.presenter = presenter;
        this.account = account;
    }

    @Override
    protected final LoadResult parseEntity(final JSONObject json) {
        final LoadResult loadResult = new LoadResult();
        account.setOpenToken(JsonUtils.getString(json, "opentoken"));
        account.setMsg(JsonUtils.getString(json, "msg"));
        // The result data is the caller's account itself, not a copy, so the caller sees these
        // values.
        loadResult.setData(account);
        return loadResult;
    }
}
