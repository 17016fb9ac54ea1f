/*
 * Exception for a chapter buffer that cannot be read. It carries a numeric error code and message,
 * plus the chapter number and offset being read, which callers set afterwards through
 * setChapterInfo and read back through getCN and getCO.
 */
package com.tortemex.fread.bookview.view.bookView.parser.exception;

import com.tortemex.fread.framework.exception.CustomException;

public class BufferException extends CustomException {
    private static final long serialVersionUID = 1L;
    public final static int OTHER_ERROR = 0;
    public final static int BACK_ERROR = 0;
    public final static int FORWARD＿ERROR = 2;

    /**
     * Stays OTHER_ERROR and keeps its initial message unless the two-argument constructor is used;
     * the other constructors pass their message only to the superclass.
     */
    private int errorCode = OTHER_ERROR;
    private String errorMessage = "";

    // 出错时阅读的章节
    private int chapterNumber = 0;
    // 出错时阅读章节的位置
    private int chapterOffset = 0;

    public BufferException() {
        super();
    }

    public BufferException(String message) {
        super(message);
    }

    public BufferException(String errorMessage, int errorCode) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public BufferException(String message, Throwable cause) {
        super(message, cause);
    }

    public int getCN() {
        return chapterNumber;
    }

    public int getCO() {
        return chapterOffset;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * 设置出错时阅读的章节
     */
    public void setChapterInfo(int chapterNumber, int chapterOffset) {
        this.chapterNumber = chapterNumber;
        this.chapterOffset = chapterOffset;
    }

}
