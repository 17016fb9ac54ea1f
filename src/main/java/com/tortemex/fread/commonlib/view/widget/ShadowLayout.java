/*
 * Draws only a shadow, shaped as a rectangle or a circle, behind its RelativeLayout children.
 * Style attributes give the colour, blur radius, offsets, shape and a bit mask of shadowed sides.
 * onMeasure turns these into padding, which keeps the children clear of the shadow, and into the
 * rectangle that onDraw uses. The colour and radius setters store the value and request a layout
 * and a redraw.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tortemex.android.common.R;

/**
 *自定义阴影布局
 */
public class ShadowLayout extends RelativeLayout {

    private Paint paint;
    private RectF rect;

    private int shadowColor;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowSide;
    /**
     * 0x0001 selects a rectangle and 0x0010 a circle, as onDraw tests it.
     */
    private int shadowShape;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyle) {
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
        shadowShape = 0x0001;

        readAttributes(attrs);
    }

    private float dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Returns a float with 0.5 added rather than a rounded value: 5 dp at density 2 gives 10.5
        // px.
        return (dp * density) + 0.5f;
    }

    private void updatePaint() {
        paint.reset();
        paint.setAntiAlias(true);
        // The fill is transparent, so only the shadow layer in shadowColor shows around the shape.
        paint.setColor(Color.TRANSPARENT);
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    private void readAttributes(AttributeSet attrs) {
        // Software rendering is set so the paint's shadow layer shows on a drawn shape.
        // setWillNotDraw(false) is needed because a ViewGroup otherwise skips onDraw.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowLayout);

        if (a != null) {
            shadowColor = a.getColor(R.styleable.ShadowLayout_shadowColor, getContext().getResources().getColor(android.R.color.black));
            shadowRadius = a.getDimension(R.styleable.ShadowLayout_shadowRadius, dpToPx(0f));
            shadowDx = a.getDimension(R.styleable.ShadowLayout_shadowDx, dpToPx(0f));
            shadowDy = a.getDimension(R.styleable.ShadowLayout_shadowDy, dpToPx(0f));
            shadowSide = a.getInt(R.styleable.ShadowLayout_shadowSide, 0x1111);
            shadowShape = a.getInt(R.styleable.ShadowLayout_shadowShape, 0x0001);

            a.recycle();
        }

        updatePaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updatePaint();

        // 0x0001 draws the rectangle, and 0x0010 draws a circle centred in it with half the
        // shorter side as its radius. Any other shape value draws nothing.
        if (shadowShape == 0x0001) {
            canvas.drawRect(rect, paint);
        } else if (shadowShape == 0x0010) {
            canvas.drawCircle(rect.centerX(),rect.centerY(),Math.min(rect.width(),rect.height())/2f,paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The first pass gives the size from which the padding and rectangle are computed. The
        // second pass, after setPadding, measures the children again inside the new padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Adds 5 dp beyond the blur radius. With radius 8 at density 2 this is 8 + 10.5 = 18.5, so
        // a shadowed side gets 18 px of padding and its rectangle edge sits 18.5 px in.
        float padding = shadowRadius + dpToPx(5f);
        float dx = 0, dy = 0, dw = getMeasuredWidth(), dh = getMeasuredHeight();

        float width = getWidth();

        int p_left = 0, p_top = 0, p_right = 0, p_bottom = 0;

        // Bit 0 marks left, bit 4 top, bit 8 right and bit 12 bottom; each flagged side reserves
        // the padding and moves that rectangle edge inward.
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

        // Positive offsets shrink the rectangle from the bottom and right and add the same amount
        // of padding there, leaving room for the shifted shadow.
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
        // Colour and radius are read at the next draw; the radius also changes the padding, which
        // is why layout is requested too.
        requestLayout();
        postInvalidate();
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        requestLayout();
        postInvalidate();
    }
}
