/*
 * Builds an FYShelfFragment with an empty argument Bundle and the given ShelfCallback attached,
 * then returns it.
 */
package com.tortemex.fread.bookshelf.util;

import android.os.Bundle;

import com.tortemex.fread.bookshelf.view.FYShelfFragment;

public class ShelfFragmentFactory {
    public static FYShelfFragment createFragment(ShelfCallback shelfCallback){
        FYShelfFragment fragment = new FYShelfFragment();
        fragment.setArguments(new Bundle());
        fragment.setCallback(shelfCallback);
        return fragment;
    }
}
