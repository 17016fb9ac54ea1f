/*
 * Wraps one MediaPlayer for the whole life of the object and keeps a prepared flag that gates
 * start, stop, seek and the position queries. The flag is set only by the prepared callback and
 * cleared by prepareAsync, stop, reset, release and errors, so calls go in the order
 * setDataSource, prepareAsync, wait for notifyPrepared, then start. Every MediaPlayer callback is
 * forwarded to BaseMediaPlayer's notify methods.
 */
package com.tortemex.mediaplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import java.io.IOException;

/**
 * The audiobook player's engine, on android.media.MediaPlayer. It reports through BaseMediaPlayer's
 * listeners, takes seek positions in milliseconds and gives the position and the duration in
 * seconds, the units that its caller (BookPlayer) reads. Until a source is prepared the position
 * and the duration are 0 and the calls that need a prepared source do nothing. The speed is kept
 * and applied while it plays (API 23 and later; earlier systems play at the normal speed).
 */
public class AndroidMediaPlayer extends BaseMediaPlayer {
    private final MediaPlayer player = new MediaPlayer();
    private boolean prepared;
    private float speed = 1f;

    public AndroidMediaPlayer(Context context) {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                notifyPrepared();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyCompletion();
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                notifySeekComplete();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Clearing the flag first turns every gated call into a no-op until the next
                // prepare. The boolean from notifyError tells MediaPlayer whether the error was
                // handled; false makes MediaPlayer also call the completion listener.
                prepared = false;
                return notifyError(what, extra);
            }
        });
    }

    public void setDataSource(String url) throws IOException {
        player.setDataSource(url);
    }

    public void setStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    public void prepareAsync() {
        prepared = false;
        player.prepareAsync();
    }

    public void start() {
        if (prepared) {
            player.start();
            // Each start applies the stored speed again, so a speed set while paused takes effect
            // on resume.
            applySpeed();
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        if (prepared) {
            prepared = false;
            player.stop();
        }
    }

    public void reset() {
        prepared = false;
        player.reset();
    }

    public void release() {
        prepared = false;
        player.release();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void seekTo(long ms) {
        if (prepared) {
            player.seekTo((int) ms);
        }
    }

    /** Seconds. */
    public long getDuration() {
        // Integer division truncates: a duration of 125999 ms is reported as 125 seconds.
        return prepared ? player.getDuration() / 1000 : 0;
    }

    /** Seconds. */
    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() / 1000 : 0;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        // While not playing, the speed is only stored and waits for the next start.
        if (isPlaying()) {
            applySpeed();
        }
    }

    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }
}
