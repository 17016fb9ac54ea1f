/*
 * Checked exception base for the app; its constructors pass their arguments straight to Exception.
 */
package com.tortemex.fread.framework.exception;

/**
 * 自定义异常类型
 */

public class CustomException extends Exception {
    private static final long serialVersionUID = 1L;

    public CustomException() {
        super();
    }

    public CustomException(String detailMessage) {
        super(detailMessage);
    }

    public CustomException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CustomException(Throwable throwable) {
        super(throwable);
    }

}
