/*
 * Robolectric tests of PlayDetailActivity, opened by an app link or built bare, with AudioStub
 * supplying the book, the chapters and the player. open waits for playing state 1. The helpers tap
 * views, read the play button's drawable and wait for a chapter name on the page. Assertions then
 * go through the page's texts and stub.player()'s state numbers.
 */
package com.tortemex.audiobooklib.audio.view.activity;

import static com.tortemex.audiobooklib.AudioStub.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.tortemex.audiobooklib.AudioStub;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.widget.ChapterListDialog;
import com.tortemex.audiobooklib.widget.TimingDialog;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.commonlib.view.other.ShareDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The player page: what plays, its buttons, speed, sleep timer, chapter list, shelf and first-use guide. */
@RunWith(RobolectricTestRunner.class)
public class PlayDetailActivityTest {
    private AudioStub stub;
    private PlayDetailActivity player;
    private View page;

    @Before
    public void setUp() throws Exception {
        stub = new AudioStub();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** The player that the link opens, once its first chapter plays. */
    private void open() throws Exception {
        // The link names type audioPlayer and book 3002; the activity starts its first chapter
        // itself, and one test calls open a second time to reopen the page.
        player = stub.open(PlayDetailActivity.class, "fread://fyreader?type=audioPlayer&id=3002").get();
        page = player.getWindow().getDecorView();
        AudioStub.await(() -> stub.player().getPlayState() == 1);
    }

    private void tap(int id) {
        player.findViewById(id).performClick();
    }

    private int playIcon() {
        // Reads which drawable resource the play button shows: selector_btn_pause while playing,
        // selector_btn_play otherwise.
        return shadowOf(((ImageView) player.findViewById(R.id.btn_play_pause)).getDrawable()).getCreatedFromResId();
    }

    private void awaitPlaying(String chapter) throws Exception {
        AudioStub.await(() -> stub.player().getPlayState() == 1 && chapter.equals(text(page, R.id.tv_chapter_name)));
    }

    @Test
    public void aLinkOpensThePlayerOnTheAlbumsFirstChapterWithItsGuideOnce() throws Exception {
        open();
        assertEquals("Harbour Lights", text(page, R.id.tv_title));
        assertEquals("Night 1 The Lamp", text(page, R.id.tv_chapter_name));
        assertTrue(text(page, R.id.tv_anchor).endsWith("Noor Hale"));
        assertEquals(R.drawable.selector_btn_pause, playIcon());
        // One step of stub playback gives 00:01 of the chapter's 00:02.
        AudioStub.play(1);
        assertEquals("00:01", text(page, R.id.tv_progress));
        assertEquals("00:02", text(page, R.id.tv_total_time));

        View guide = player.findViewById(R.id.fy_guide_listen_view);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // A tap dismisses the first-use guide; the second open below shows it stays gone.
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());

        tap(R.id.ll_add_bookcase);
        // The shelf button turns unclickable once the book is added, and stays so on reopening
        // because the book is now on the shelf.
        AudioStub.await(() -> !player.findViewById(R.id.ll_add_bookcase).isClickable());
        assertEquals(player.getString(R.string.fy_add_bookshelf_success), ApiStub.lastToast());
        tap(R.id.iv_share);
        AudioStub.await(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);

        open();
        assertEquals(View.GONE, player.findViewById(R.id.fy_guide_listen_view).getVisibility());
        AudioStub.await(() -> !player.findViewById(R.id.ll_add_bookcase).isClickable());
    }

    @Test
    public void openedWithoutABookWhileNothingPlaysItShowsNoData() throws Exception {
        ActivityController<PlayDetailActivity> screen = Robolectric.buildActivity(PlayDetailActivity.class).setup();
        player = screen.get();
        page = player.getWindow().getDecorView();
        // Without an intent and with nothing playing, the chapter name shows the no-data string
        // and the button stays on play.
        AudioStub.await(() -> player.getString(R.string.string_no_data).equals(text(page, R.id.tv_chapter_name)));
        assertEquals(R.drawable.selector_btn_play, playIcon());
        // Driving the controller through pause, stop and destroy ends the bare activity, since
        // tearDown only stops the stub.
        screen.pause().stop().destroy();
    }

