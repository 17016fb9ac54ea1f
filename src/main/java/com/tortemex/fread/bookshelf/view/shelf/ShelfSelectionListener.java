/*
 * Lets the shelf adapter report whether every book is now selected.
 */
package com.tortemex.fread.bookshelf.view.shelf;

public interface ShelfSelectionListener {
    void onAllSelected();

    void onSelectionCleared();
}
