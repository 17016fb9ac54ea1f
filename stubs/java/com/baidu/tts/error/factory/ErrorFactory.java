// Stand-in for the Baidu TTS SDK (not served here): makes the SDK's errors.
package com.baidu.tts.error.factory;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.enums.ErrorType;

public class ErrorFactory {

    private static final ErrorFactory instance = new ErrorFactory();

    public static ErrorFactory getInstance() {
        return instance;
    }

    public TtsError createError(ErrorType type, int code, String message) {
        return createError(type, code, message, null);
    }

    public TtsError createError(ErrorType type, int code, String message, Throwable throwable) {
        return new TtsError(type, code, message, throwable);
    }
}