    @Test
    public void theButtonsPauseResumeSkipAndSeek() throws Exception {
        open();
        // On the first chapter the previous button is not clickable.
        assertFalse(player.findViewById(R.id.btn_play_last).isClickable());
        tap(R.id.btn_play_pause);
        // Pausing gives state 3 and resuming gives 2, not the 1 seen at start.
        assertEquals(3, stub.player().getPlayState());
        assertEquals(R.drawable.selector_btn_play, playIcon());
        tap(R.id.btn_play_pause);
        assertEquals(2, stub.player().getPlayState());

        tap(R.id.btn_play_next);
        awaitPlaying("Night 2 Fog");
        // The seek bar's max follows the new chapter: 3 for Night 2 Fog.
        assertEquals(3, ((SeekBar) player.findViewById(R.id.seek_bar)).getMax());
        assertTrue(player.findViewById(R.id.btn_play_last).isClickable());
        tap(R.id.btn_play_last);
        awaitPlaying("Night 1 The Lamp");

        SeekBar seek = player.findViewById(R.id.seek_bar);
        seek.setProgress(1);
        // The listener's onStopTrackingTouch is called by hand, as a lifted finger would call it,
        // and the player then seeks to progress 1.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        AudioStub.await(() -> "00:01".equals(text(page, R.id.tv_progress)));
    }

    @Test
    public void speedStepsFromOneToTwoAndTheSleepTimerCountsDownOrStopsAfterTheChapter() throws Exception {
        open();
        // Each tap steps the speed from 1.0 through 1.25, 1.5 and 2.0 and back to 1.0.
        String[] speeds = {"1.25", "1.5", "2.0", "1.0"};
        for (String speed : speeds) {
            tap(R.id.ll_speed);
            assertEquals(speed + player.getString(R.string.string_speed), text(page, R.id.tv_speed));
        }

        tap(R.id.ll_timing);
        TimingDialog timing = (TimingDialog) ShadowDialog.getLatestDialog();
        RecyclerView choices = timing.findViewById(R.id.recycler_view);
        assertEquals(5, choices.getAdapter().getItemCount());
        // Choice 2 of the five is 15 minutes: the label shows 15:00, and one step of playback
        // leaves 900 - 1 = 899 remaining.
        AudioStub.item(choices, 2).performClick();
        assertFalse(timing.isShowing());
        assertEquals("15:00", text(page, R.id.tv_timing));
        AudioStub.play(1);
        assertEquals(899, stub.player().getTimingRemaining());

        tap(R.id.ll_timing);
        AudioStub.item(choices, 1).performClick();
        // "After this chapter": the rest of the chapter, then the next one waits, stopped.
        AudioStub.await(() -> stub.player().getPlayState() == 3);
        // Once the timer has fired it clears, so the label goes back to the plain string_timing
        // text.
        assertEquals(player.getString(R.string.string_timing), text(page, R.id.tv_timing));
        assertEquals("Night 2 Fog", stub.player().getPlayingChapter(player).getChapterName());
        assertEquals(R.drawable.selector_btn_play, playIcon());
    }

    @Test
    public void theChapterListPlaysAChapterAndALockedOneAsksToSignIn() throws Exception {
        open();
        tap(R.id.ll_chapter_list);
        ChapterListDialog list = (ChapterListDialog) ShadowDialog.getLatestDialog();
        RecyclerView chapters = list.findViewById(R.id.recycler_view);
        // The count label joins string_all, the chapter total 5 and string_number; row 0 is the
        // playing chapter and shows the marker.
        assertEquals(player.getString(R.string.string_all) + 5 + player.getString(R.string.string_number), text(list.getWindow().getDecorView(), R.id.tv_count));
        assertEquals(View.VISIBLE, AudioStub.item(chapters, 0).findViewById(R.id.iv_playing).getVisibility());
        // Clicks go to rl_item inside the row; picking Night 3 The Ferry closes the dialog.
        AudioStub.item(chapters, 2).findViewById(R.id.rl_item).performClick();
        assertFalse(list.isShowing());
        awaitPlaying("Night 3 The Ferry");

        tap(R.id.ll_chapter_list);
        // rl_order reverses the list, so row 0 becomes Night 5 Dawn and row 1 is Night 4 The
        // Storm.
        list.findViewById(R.id.rl_order).performClick();
        assertEquals("Night 5 Dawn", text(AudioStub.item(chapters, 0), R.id.tv_chapter_name));
        // Signed out, a locked chapter leads to the sign-in page and nothing plays.
        AudioStub.item(chapters, 1).findViewById(R.id.rl_item).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        // The player names Night 4 The Storm as its chapter, yet it stays paused in state 3 with
        // the seek bar disabled.
        assertFalse(player.findViewById(R.id.seek_bar).isEnabled());
        assertEquals("Night 4 The Storm", stub.player().getPlayingChapter(player).getChapterName());
        assertEquals(3, stub.player().getPlayState());
    }
}
