/*
 * Horizontal, centered row of dots in which the selected state marks the current page.
 */
package com.tortemex.fread.commonlib.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * 引导页的圆点指示器：IndicatorHelper 放入每页一个圆点，当前页的圆点为选中状态
 */
public class IndicatorView extends LinearLayout {

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setSelectedIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // Exactly one child is selected when the index is in range; an index outside the
            // range, such as -1, clears every dot.
            getChildAt(i).setSelected(i == index);
        }
    }
}
