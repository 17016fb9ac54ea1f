/*
 * A relative layout whose height is forced from its width: width divided by aspectRatio, plus a
 * pixel offset. Both values come from the MeasureFrameLayout styleable, with defaults 0.56 and 0.
 */
package com.tortemex.audiobooklib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tortemex.audiobooklib.R;

public class MeasureRelativeLayout extends RelativeLayout {
    private final float aspectRatio;
    private int offset;


    public MeasureRelativeLayout(Context context) {
        this(context, null);
    }

    public MeasureRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = getResources().obtainAttributes(attrs,
                    R.styleable.MeasureFrameLayout);
            aspectRatio = a.getFloat(R.styleable.MeasureFrameLayout_ratio, 0.56F);
            offset = a.getDimensionPixelOffset(R.styleable.MeasureFrameLayout_offset, 0);
            a.recycle();
        } else {
            aspectRatio = 0.56F;
            offset = 0;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is always EXACTLY, whatever the parent asked for. Width 300, ratio 0.5
        // and offset 20 give 600 + 20 = 620, truncated to an int.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / aspectRatio + offset), MeasureSpec.EXACTLY));
    }

    public void setOffset(int offset) {
        this.offset = offset;
        // postInvalidate only redraws, so the new offset is used at the next measure pass.
        postInvalidate();
    }
}
