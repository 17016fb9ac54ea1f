/*
 * A RecyclerView item decoration that leaves a gap of dividerHeight below list items and paints a
 * divider drawable into that gap. The constructors check the orientation and take the drawable
 * from the theme's listDivider or from a given resource, which also sets the gap height.
 * getItemOffsets reserves the space, and onDraw fills it by walking the children that are laid
 * out.
 */
package com.tortemex.fread.bookstore.view.informationflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.framework.FrameworkApp;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Resolves the theme's android:listDivider drawable for the one-argument-style constructor.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    /**
     * Gap height in pixels; the resource constructor replaces it with the drawable's intrinsic
     * height.
     */
    private int dividerHeight = 2;
    private Paint paint;
    private int orientation;

    public ListDividerDecoration(Context context, int orientation) {
        // Only LinearLayout.VERTICAL or LinearLayout.HORIZONTAL is accepted; any other value
        // throws IllegalArgumentException with a localized message.
        if (orientation != LinearLayout.VERTICAL && orientation != LinearLayout.HORIZONTAL) {
            throw new IllegalArgumentException(FrameworkApp.application.getString(R.string.fy_enter_the_correct_parameters));
        }
        this.orientation = orientation;
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // The TypedArray is recycled once the drawable has been read.
        a.recycle();
    }

    public ListDividerDecoration(Context context, int orientation, int drawableId) {
        this(context, orientation);
        // Replaces the theme divider set by the delegated constructor.
        divider = ContextCompat.getDrawable(context, drawableId);
        dividerHeight = divider.getIntrinsicHeight();
    }

    /**
     * For each attached child, draws a strip across the full parent width that starts below the
     * child's bottom margin: a child with bottom 300, margin 0 and height 2 gets the strip y
     * 300–302.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = 0;
        final int right = parent.getMeasuredWidth();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, 0, paint);
            }
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getLeft();
            final int right = left + child.getMeasuredWidth();
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only positions below itemCount − 2 get a gap: with 10 items, positions 0–7 have one and
        // the last two have none.
        if (parent.getChildLayoutPosition(view) < parent.getAdapter().getItemCount() - 2) {

            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Both branches call drawVertical, which fills the gap reserved below each item by
        // getItemOffsets.
        if (orientation == LinearLayout.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }
}
