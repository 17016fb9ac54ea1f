/*
 * Single-method callback that receives a selected position.
 */
package com.tortemex.fread.bookshelf.util;

public interface ShelfCallback {
    void onSelected(int mPosition);
}
