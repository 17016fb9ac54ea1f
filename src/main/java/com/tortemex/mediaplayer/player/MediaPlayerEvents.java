package com.tortemex.mediaplayer.player;

/**
 * Listener types and method names do not match here. OnPreparedListener declares onCompletion,
 * OnErrorListener declares onSeekComplete, and OnCompletionListener declares nothing.
 * BaseMediaPlayer dispatches through them exactly as declared.
 */
public interface MediaPlayerEvents {
    interface OnVideoSizeListener {
        void onVideoSize(MediaPlayerEvents mediaPlayerEvents, int videoWidth, int videoHeight, int sarNum, int sarDen);
    }

    interface OnPreparedListener2 {
        void onPrepared(MediaPlayerEvents mediaPlayerEvents);
    }

    interface OnInfoListener {
        boolean onInfo(MediaPlayerEvents mediaPlayerEvents, int how, int extra);
    }

    interface OnCompletionListener {
    }

    interface OnPreparedListener {
        void onCompletion(MediaPlayerEvents mediaPlayerEvents);
    }

    interface OnErrorListener {
        void onSeekComplete(MediaPlayerEvents mediaPlayerEvents);
    }

    interface OnErrorListener2 {
        boolean onError(MediaPlayerEvents mediaPlayerEvents, int how, int extra);
    }
}
