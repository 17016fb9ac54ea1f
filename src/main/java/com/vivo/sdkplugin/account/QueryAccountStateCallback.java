/*
 * Turns the outcome of the account-state request into a TrackerData and dispatches it through
 * AccountTrackDispatcher for the client package in pkgName. Success reads the two-string array
 * built by QueryAccountStateParser. Failure reports state "-1" with the error's server message
 * instead.
 */
package com.vivo.sdkplugin.account;

import android.content.Context;

import com.vivo.unionsdk.callback.AccountTrackDispatcher;
import com.vivo.unionsdk.dispatch.TrackerData;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

/**
 * Reports the account state to the client: the server's state code and message, or "-1" and the
 * error when the query failed.
 */
final class QueryAccountStateCallback implements RequestCallback {
    final Context context;
    final String pkgName;

    QueryAccountStateCallback(Context context, String pkgName) {
        this.context = context;
        this.pkgName = pkgName;
    }

    @Override
    public void onSuccess(LoadResult result) {
        // Expects the parser's data to be a String[] holding the state at index 0 and the message
        // at index 1. Any other data type fails at this cast.
        String[] state = (String[]) result.getData();
        report(state[0], state[1]);
    }

    @Override
    public void onFailure(RequestError error) {
        report("-1", error.getServerMessage());
    }

    private void report(String state, String message) {
        TrackerData data = new TrackerData();
        // The third value is always null for this report.
        data.setData(state, message, null);
        AccountTrackDispatcher.getInstance(context).dispatch(pkgName, data);
    }
}
