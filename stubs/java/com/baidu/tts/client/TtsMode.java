// Stand-in for the Baidu TTS SDK (not served here): where the speech is made.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE,
    MIX
}
