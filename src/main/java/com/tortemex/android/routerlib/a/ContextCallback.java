/*
 * Callback handed a Context; Router.getContextCallback resolves it through AppJoint.
 */
package com.tortemex.android.routerlib.a;

import android.content.Context;

public interface ContextCallback {

    /**
     * context handler
     */
    void handleContext(Context context);
}
