/*
 * Posted by HjListCallback to deliver its shared ItemListResult as a success on the main thread.
 */
package com.vivo.assist.huanju;

final class ListResultTask implements Runnable {
    final HjListCallback owner;
    
    ListResultTask(HjListCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listener.onSuccess(owner.result);
    }
}
