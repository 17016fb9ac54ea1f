/*
 * Background task that passes the first string argument to PayTask.pay, logs the raw reply and
 * turns its status into an integer; onPostExecute does nothing with that integer.
 */
package com.vivo.sdkplugin.payment.result;

import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;
import com.vivo.sdkplugin.payment.model.PayResult;
import com.vivo.unionsdk.Logger;

public final class PayAsyncTask extends AsyncTask
{
    protected PayAsyncTask(PayResultPage result)
    {

        activity = result;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        // Callers must pass a String array, as ResultCallback does; any other argument type fails
        // this cast.
        String as[] = (String[])aobj;
        String s = (new PayTask(activity.activity)).pay(as[0], true);
        Logger.info("PayResultActivity", (new StringBuilder("doInBackground, result = ")).append(s).toString());
        PayResult payresult1 = new PayResult(s);
        // Integer.parseInt throws NumberFormatException for a null or non-numeric status, ending
        // the task with an exception instead of a value.
        return Integer.parseInt(payresult1.getResultStatus());
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
    }

    final PayResultPage activity;
}
