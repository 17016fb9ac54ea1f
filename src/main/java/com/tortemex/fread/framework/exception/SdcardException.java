/*
 * Checked exception for storage-card failures. It carries one of the three code constants, which
 * the caller reads through getErrorCode.
 */
package com.tortemex.fread.framework.exception;

/**
 * sd卡相关异常
 */
public class SdcardException extends CustomException {
    private static final long serialVersionUID = 1L;

    // No SdCard
    public static final int SDCARD_ERROR = 1;

    // Other
    public static final int OTHE＿ERROR = 2;

    // sdcard full
    public static final int SDCARD_FULL = 3;

    private int errorCode;

    // 异常结果
    public SdcardException(int errorCode) {
        // No message is set, so callers must rely on errorCode.
        super();
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

}
