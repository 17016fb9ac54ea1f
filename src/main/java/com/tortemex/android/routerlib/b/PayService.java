/*
 * Payment operations reached through Router.getPayService: availability and app checks, binding
 * and receiver registration against a Context, and startPay with a ResultListener.
 */
package com.tortemex.android.routerlib.b;

import android.app.Activity;
import android.content.Context;

import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.android.routerlib.c.ResultListener;

public interface PayService {
    void setLoadingVisible(Context activity, boolean b);

    boolean isPaymentAvailable();

    void startPay(Activity activity,
                  PayInfoData.PayInfoNew orderInfo,
                  ResultListener listener);

    boolean isPayAppInstalled(Context context);

    /**
     * bindPayService and registerPayReceiver each have an unbind or unregister counterpart that
     * takes a Context.
     */
    void bindPayService(Context context);

    void unbindPayService(Context context);

    void registerPayReceiver(Context context);

    void unregisterPayReceiver(Context context);

    void checkPayEnvironment(Context context);
}
