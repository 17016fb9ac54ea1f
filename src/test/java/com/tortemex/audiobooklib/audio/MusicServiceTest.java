/*
 * Robolectric tests of background audiobook playback through AudioPlayerProxy, run against
 * AudioStub's fake services. The play helper connects the proxy, loads a book's chapter list
 * through DirectoryRequest, hands the book and chapters to the player and waits until the chosen
 * chapter plays. Every test calls it first, and tearDown disconnects the player and stops the
 * stub. Checks then read the player's state numbers, the service's foreground notification, the
 * shelf and saved positions, and what the stub's server recorded.
 */
package com.tortemex.audiobooklib.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.audiobooklib.AudioStub;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookDirectoryList;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.TimeEntry;
import com.tortemex.audiobooklib.audio.request2.DirectoryRequest;
import com.tortemex.audiobooklib.audio.view.activity.PlayDetailActivity;
import com.tortemex.fread.bookview.launch.ShelfHistory;
import com.tortemex.fread.comic.launch.ComicNavigator;
import com.tortemex.fread.commonlib.model.AudioBookCacheInfo;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.storage.audiobook.AudioBookCacheManager;
import com.tortemex.fread.commonlib.view.other.FYBindPhoneActivity;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Playing in the background: the service, its player, its notification and what the rest of the app asks of it. */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private AudioStub stub;
    private Application app;
    private AudioPlayerProxy player;
    /**
     * The chapter list loaded by play, kept so tests can start another chapter by index.
     */
    private List<BookDirectoryBean> chapters;

    @Before
    public void setUp() throws Exception {
        stub = new AudioStub();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        player.disconnect();
        stub.stop();
    }

    /** Connects as the home screen does, and plays the album's chapter from the directory's list. */
    private void play(String bookId, String title, int chapter) throws Exception {
        player = new AudioPlayerProxy(app);
        player.connect();
        // The connection and the directory result both arrive asynchronously, so each lands in a
        // one-slot array that the await below polls.
        boolean[] connected = {false};
        player.setConnectCallback(() -> connected[0] = true);
        List<?>[] list = {null};
        new DirectoryRequest(app, bookId, 1, "", 0, new ResultCallback() {
            @Override
            public void onResult(Object data) {
                list[0] = ((BookDirectoryList) data).getChapterList();
            }
        });
        // Waits for both, so the book, the list and the chapter are only handed over once the
        // proxy is connected and the list is known.
        AudioStub.await(() -> connected[0] && list[0] != null);
        chapters = (List<BookDirectoryBean>) list[0];
        BookIBean book = new BookIBean();
        book.setBookId(bookId);
        book.setTitle(title);
        book.setCoverImage(stub.api.api.imageUrl("audio_3001.png"));
        player.setBookInfo(book);
        player.setChapterList(chapters);
        player.playChapter(chapters.get(chapter));
        awaitPlaying(chapters.get(chapter).getChapterName());
    }

    private void awaitPlaying(String chapter) throws Exception {
        // State 1 is what the tests see while a chapter plays; the name check keeps a state 1 left
        // over from the previous chapter from ending the wait early.
        AudioStub.await(() -> player.getPlayState() == 1 && chapter.equals(player.getPlayingChapter(app).getChapterName()));
    }

    private Notification notification() {
        // Id 1000 is the id the service uses for its foreground notification, as the first test
        // asserts.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000);
    }

    /** A book's saved position, once the saves that the player started (after their shelf lookup) are done. */
    private static AudioBookCacheInfo savedPosition(String bookId) throws Exception {
        // A shelf lookup is queued and awaited first, so the saves the player started after its
        // own shelf lookups have finished before the position is read.
        boolean[] looked = {false};
        ShelfHistory.getInstance().getBook(bookId, book -> looked[0] = true);
        AudioStub.await(() -> looked[0]);
        // Slot 1 is a done flag, because a book with no saved position answers null, and slot 0
        // alone could not tell that apart from no answer yet.
        Object[] saved = {null, null};
        AudioBookCacheManager.getInstance().loadAudioBook(bookId, info -> {
            saved[0] = info;
            saved[1] = true;
        });
        AudioStub.await(() -> saved[1] != null);
        return (AudioBookCacheInfo) saved[0];
    }

    @Test
    public void theHomeScreensPlayerPlaysInTheForegroundAndMovesOnToTheNextChapter() throws Exception {
        play("3002", "Harbour Lights", 0);
        assertEquals(1000, shadowOf(stub.service.get()).getLastForegroundNotificationId());
        Notification shown = notification();
        assertEquals("Harbour Lights", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Night 1 The Lamp", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(3, shown.actions.length);

        // The stub's playback moves past the first chapter here, and both the player and the
        // notification text must follow to Night 2 Fog.
        AudioStub.play(2);
        awaitPlaying("Night 2 Fog");
        assertEquals("Night 2 Fog", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        player.stop();
        // Stopping the player stops MusicService itself, not just playback.
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theNotificationsButtonsAndTapReachThePlayer() throws Exception {
        play("3002", "Harbour Lights", 0);
        // As these steps show, action 1 toggles pause (state 3) and resume (state 2), action 2
        // goes to the next chapter and action 0 to the previous one.
        notification().actions[1].actionIntent.send();
        AudioStub.await(() -> player.getPlayState() == 3);
        notification().actions[1].actionIntent.send();
        AudioStub.await(() -> player.getPlayState() == 2);
        notification().actions[2].actionIntent.send();
        awaitPlaying("Night 2 Fog");
        notification().actions[0].actionIntent.send();
        awaitPlaying("Night 1 The Lamp");

        // With every screen of the app closed (no task), a tap opens nothing and the playing goes on.
        notification().contentIntent.send();
        // Idling the main looper runs anything the tap posted, so the null check below really
        // means that no activity was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertEquals(1, player.getPlayState());

        // A tap opens the player page while the app runs.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, PlayDetailActivity.class);
        // A running task whose top activity is the player page makes the app count as open for the
        // next tap.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        notification().contentIntent.send();
        AudioStub.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(PlayDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPauseWhileTheChapterLoadsKeepsItStopped() throws Exception {
        play("3002", "Harbour Lights", 0);
        player.playChapter(chapters.get(1));
        // playChapter reports state 0 while the new chapter loads.
        assertEquals(0, player.getPlayState());
        player.pausePlayback();
        // After the stub plays on, the pause given during loading still holds at state 3; only
        // play starts the chapter.
        AudioStub.play(1);
        assertEquals(3, player.getPlayState());
        player.play();
        awaitPlaying("Night 2 Fog");
    }

    @Test
    public void theSleepTimerPausesWhenItRunsOut() throws Exception {
        play("3002", "Harbour Lights", 1);
        TimeEntry shortTimer = new TimeEntry();
        shortTimer.setMode(2);
        shortTimer.setTime(1);
        // Mode 2 with time 1 is a short sleep timer; it runs out during the playing below, so
        // playback pauses on the same chapter and the mode falls back to 0.
        player.setTiming(shortTimer, false);
        assertEquals(2, player.getTimingMode());
        AudioStub.play(2);
        assertEquals(3, player.getPlayState());
        assertEquals("Night 2 Fog", player.getPlayingChapter(app).getChapterName());
        assertEquals(0, player.getTimingMode());
    }

    @Test
    public void thePositionIsKeptOnlyForABookOnTheShelf() throws Exception {
        play("3001", "Night Train Stories", 0);
        AudioStub.play(1);
        player.pausePlayback();
        // Book 3001 is not on the shelf yet, so pausing saves no position.
        assertNull(savedPosition("3001"));

        BookInfo shelved = new BookInfo();
        // Once the book is on the shelf, its next pause stores chapter id 1 at progress 1.
        shelved.setType(2);
        shelved.setBookId("3001");
        shelved.setBookName("Night Train Stories");
        boolean[] added = {false};
        ShelfHistory.getInstance().addShelfHistory(shelved, result -> added[0] = true);
        AudioStub.await(() -> added[0]);
        player.play();
        player.pausePlayback();
        AudioBookCacheInfo saved = savedPosition("3001");
        assertEquals("1", saved.getChapterId());
        assertEquals(1, saved.getProgress());
    }

    @Test
    public void signedInPlaysAreReportedAndTheListFollowsTheAccountAndOtherScreensPauseIt() throws Exception {
        stub.signIn();
        play("3002", "Harbour Lights", 0);
        // Signed in, the stub's server records the played chapter under the user and book key,
        // here 31 for reader1 and 3002.
        AudioStub.await(() -> "31".equals(stub.audio.history.get("reader1|3002")));

        // Bought elsewhere: the next sign-in event brings the chapter's new state.
        stub.audio.bought.add("reader1|3002|34");
        // The purchase alone does not change the player's copy of the list; only the posted event
        // refreshes the fourth chapter's pay flag, and the playing chapter is kept.
        assertFalse(player.getChapterList().get(3).getIsPay());
        EventBus.getDefault().post(new LoginInOutEvent(true));
        AudioStub.await(() -> player.getChapterList().get(3).getIsPay());
        assertEquals("Night 1 The Lamp", player.getPlayingChapter(app).getChapterName());

        // Opening a comic (or a book) pauses the audiobook.
        ComicNavigator.openComic(Robolectric.buildActivity(FYBindPhoneActivity.class).setup().get(), "2001");
        // The state is read with no await, so the pause has already happened by the time openComic
        // returns.
        assertEquals(3, player.getPlayState());
    }
}
