/*
 * Runnable that PayManager posts to its main-looper Handler, so that each DataLoadListener's
 * onLoaded runs on the main thread.
 */
package com.vivo.sdkplugin.payment;

final class LoadNotifyTask implements Runnable {

    final PayManager manager;
    final DataLoadListener listener;

    LoadNotifyTask(PayManager paymentmanager, DataLoadListener dataloadlistener)
    {
        manager = paymentmanager;
        listener = dataloadlistener;
    }

    @Override
    public final void run()
    {
        listener.onLoaded();
    }
}
