/*
 * Sends the account-type request for a client package, shows the server's message as a toast, and
 * reports completion or error to the given callback.
 */
package com.vivo.sdkplugin.account;

import android.content.Context;

import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.UrlBuilder;
import com.vivo.unionsdk.request.RequestManager;

import java.util.HashMap;

public final class AccountTypeRequest {

    /**
     * The type and account go in as parameters beside the common ones added by UrlBuilder;
     * ToastCallback expects the parsed data to be a String.
     */
    public static void requestAccountType(Context context, String clientPackage, String newAccount, String type, AccountCallback accountCallback) {
        HashMap hashMap = new HashMap();

        hashMap.put("type", type);
        hashMap.put("account", newAccount);

        UrlBuilder.addCommonParams(context, clientPackage, hashMap);
        RequestManager.addEntityRequest(context, 1, Constants.ACCOUNT_TYPE_PATH, hashMap, new ToastCallback(context, accountCallback), new MessageResultParser(context));
    }

}
