/*
 * Lays out visible children in a two-column grid, each child exactly half the parent's width.
 * onMeasure measures the children and sums one height per row, and onLayout then places the n-th
 * visible child at column n % 2 and row n / 2. Hidden and gone children are skipped and take no
 * cell.
 */
package com.vivo.assist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PersonalGridView extends ViewGroup {
	public PersonalGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PersonalGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		// Column width. For example, a measured width of 720 gives columns spanning 0 to 360 and
		// 360 to 720.
		final int margin = getMeasuredWidth() / 2;
		int total = 0;
		for (int index = 0; index < count; ++index) {
			final View childView = getChildAt(index);
			if (childView.getVisibility() == View.VISIBLE) {
				// For the fourth visible child (total 3) with width 720 and height 100, this gives
				// left 360, top 100, right 720 and bottom 200. The row offset uses this child's
				// own height, so it agrees with onMeasure's total when all visible children are
				// equally tall.
				int ll = total % 2 * margin;
				int tt = total/2 * childView.getMeasuredHeight();
				int rr = (total % 2 + 1) * margin;
				int bb = (total / 2 + 1) * childView.getMeasuredHeight();
				
				childView.layout(ll, tt, rr, bb);
				total++;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int count = getChildCount();

		int totalLine = 0;
		int total = 0;
		for (int index = 0; index < count; ++index) {
			final View childView = getChildAt(index);
			if (childView.getVisibility() == View.VISIBLE) {
				final LayoutParams lp = childView.getLayoutParams();
				childView.measure(
						MeasureSpec.makeMeasureSpec(width / 2, MeasureSpec.EXACTLY),
						getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
				// Only the first child of each row adds its height, so with five visible children
				// the heights of children 0, 2 and 4 are summed.
				if (total % 2 == 0) {
					totalLine += childView.getMeasuredHeight();
				}
				++total;
			}
		}
		
		this.setMeasuredDimension(width, totalLine);
	}
}
