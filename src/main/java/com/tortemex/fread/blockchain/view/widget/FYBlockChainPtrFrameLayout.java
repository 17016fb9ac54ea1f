/*
 * A PtrFrameLayout pull-to-refresh container that adds no behavior: both constructors end in the
 * library constructor, and init() is empty.
 */
package com.tortemex.fread.blockchain.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class FYBlockChainPtrFrameLayout extends PtrFrameLayout {
    public FYBlockChainPtrFrameLayout(Context context) {
        this(context, null);
    }

    public FYBlockChainPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }
}
