/*
 * Callbacks a row gets when a drag picks it up and when it releases it.
 */
package com.tortemex.fread.bookshelf.view.drag;

public interface DragViewHolder {
    void onItemSelected();
    void onItemClear();
}
