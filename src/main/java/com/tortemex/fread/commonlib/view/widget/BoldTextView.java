/*
 * Text view that draws its glyphs in synthetic bold, turned on by every constructor and switchable
 * later through setBoldStatus.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Desc: 加粗文字
 */
public class BoldTextView extends AppCompatTextView {
    public BoldTextView(Context context) {
        super(context);
        applyBold();
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBold();
    }

    public BoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyBold();
    }

    private void applyBold() {
        if (getPaint() != null) {
            // Fake bold thickens the strokes of the current typeface, so it works even for fonts
            // that have no bold face.
            getPaint().setFakeBoldText(true);
        }
    }

    public void setBoldStatus(boolean status) {
        if (getPaint() != null) {
            getPaint().setFakeBoldText(status);
        }
    }
}
