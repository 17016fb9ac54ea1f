package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.DividerItemDecoration;
import android.widget.LinearLayout;

/**
 * A divider line of the given thickness (px) and colour between a list's rows: orientation is the
 * line's own, LinearLayout.HORIZONTAL for the lines under the rows of a vertical list, VERTICAL for
 * those beside the items of a horizontal one.
 */
public class ListDividerItemDecoration extends DividerItemDecoration {

    public ListDividerItemDecoration(Context context, int orientation, int thickness, int color) {
        // DividerItemDecoration takes the list's orientation, which is the opposite of the line's.
        super(context, orientation == LinearLayout.HORIZONTAL ? VERTICAL : HORIZONTAL);
        GradientDrawable line = new GradientDrawable();
        line.setColor(color);
        // Both sides are set to thickness because a vertical list reads the intrinsic height and a
        // horizontal list reads the intrinsic width.
        line.setSize(thickness, thickness);
        setDrawable(line);
    }
}
