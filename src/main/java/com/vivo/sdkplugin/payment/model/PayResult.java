/*
 * Keeps an Alipay outcome on top of the billing service's order answer that it inherits. The
 * string constructor reads only the status out of Alipay's raw reply; the error code and message
 * come only through their setters.
 */
package com.vivo.sdkplugin.payment.model;

import android.text.TextUtils;

/**
 * What starts an Alipay payment (the service's init param, an error code and message), and what
 * Alipay answers: "resultStatus={9000};memo={..};result={..}", 9000 paid, 6001 cancelled.
 */
public final class PayResult extends GameNoticeResponse {
    private String resultStatus;
    private int errorCode;
    private String errorMsg;

    public PayResult() {
    }

    public PayResult(String alipayResult) {
        // A null or empty reply leaves resultStatus null, so getResultStatus then gives null
        // rather than a code.
        if (TextUtils.isEmpty(alipayResult)) {
            return;
        }
        for (String part : alipayResult.split(";")) {
            if (part.startsWith("resultStatus=")) {
                // Drops the key and every brace, so the part "resultStatus={6001}" yields "6001";
                // other parts are skipped, and a repeated key keeps the last one.
                resultStatus = part.substring("resultStatus=".length()).replace("{", "").replace("}", "");
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
