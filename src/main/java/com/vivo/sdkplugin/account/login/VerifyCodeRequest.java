/*
 * Parses the verify-code reply into an empty LoadResult. VerifyCodeCallback reads nothing from it
 * and acts only on whether the request succeeded or failed.
 */
package com.vivo.sdkplugin.account.login;

import android.content.Context;

import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONObject;

final class VerifyCodeRequest extends ResponseParser {
    final FindVerifyCodePresenter presenter;

    VerifyCodeRequest(FindVerifyCodePresenter presenter, Context context) {
        super(context);
        this.presenter = presenter;
    }

    @Override
    protected LoadResult parseEntity(JSONObject object) {
        LoadResult result = new LoadResult();
        return result;
    }
}
