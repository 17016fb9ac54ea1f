/*
 * Request callback that shows the server message as a short toast, then passes the outcome on to
 * an AccountCallback.
 */
package com.vivo.sdkplugin.account;

import android.content.Context;
import android.widget.Toast;

import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

final class ToastCallback implements RequestCallback {
    final Context context;
    final AccountCallback callback;

    ToastCallback(Context context, AccountCallback accountCallback) {
        this.context = context;
        this.callback = accountCallback;
    }

    @Override
    public final void onFailure(RequestError requestError) {
        // The duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.context, requestError.getServerMessage(), 0).show();
        this.callback.onError();
    }

    @Override
    public final void onSuccess(LoadResult loadResult) {
        // The parser must put a String in the result's data; any other type fails this cast with
        // ClassCastException.
        String msg = (String) loadResult.getData();
        Toast.makeText(this.context, msg, 0).show();
        this.callback.onComplete();
    }
}
