/*
 * Abstract base for the blockchain screens. Subclasses get a close handler that finishes the
 * activity and an immersive, themed status bar set up on creation.
 */
package com.tortemex.fread.blockchain.view.base;

import android.os.Bundle;
import android.view.View;

import com.talnoria.blockChain.R;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;

public abstract class FYBaseBlockChainActivity extends FYBaseFragmentActivity {
    /**
     * The View parameter matches the signature Android requires for a handler named in a layout's
     * onClick attribute.
     */
    public void close(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the window exists. The bar gets the theme color, zero alpha
        // and dark icons, and keyboard handling is enabled.
        ImmersionBar.with(this).statusBarColor(R.color.block_theme_start).statusBarAlpha(0.0f).statusBarDarkFont(true, 0.2f).keyboardEnable(true, 32).fitsSystemWindows(true).init();
    }
}
