package com.tortemex.analytics;

/**
 * The outcome of one upload by {@link FyNetHelper}.
 */
interface OnNetResponseListener {

    void onPushEorr(int errorCode);

    void onPushFailed();

    void onPushSuccess();
}
