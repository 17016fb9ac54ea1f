/*
 * Request callback that ignores both success and failure; requestConfigInfo passes it so the
 * response is handled only by its parser.
 */
package com.vivo.sdkplugin.payment.util;

import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

final class NoOpPayCallback implements RequestCallback {
    @Override
    public final void onSuccess(LoadResult result) {

    }

    @Override
    public final void onFailure(RequestError error) {

    }
}
