/*
 * Callbacks from the reader menu's back, previous, catalogue and flip buttons.
 */
package com.tortemex.fread.comic.view.menu;

public interface MenuListener {
    void onBackClick();

    void onPrevClick();

    void onCatalogClick();

    void onFlipClick();
}
