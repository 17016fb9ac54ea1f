/*
 * Handles the checkout's feedback button. It records the click for crash reporting, opens page 6
 * for the page's package, and closes the title popup if one exists. createPage maps page 6 to
 * UserFeedBackPage.
 */
package com.vivo.sdkplugin.payment.result;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.page.PageLauncher;

/**
 * Opens the feedback page from the title popup and closes the popup.
 */
@Instrumented
final class SinglePaymentFeedbackListener implements View.OnClickListener {
    final SinglePaymentActivity activity;
    SinglePaymentFeedbackListener(SinglePaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Recorded first, so the click is on record even if launching the page throws.
        CrashTrail.getInstance().onClickEventEnter(v, SinglePaymentFeedbackListener.class);
        Logger.d("SinglePaymentActivity", "onClick, feedBackBtn has clicked");

        // The first activity is the page object; the second is its host Android Activity.
        PageLauncher.launch(this.activity.activity, 6, this.activity.packageName, null);

        // Null when the popup was never opened, as the button is also reachable from the inflated
        // view.
        if (this.activity.popupWindow != null) {
            this.activity.popupWindow.dismiss();
        }
    }
}
