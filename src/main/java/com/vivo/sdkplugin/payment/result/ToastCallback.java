/*
 * Request callback that shows a GameNoticeResponse message as a short toast when the response code
 * is 200 and the message is non-empty; failures are ignored.
 */
package com.vivo.sdkplugin.payment.result;

import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.sdkplugin.payment.model.GameNoticeResponse;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

final class ToastCallback
    implements RequestCallback
{
    ToastCallback(PayResultPage result)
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
        // The request's parser must produce a GameNoticeResponse, or this cast fails.
        GameNoticeResponse gamenoticeresponse = (GameNoticeResponse)loadresult;
        // Calling equals on getCode() throws if the code is null; any other code, or an empty
        // message, shows nothing.
        if(gamenoticeresponse.getCode().equals("200") && !TextUtils.isEmpty(gamenoticeresponse.getMessage()))
            Toast.makeText(activity.activity, gamenoticeresponse.getMessage(), 0).show();
    }

    final PayResultPage activity;
}
