package com.tortemex.audiobooklib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.view.base.BaseFragmentActivity;
import com.tortemex.audiobooklib.audio.BookPlayer;
import com.tortemex.audiobooklib.audio.MusicService;
import com.tortemex.audiobooklib.router.AudioDetailUriHandler;
import com.tortemex.audiobooklib.router.AudioPlayerUriHandler;
import com.tortemex.fread.bookview.launch.BookLauncher;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.database.MainDatabaseHelper;
import com.tortemex.fread.commonlib.database2.DbContract;
import com.tortemex.fread.commonlib.view.other.FYBindPhoneActivity;
import com.tortemex.fread.framework.router.UriHandler;
import com.tortemex.fread.framework.router.UriRouter;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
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
    private final List<ActivityController<?>> opened = new ArrayList<>();

    public AudioStub() throws Exception {
        // Frames come as the clock moves (a frame each step of await, or as play runs it), so an
        // endless animation (the turning cover, the playing mark) doesn't run the clock on.
        ShadowChoreographer.setPaused(true);
        api = new ApiStub();
        audio = AudioRoutes.of(api.server);
        for (String file : new String[]{"silence_2s.wav", "silence_3s.wav"}) {
            byte[] wav = fetch(audio.audioUrl(file));
            // The WAV byte rate is the little-endian int at bytes 28 to 31; its top byte is not
            // read. For 44100 Hz, 16-bit mono it is 88200, which is bytes 0x88 0x58 0x01.
            int byteRate = (wav[28] & 0xFF) | (wav[29] & 0xFF) << 8 | (wav[30] & 0xFF) << 16;
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.audioUrl(file)),
                    new ShadowMediaPlayer.MediaInfo((int) ((wav.length - 44) * 1000L / byteRate), 0));
        }
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MusicService.class).create();
        // Binding to MusicService now returns this already-created service's binder, so the app's
        // connect reaches it without the system.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.get().onBind(null));
    }

    public void signIn() {
        PreferenceUtils.putString("sessionKey", api.api.signIn("reader1"));
    }

    public BookPlayer player() {
        return BookPlayer.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Closes the screens that it opened, then the service and the server. */
    public void stop() {
        for (ActivityController<?> screen : opened) {
            // Each screen goes through pause, stop and destroy in that order, as the system would
            // close it.
            screen.pause().stop().destroy();
        }
        service.destroy();
        api.server.stop();
        // What plays is kept for every screen of the process; nothing plays now.
        BaseFragmentActivity.floatVisible = false;
        // The shelf and the saved positions live in the app's database, which outlasts a test.
        for (String bookId : new String[]{"3001", "3002"}) {
            BookLauncher.removeFromShelf(bookId);
        }
        MainDatabaseHelper.getInstance().getWritableDatabase().delete(DbContract.AudioBookTable.TABLE_NAME, null, null);
    }

    /**
     * Leaves the shared router (one for the whole run) with the audio links' handlers alone: those
     * that FYApplication registered, without what other tests registered.
     */
    @SuppressWarnings("unchecked")
    public static void audioLinksOnly() throws Exception {
        // The handler list is private, so it is reached by reflection; the removal changes the
        // router's own list.
        Field handlers = UriRouter.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        ((List<UriHandler>) handlers.get(UriRouter.getInstance())).removeIf(
                handler -> !(handler instanceof AudioDetailUriHandler || handler instanceof AudioPlayerUriHandler));
    }

    /** The activity that a link, dispatched from another screen, opens (the other screen then closes). */
    public <T extends Activity> ActivityController<T> open(Class<T> type, String link) throws Exception {
        audioLinksOnly();
        ActivityController<FYBindPhoneActivity> host = Robolectric.buildActivity(FYBindPhoneActivity.class).setup();
        UriRouter.getInstance().dispatch(host.get(), Uri.parse(link));
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        // The router holds the app's handlers once for each app that the test run made: the same screen more times.
        shadowOf(host.get()).clearNextStartedActivities();
        host.pause().stop().destroy();
        // The screen is built from the intent that the router started, so it receives the link's
        // extras.
        ActivityController<T> screen = Robolectric.buildActivity(type, started).setup();
        // Kept so that stop() closes it.
        opened.add(screen);
        return screen;
    }

    /** Waits for the condition, running the main looper a frame of the clock at a time. */
    public static void await(Callable<Boolean> done) throws Exception {
        // A 15-second wall-clock limit; the loop fails with a message instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            // With the choreographer paused, each step moves the clock by exactly one frame delay
            // and so runs one frame.
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
            // The short real sleep lets background threads, such as the server and network calls,
            // make progress between steps.
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for that many seconds of the clock (the player's ticks, its end). */
    public static void play(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The item view at a position of a list, after laying it out. */
    public static View item(RecyclerView list, int position) {
        // An exact 1080 by 1920 measure and layout make the list bind its visible rows; without it
        // the view holder lookup finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(chunk)) > 0; ) {
                bytes.write(chunk, 0, n);
            }
            return bytes.toByteArray();
        }
    }
}
