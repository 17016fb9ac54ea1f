// Stand-in for the Baidu TTS SDK (not served here): kinds of errors.
package com.baidu.tts.enums;

public enum ErrorType {
    MIX_ENGINE_AUTH_FAILURE,
    MODEL_REQUEST_ERROR,
    MODEL_SERVER_ERROR
}
