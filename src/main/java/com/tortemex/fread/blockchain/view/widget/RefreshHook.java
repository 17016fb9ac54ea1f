package com.tortemex.fread.blockchain.view.widget;

import in.srain.cube.views.ptr.PtrUIHandlerHook;

/**
 * Hook that the pull-to-refresh frame runs before it closes its header: it tells the listener, and
 * the frame goes on closing once complete() is called.
 */
public class RefreshHook extends PtrUIHandlerHook {
    /**
     * Called from run(); a null listener throws when the frame reaches the hook.
     */
    private final HookListener listener;

    public interface HookListener {
        void onRefreshComplete();
    }

    public RefreshHook(HookListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The frame's closing pauses at this point; the header stays open until the listener leads
        // to complete().
        listener.onRefreshComplete();
    }

    public void complete() {
        // resume() lets the frame go on closing. Calling complete() without run() having fired has
        // no close to continue.
        resume();
    }
}
