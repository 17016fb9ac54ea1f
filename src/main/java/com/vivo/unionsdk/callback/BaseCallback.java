package com.vivo.unionsdk.callback;

import android.content.Context;

import java.util.HashMap;

/**
 * A message from the SDK to the app that uses it (its client), with a code and string parameters.
 * AccountTrackDispatcher runs it: doExec when the client is the app hosting the SDK, doExecCompat
 * for another client package.
 */
public class BaseCallback {
    private final int code;
    /**
     * Values may be null. getParam cannot tell a null value from a missing key.
     */
    private final HashMap<String, String> params = new HashMap<String, String>();
    private String content;

    public BaseCallback(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    public final void putParam(String key, String value) {
        params.put(key, value);
    }

    public final String getParam(String key) {
        return params.get(key);
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    /**
     * Does nothing by default; subclasses override it to deliver their message.
     */
    protected void doExec(Context context, boolean globalData) {
    }

    /**
     * By default the compat path is the host path with globalData false.
     */
    protected void doExecCompat(Context context, String pkg) {
        doExec(context, false);
    }

    @Override
    public String toString() {
        // The dispatcher puts this text, params included, in its debug log.
        return getClass().getSimpleName() + "{code=" + code + ", params=" + params + "}";
    }
}
