/*
 * A pay message with code 2 whose run reports the stored order to SdkManager as paid, with code
 * "0".
 */
package com.vivo.unionsdk.callback;

import android.content.Context;

import com.vivo.unionsdk.SdkManager;

/**
 * Tells the client that its order was paid.
 */
public class PaySuccessCallback extends BaseCallback {
    public PaySuccessCallback() {
        super(2);
    }

    public void setResult(String transNo, boolean confirmed) {
        putParam("transNo", transNo);
        putParam("confirmed", String.valueOf(confirmed));
    }

    @Override
    protected void doExec(Context context, boolean globalData) {
        // Without setResult, transNo is null, so this only reaches a callback that was registered
        // under a null order number.
        SdkManager.getInstance().notifyPayResult(getParam("transNo"), true, "0");
    }
}
