/*
 * Keeps the card-recharge form in view when its container's layout changes. When the new bottom
 * edge is past 100 pixels, it posts a ScrollRunnable to the ScrollView after 300 ms; otherwise it
 * scrolls straight back to the top.
 */
package com.vivo.sdkplugin.payment.adapter;

import android.view.View;
import android.widget.ScrollView;

import com.vivo.unionsdk.Logger;

final class CardLayoutListener
    implements android.view.View.OnLayoutChangeListener
{

    CardLayoutListener(CardRechargePresenter cardrechargepresenter, ScrollView scrollview)
    {
        presenter = cardrechargepresenter;
        scrollView = scrollview;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        // The logged value is oldBottom minus bottom, so a container shrinking from 1800 to 1000
        // logs 800.
        Logger.debug("CardRechargePresenter", (new StringBuilder("onLayoutChange, bottomChange = ")).append(oldBottom - bottom).toString());
        if(bottom > 100)
            scrollView.postDelayed(
new ScrollRunnable(this), 300L);
        else
            scrollView.scrollTo(0, 0);
    }

    /**
     * Read by ScrollRunnable to find the tips view and scroll the view.
     */
    final CardRechargePresenter presenter;
    final ScrollView scrollView;
}
