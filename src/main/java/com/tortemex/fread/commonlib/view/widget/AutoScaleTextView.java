/*
 * Shrinks the text size of this text view one pixel at a time until the text fits the width inside
 * the padding, measuring each try with a copy of the view's paint. The text size at construction
 * is the upper bound and zero is the lower bound. The fit is worked out again when the width
 * changes or the text changes.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 *
 * TextView 可以自适应大小和宽度
 */
public class AutoScaleTextView extends AppCompatTextView {

    // 最小字体
    private static float defaultMinTextSize = 0;
    // 最大字体
    private static float defaultMaxTextSize = 48;

    /**
     * Copy of the view's paint used only for measuring, so trial sizes never reach the drawn text
     * until the final size is set.
     */
    private Paint textPaint;

    // 自适应的最大字体
    private float maxTextSize = 0f;
    // 自适应的最小字体
    private float minTextSize = 0f;

    public AutoScaleTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initTextSize();
    }

    private void initTextSize() {
        textPaint = new Paint();
        textPaint.set(this.getPaint());
        // getTextSize returns pixels, matching the COMPLEX_UNIT_PX used when the size is applied;
        // a size of zero or less falls back to 48.
        maxTextSize = this.getTextSize();
        if (maxTextSize <= defaultMinTextSize) {
            maxTextSize = defaultMaxTextSize;
        }
        minTextSize = defaultMinTextSize;
    }

    /**
     * 文本自动缩放方法
     */
    private void autoScaleText(String text, int textWidth) {
        if (textWidth > 0) {
            int availableTextViewWidth = textWidth - getPaddingLeft()
                    - getPaddingRight();
            float trySize = maxTextSize;
            textPaint.setTextSize(trySize);
            // Example: with a maximum of 40 and text that measures 300 px against 200 px
            // available, the size steps 39, 38 and so on until measureText gives at most 200, or
            // until it reaches the minimum of 0, which ends the loop without measuring again.
            while ((trySize > minTextSize)
                    && (textPaint.measureText(text) > availableTextViewWidth)) {
                trySize -= 1;
                if (trySize <= minTextSize) {
                    trySize = minTextSize;
                    break;
                }
                textPaint.setTextSize(trySize);
            }
            // Applied even when the first try already fits, so shorter text brings the view back
            // to the maximum size.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        }
    }

    /**
     * 宽度改变时，重新监测字体大小
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the width affects the fit, so a change in height alone skips rescaling.
        if (w != oldw) {
            autoScaleText(this.getText().toString(), w);
        }
    }

    /**
     * 文本改变的时候，需要重新监测字体大小
     */
    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // getWidth is 0 before the first layout, and autoScaleText ignores a width of 0;
        // onSizeChanged then handles the first fit.
        autoScaleText(text.toString(), this.getWidth());
    }
}
