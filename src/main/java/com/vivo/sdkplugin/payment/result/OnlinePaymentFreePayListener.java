/*
 * Reads the OnlinePaymentPage's activity, package and titlePopupWindow fields like the feedback
 * listener does; the launched page answers through that activity's result handling.
 */
package com.vivo.sdkplugin.payment.result;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.page.PageLauncher;

import java.util.HashMap;

/**
 * Opens the free-pay page 34 for a result with request code 101. "from_flag" 1 marks the title
 * menu as the source. The menu is then closed.
 */
@Instrumented
final class OnlinePaymentFreePayListener implements View.OnClickListener {
    final OnlinePaymentPage activity;

    OnlinePaymentFreePayListener(OnlinePaymentPage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        CrashTrail.getInstance().onClickEventEnter(view, OnlinePaymentFreePayListener.class);
        Logger.info("OnlinePaymentActivity", "onClick, freePayBtn has clicked");
        // The map holds only from_flag; nothing from the order is passed.
        HashMap param = new HashMap();
        param.put("from_flag", "1");
        PageLauncher.launchForResult(activity.activity, 34, activity.packageName, param, 101);
        // The menu is closed after the launch, and only if it exists.
        if (activity.titlePopupWindow != null) {
            activity.titlePopupWindow.dismiss();
        }
    }
}
