package com.welvilio.agent.android.harvest;

import com.welvilio.agent.android.obj.transfer.ConfigResponseBean;

/**
 * The config state of this session: whether a response arrived (loaded) and accepted the app
 * (valid, rc 0). Going to the background flags it for a reset; coming back within 30 s recovers it.
 */
public final class ResponseData {
    private volatile boolean loaded;
    private volatile boolean valid;
    private volatile boolean reset;
    private volatile boolean running = true;

    void load(ConfigResponseBean response) {
        loaded = response != null;
        // Valid only for rc 0. A null response leaves both flags false, and the short circuit
        // skips getRc.
        valid = loaded && response.getRc() == 0;
        reset = false;
    }

    public boolean isLoaded() {
        // A flagged reset hides a loaded response without forgetting it.
        return loaded && !reset;
    }

    public boolean isValid() {
        return valid;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /** Recovers the state that the background reset flagged. */
    public void resetState() {
        reset = false;
        running = true;
    }
}
