package com.vivo.unionsdk.dispatch;

import com.vivo.unionsdk.callback.BaseCallback;

/**
 * The account state that the SDK reports to its client: the state code and two details.
 */
public final class TrackerData extends BaseCallback {
    public TrackerData() {
        super(14);
    }

    /**
     * Null arguments are stored as null. A second call overwrites all three values.
     */
    public void setData(String state, String detail, String extra) {
        putParam("state", state);
        putParam("detail", detail);
        putParam("extra", extra);
    }
}
