package com.vivo.assist.huanju;

import com.vivo.unionsdk.request.RequestError;

/**
 * Reports a failed guide list to its listener, on the main thread.
 */
final class ListFailureTask implements Runnable {
    final HjListCallback outer;

    ListFailureTask(HjListCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Every failure reports the same code, -1, whatever went wrong.
        outer.listener.onFailure(new RequestError(-1));
    }
}
