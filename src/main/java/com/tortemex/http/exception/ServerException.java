package com.tortemex.http.exception;

/**
 * An error answered by the server itself, with its own code and message.
 */
public class ServerException extends RuntimeException {

    private final int code;
    private final String msg;

    /**
     * It is unchecked, so it can be thrown inside RxJava operators that declare no exceptions.
     */
    public ServerException(int code, String msg) {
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
}
