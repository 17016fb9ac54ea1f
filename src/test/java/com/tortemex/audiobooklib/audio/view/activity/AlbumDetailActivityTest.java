/*
 * Drives an album's detail screen the way a link would open it, and checks what the screen shows
 * against the album data that the stub's server returns for ids 3001, 3002 and 3999. Each test
 * builds a fresh AudioStub and opens the screen through open, which dispatches the link and then
 * waits for the first tab's chapter list. Views are read by id with AudioStub.text and
 * AudioStub.item. Clicks that would start other screens are checked through Robolectric's record
 * of started intents instead of launching those screens. stop must run after each test so the
 * shelf and audio-book table changes made here are cleared.
 */
package com.tortemex.audiobooklib.audio.view.activity;

import static com.tortemex.audiobooklib.AudioStub.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tortemex.audiobooklib.AudioStub;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.adapter.AlbumPagerAdapter;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.view.fragment.DetailFragment;
import com.tortemex.audiobooklib.audio.view.fragment.ShowFragment;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.view.other.ShareDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** An album's page: its header, the chapter list with its ranges and order, the description, the shelf. */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailActivityTest {
    /**
     * Rebuilt for every test; it holds the server, the created MusicService and each screen opened
     * through it.
     */
    private AudioStub stub;

    @Before
    public void setUp() throws Exception {
        // The constructor pauses the choreographer and registers the WAV durations with the shadow
        // media player, so it has to run before any screen is built.
        stub = new AudioStub();
    }

    @After
    public void tearDown() {
        // Without this, 3001 added to the shelf in one test would still be on the shelf in the
        // next, and the opened screens would stay alive.
        stub.stop();
    }

    /**
     * The decor view covers the whole window, so id lookups reach the header views as well as
     * those inside the pager.
     */
    private static View page(AlbumDetailActivity album) {
        return album.getWindow().getDecorView();
    }

    private static AlbumPagerAdapter tabs(AlbumDetailActivity album) {
        // Stays null until the activity has loaded the album and set the pager's adapter; open
        // waits on that, and the off-the-shelf test asserts it.
        return (AlbumPagerAdapter) ((ViewPager) album.findViewById(R.id.viewpager)).getAdapter();
    }

    /** The album page that the link opens, once its chapters are shown. */
    private AlbumDetailActivity open(String bookId) throws Exception {
        // Only the activity is kept; the stub holds its controller and destroys it in stop.
        AlbumDetailActivity album = stub.open(AlbumDetailActivity.class, "fread://fyreader?type=audioBookDetail&id=" + bookId).get();
        // tabs is tested first because getItem would fail on a null adapter; hasLoaded then waits
        // for the chapters themselves, not just the pager.
        AudioStub.await(() -> tabs(album) != null && ((ShowFragment) tabs(album).getItem(0)).hasLoaded);
        return album;
    }

    @Test
    public void aLinkOpensTheAlbumWithItsChaptersAndDescription() throws Exception {
        AlbumDetailActivity album = open("3002");
        assertEquals("Harbour Lights", text(page(album), R.id.tv_book_name));
        // The author text is matched only for the order of the two names, with any text around
        // them.
        assertTrue(text(page(album), R.id.tv_author).matches(".*Ada Wren.*Noor Hale"));
        assertEquals(album.getString(R.string.string_status_finish), text(page(album), R.id.tv_book_state));
        assertEquals("15 coins an episode", text(page(album), R.id.tv_price));
        View show = tabs(album).getItem(0).getView();
        RecyclerView list = show.findViewById(R.id.recycler_view);
        assertEquals(5, list.getAdapter().getItemCount());
        // The label is string_all, then the count, then string_number, so five chapters put "5"
        // between the two resource strings.
        assertEquals(album.getString(R.string.string_all) + 5 + album.getString(R.string.string_number), text(show, R.id.tv_total));
        assertEquals("Night 1 The Lamp", text(AudioStub.item(list, 0), R.id.tv_chapter_name));
        assertEquals("00:02", text(AudioStub.item(list, 0), R.id.tv_total_time));
        // VIP chapters that nobody bought carry the lock.
        assertEquals(View.INVISIBLE, AudioStub.item(list, 2).findViewById(R.id.iv_lock).getVisibility());
        // Index 2 has no lock and index 3 has one, so in this album the fourth chapter is the
        // first locked one.
        assertEquals(View.VISIBLE, AudioStub.item(list, 3).findViewById(R.id.iv_lock).getVisibility());

        ((ViewPager) album.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Lets a second of looper time pass so the second page's fragment has its view before the
        // description is read.
        AudioStub.play(1);
        assertEquals("A lighthouse keeper's year, told night by night.", text(((DetailFragment) tabs(album).getItem(1)).getView(), R.id.tv_desc));

        // Play opens the player on this album, and tapping a chapter opens it on that chapter.
        album.findViewById(R.id.tv_read_btn).performClick();
        // getNextStartedActivity removes the intent it returns, so the chapter click below reads
        // its own intent, not this one.
        Intent player = shadowOf(album).getNextStartedActivity();
        assertEquals(PlayDetailActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("is_fromalbum", false));
        assertEquals("3002", ((BookIBean) player.getSerializableExtra("book_info")).getBookId());
        // Index 1 is the second chapter, so the intent's select_item carries that chapter's name.
        AudioStub.item(list, 1).performClick();
        Intent chapter = shadowOf(album).getNextStartedActivity();
        assertEquals("Night 2 Fog", ((com.tortemex.audiobooklib.audio.model.BookDirectoryBean) chapter.getSerializableExtra("select_item")).getChapterName());

        album.findViewById(R.id.iv_share).performClick();
        // The dialog is awaited instead of checked at once, since the test doesn't rely on it
        // showing within the click.
        AudioStub.await(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void theRangePickerSplitsTheAlbumByPageSizeAndTheOrderReversesTheList() throws Exception {
        AlbumDetailActivity album = open("3002");
        View show = tabs(album).getItem(0).getView();
        RecyclerView ranges = show.findViewById(R.id.recyclerview_select);
        // Five chapters in pages of two give three ranges: 1-2, 3-4, and a last page holding
        // chapter 5 alone.
        assertEquals(3, ranges.getAdapter().getItemCount());
        assertEquals("1-2", text(AudioStub.item(ranges, 0), R.id.tv_number));
        assertEquals("3-4", text(AudioStub.item(ranges, 1), R.id.tv_number));
        // A last page of one chapter is named by that chapter alone.
        assertEquals("5", text(AudioStub.item(ranges, 2), R.id.tv_number));

        show.findViewById(R.id.ll_select_chapter).performClick();
        // Tapping the range label shows the picker in ll_recycler.
        assertEquals(View.VISIBLE, show.findViewById(R.id.ll_recycler).getVisibility());
        // The order can't change under an open picker.
        assertFalse(show.findViewById(R.id.ll_order).isClickable());
        // Choosing a range names it on the label and hides the picker, which lets the order clicks
        // below take effect.
        AudioStub.item(ranges, 1).performClick();
        assertEquals("3-4", text(show, R.id.tv_select_chapter));
        assertEquals(View.GONE, show.findViewById(R.id.ll_recycler).getVisibility());

        // The first click reverses the order so the fifth chapter comes first; the second click
        // restores the first chapter to the top.
        show.findViewById(R.id.ll_order).performClick();
        RecyclerView list = show.findViewById(R.id.recycler_view);
        assertEquals("Night 5 Dawn", text(AudioStub.item(list, 0), R.id.tv_chapter_name));
        assertEquals(album.getString(R.string.string_positive_orer), text(show, R.id.tv_order));
        show.findViewById(R.id.ll_order).performClick();
        assertEquals("Night 1 The Lamp", text(AudioStub.item(list, 0), R.id.tv_chapter_name));
    }

    @Test
    public void anAlbumAddedToTheShelfStaysMarkedAndCantBeAddedTwice() throws Exception {
        // Album 3001 starts off the shelf, because stop removes 3001 and 3002 from it after each
        // test.
        AlbumDetailActivity album = open("3001");
        assertTrue(album.findViewById(R.id.rl_add_book).isClickable());
        album.findViewById(R.id.rl_add_book).performClick();
        // The changed label is awaited as the sign that the add has finished; the toast is only
        // read after that.
        AudioStub.await(() -> text(page(album), R.id.tv_add_bookcase).equals(album.getString(R.string.book_add_detail)));
        assertEquals(album.getString(R.string.fy_add_bookshelf_success), ApiStub.lastToast());
        // The disabled button is what keeps a second add from being made.
        assertFalse(album.findViewById(R.id.rl_add_book).isClickable());

        AlbumDetailActivity again = open("3001");
        // A second screen for the same album learns from the shelf that it is already there, so it
        // starts disabled with the added label.
        AudioStub.await(() -> !again.findViewById(R.id.rl_add_book).isClickable());
        assertEquals(again.getString(R.string.book_add_detail), text(page(again), R.id.tv_add_bookcase));
    }

    @Test
    public void anAlbumOffTheShelfShowsSo() throws Exception {
        // The server has no album to show for 3999, so the screen shows its empty text instead of
        // tabs.
        AlbumDetailActivity album = stub.open(AlbumDetailActivity.class, "fread://fyreader?type=audioBookDetail&id=3999").get();
        AudioStub.await(() -> text(page(album), R.id.tv_empty).equals(album.getString(R.string.fy_book_low_frame_desc)));
        assertEquals(null, tabs(album));
    }
}
