/*
 * Builds a vertical DividerItemDecoration from FrameworkApp.application, so no Activity context is
 * needed, and swaps in the given drawable, whose intrinsic height sets the gap.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.DividerItemDecoration;

import com.tortemex.fread.framework.FrameworkApp;

/**
 * 竖直列表的分割线，用给定的drawable画在每行下方
 */
public class DrawableItemDecoration extends DividerItemDecoration {

    public DrawableItemDecoration(Drawable divider) {
        super(FrameworkApp.application, VERTICAL);
        setDrawable(divider);
    }
}
