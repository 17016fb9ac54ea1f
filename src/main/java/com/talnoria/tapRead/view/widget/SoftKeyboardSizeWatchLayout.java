package com.talnoria.tapRead.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melrevia.common.util.CommonUtils;

/**
 * Root layout of a screen whose window resizes for the soft keyboard: a drop in height of more
 * than 100dp is the keyboard coming up, a rise of as much the keyboard going down; the listener
 * gets the keyboard's height.
 */
public class SoftKeyboardSizeWatchLayout extends LinearLayout {
    private OnSizeChangeListener listener;

    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An old height of 0 is the first layout. A width change means the window itself changed.
        // Neither is the keyboard.
        if (listener == null || oldh == 0 || w != oldw) {
            return;
        }
        // The threshold is in pixels for this screen's density, so height changes of 100dp or less
        // are never reported.
        int keyboard = CommonUtils.dp2px(100);
        if (oldh - h > keyboard) {
            listener.onKeyboardShown(oldh - h);
        } else if (h - oldh > keyboard) {
            listener.onKeyboardHidden(h - oldh);
        }
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        this.listener = listener;
    }

    public interface OnSizeChangeListener {
        void onKeyboardShown(int h);

        void onKeyboardHidden(int h);
    }
}
