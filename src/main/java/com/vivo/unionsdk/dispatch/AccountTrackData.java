package com.vivo.unionsdk.dispatch;

import com.vivo.unionsdk.callback.BaseCallback;

import java.util.Iterator;
import java.util.Map;

/**
 * Account details that the SDK hands to its client, such as the open ids of a signed-in account.
 */
public final class AccountTrackData extends BaseCallback {
    public AccountTrackData() {
        super(7);
    }

    public void setParams(Map params) {
        Iterator iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // Keys and values are turned into text with String.valueOf. A null value stays null,
            // not "null", and a repeated key keeps the later value.
            putParam(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
    }
}
