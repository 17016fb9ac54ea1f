package com.vivo.unionsdk.callback;

import android.content.Context;

/**
 * A message that always runs its compat path, for the host app too.
 */
public class BaseCompatCallback extends BaseCallback {
    public BaseCompatCallback(int code) {
        super(code);
    }

    @Override
    protected void doExec(Context context, boolean globalData) {
        // A subclass must override doExecCompat: the inherited one calls doExec again, which would
        // come straight back here.
        doExecCompat(context, context.getPackageName());
    }
}
