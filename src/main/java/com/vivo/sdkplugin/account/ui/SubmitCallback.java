/*
 * Request callback for sending feedback, and both outcomes first dismiss the loading dialog.
 * Success shows a thanks toast and finishes the page. Failure shows the server's message, or a
 * default text, and leaves the page open for another try.
 */
package com.vivo.sdkplugin.account.ui;

import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

/**
 * A sent feedback closes the page; a failed one keeps it, with the server's reason.
 */
final class SubmitCallback implements RequestCallback {
    final UserFeedBackPage page;

    SubmitCallback(UserFeedBackPage page) {
        this.page = page;
    }

    @Override
    public void onSuccess(LoadResult result) {
        UserFeedBackPage.dismissLoading(page);
        Toast.makeText(page.activity, ResourceUtils.getString("vivo_feedback_success"), Toast.LENGTH_SHORT).show();
        // The toast is made on the activity before finish, so it still shows after the page
        // closes.
        page.finish();
    }

    @Override
    public void onFailure(RequestError error) {
        UserFeedBackPage.dismissLoading(page);
        String message = error.getServerMessage();
        // A null or empty server message falls back to the vivo_feedback_failed text.
        Toast.makeText(page.activity, TextUtils.isEmpty(message) ? ResourceUtils.getString("vivo_feedback_failed") : message,
                Toast.LENGTH_SHORT).show();
    }
}
