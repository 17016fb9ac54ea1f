/*
 * A RecyclerView that asks for its full content height instead of scrolling, by measuring its
 * height with the largest AT_MOST size a MeasureSpec can hold.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ScrollRecyclerView extends RecyclerView {
	public ScrollRecyclerView(Context context) {
		super(context);
	}

	public ScrollRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The two top bits of a MeasureSpec hold the mode, so Integer.MAX_VALUE >> 2 is the
		// largest size left for the children to fill.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
