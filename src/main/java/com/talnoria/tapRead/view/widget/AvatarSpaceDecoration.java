package com.talnoria.tapRead.view.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Room between the avatars of a horizontal list (none before the first).
 */
public class AvatarSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public AvatarSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no space, and so does NO_POSITION (-1) for a view on its way out.
        outRect.left = parent.getChildAdapterPosition(view) > 0 ? space : 0;
    }
}
