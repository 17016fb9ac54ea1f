/*
 * A LinearLayout whose height always follows its width times a ratio, taken from an XML attribute
 * or from a 0.56 default. The measure pass turns this into an exact height spec before the normal
 * layout runs.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tortemex.android.common.R;

/**
 * 按宽度和比例计算高度的线性布局
 */
public class MeasureLinearLayout extends LinearLayout {

    private float ratio;

    public MeasureLinearLayout(Context context) {
        this(context, null);
    }

    public MeasureLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the ratio attribute of the MeasureFrameLayout set. Without it, 0.56 is used.
        if (attrs != null) {
            //从attrs属性集中获取宽高比例
            TypedArray array = getResources().obtainAttributes(attrs, R.styleable.MeasureFrameLayout);
            //获得attrs中的ratio属性值
            ratio = array.getFloat(R.styleable.MeasureFrameLayout_ratio, 0.56f);
            //回收对象，减少重复创建的内存开销
            array.recycle();
        } else {
            ratio = 0.56f;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The width comes from the spec size whatever its mode, so a width of 1000 px with ratio
        // 0.56 gives an exact height of 560 px.
        int width = widthSize;
        // 根据宽度和指定的宽高比，算出高度size
        int height = (int) (ratio * width);
        // 模式统一为EXACTLY
        int heightMode = MeasureSpec.EXACTLY;

        // 生成对应的heightMeasureSpec
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, heightMode);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Stores the new ratio and posts a redraw; the height uses the ratio on the next measure pass.
     */
    public void setFatcor(float f) {
        ratio = f;
        postInvalidate();
    }
}
