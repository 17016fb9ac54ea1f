/*
 * Paints a rounded rectangle filled with the shadow colour, with a matching shadow layer, behind
 * its RelativeLayout children. Style attributes give the colour, blur radius, offsets, corner
 * radius and a bit mask of shadowed sides. onMeasure turns these into padding and into the
 * rectangle that onDraw fills, so the rectangle is only set once a measure pass has run. The
 * colour and radius setters store the value and request both a layout and a redraw.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tortemex.android.common.R;

/**
 * 自定义的阴影圆角背景布局
 */
public class RoundShadowLayout extends RelativeLayout {

    private Paint paint;
    private RectF rect;

    private int shadowColor;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    /**
     * Bit mask of the sides that get room for the shadow, as onMeasure tests it: bit 0 is left,
     * bit 4 top, bit 8 right and bit 12 bottom. 0x1111 sets all four.
     */
    private int shadowSide;
    private float cornerRadius;
    private int shadowShape;

    public RoundShadowLayout(Context context) {
        this(context, null);
    }

    public RoundShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundShadowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rect = new RectF();

        // readAttributes replaces these values when its TypedArray is available; its own defaults
        // apply for any attribute that is missing.
        shadowColor = 0x00000000;
        shadowRadius = 0;
        shadowDx = 0;
        shadowDy = 0;
        shadowSide = 0x1111;
        cornerRadius = 0;
        shadowShape = 0x0001;

        readAttributes(attrs);
    }

    private float dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Returns a float with 0.5 added rather than a rounded value: 2 dp at density 3 gives 6.5
        // px.
        return (dp * density) + 0.5f;
    }

    private void updatePaint() {
        // The paint is rebuilt from the fields on every draw, so a colour or radius changed
        // through a setter is used without any other step.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(shadowColor);
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    private void readAttributes(AttributeSet attrs) {
        // Software rendering is set so the paint's shadow layer shows on a drawn shape.
        // setWillNotDraw(false) is needed because a ViewGroup otherwise skips onDraw.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowLayout);

        if(a != null) {
            shadowColor = a.getColor(R.styleable.ShadowLayout_shadowColor, getContext().getResources().getColor(android.R.color.black));
            shadowRadius = a.getDimension(R.styleable.ShadowLayout_shadowRadius, dpToPx(0f));
            shadowDx = a.getDimension(R.styleable.ShadowLayout_shadowDx, dpToPx(0f));
            shadowDy = a.getDimension(R.styleable.ShadowLayout_shadowDy, dpToPx(0f));
            shadowSide = a.getInt(R.styleable.ShadowLayout_shadowSide, 0x1111);
            shadowShape = a.getInt(R.styleable.ShadowLayout_shadowShape,0x0001);
            cornerRadius = a.getDimension(R.styleable.ShadowLayout_shadowRadiusCorner, dpToPx(2f)); //默认2f

            a.recycle();
        }

        updatePaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updatePaint();

        //绘制
        if (0f == cornerRadius) { //如果值为0f，则取默认值2f
            // A corner radius of exactly 0, given or defaulted, is drawn as 2 dp corners.
            canvas.drawRoundRect(rect, dpToPx(2f),dpToPx(2f), paint);
        } else {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass gives the size from which the padding and rectangle are computed. The
        // second pass, after setPadding, measures the children again inside the new padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        float padding = shadowRadius;
        float dx = 0, dy = 0, dw = getMeasuredWidth(), dh = getMeasuredHeight();

        float width = getWidth();

        int p_left = 0, p_top = 0, p_right = 0, p_bottom = 0;

        // Each side flagged in shadowSide reserves shadowRadius of padding and pulls that edge of
        // the rectangle in by the same amount.
        if ((shadowSide & 1) == 1) {
            p_left = (int) padding;
            dx = padding;
        }
        if ((shadowSide & (1 << 4)) == (1 << 4)) {
            p_top = (int) padding;
            dy = padding;
        }
        if ((shadowSide & (1 << 8)) == (1 << 8)) {
            p_right = (int) padding;
            dw = getMeasuredWidth() - padding;
        }
        if ((shadowSide & (1 << 12)) == (1 << 12)) {
            p_bottom = (int) padding;
            dh = getMeasuredHeight() - padding;
        }

        // The offsets add more room on the bottom and right. With radius 10, dy 4, all sides set
        // and a 200 by 100 measure, rect spans 10,10 to 190,86 and the padding is 10,10,10,14.
        if (shadowDy != 0) {
            dh = dh - shadowDy;
            p_bottom += (int) shadowDy;
        }

        if (shadowDx != 0) {
            dw = dw - shadowDx;
            p_right += (int) shadowDx;
        }

        rect.left = dx;
        rect.top = dy;
        rect.right = dw;
        rect.bottom = dh;

        setPadding(p_left, p_top, p_right, p_bottom);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        // The colour is read by updatePaint at the next draw.
        requestLayout();
        postInvalidate();
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        // The radius decides the padding and the rectangle, so a new layout pass is requested as
        // well as a redraw.
        requestLayout();
        postInvalidate();
    }
}
