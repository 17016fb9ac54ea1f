/*
 * A pay message with code 3 that stores an order's cancellation details as string parameters and,
 * when run, reports that order to SdkManager as unpaid.
 */
package com.vivo.unionsdk.callback;

import android.content.Context;

import com.vivo.unionsdk.SdkManager;

/**
 * Tells the client that its order was cancelled (code -1).
 */
public class PayCancelCallback extends BaseCallback {
    public PayCancelCallback() {
        super(3);
    }

    public void setResult(String transNo, boolean success, boolean confirmed) {
        putParam("transNo", transNo);
        putParam("success", String.valueOf(success));
        putParam("confirmed", String.valueOf(confirmed));
    }

    @Override
    protected void doExec(Context context, boolean globalData) {
        // Always reports false with code "-1"; transNo picks the pay callback, which
        // notifyPayResult removes, so a second run reaches no callback.
        SdkManager.getInstance().notifyPayResult(getParam("transNo"), false, "-1");
    }
}
