/*
 * Built the same way as ChapterException: constructors hand the optional message to
 * CustomException, and getErrorMessage reads a separate field rather than that message.
 */
package com.tortemex.fread.bookview.view.bookView.parser.exception;

import com.tortemex.fread.framework.exception.CustomException;

public class ComposeException extends CustomException {
    private static final long serialVersionUID = 1L;
    private String errorMessage = "";

    public ComposeException() {
        super();
    }

    public ComposeException(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
