/*
 * Keeps one zoom factor and one pan offset that drawing and touch both use. dispatchDraw paints
 * the children shifted, then scaled. dispatchTouchEvent feeds the pinch and tap detectors, pans
 * sideways on one-finger drags while zoomed, and maps each event back into unzoomed content
 * coordinates before the list handles it. clampTranslation runs after every change so the offset
 * stays inside the zoomed content's edges.
 */
package com.tortemex.fread.comic.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ListView;

/**
 * A ListView whose content can be pinched to zoom (1x to 3x, about the fingers' focus) and, once
 * zoomed, dragged sideways; the list keeps scrolling vertically. Touches reach the rows in content
 * coordinates, and taps go to the gesture listener that the owner sets.
 */
public class ScrollZoomListView extends ListView {

    private static final float MAX_SCALE = 3f;

    private final ScaleGestureDetector scaleDetector;
    /**
     * Stays null until setSimpleOnGestureListener is called, so taps are not reported before then.
     */
    private GestureDetector gestureDetector;
    private float scale = 1f;
    private float translateX;
    private float translateY;
    /**
     * X of the previous event, used to work out the horizontal drag delta.
     */
    private float lastX;

    public ScrollZoomListView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new zoom is the old zoom times the pinch factor, held to the range 1 to 3,
                // so at scale 2 a factor of 2 gives 3, not 4. Going from 1 to 2 with focus x 100
                // and offset 0 gives an offset of -100, so content x 100 still draws at 100.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                // The point under the fingers stays where it is.
                translateX = detector.getFocusX() - (detector.getFocusX() - translateX) * newScale / scale;
                translateY = detector.getFocusY() - (detector.getFocusY() - translateY) * newScale / scale;
                scale = newScale;
                clampTranslation();
                invalidate();
                return true;
            }
        });
    }

    public void setSimpleOnGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        gestureDetector = new GestureDetector(getContext(), listener);
    }

    private void clampTranslation() {
        // The offset stays in [size*(1-scale), 0]. At scale 2 on a view 500 wide, x stays between
        // -500 and 0, and at scale 1 it is forced to 0.
        translateX = Math.min(0f, Math.max(getWidth() * (1f - scale), translateX));
        translateY = Math.min(0f, Math.max(getHeight() * (1f - scale), translateY));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        // Only horizontal panning happens here; vertical movement is left to the list's own
        // scrolling.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getPointerCount() == 1 && scale > 1f) {
            translateX += ev.getX() - lastX;
            clampTranslation();
            invalidate();
        }
        lastX = ev.getX();

        // Inverts the draw transform. With scale 2 and offset -100, screen x 300 maps to
        // (300+100)/2 = 200, the row drawn under the finger.
        Matrix toContent = new Matrix();
        toContent.setTranslate(-translateX, -translateY);
        toContent.postScale(1f / scale, 1f / scale);
        // Transforms a copy and leaves the caller's event untouched; the copy is recycled after
        // dispatch.
        MotionEvent event = MotionEvent.obtain(ev);
        event.transform(toContent);
        boolean handled = super.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(translateX, translateY);
        canvas.scale(scale, scale);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
