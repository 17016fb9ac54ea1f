/*
 * Click handler given to the test-mode TempUpdateDialog as its cancel action; it only records the
 * click with CrashTrail and writes a debug log, leaving the page open.
 */
package com.vivo.sdkplugin.payment.result;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.Logger;

@Instrumented
final class CancelClickListener implements View.OnClickListener {
    
    final SelectChannelPage page;

    CancelClickListener(SelectChannelPage page) {
        this.page = page;
    }
    
    @Override
    public final void onClick(View view) {
    	CrashTrail.getInstance().onClickEventEnter(view, CancelClickListener.class);
        Logger.debug("SelectChannelActivity", "cancelClickListener.onClick");
    }
}
