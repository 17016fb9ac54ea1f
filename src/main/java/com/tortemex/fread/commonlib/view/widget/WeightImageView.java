/*
 * Sizes an image to half the screen width after subtracting 30 dp, with a height of 0.35 times
 * that width, whatever the parent allows.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.melrevia.common.util.CommonUtils;

public class WeightImageView extends AppCompatImageView {

    public WeightImageView(Context context) {
        super(context);

    }

    public WeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If the screen is 1080 px and dpToPx(30) returns 90, the width is 990 / 2 = 495 and the
        // height is 173.
        int width = (CommonUtils.getScreenWidth() - CommonUtils.dpToPx(30.0f))/2;
        setMeasuredDimension(width, (int) (width * 0.35f));
    }
}
