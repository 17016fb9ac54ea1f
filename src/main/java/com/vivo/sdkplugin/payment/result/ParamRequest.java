/*
 * Response parser that wraps the response's initParam value in a new LoadResult as its data,
 * leaving its meaning to whoever reads that result.
 */
package com.vivo.sdkplugin.payment.result;

import android.content.Context;

import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

final class ParamRequest extends ResponseParser
{

    ParamRequest(FreePayOfferConfirmListener confirmListener, Context context)
    {
        super(context);
        parent = confirmListener;
    }

    @Override
    protected final LoadResult parseEntity(JSONObject jsonobject)
        throws JSONException
    {
        LoadResult loadresult = new LoadResult();
        // JSONObject.get throws JSONException when initParam is missing, which parseEntity passes
        // to its caller; the value keeps whatever JSON type it has.
        loadresult.setData(jsonobject.get("initParam"));
        return loadresult;
    }

    final FreePayOfferConfirmListener parent;
}
