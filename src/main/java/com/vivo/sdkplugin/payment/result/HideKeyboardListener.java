/*
 * Touch listener that hides the soft keyboard for the window of the touched view, reaching the
 * input-method service through the page's activity.
 */
package com.vivo.sdkplugin.payment.result;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardListener
    implements android.view.View.OnTouchListener
{
    HideKeyboardListener(RealNameAuthPage result)
    {

        page = result;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        ((InputMethodManager)page.activity.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Returning true consumes the touch, so the view's own touch handling does not run for it.
        return true;
    }

    final RealNameAuthPage page;
}
