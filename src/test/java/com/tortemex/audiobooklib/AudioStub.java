package com.tortemex.audiobooklib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tortemex.audiobooklib.audio.BookPlayer;
import com.tortemex.audiobooklib.audio.MusicService;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.framework.router.UriRouter;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stub.server.AudioRoutes;

/**
 * The stand-in server for the audiobook tests; the player's service as the system starts it when
 * the app connects (created, its binder handed to bindService); and a media player that streams the
 * stand-in's audio files (each plays for the length of its WAV data).
 */
public class AudioStub {
    public final ApiStub api;
    public final AudioRoutes audio;
    public final ServiceController<MusicService> service;

    public AudioStub() throws Exception {
        api = new ApiStub();
        audio = AudioRoutes.of(api.server);
        for (String file : new String[]{"silence_2s.wav", "silence_3s.wav"}) {
            byte[] wav = fetch(audio.audioUrl(file));
            int byteRate = (wav[28] & 0xFF) | (wav[29] & 0xFF) << 8 | (wav[30] & 0xFF) << 16;
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.audioUrl(file)),
                    new ShadowMediaPlayer.MediaInfo((int) ((wav.length - 44) * 1000L / byteRate), 0));
        }
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MusicService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.get().onBind(null));
    }

    public void signIn() {
        PreferenceUtils.putString("sessionKey", api.api.signIn("reader1"));
    }

    public BookPlayer player() {
        return BookPlayer.getInstance(RuntimeEnvironment.getApplication());
    }

    public void stop() {
        service.destroy();
        api.server.stop();
    }

    /** The activity that a link, dispatched from another screen, opens. */
    public <T extends Activity> ActivityController<T> open(Class<T> type, String link) throws Exception {
        Activity host = Robolectric.buildActivity(com.tortemex.fread.commonlib.view.other.FYBindPhoneActivity.class).setup().get();
        UriRouter.getInstance().dispatch(host, Uri.parse(link));
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(type, started).setup();
    }

    /** Runs the main looper for that many seconds of the clock (the player's ticks, its end). */
    public static void play(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    /** The item view at a position of a list, after laying it out. */
    public static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                bytes.write(chunk, 0, n);
            }
            return bytes.toByteArray();
        }
    }
}
