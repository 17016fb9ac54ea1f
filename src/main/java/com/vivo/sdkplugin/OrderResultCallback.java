/*
 * Handles the response of an order request: a failure shows a network-error toast, and a success
 * starts UnionApi.pay with the returned payment data.
 */
package com.vivo.sdkplugin;

import android.widget.Toast;

import com.vivo.unionsdk.api.PayInfo;
import com.vivo.unionsdk.api.UnionApi;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

final class OrderResultCallback implements RequestCallback {
    final TestActivity activity;

    OrderResultCallback(TestActivity testActivity) {
        activity = testActivity;
    }

    @Override
    public final void onFailure(RequestError requestError) {
        Toast.makeText(activity, "网络错误", 0).show();
    }

    @Override
    public final void onSuccess(LoadResult loadResult) {
        // Payment starts only when the activity holds an account; otherwise the successful result
        // is dropped without any message.
        if (activity.accountInfo != null) {
            // loadResult.getData() must hold a PayInfo, or the cast throws ClassCastException;
            // QueryResultCallback receives the pay result.
            UnionApi.pay(activity, (PayInfo) loadResult.getData(),
                    new QueryResultCallback(this));
        }
    }
}
