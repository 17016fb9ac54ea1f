/*
 * Maps the outcome of the device-registration request onto StateCallback: true on success, false
 * on failure, with the second argument always false.
 */
package com.vivo.sdkplugin.account;

import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

/**
 * Tells the caller whether the device was registered.
 */
final class SubmitDeviceInfoCallback implements RequestCallback {
    final StateCallback callback;

    SubmitDeviceInfoCallback(StateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(LoadResult result) {
        // The callback may be null, and then the outcome is dropped.
        if (callback != null) {
            callback.onStateChanged(true, false);
        }
    }

    @Override
    public void onFailure(RequestError error) {
        if (callback != null) {
            callback.onStateChanged(false, false);
        }
    }
}
