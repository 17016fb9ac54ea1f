/*
 * Moves one grid cell while a ValueAnimator runs from 0 to 1. Each frame blends the stored start
 * and end points linearly into the params' posX and posY, then asks the child for a new layout so
 * MiniGrid.onLayout places it there.
 */
package com.dalrevex.apps.widgets;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * 动画过程中按进度插值更新cell的位置
 */
final class CellAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    final int fromX;
    final int toX;
    final int fromY;
    final int toY;
    final View child;
    final MiniGrid$LayoutParams params;
    final MiniGrid grid;

    CellAnimationUpdater(MiniGrid grid, MiniGrid$LayoutParams params, int fromX, int toX, int fromY, int toY, View child) {
        this.grid = grid;
        this.params = params;
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
        this.child = child;
    }

    public final void onAnimationUpdate(ValueAnimator animation) {
        float te = ((Float) animation.getAnimatedValue()).floatValue();
        // Example: a fraction of 0.5 from 0 to 100 gives 50; the int cast drops any fractional
        // part.
        this.params.posX = (int) (this.fromX * (1.0F - te) + this.toX * te);
        this.params.posY = (int) (this.fromY * (1.0F - te) + this.toY * te);

        this.child.requestLayout();
    }
}
