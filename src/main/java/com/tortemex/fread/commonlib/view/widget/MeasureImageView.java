/*
 * Sizes an image to one third of the screen width after subtracting 58 dp, with a height of 1.35
 * times that width, whatever the parent allows.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.melrevia.common.util.CommonUtils;

/**
 * 按屏幕宽度计算尺寸的图片控件
 */
public class MeasureImageView extends AppCompatImageView {

    public MeasureImageView(Context context) {
        super(context);

    }

    public MeasureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If the screen is 1080 px and dpToPx(58) returns 174, the width is 906 / 3 = 302 and the
        // height is 407.
        int width = (CommonUtils.getScreenWidth() - CommonUtils.dpToPx(58.0f))/3;
        setMeasuredDimension(width, (int) (width*1.35f));
    }
}
