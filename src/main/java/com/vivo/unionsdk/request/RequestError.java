/*
 * Describes a failed request. errorType is 0 for network or timeout failures, 1 for parse
 * failures, 2 for server or result failures and -1 for anything else, as EntityRequest and
 * ResponseParser assign them. serverCode stays -1 until it is set. toastMessage and debugMessage
 * have no setters.
 */
package com.vivo.unionsdk.request;

import com.vivo.unionsdk.ResourceUtils;

public final class RequestError {
    private String debugMessage;
    private int errorType = -1;
    private boolean pending = false;
    private int serverCode = -1;
    private String serverMessage;
    private String toastMessage;

    public RequestError(int errorType) {
        this.errorType = errorType;
        if (errorType == 0) {
            // Only type 0 gets a default server message, looked up from a string resource.
            this.serverMessage = ResourceUtils.getString("vivo_load_network_error");
        }
    }

    public final int getErrorType() {
        return this.errorType;
    }

    public final void setServerCode(int code) {
        this.serverCode = code;
    }

    public final void setServerMessage(String message) {
        this.serverMessage = message;
    }

    public final String getToastMessage() {
        return this.toastMessage;
    }

    public final String getDebugMessage() {
        return this.debugMessage;
    }

    public final int getServerCode() {
        return this.serverCode;
    }

    public final String getServerMessage() {
        return this.serverMessage;
    }
}
