/*
 * A RecyclerView that intercepts a drag only when it is clearly vertical, leaving horizontal and
 * diagonal drags to its children.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchRecycleView extends RecyclerView {
	private float downX;
	private float downY;

	public TouchRecycleView(Context context) {
		super(context);
	}

	public TouchRecycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used, so the distance is measured from the down point
			// even if the view moves.
			downX = ev.getRawX();
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float moveX = ev.getRawX();
			float moveY = ev.getRawY();
			float tempDx = Math.abs(moveX - downX);
			float tempDy = Math.abs(moveY - downY);
			// Intercepts only when vertical travel exceeds 1.5 times horizontal travel: dx 20 with
			// dy 25 stays with the children, while dy 40 goes to the RecyclerView.
			if (tempDy > tempDx * 1.5f) {
				return super.onInterceptTouchEvent(ev);
			} else {
				return false;
			}
		default:
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}
}
