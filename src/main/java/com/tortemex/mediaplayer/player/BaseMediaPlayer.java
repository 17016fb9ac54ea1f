/*
 * Base for players that keeps one listener per event type and dispatches to it. Subclasses raise
 * events through the final notify methods, each passing this player as the source. Each setter
 * replaces the previous listener, and a null listener makes the matching notify do nothing.
 */
package com.tortemex.mediaplayer.player;

public abstract class BaseMediaPlayer implements MediaPlayerEvents {
    private OnBufferingUpdateListener bufferUpdateListener;
    private OnCompletionListener completionListener;
    private OnInfoListener infoListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnErrorListener errorListener;
    private OnPreparedListener preparedListener;
    private OnVideoSizeListener videoSizeListener;

    /**
     * The field is read at call time, so a listener set or cleared between events takes effect on
     * the next notification.
     */
    protected final void notifyCompletion() {
        if (this.completionListener != null) {
            this.completionListener.onCompletion(this);
        }
    }

    /**
     * The four integers reach the listener unchanged.
     */
    protected final void notifyVideoSize(int videoWidth, int videoHeight, int sarNum, int sarDen) {
        if (this.videoSizeListener != null) {
            this.videoSizeListener.onVideoSize(this, videoWidth, videoHeight, sarNum, sarDen);
        }
    }

    /**
     * Returns false when no info listener is set; otherwise it returns the listener's answer.
     */
    protected final boolean notifyInfo(int how, int extra) {
        return this.infoListener != null && this.infoListener.onInfo(this, how, extra);
    }

    protected final void notifySeekComplete() {
        if (this.seekCompleteListener != null) {
            this.seekCompleteListener.onSeekComplete(this);
        }
    }

    /**
     * Same rule for errors: false without a listener, else the listener's result.
     */
    protected final boolean notifyError(int how, int extra) {
        return this.errorListener != null && this.errorListener.onError(this, how, extra);
    }

    protected final void notifyPrepared() {
        if (this.preparedListener != null) {
            this.preparedListener.onPrepared(this);
        }
    }

    public final void setBufferUpdateListener(OnBufferingUpdateListener bufferUpdateListener) {
        this.bufferUpdateListener = bufferUpdateListener;
    }

    public final void setSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        this.seekCompleteListener = onSeekCompleteListener;
    }

    public final void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.completionListener = onCompletionListener;
    }

    public final void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        this.preparedListener = onPreparedListener;
    }

    public final void setOnErrorListener(OnErrorListener onErrorListener) {
        this.errorListener = onErrorListener;
    }

    public final void setOnInfoListener(OnInfoListener onInfoListener) {
        this.infoListener = onInfoListener;
    }

    public final void setOnVideoSizeListener(OnVideoSizeListener onVideoSizeListener) {
        this.videoSizeListener = onVideoSizeListener;
    }
}
