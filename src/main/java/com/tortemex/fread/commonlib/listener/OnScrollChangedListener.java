package com.tortemex.fread.commonlib.listener;

/**
 * Told when a view scrolls: the new and the old scroll position.
 */
public interface OnScrollChangedListener {
    /**
     * x and oldX are horizontal, y and oldY vertical.
     */
    void onScrollChanged(int x, int y, int oldX, int oldY);
}
