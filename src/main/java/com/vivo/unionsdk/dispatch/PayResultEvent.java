package com.vivo.unionsdk.dispatch;

import com.vivo.unionsdk.callback.BaseCallback;

/**
 * Tells the client how an earlier order of its ended when a new one replaced it.
 */
public final class PayResultEvent extends BaseCallback {
    public PayResultEvent() {
        super(6);
    }

    /**
     * The flags are stored as the text "true" or "false". A second call overwrites the earlier
     * values.
     */
    public void setData(String transNo, boolean replaced, boolean confirmed) {
        putParam("transNo", transNo);
        putParam("replaced", String.valueOf(replaced));
        putParam("confirmed", String.valueOf(confirmed));
    }
}
