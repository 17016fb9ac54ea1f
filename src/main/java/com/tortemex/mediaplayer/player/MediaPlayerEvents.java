/*
 * Callback contracts whose first parameter is the player raising the event. BaseMediaPlayer
 * implements this interface so it can pass itself there, and it keeps one listener of each kind.
 */
package com.tortemex.mediaplayer.player;

/**
 * The player's listener types, one per event, each with the method of its event.
 */
public interface MediaPlayerEvents {
    interface OnVideoSizeListener {
        void onVideoSize(MediaPlayerEvents mediaPlayerEvents, int videoWidth, int videoHeight, int sarNum, int sarDen);
    }

    interface OnPreparedListener {
        void onPrepared(MediaPlayerEvents mediaPlayerEvents);
    }

    interface OnInfoListener {
        /**
         * The boolean answer is returned by BaseMediaPlayer.notifyInfo, which gives false when no
         * listener is set.
         */
        boolean onInfo(MediaPlayerEvents mediaPlayerEvents, int how, int extra);
    }

    interface OnBufferingUpdateListener {
    }

    interface OnCompletionListener {
        void onCompletion(MediaPlayerEvents mediaPlayerEvents);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayerEvents mediaPlayerEvents);
    }

    interface OnErrorListener {
        boolean onError(MediaPlayerEvents mediaPlayerEvents, int how, int extra);
    }
}
