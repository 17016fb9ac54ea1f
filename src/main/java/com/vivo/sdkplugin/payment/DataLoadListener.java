/*
 * Receives notice, on the main thread, that a package's order data has loaded.
 */
package com.vivo.sdkplugin.payment;

public interface DataLoadListener
{
    void onLoaded();
}
