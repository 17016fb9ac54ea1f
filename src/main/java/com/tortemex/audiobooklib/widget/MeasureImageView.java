/*
 * An image view whose height follows its width by a factor. The factor is read from the ratio
 * attribute of the MeasureFrameLayout styleable or set by setFactor. A factor of -1, the default
 * when no ratio is given, leaves measuring to AppCompatImageView.
 */
package com.tortemex.audiobooklib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.tortemex.audiobooklib.R;

public class MeasureImageView extends AppCompatImageView {
    /**
     * -1 means no ratio; any other value, including 0, takes the ratio path.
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
            TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.MeasureFrameLayout);
            // Reads the ratio attribute of the MeasureFrameLayout set as the factor.
            factor = typedArray.getFloat(R.styleable.MeasureFrameLayout_ratio, -1);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (factor != -1) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            // A gone view is measured with its full width but zero height.
            if (getVisibility() == GONE) {
                setMeasuredDimension(widthSize, 0);
            } else {
                // Height is width times factor, truncated: width 300 and factor 1.5 give 450.
                int newHeightSize = (int) (widthSize * factor);
                setMeasuredDimension(widthSize, newHeightSize);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setFactor(float factor) {
        this.factor = factor;
        // invalidate only redraws, so the new factor takes effect at the next measure pass.
        invalidate();
    }
}
