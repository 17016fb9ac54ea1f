/*
 * Each click builds a new popup with anchorView as its content, stores it in the page's
 * titlePopupWindow in place of any earlier one, and shows it as a dropdown under the title layout.
 */
package com.vivo.sdkplugin.payment.result;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.ResourceUtils;

@Instrumented
final class MenuPopupClickListener implements View.OnClickListener {

    final OnlinePaymentPage activity;
    final View anchorView;

    MenuPopupClickListener(OnlinePaymentPage activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, MenuPopupClickListener.class);
        activity.titlePopupWindow = new PopupWindow(activity.activity);
        activity.titlePopupWindow.setContentView(anchorView);
        activity.titlePopupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        activity.titlePopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        // A focusable, outside-touchable popup lets a tap outside close it. The transparent
        // ColorDrawable(0) supplies the background that PopupWindow needs for that without drawing
        // anything.
        activity.titlePopupWindow.setTouchable(true);
        activity.titlePopupWindow.setFocusable(true);
        activity.titlePopupWindow.setOutsideTouchable(true);
        activity.titlePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // The x offset comes from the page's popupOffset and the y offset from a dimension
        // resource.
        activity.titlePopupWindow.showAsDropDown(activity.titleLayout, activity.popupOffset, ResourceUtils.getDimension("vivo_pay_title_right_pop_window_y_offset"));
    }
}
