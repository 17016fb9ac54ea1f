// Stand-in for the Baidu TTS SDK (not served here): there is no licence server, so auth() always
// refuses, and an engine without a licence does not start: initTts fails and each text given to
// speak/batchSpeak is refused through the listener's onError with the licence error. A licensed
// engine would make no sound, but "speaks" each text it is given in turn, a character at a time at
// the set speed, and reports the start, progress and end of each through the listener on the main
// thread.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.enums.ErrorType;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "per";
    /** 0 to 9; the stand-in speaks (2 + speed) characters a second. */
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_HIGH_SPEED_NETWORK = "HIGH_SPEED_NETWORK";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";

    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private final ArrayDeque<SpeechSynthesizeBag> queue = new ArrayDeque<>();
    private SpeechSynthesizerListener listener;
    private SpeechSynthesizeBag current;
    private int spoken;
    private boolean paused;
    /** The refusal of the last licence check; null only once a check has passed. */
    private TtsError authError = new TtsError(ErrorType.MIX_ENGINE_AUTH_FAILURE, -1, "auth not called", null);

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            speakOneCharacter();
        }
    };

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    /**
     * The context is ignored here, unlike the SDK, which needs it to run.
     */
    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public AuthInfo auth(TtsMode mode) {
        authError = new TtsError(ErrorType.MIX_ENGINE_AUTH_FAILURE, -1, "no licence server", null);
        return new AuthInfo(authError);
    }

    /** Fails (-1) while the licence check has refused. */
    public int initTts(TtsMode mode) {
        return authError == null ? 0 : -1;
    }

    /**
     * The model files are not read and 0 is returned for any path, unlike the SDK, which loads
     * them.
     */
    public int loadEnglishModel(String textModelPath, String speechModelPath) {
        return 0;
    }

    public int speak(String text, String utteranceId) {
        SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
        bag.setText(text);
        bag.setUtteranceId(utteranceId);
        return batchSpeak(Collections.singletonList(bag));
    }

    /** Queues the texts after those not yet spoken; unlicensed, reports each as refused instead (-1). */
    public int batchSpeak(List<SpeechSynthesizeBag> bags) {
        if (authError != null) {
            for (SpeechSynthesizeBag bag : bags) {
                if (listener != null) {
                    SpeechError error = new SpeechError();
                    error.code = -1;
                    error.description = authError.getDetailMessage();
                    listener.onError(bag.getUtteranceId(), error);
                }
            }
            return -1;
        }
        queue.addAll(bags);
        if (current == null && !paused) {
            startNext();
        }
        return 0;
    }

    public int pause() {
        paused = true;
        handler.removeCallbacks(step);
        return 0;
    }

    public int resume() {
        if (paused) {
            paused = false;
            if (current != null) {
                handler.postDelayed(step, characterMillis());
            } else {
                startNext();
            }
        }
        return 0;
    }

    /** Drops the text being spoken and those queued, without reporting their end. */
    public int stop() {
        handler.removeCallbacks(step);
        queue.clear();
        current = null;
        paused = false;
        return 0;
    }

    public void release() {
        stop();
        listener = null;
        synchronized (SpeechSynthesizer.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private long characterMillis() {
        int speed = 5;
        try {
            speed = Integer.parseInt(params.get(PARAM_SPEED));
        } catch (NumberFormatException e) {
            // not set or not a number: the default speed
        }
        return 1000L / (2 + Math.max(0, Math.min(9, speed)));
    }

    private void startNext() {
        current = queue.poll();
        if (current == null) {
            return;
        }
        spoken = 0;
        String id = current.getUtteranceId();
        if (listener != null) {
            // onSynthesizeDataArrived is never called here, unlike the SDK, which hands the
            // synthesized audio through it.
            listener.onSynthesizeStart(id);
            listener.onSynthesizeFinish(id);
            listener.onSpeechStart(id);
        }
        handler.postDelayed(step, characterMillis());
    }

    private void speakOneCharacter() {
        if (current == null) {
            return;
        }
        String id = current.getUtteranceId();
        int length = current.getText() == null ? 0 : current.getText().length();
        spoken = Math.min(spoken + 1, length);
        if (listener != null) {
            listener.onSpeechProgressChanged(id, spoken);
        }
        if (spoken < length) {
            handler.postDelayed(step, characterMillis());
            return;
        }
        current = null;
        if (listener != null) {
            listener.onSpeechFinish(id);
        }
        if (current == null && !paused) {
            startNext();
        }
    }
}
