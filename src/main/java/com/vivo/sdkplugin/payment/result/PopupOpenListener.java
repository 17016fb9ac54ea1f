/*
 * Opens the title-bar menu of SinglePaymentActivity. Each click builds a new PopupWindow around
 * the inflated right-hand layout, stores it in the page's popupWindow field and shows it below the
 * title layout, with offsets read from dimension resources.
 */
package com.vivo.sdkplugin.payment.result;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.ResourceUtils;

@Instrumented
final class PopupOpenListener implements View.OnClickListener {
    final SinglePaymentActivity activity;
    final View contentView;
    final View anchorView;
    PopupOpenListener(SinglePaymentActivity activity, View contentView, View anchorView) {
        this.activity = activity;
        this.contentView = contentView;
        this.anchorView = anchorView;
    }

    @Override
    public final void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, PopupOpenListener.class);
        this.activity.popupWindow = new PopupWindow(this.activity.activity);
        this.activity.popupWindow.setContentView(this.contentView);
        // -2 is WRAP_CONTENT, so the popup sizes itself to its content.
        this.activity.popupWindow.setWidth(-2);
        this.activity.popupWindow.setHeight(-2);

        this.activity.popupWindow.setTouchable(true);
        this.activity.popupWindow.setFocusable(true);
        // Focusable plus outside-touchable lets a touch outside the popup close it; the background
        // set next is needed for that on older platform versions.
        this.activity.popupWindow.setOutsideTouchable(true);

        // ColorDrawable(0) is fully transparent, so only the content layout is visible.
        this.activity.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        if (!this.activity.popupWindow.isShowing()) {
            this.activity.popupWindow.showAsDropDown(this.anchorView, ResourceUtils.getDimension("vivo_pay_title_right_single_pop_window_offset"), ResourceUtils.getDimension("vivo_pay_title_right_pop_window_y_offset"));
        }
    }
}
