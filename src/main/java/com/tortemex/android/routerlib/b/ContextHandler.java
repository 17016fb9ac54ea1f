/*
 * Initialises with a Context; Router.getContextHandler resolves it through AppJoint.
 */
package com.tortemex.android.routerlib.b;

import android.content.Context;

public interface ContextHandler {

    /**
     * context handler
     */
    void initContext(Context context);
}
