/*
 * Receives the outcome of the UnionApi.pay call that OrderResultCallback starts, and keeps a
 * reference to that callback.
 */
package com.vivo.sdkplugin;

import com.vivo.unionsdk.api.ResultCallback;

final class QueryResultCallback implements ResultCallback {
    final OrderResultCallback callback;

    QueryResultCallback(OrderResultCallback orderResultCallback) {
        callback = orderResultCallback;
    }

    @Override
    public final void onResult(String result, boolean success,
                               String message) {
    }
}
