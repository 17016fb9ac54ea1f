/*
 * Click handler given to the test-mode TempUpdateDialog alongside the cancel handler: it launches
 * page type 4 with visitor set to "1" and then finishes the selection page, so the user leaves
 * this flow for the launched page.
 */
package com.vivo.sdkplugin.payment.result;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.page.PageLauncher;

import java.util.HashMap;

@Instrumented
final class PostClickListener implements View.OnClickListener {

    final SelectChannelPage page;

    PostClickListener(SelectChannelPage page) {
        this.page = page;
    }
    
    @Override
    public final void onClick(View view) {
    	CrashTrail.getInstance().onClickEventEnter(view, PostClickListener.class);
        Logger.debug("SelectChannelActivity", "postClickListener.onClick");
        HashMap params = new HashMap();
        params.put("visitor", "1");

        PageLauncher.launch(page.activity, 4, page.packageName, params);
        
        this.page.finish();
    }
}
