/*
 * Opens page 4 for the current package with param visitor set to "1", then cancels the payment and
 * closes OnlinePaymentPage. The launch happens before cancelPay and finish.
 */
package com.vivo.sdkplugin.payment.result;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.page.PageLauncher;

import java.util.HashMap;

@Instrumented
final class VisitorClickListener implements View.OnClickListener {
   final OnlinePaymentPage activity;

   VisitorClickListener(OnlinePaymentPage activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        CrashTrail.getInstance().onClickEventEnter(view, VisitorClickListener.class);
        Logger.info("OnlinePaymentActivity", "postClickListener.onClick");
        HashMap param = new HashMap();
        param.put("visitor", "1");
        PageLauncher.launch(activity.activity, 4, activity.packageName, param);
        OnlinePaymentPage.cancelPay(activity);
        activity.finish();
    }
}
