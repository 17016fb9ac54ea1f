/*
 * Holds a child's grid cell, its pixel position and the flags MiniGrid uses for animation.
 * computePosition turns the cell into a pixel position centered in its slot, unless locked is set,
 * which leaves posX and posY to an animator. The first computation also copies the cell into
 * oldCellX and oldCellY.
 */
package com.dalrevex.apps.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.view.ViewGroup;

public class MiniGrid$LayoutParams extends ViewGroup.MarginLayoutParams {
    @ViewDebug.ExportedProperty
    public int cellX;
    @ViewDebug.ExportedProperty
    public int cellY;
    public int oldCellX;
    public int oldCellY;
    @ViewDebug.ExportedProperty
    public int posX;
    @ViewDebug.ExportedProperty
    public int posY;
    public boolean locked = false;
    public boolean positionChanged = false;
    public boolean valid = true;
    private boolean firstPlacement = true;

    public MiniGrid$LayoutParams(int cellX, int cellY) {
        // -1 is MATCH_PARENT for both width and height.
        super(-1, -1);

        this.cellX = cellX;
        this.cellY = cellY;
    }

    public MiniGrid$LayoutParams(Context c, AttributeSet attrImpl) {
        super(c, attrImpl);
    }

    public MiniGrid$LayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public final void computePosition(int paddingLeft, int paddingTop, int cellWidth,
                                      int cellHeight, int slotWidth, int rowHeight) {
        // valid is set before the locked check, so checkLayoutParams accepts these params even
        // while an animation holds the position.
        this.valid = true;
        if (this.locked) {
            return;
        }

        // Example: paddingLeft 10, cellX 2, slotWidth 100 and cellWidth 80 give 10 + 200 + 10 =
        // 220, which centers the cell in its slot.
        this.posX = paddingLeft + this.cellX * slotWidth + (slotWidth - cellWidth) / 2;
        this.posY = paddingTop + this.cellY * rowHeight + (rowHeight - cellHeight) / 2;

        if (this.firstPlacement) {
            this.firstPlacement = false;
            this.oldCellX = this.cellX;
            this.oldCellY = this.cellY;
        }
    }

    @Override
    public String toString() {
        return "cell(" + cellX + ", " + cellY + "), oldCell(" + oldCellX + ", " + oldCellY + ")" + ", postion(" + posX + ", " + posY + ")" + ", mPositionChanged : " + positionChanged + ", mIsLocked : " + locked + ", this = " + super.toString();
    }
}
