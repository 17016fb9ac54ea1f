/*
 * Measures to the full screen width and the status bar height, ignoring the parent's specs, so it
 * can hold the space the status bar covers.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melrevia.common.util.CommonUtils;

/**
 * 替代透明状态栏的View
 */
public class StatusBarView extends View{

    public StatusBarView(Context context) {
        super(context);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The value from super is replaced here; setMeasuredDimension must be the last size set
        // during onMeasure.
        setMeasuredDimension(CommonUtils.getScreenWidth(), CommonUtils.getStatusBarHeight());
    }
}
