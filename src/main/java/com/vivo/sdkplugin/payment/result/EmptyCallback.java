/*
 * Request callback whose success and failure handlers both do nothing, for requests whose outcome
 * is not acted on; it keeps a page reference that its own methods never read.
 */
package com.vivo.sdkplugin.payment.result;

import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

final class EmptyCallback
    implements RequestCallback
{
    EmptyCallback(PayResultPage result)
    {

        activity = result;
    }

    @Override
    public final void onFailure(RequestError requesterror)
    {
    }

    @Override
    public final void onSuccess(LoadResult loadresult)
    {
    }

    final PayResultPage activity;
}
