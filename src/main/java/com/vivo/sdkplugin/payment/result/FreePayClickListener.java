/*
 * Handles the free-payment button in the title popup by launching page type 34 for a result under
 * request code 101, which SelectChannelPage.onActivityResult turns into an isSign result before
 * closing. The from_flag parameter is "5" for a confirmed order and "4" otherwise; the popup is
 * dismissed afterwards when present.
 */
package com.vivo.sdkplugin.payment.result;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.page.PageLauncher;

import java.util.HashMap;

@Instrumented
final class FreePayClickListener implements View.OnClickListener {
	private final SelectChannelPage page;

	FreePayClickListener(SelectChannelPage appPayBtn) {
		this.page = appPayBtn;
	}

	@Override
	public final void onClick(View view) {
		CrashTrail.getInstance().onClickEventEnter(view, FreePayClickListener.class);
		Logger.debug("SelectChannelActivity", "onClick, freePayBtn has clicked");
		HashMap params = new HashMap();
		params.put("from_flag", page.orderInfo.getConfirmed() ? "5" : "4");
		PageLauncher.launchForResult(page.activity, 34, page.packageName, params, 101);
		
		if (page.popupWindow != null) {
			page.popupWindow.dismiss();
		}
	}
}
