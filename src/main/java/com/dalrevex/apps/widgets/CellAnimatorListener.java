/*
 * Finishes one cell move. On a normal end it clears locked, so later measures recompute the
 * position from the cell, and it requests a layout. A cancel only sets the cancelled flag. Either
 * way the params' entry is then removed from the grid's runningAnimators map.
 */
package com.dalrevex.apps.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class CellAnimatorListener extends AnimatorListenerAdapter {
    boolean cancelled = false;
    final View child;
    final MiniGrid$LayoutParams params;
    final MiniGrid grid;

    CellAnimatorListener(MiniGrid grid, MiniGrid$LayoutParams params, View child) {
        super();
        this.grid = grid;
        this.params = params;
        this.child = child;
    }

    public final void onAnimationCancel(Animator animation) {
        this.cancelled = true;
    }

    public final void onAnimationEnd(Animator animation) {
        if (!this.cancelled) {
            this.params.locked = false;
            this.child.requestLayout();
        }

        //当动画停止之后需要把有动画Item集合中删除已经存在的动画
        if (this.grid.runningAnimators.containsKey(this.params)) {
            this.grid.runningAnimators.remove(this.params);
        }
    }
}
