/*
 * Sends one entity request to the open-id URL, with the package name, open id and version as
 * parameters. The anonymous parser turns the reply's JSON into a map of its remaining keys. The
 * anonymous callback passes that map to the listener, along with the requested open id and
 * package. A failure is only logged, so the listener is never called in that case.
 */
package com.vivo.sdkplugin.common.openid;

import android.content.Context;

import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;
import com.vivo.unionsdk.request.RequestManager;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Asks the sign-in service for the open ids of an account in a client package (the account's id
 * as that client knows it); the listener hears them as a map, nothing on a failure.
 */
public final class OpenIdRequester {
    public static void requestOpenIdInfo(Context context, final String pkg, final String openId, String version,
                                         final OpenIdListener listener) {
        HashMap params = new HashMap();
        params.put("packageName", pkg);
        params.put("openid", openId);
        params.put("version", version);
        RequestManager.addEntityRequest(context, 1, Constants.URL_OPEN_ID, params, new RequestCallback() {
            @Override
            public void onSuccess(LoadResult result) {
                // openId and pkg are the values of this request, captured from the method's final
                // parameters.
                listener.onOpenIdResult((HashMap) result.getData(), openId, pkg);
            }

            @Override
            public void onFailure(RequestError error) {
                Logger.info("OpenIdRequester", "no open ids for " + pkg + ": " + error.getServerMessage());
            }
        }, new ResponseParser(context) {
            @Override
            protected LoadResult parseEntity(JSONObject json) {
                HashMap ids = new HashMap();
                for (Iterator keys = json.keys(); keys.hasNext(); ) {
                    String key = (String) keys.next();
                    // Every top-level key except "stat" and "msg" becomes an entry, and optString
                    // turns numbers and nested objects into strings. For example,
                    // {"stat":200,"msg":"ok","a":"x"} gives {a=x}.
                    if (!"stat".equals(key) && !"msg".equals(key)) {
                        ids.put(key, json.optString(key));
                    }
                }
                LoadResult result = new LoadResult();
                result.setData(ids);
                return result;
            }
        });
    }
}
