package com.vivo.unionsdk.request;

/**
 * Told when a DataLoader starts a load, and whether it starts over.
 */
public interface DataLoadListener {
    /**
     * True when the load starts over rather than fetching the next page.
     */
    void onLoadStart(boolean reset);
}
