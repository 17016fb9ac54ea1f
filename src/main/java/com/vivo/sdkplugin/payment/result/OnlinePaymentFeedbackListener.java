/*
 * Menu click handler on OnlinePaymentPage. After the click is recorded and logged, PageLauncher
 * starts the page for the page's package with null params, and no result is expected.
 */
package com.vivo.sdkplugin.payment.result;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.page.PageLauncher;

/**
 * Opens feedback page 6 and closes the title menu if it is open.
 */
@Instrumented
final class OnlinePaymentFeedbackListener implements View.OnClickListener {
    final OnlinePaymentPage activity;

    OnlinePaymentFeedbackListener(OnlinePaymentPage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        CrashTrail.getInstance().onClickEventEnter(view, OnlinePaymentFeedbackListener.class);
        Logger.info("OnlinePaymentActivity", "onClick, feedBackBtn has clicked");
        PageLauncher.launch(activity.activity, 6, activity.packageName, null);
        // The title popup may never have been created, hence the null check.
        if (activity.titlePopupWindow != null) {
            activity.titlePopupWindow.dismiss();
        }
    }
}
