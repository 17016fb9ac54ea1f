/*
 * Response parser bound to the payment result page whose parseEntity ignores the JSON and returns
 * null, so a request parsed with it yields no result object.
 */
package com.vivo.sdkplugin.payment.result;

import android.content.Context;

import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONObject;

final class NullRequest extends ResponseParser
{
    NullRequest(PayResultPage result, Context context)
    {
        super(context);
        activity = result;
    }

    @Override
    protected final LoadResult parseEntity(JSONObject jsonobject)
    {
        return null;
    }

    final PayResultPage activity;
}
