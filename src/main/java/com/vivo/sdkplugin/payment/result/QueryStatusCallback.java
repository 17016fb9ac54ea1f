/*
 * Parses the status-query reply. withholdStatus and withholdLimitIntro go into the page's static
 * fields, and an empty LoadResult is returned, so QueryStatusListener reads the statics instead of
 * the result.
 */
package com.vivo.sdkplugin.payment.result;

import android.content.Context;

import org.json.JSONObject;

import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

final class QueryStatusCallback extends ResponseParser {
    final FreePaySettingsPage page;

    QueryStatusCallback(FreePaySettingsPage freePaySettingsPage, Context context) {
        super(context);
        this.page = freePaySettingsPage;
    }

    @Override
    protected final LoadResult parseEntity(JSONObject jsonobject) {
        // These fields are static, so all page instances share them, and each parsed reply
        // overwrites them.
        FreePaySettingsPage.withholdStatus = JsonUtils.getString(jsonobject, "withholdStatus");
        FreePaySettingsPage.withholdLimitIntro = JsonUtils.getString(jsonobject, "withholdLimitIntro");
        return new LoadResult();
    }
}
