/*
 * Base for anything placed on a line. It holds the position, the size, the spacing after it, an
 * index, a tag and a highlight flag, while subclasses supply drawing, copying and releasing. In
 * the shown layout and drawing code, top carries the horizontal x position and left carries the
 * vertical y position.
 */
package com.tortemex.fread.bookview.view.bookView.parser.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class LayoutElement {
    private float left;
    private float top;
    /**
     * Protected so that subclasses can extend their drawn areas across the gap that follows the
     * element.
     */
    protected float spacing;

    private float width;
    private float height;
    /**
     * Stays -1 until setIndex is called.
     */
    private int index = -1;
    /**
     * An empty tag counts as no tag in TextElement.hasTag.
     */
    private String tag = "";

    protected boolean highlighted = false;

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract LayoutElement copy();

    public abstract void release();

    public void setLeft(float left) {
        this.left = left;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getSpacing() {
        return spacing;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public String getTag() {
        return tag;
    }

    public int getIndex() {
        return index;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
}
