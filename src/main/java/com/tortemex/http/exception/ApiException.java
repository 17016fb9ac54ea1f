package com.tortemex.http.exception;

/**
 * A failed request as the observers see it: a code (the server's, the HTTP status or one of
 * ApiExceptionFactory's 1000x codes) and the message to show.
 */
public class ApiException extends Exception {

    private final int code;
    private String msg;

    /**
     * This wraps a cause, and msg stays null until setMsg gives the text to show.
     */
    public ApiException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
