/*
 * Parses the server reply to the account-information submission, turning the msg field of the JSON
 * object into the result data that FindInfoCallback shows as a toast.
 */
package com.vivo.sdkplugin.account.login;

import android.content.Context;

import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONObject;

final class FindInfoRequest extends ResponseParser {
    final FindInfoCommitPresenter presenter;

    FindInfoRequest(FindInfoCommitPresenter findInfoCommitPresenter, Context context) {
        super(context);
        this.presenter = findInfoCommitPresenter;
    }

    @Override
    protected final LoadResult parseEntity(JSONObject jSONObject) {
        LoadResult loadResult = new LoadResult();
        // Only msg is read, and any other fields of the reply are ignored.
        loadResult.setData(JsonUtils.getString(jSONObject, "msg"));
        return loadResult;
    }
}
