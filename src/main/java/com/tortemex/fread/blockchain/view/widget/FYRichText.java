/*
 * A TextView that places one compound drawable from the FYRichText attributes, like
 * FYRichEditText. It keeps width, height and location in fields, so setDrawable can later swap the
 * image using the same size and side. All constructors chain to the three-argument one, which
 * reads the attributes.
 */
package com.tortemex.fread.blockchain.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talnoria.blockChain.R;

@SuppressLint("AppCompatCustomView")
public class FYRichText extends TextView {
    /**
     * Filled by initAttributes; they stay 0 when no attributes were given.
     */
    private int drawableWidth;
    private int drawableHeight;
    private int drawableLocation;

    public FYRichText(Context context) {
        this(context, null);
    }

    public FYRichText(Context context, AttributeSet attrs) {
        // Passes defStyle 0, so no default style attribute is applied.
        this(context, attrs, 0);
    }

    public FYRichText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    public void setDrawableAt(Drawable drawable, int drawableWidth, int drawableHeight, int drawableLocation) {
        if (drawable != null) {
            if (0 != drawableWidth && 0 != drawableHeight) {
                drawable.setBounds(0, 0, drawableWidth, drawableHeight);
            }
            // 1 is left, 2 top, 3 right and 4 bottom, matching the argument order of
            // setCompoundDrawables; other values place nothing.
            switch (drawableLocation) {
                case 1:
                    setCompoundDrawables(drawable, null, null, null);
                    break;
                case 2:
                    setCompoundDrawables(null, drawable, null, null);
                    break;
                case 3:
                    setCompoundDrawables(null, null, drawable, null);
                    break;
                case 4:
                    setCompoundDrawables(null, null, null, drawable);
                    break;
                default:
                    break;
            }
        }
    }

    public void initAttributes(AttributeSet attrs) {
        if (null != attrs) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FYRichText);
            drawableWidth = a.getDimensionPixelSize(R.styleable.FYRichText_drawable_width, 0);
            drawableHeight = a.getDimensionPixelSize(R.styleable.FYRichText_drawable_height, 0);

            Drawable drawable = a.getDrawable(R.styleable.FYRichText_drawable_src);
            drawableLocation = a.getInt(R.styleable.FYRichText_drawable_location, 1);

            a.recycle();

            setDrawableAt(drawable, drawableWidth, drawableHeight, drawableLocation);
        }
    }

    /**
     * Reuses the stored size and location. A view built without attributes has location 0, which
     * matches no case, so nothing is placed.
     */
    public void setDrawable(Drawable drawable){
        setDrawableAt(drawable, drawableWidth, drawableHeight, drawableLocation);
    }
}
