package com.vivo.unionsdk.request;

import com.android.volley.ParseError;

/**
 * A reply that parsed but failed: carries the RequestError that the callback gets.
 */
public final class RequestException extends ParseError {
    private final RequestError error;

    /**
     * The message is wrapped as the cause; callers read the RequestError through getError.
     */
    public RequestException(RequestError error, String message) {
        super(new Exception(message));
        this.error = error;
    }

    public RequestError getError() {
        return error;
    }
}
