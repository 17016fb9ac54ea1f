package com.vivo.unionsdk.callback;

import android.content.Context;

import com.vivo.unionsdk.SdkManager;

/**
 * Tells the client that its order was not paid, with the code and message of the failure.
 */
public class PayFailedCallback extends BaseCallback {
    public PayFailedCallback() {
        super(5);
    }

    public void setResult(String transNo, int code, String message, boolean confirmed) {
        putParam("transNo", transNo);
        // Stored as text, and passed to the client's ResultCallback as that text: 4000 becomes
        // "4000".
        putParam("code", String.valueOf(code));
        putParam("message", message);
        putParam("confirmed", String.valueOf(confirmed));
    }

    @Override
    protected void doExec(Context context, boolean globalData) {
        SdkManager.getInstance().notifyPayResult(getParam("transNo"), false, getParam("code"));
    }
}
