package com.tortemex.fread.commonlib.view.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An icon in a line of text (a comment's top, reward, recommend or month badge), drawn in the
 * middle of the line's height at the drawable's own bounds.
 */
public class IconSpan extends ImageSpan {

    public IconSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Centres the icon in the line. Example: top 0, bottom 40 and an icon 20 high translate y
        // by 10. The bounds must be set before drawing.
        canvas.translate(x, top + (bottom - top - drawable.getBounds().height()) / 2f);
        drawable.draw(canvas);
        // The restore undoes the translate, so later drawing on this canvas is not shifted.
        canvas.restore();
    }
}
