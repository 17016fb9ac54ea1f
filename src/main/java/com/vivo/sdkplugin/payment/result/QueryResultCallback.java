/*
 * Request callback for the payment result query that counts attempts in the page's stepIndex and
 * passes a DeductInfo to handleResult once the answer is final or the attempt limit is reached.
 */
package com.vivo.sdkplugin.payment.result;

import com.vivo.sdkplugin.payment.model.DeductInfo;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

final class QueryResultCallback implements RequestCallback
{
    QueryResultCallback(PayResultPage result)
    {

        this.activity = result;
    }

    @Override
    public final void onFailure(RequestError requesterror)
    {
        // Below the retry limit a failure is only counted
        if(activity.stepIndex < 4)
        {
            PayResultPage _tmp = activity;
            _tmp.stepIndex = ((PayResultPage) (_tmp)).stepIndex + 1;
            return;
        } else
        {
            // From stepIndex 4 upward a failure is turned into a DeductInfo with code 201 and the
            // server's message, so the page still gets a result.
            DeductInfo deductinfo = new DeductInfo();
            deductinfo.setRespCode("201");
            deductinfo.setRespMsg(requesterror.getServerMessage());
            activity.handleResult(deductinfo);
            return;
        }
    }

    @Override
    public final void onSuccess(LoadResult loadresult)
    {
        // The request's parser must produce a DeductInfo, or this cast fails.
        DeductInfo deductinfo = (DeductInfo)loadresult;
        // Stored before the check, so the page holds the latest reply even when it is only
        // counted.
        activity.deductInfo = deductinfo;
        // Any code other than 201 is final; a 201 is final only once stepIndex reaches 4. For
        // example, a 201 at stepIndex 2 just raises it to 3.
        if(!deductinfo.getCode().equals("201") || activity.stepIndex >= 4)
        {
            activity.handleResult(deductinfo);
            return;
        } else
        {
            PayResultPage _tmp = activity;
            _tmp.stepIndex = ((PayResultPage) (_tmp)).stepIndex + 1;
            return;
        }
    }

    final PayResultPage activity;
}
