/*
 * Runs on the main thread after an info request fails and reports a RequestError with code -1,
 * dropping the original error code, cause and message.
 */
package com.vivo.assist.huanju;

import com.vivo.unionsdk.request.RequestError;

final class EmptyResultTask implements Runnable {
    final HjInfoCallback outer;
    
    EmptyResultTask(HjInfoCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        RequestError err = new RequestError(-1);
        outer.listener.onFailure(err);
    }
}
