/*
 * Handles the feedback button inside the title popup: it launches page type 6 for the page's
 * package with no extra parameters, then dismisses the popup when one exists, since the popup is
 * only created once the title button is clicked.
 */
package com.vivo.sdkplugin.payment.result;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.page.PageLauncher;

@Instrumented
final class FeedbackClickListener implements View.OnClickListener {
    private final SelectChannelPage page;

    FeedbackClickListener(SelectChannelPage feedbackBtn) {
        this.page = feedbackBtn;
    }

    @Override
    public final void onClick(View view) {
    	CrashTrail.getInstance().onClickEventEnter(view, FeedbackClickListener.class);
        Logger.debug("SelectChannelActivity",  "onClick, feedBackBtn has clicked");
        
        PageLauncher.launch(page.activity, 6, page.packageName, null);
        
        if (page.popupWindow != null)
            page.popupWindow.dismiss();
    }
}
