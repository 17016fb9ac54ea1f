/*
 * Runs the Alipay PayTask with the sign string off the main thread and turns the reply's result
 * status into an Integer. On the main thread, onPostExecute either unchecks the switch or
 * schedules a status re-query.
 */
package com.vivo.sdkplugin.payment.result;

import android.os.AsyncTask;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.vivo.sdkplugin.payment.model.PayResult;
import com.vivo.unionsdk.Logger;

public final class SignPayTask extends AsyncTask {
    final FreePaySettingsPage page;

    protected SignPayTask(FreePaySettingsPage freePaySettingsPage) {
        super();
        this.page = freePaySettingsPage;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // SignListener passes exactly one string, so only index 0 is read.
        String orderStr = ((String[]) params)[0];
        PayTask alipay = new PayTask(this.page.activity);
        String response = alipay.pay(orderStr, true);
        Logger.debug("FreePaySettingsActivity", "doInBackground, result = " + response);
        PayResult result = new PayResult(response);
        // Integer.parseInt throws on a status that is not numeric.
        return Integer.parseInt(result.getResultStatus());
    }

    @Override
    protected final void onPostExecute(Object status) {
        int resultStatus = ((Integer) status).intValue();
        // Status 6001 only unchecks the switch. Any other status shows a loading dialog and, after
        // one second, runs UnsignQueryTask, which re-queries with isSignNow false.
        if (resultStatus == 6001) {
            this.page.signCheckBox.setChecked(false);
        } else {
            this.page.showLoadingDialog();
            (new Handler()).postDelayed(new UnsignQueryTask(this), 1000L);
        }
    }
}
