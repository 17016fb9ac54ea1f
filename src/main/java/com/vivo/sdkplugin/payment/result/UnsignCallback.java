/*
 * Parses the unsign reply by ignoring its body and returning an empty LoadResult, since
 * UnsignListener acts on success alone.
 */
package com.vivo.sdkplugin.payment.result;

import android.content.Context;

import org.json.JSONObject;

import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

final class UnsignCallback extends ResponseParser {
    final FreePaySettingsPage page;

    UnsignCallback(FreePaySettingsPage freePaySettingsPage, Context context) {
        super(context);
        page = freePaySettingsPage;
    }

    @Override
    protected final LoadResult parseEntity(JSONObject jsonobject) {
        return new LoadResult();
    }
}
