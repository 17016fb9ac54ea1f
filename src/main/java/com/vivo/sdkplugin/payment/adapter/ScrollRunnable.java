/*
 * Scrolls the card form's ScrollView smoothly to a computed offset. It is posted with a delay by
 * CardLayoutListener and uses that listener's presenter and ScrollView.
 */
package com.vivo.sdkplugin.payment.adapter;

import android.view.View;

import com.vivo.unionsdk.ResourceUtils;

final class ScrollRunnable
    implements Runnable
{

    ScrollRunnable(CardLayoutListener cardlayoutlistener)
    {
        listener = cardlayoutlistener;
    }

    @Override
    public final void run()
    {
        // scroll down so that the tips and the submit button end up in view
        View view = listener.presenter.findView("vivo_payment_card_recharge_tips");
        View child = listener.scrollView.getChildAt(0);
        int j = ResourceUtils.getDimension("vivo_payment_submit_btn_height") + ResourceUtils.getDimension("vivo_payment_submit_margin_bottom");
        // Offset = content height - tips height - visible height + submit-button height + bottom
        // margin. For example, 1500 - 100 - 1000 + 150 = 550.
        int i = child.getMeasuredHeight() - view.getMeasuredHeight() - listener.scrollView.getMeasuredHeight() + j;
        j = i;
        // A negative result, as when the content is shorter than the view, is clamped to 0 (the
        // top).
        if(i < 0)
            j = 0;
        listener.scrollView.smoothScrollTo(0, j);
    }

    final CardLayoutListener listener;
}
