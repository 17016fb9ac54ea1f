/*
 * Parses the sign request's reply by passing the initParam value through as the LoadResult data,
 * which SignListener casts to String and hands to SignPayTask.
 */
package com.vivo.sdkplugin.payment.result;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

final class SignCallback extends ResponseParser {
    final FreePaySettingsPage page;

    SignCallback(FreePaySettingsPage freePaySettingsPage, Context context) {
        super(context);
        this.page = freePaySettingsPage;
    }

    @Override
    protected final LoadResult parseEntity(JSONObject jsonobject) throws JSONException {
        LoadResult loadResult = new LoadResult();
        // org.json throws JSONException here when initParam is absent.
        loadResult.setData(jsonobject.get("initParam"));
        return loadResult;
    }
}
