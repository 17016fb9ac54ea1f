/*
 * Opens the title-bar popup holding the feedback and free-payment buttons below the title layout.
 * Each click builds a new PopupWindow and stores it in page.popupWindow, where both button
 * listeners dismiss it. Width and height of -2 mean WRAP_CONTENT, and the x offset is the
 * popWindowOffset chosen in onCreate for one or two visible buttons.
 */
package com.vivo.sdkplugin.payment.result;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.ResourceUtils;

@Instrumented
final class TitlePopupClickListener implements View.OnClickListener {
	final SelectChannelPage page;
	final View popupContent;
	final View anchorView;

	TitlePopupClickListener(SelectChannelPage page, View contentView, View anchorView) {
		this.page = page;
		this.popupContent = contentView;
		this.anchorView = anchorView;
	}

	@Override
	public final void onClick(View view) {
		CrashTrail.getInstance().onClickEventEnter(view, TitlePopupClickListener.class);
		page.popupWindow = new PopupWindow(page.activity);
		page.popupWindow.setContentView(popupContent);
		page.popupWindow.setWidth(-2);
		page.popupWindow.setHeight(-2);
		page.popupWindow.setTouchable(true);
		page.popupWindow.setFocusable(true);
		page.popupWindow.setOutsideTouchable(true);
		page.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		page.popupWindow.showAsDropDown(anchorView, page.popWindowOffset, ResourceUtils.getDimension("vivo_pay_title_right_pop_window_y_offset"));
		
	}
}
