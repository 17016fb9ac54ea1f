// Stand-in for the Baidu TTS SDK (not served here): an error of the SDK.
package com.baidu.tts.aop.tts;

import com.baidu.tts.enums.ErrorType;

public class TtsError {
    private final ErrorType type;
    private final int code;
    private final String message;
    private final Throwable throwable;

    public TtsError(ErrorType type, int code, String message, Throwable throwable) {
        this.type = type;
        this.code = code;
        this.message = message;
        this.throwable = throwable;
    }

    public String getDetailMessage() {
        return type + "(" + code + "): " + message + (throwable != null ? " " + throwable : "");
    }
}
