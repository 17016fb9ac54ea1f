/*
 * Image view that, once a ratio is set, takes the width offered by its parent and sets its height
 * to that width times the ratio. Without a ratio it measures like a normal image view. The ratio
 * comes from the ratio attribute of the MeasureFrameLayout styleable or from setFactor.
 */
package com.tortemex.fread.usercenter.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.tortemex.fread.usercenter.R;

public class MeasureImageView extends AppCompatImageView {

    /**
     * -1 means no ratio, so onMeasure uses the default measuring.
     */
    private float factor = -1;

    public MeasureImageView(Context context) {
        this(context, null);
    }

    public MeasureImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeasureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray ta = getResources().obtainAttributes(attrs, R.styleable.MeasureFrameLayout);
            // Reads the ratio attribute of the MeasureFrameLayout styleable; if it is missing the
            // value falls back to -1.
            factor = ta.getFloat(R.styleable.MeasureFrameLayout_ratio, -1);
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (factor != -1) {
            // The width is the spec size whatever the spec mode. For example, a width of 400 with
            // factor 0.5 gives a height of 200, and the product is truncated to an int.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // A view set to GONE reports zero height but keeps its width.
            if (getVisibility() == GONE) {
                setMeasuredDimension(width, 0);
            } else {
                setMeasuredDimension(width, (int) (width * factor));
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setFactor(float factor) {
        this.factor = factor;
        // Only invalidate is called, so the new ratio takes effect at the next measure pass.
        invalidate();
    }
}
