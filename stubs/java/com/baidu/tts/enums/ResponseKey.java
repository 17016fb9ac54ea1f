// Stand-in for the Baidu TTS SDK (not served here): keys of the model server's JSON answer.
package com.baidu.tts.enums;

public enum ResponseKey {
    ERROR_NUMBER("err_no"),
    ERROR_MESSAGE("err_msg");

    private final String key;

    ResponseKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
