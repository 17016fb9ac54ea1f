package com.vivo.sdkplugin.account;

import android.content.Context;

import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONObject;

/**
 * The device registration needs only the status of the reply.
 */
final class DeviceInfoResultParser extends ResponseParser {
    DeviceInfoResultParser(Context context) {
        super(context);
    }

    @Override
    protected LoadResult parseEntity(JSONObject json) {
        // The body is ignored; every parsed reply yields the same empty result.
        return new LoadResult();
    }
}
