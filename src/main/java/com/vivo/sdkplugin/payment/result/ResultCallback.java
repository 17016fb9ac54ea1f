/*
 * Request callback that, on success, starts a PayAsyncTask with the response's data string as its
 * payment argument, and on failure shows the server's message as a short toast.
 */
package com.vivo.sdkplugin.payment.result;

import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

final class ResultCallback
    implements RequestCallback
{
    ResultCallback(PayResultPage result)
    {

        activity = result;
    }

    @Override
    public final void onFailure(RequestError requesterror)
    {
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(activity.activity, requesterror.getServerMessage(), 0).show();
    }

    @Override
    public final void onSuccess(LoadResult loadresult)
    {
        // The data must be a String; a null or empty string starts no payment.
        String s = (String)loadresult.getData();
        if(!TextUtils.isEmpty(s))
            (new PayAsyncTask(activity)).execute(new String[] {
                s
            });
    }

    final PayResultPage activity;
}
