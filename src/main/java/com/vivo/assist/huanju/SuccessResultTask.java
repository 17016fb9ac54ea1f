/*
 * Posted by HjInfoCallback with a result fixed at post time, which it delivers as a success to the
 * callback's listener on the main thread.
 */
package com.vivo.assist.huanju;

import com.vivo.unionsdk.request.LoadResult;

final class SuccessResultTask implements Runnable {
    final HjInfoCallback outer;

    final LoadResult result;
    
    SuccessResultTask(HjInfoCallback outer, LoadResult result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public void run() {
        outer.listener.onSuccess(result);
    }
}
