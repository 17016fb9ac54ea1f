/*
 * Passes each successful result of the notify-bar request queued by UnionSettings.onClientLogin to
 * AssistManager.handleResult without checking its type; failures are dropped.
 */
package com.vivo.unionsdk.settings;

import com.vivo.assist.AssistManager;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

final class ReportCallback implements RequestCallback {
    final UnionSettings settings;

    ReportCallback(UnionSettings unionSettings) {
        this.settings = unionSettings;
    }

    @Override
    public final void onFailure(RequestError requestError) {
    }

    @Override
    public final void onSuccess(LoadResult loadResult) {
        AssistManager.getInstance(this.settings.context).handleResult(loadResult);
    }
}
