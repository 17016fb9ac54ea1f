/*
 * Receives the adapter positions of a dragged item's source and its target.
 */
package com.tortemex.fread.bookshelf.view.drag;

public interface ItemMoveListener {

    void moveItem(int fromPosition, int toPosition);
}
