/*
 * Request callback for the feedback page's service notice. A non-empty string marks the notice
 * loaded and then applies it to the page. An empty result or a failed request leaves the page as
 * it was.
 */
package com.vivo.sdkplugin.account.ui;

import android.text.TextUtils;

import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

/**
 * Shows the service notice that the server sends; without one the default text stays.
 */
final class ServiceInfoCallback implements RequestCallback {
    final UserFeedBackPage page;

    ServiceInfoCallback(UserFeedBackPage page) {
        this.page = page;
    }

    @Override
    public void onSuccess(LoadResult result) {
        String info = (String) result.getData();
        if (!TextUtils.isEmpty(info)) {
            // An empty or null string skips both the mark and the apply.
            UserFeedBackPage.markServiceInfoLoaded(page);
            UserFeedBackPage.applyServiceInfo(page, info);
        }
    }

    /**
     * Failures are ignored, so the page keeps its default text.
     */
    @Override
    public void onFailure(RequestError error) {
    }
}
