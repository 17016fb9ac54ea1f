/*
 * Checks the audio module from outside its own screens: the running app must be the module's
 * application instance, audio links dispatched through the shared UriRouter must start the album
 * and player screens with the book id, and a playing chapter must show the floating cover on an
 * ordinary screen. Each test uses an FYBindPhoneActivity as the screen that dispatches links and
 * hosts the cover. Each test also uses a fresh AudioStub, whose service binding lets
 * AudioPlayerProxy connect. The cover test connects the proxy and gives it a book and a
 * one-chapter list before calling playChapter.
 */
package com.tortemex.audiobooklib.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melrevia.common.util.PlayingCoverPrefs;
import com.tortemex.audiobooklib.AudioStub;
import com.tortemex.audiobooklib.FYAudioApplication;
import com.tortemex.audiobooklib.audio.AudioPlayerProxy;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.view.activity.AlbumDetailActivity;
import com.tortemex.audiobooklib.audio.view.activity.PlayDetailActivity;
import com.tortemex.fread.commonlib.view.other.FYBindPhoneActivity;
import com.tortemex.fread.framework.router.UriRouter;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How the audio module joins the app: its links, its module application and the floating cover of what plays. */
@RunWith(RobolectricTestRunner.class)
public class AudioModuleTest {
    private AudioStub stub;
    /**
     * Plain host screen; it dispatches the links and carries floatLayout, the floating cover.
     */
    private FYBindPhoneActivity screen;

    @Before
    public void setUp() throws Exception {
        stub = new AudioStub();
        // Built after the stub, so a bindService from this screen is answered with the stub's
        // already created MusicService.
        screen = Robolectric.buildActivity(FYBindPhoneActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** The screen that a link opens (the router holds the app's handlers once for each app a test run made). */
    private Intent follow(String link) {
        // Dropping earlier intents makes a link that opens nothing return null rather than a stale
        // intent.
        shadowOf(screen).clearNextStartedActivities();
        UriRouter.getInstance().dispatch(screen, Uri.parse(link));
        // When the same handler is registered more than once, only the first started intent is
        // read; the next call's clear drops the rest.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void theAppStartsTheModuleAndItsLinksOpenTheAlbumAndThePlayer() throws Exception {
        // Removes handlers that other tests registered, so only the two audio handlers answer the
        // links below.
        AudioStub.audioLinksOnly();
        Application app = RuntimeEnvironment.getApplication();
        // The module keeps the running Application in a static field, so it must be this very
        // object.
        assertSame(app, FYAudioApplication.instance);
        Intent album = follow("fread://fyreader?type=audioBookDetail&id=3002");
        assertEquals(AlbumDetailActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("3002", album.getStringExtra("intent_key_book_id"));
        Intent player = follow("fread://fyreader?type=audioPlayer&id=3001");
        assertEquals(PlayDetailActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("3001", player.getStringExtra("intent_key_book_id"));
        // Only the fyreader authority is theirs.
        assertNull(follow("fread://other?type=audioPlayer&id=3001"));
    }

    @Test
    public void whatPlaysShowsItsCoverOnEveryScreenWhichOpensThePlayer() throws Exception {
        assertEquals(View.GONE, screen.floatLayout.getVisibility());
        // Connects through the service binding set up in the stub's constructor; getChapterList
        // turning non-null is what the test waits on before using the proxy.
        AudioPlayerProxy player = new AudioPlayerProxy(screen);
        player.connect();
        AudioStub.await(() -> player.getChapterList() != null);
        BookIBean book = new BookIBean();
        book.setBookId("3001");
        book.setCoverImage(stub.api.api.imageUrl("audio_3001.png"));
        BookDirectoryBean chapter = new BookDirectoryBean();
        chapter.setChapterId("1");
        chapter.setChapterName("Episode 1 Platform Nine");
        // The stub registered media info for this file, so the shadow media player can prepare and
        // play it.
        chapter.setUrl(stub.audio.audioUrl("silence_2s.wav"));
        player.setBookInfo(book);
        player.setChapterList(Collections.singletonList(chapter));
        player.playChapter(chapter);
        AudioStub.await(() -> screen.floatLayout.getVisibility() == View.VISIBLE);
        // The cover URL is also stored in preferences, where the floating cover reads it.
        assertEquals(book.getCoverImage(), PlayingCoverPrefs.getPlayingCover(screen));

        screen.floatLayout.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The default given is true, so the assertion passes only if the intent carries the extra
        // set to false, unlike the album's play button.
        assertEquals(false, opened.getBooleanExtra("is_fromalbum", true));

        player.pausePlayback();
        // Pausing takes the cover away again; disconnect comes after that, so the proxy is still
        // bound while the pause takes effect.
        AudioStub.await(() -> screen.floatLayout.getVisibility() == View.GONE);
        player.disconnect();
    }
}
