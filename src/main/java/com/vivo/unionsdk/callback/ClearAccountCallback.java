/*
 * Callback with code 12 whose execution starts tracking for the host package only when globalData
 * is set, and otherwise does nothing.
 */
package com.vivo.unionsdk.callback;

import android.content.Context;

import com.vivo.unionsdk.track.TrackApi;

public class ClearAccountCallback extends BaseCallback
{

    public ClearAccountCallback()
    {
        super(12);
    }

    @Override
    protected void doExec(Context context, boolean globalData)
    {
	if (globalData){
            TrackApi.initTrack(context,context.getPackageName());
	}
    }
}
