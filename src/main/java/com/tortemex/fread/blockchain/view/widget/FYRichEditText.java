/*
 * An EditText that can show one compound drawable configured from the FYRichText styleable: source
 * drawable, optional pixel width and height, and a location. Both attribute-taking constructors
 * read the attributes and pass them to setDrawableAt, which code can also call later.
 */
package com.tortemex.fread.blockchain.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.talnoria.blockChain.R;

@SuppressLint("AppCompatCustomView")
public class FYRichEditText extends EditText {
    public FYRichEditText(Context context) {
        // Passes null attributes, so no drawable is set.
        this(context, null);
    }

    public FYRichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public FYRichEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        if (null != attrs) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FYRichText);
            int drawableWidth = a.getDimensionPixelSize(R.styleable.FYRichText_drawable_width, 0);
            int drawableHeight = a.getDimensionPixelSize(R.styleable.FYRichText_drawable_height, 0);

            Drawable drawable = a.getDrawable(R.styleable.FYRichText_drawable_src);
            // Location defaults to 1, the left side, when the attribute is absent.
            int drawableLocation = a.getInt(R.styleable.FYRichText_drawable_location, 1);

            // The TypedArray is recycled once all values are read into locals, before they are
            // used.
            a.recycle();

            setDrawableAt(drawable, drawableWidth, drawableHeight, drawableLocation);
        }
    }

    public void setDrawableAt(Drawable drawable, int drawableWidth, int drawableHeight, int drawableLocation) {
        if (drawable != null) {
            // Bounds are set only when both sizes are non-zero; otherwise setCompoundDrawables
            // uses whatever bounds the drawable already has.
            if (0 != drawableWidth && 0 != drawableHeight) {
                drawable.setBounds(0, 0, drawableWidth, drawableHeight);
            }
            // 1 to 4 map to left, top, right and bottom. Any other value, or a null drawable,
            // leaves the current compound drawables unchanged.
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
}
