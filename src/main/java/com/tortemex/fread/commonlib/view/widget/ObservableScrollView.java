/*
 * A NestedScrollView that passes each scroll position change to one optional listener, after its
 * own handling has run.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

import com.tortemex.fread.commonlib.listener.OnScrollChangedListener;

/**
 * 可设置滚动状态监听的ScrollView
 */
public class ObservableScrollView extends NestedScrollView {
    private OnScrollChangedListener listener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The parent runs first; l and t are the new horizontal and vertical scroll offsets, and
        // oldl and oldt are the previous ones.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setScrollViewListener(OnScrollChangedListener v) {
        listener = v;
    }
}
