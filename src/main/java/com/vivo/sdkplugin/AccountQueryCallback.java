/*
 * Receives the result of the UnionApi.queryAccount call that AccountQueryListener starts, and
 * keeps a reference to that listener.
 */
package com.vivo.sdkplugin;

import com.vivo.unionsdk.api.ResultCallback;

final class AccountQueryCallback implements ResultCallback {
    final AccountQueryListener listener;

    AccountQueryCallback(AccountQueryListener accountQueryListener) {
        listener = accountQueryListener;
    }

    @Override
    public final void onResult(String result, boolean success,
                               String message) {
    }
}
