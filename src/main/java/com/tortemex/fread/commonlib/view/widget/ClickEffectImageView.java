/*
 * Image view that darkens its drawable while it is pressed. A touch listener tints the drawable on
 * press, clears the tint on release or cancel, and then invalidates the view so it redraws.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Desc: 点击逻辑
 */
@SuppressLint("AppCompatCustomView")
public class ClickEffectImageView extends ImageView {

    public ClickEffectImageView(Context context) {
        super(context);
        setupTouchEffect();
    }

    public ClickEffectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTouchEffect();
    }

    public ClickEffectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupTouchEffect();
    }

    private void setupTouchEffect() {
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView imageView;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        imageView = (ImageView) v;
                        // 0x19000000 is black with a low alpha, and SRC_ATOP paints it only over
                        // the drawable's non-transparent pixels.
                        if (imageView.getDrawable() != null) imageView.getDrawable().setColorFilter(0x19000000, PorterDuff.Mode.SRC_ATOP);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        imageView = (ImageView) v;
                        if (imageView.getDrawable() != null) imageView.getDrawable().clearColorFilter();
                        break;
                    }
                    // Move and all other actions leave the tint as it is and skip the invalidate.
                    default:
                        return false;
                }
                imageView.invalidate();
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs.
                return false;
            }
        });
    }
}
