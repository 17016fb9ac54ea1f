/*
 * The comic reader, opened the way the app opens it. A host activity calls
 * ComicNavigator.openComic for comic 2002, and ComicReaderActivity is built from the intent that
 * call starts. The tests cover list and pager modes and swiping across chapter ends, and the
 * menu's orientation, brightness and catalog. They also cover a paid chapter held behind the buy
 * panel until there is a balance, and shelving on leave with the other-device progress prompt.
 * Server-side state (bought, shelf, history) is read through ComicRoutes bound to the stub server,
 * which is stopped after each test.
 */
package com.tortemex.fread.comic.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.view.dialog.TextDialog;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.comic.launch.ComicNavigator;
import com.tortemex.fread.comic.view.comicView.SwipeOutViewPager;
import com.tortemex.fread.comic.view.directory.ComicBuyDialog;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.database.BookHistoryDb;
import com.tortemex.fread.commonlib.view.other.FYBindPhoneActivity;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.server.ComicRoutes;

/** The comic reader, opened as the app opens it, against the API stand-in's comic "Paper Kites". */
@RunWith(RobolectricTestRunner.class)
public class ComicReaderActivityTest {
    private ApiStub stub;
    private ComicRoutes comics;

    @Before
    public void setUp() throws Exception {
        stub = new ApiStub();
        comics = ComicRoutes.of(stub.server);
    }

    @After
    public void tearDown() {
        stub.server.stop();
    }

    /**
     * FYBindPhoneActivity serves only as the activity that starts the reader. The started intent
     * is taken from its shadow because Robolectric does not launch it.
     */
    private ComicReaderActivity open(int chapter) {
        FYBindPhoneActivity host = Robolectric.buildActivity(FYBindPhoneActivity.class).setup().get();
        ComicNavigator.openComic(host, "2002", chapter);
        return Robolectric.buildActivity(ComicReaderActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static void awaitTitle(ComicReaderActivity reader, String title) throws Exception {
        ApiStub.await(() -> title.equals(((TextView) reader.findViewById(R.id.creader_title_tv)).getText().toString()));
    }

    /**
     * The content frame's first child is the ListView in list mode and the SwipeOutViewPager in
     * pager mode.
     */
    private static View page(ComicReaderActivity reader) {
        return ((ViewGroup) reader.findViewById(R.id.creader_content_fl)).getChildAt(0);
    }

    /** A drag across the page once its picture shows (the picture's zoom view hands the pager a drag at its edge). */
    private static void swipe(View pager, float fromX, float toX) throws Exception {
        // Waits until the pager is laid out and its picture has loaded, so the drag lands on a
        // real page.
        ApiStub.await(() -> pager.getWidth() > 0 && ((ImageView) pager.findViewById(R.id.pic_iv)).getDrawable() != null);
        // A down at fromX with y = 200, four moves at quarter steps 10 ms apart, and an up at 60
        // ms. For example, 300 to 100 passes through 250, 200, 150 and 100.
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        for (int step = 1; step <= 4; step++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * step, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 4, 200, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    @Test
    public void showsAChapterAndSwipingPastAPagerEndTurnsTheChapter() throws Exception {
        ComicReaderActivity reader = open(3);
        awaitTitle(reader, "Kite 3 The Storm");
        // The list: the chapter's one picture, then the previous / next buttons.
        assertEquals(2, ((ListView) page(reader)).getAdapter().getCount());

        // This bottom button switches to pager mode, stores 1 under pref_reader_page_turn, and
        // leaves the pager holding one page for the chapter's picture.
        reader.findViewById(R.id.creader_bottom_iv4).performClick();
        SwipeOutViewPager pager = (SwipeOutViewPager) page(reader);
        assertEquals(1, PreferenceUtils.getInt2("pref_reader_page_turn", 0));
        assertEquals(1, pager.getAdapter().getCount());

        // A leftward swipe past the pager's end turns to chapter 4, and a rightward one comes back
        // to chapter 3.
        swipe(pager, 300, 100);
        awaitTitle(reader, "Kite 4 The Bridge");
        swipe(pager, 100, 300);
        awaitTitle(reader, "Kite 3 The Storm");
    }

    @Test
    public void theMenuTurnsTheScreenSetsTheBrightnessAndOpensTheCatalog() throws Exception {
        ComicReaderActivity reader = open(3);
        awaitTitle(reader, "Kite 3 The Storm");
        View menu = reader.findViewById(R.id.fy_menu_root_view);
        // The top bar starts hidden.
        assertFalse(reader.findViewById(R.id.creader_topbar_rl).isShown());
        // A tap in the middle third of the screen opens the menu.
        View list = page(reader);
        long now = SystemClock.uptimeMillis();
        // Half the screen height falls inside the middle third.
        int middle = CommonUtils.getScreenHeight() / 2;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, middle, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, middle, 0));
        // Idles a second of main-looper time so work the tap posted runs before the top bar is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(reader.findViewById(R.id.creader_topbar_rl).isShown());

        // This button requests landscape and stores the choice under pref_reader_is_landscape.
        reader.findViewById(R.id.creader_bottom_iv3).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
        assertTrue(PreferenceUtils.getBoolean("pref_reader_is_landscape", false));

        reader.findViewById(R.id.creader_bottom_iv2).performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.comic_menu_view_layout_light_ll).getVisibility());
        ((SeekBar) menu.findViewById(R.id.fy_menu_bottom_view_sb_light)).setProgress(51);
        assertEquals(0.2f, reader.getWindow().getAttributes().screenBrightness, 0.001f);

        // This button opens the catalog as a ComicBuyDialog. Clicking row 1 must jump to chapter 2
        // and close the dialog.
        reader.findViewById(R.id.creader_bottom_iv1).performClick();
        ComicBuyDialog catalog = (ComicBuyDialog) ShadowDialog.getLatestDialog();
        ListView chapters = catalog.findViewById(R.id.fy_lv);
        ApiStub.await(() -> chapters.getAdapter().getCount() >= 4);
        chapters.performItemClick(null, 1, 1);
        awaitTitle(reader, "Kite 2 The Letter");
        assertFalse(catalog.isShowing());
    }

    @Test
    public void aPaidChapterWaitsBehindTheBuyPanelUntilTheUserCanPay() throws Exception {
        // Signs reader1 in at the stub and stores its session key, so paid-chapter requests come
        // from that user.
        PreferenceUtils.putString("sessionKey", stub.api.signIn("reader1"));
        ComicReaderActivity reader = open(5);
        ApiStub.await(() -> reader.findViewById(com.tortemex.android.common.R.id.fy_buy_chapter_layout_btn_buy) != null);
        View buy = reader.findViewById(com.tortemex.android.common.R.id.fy_buy_chapter_layout_btn_buy);
        ApiStub.await(() -> buy.isShown());
        // While the chapter is locked, the list has no rows.
        assertEquals(0, ((ListView) page(reader)).getAdapter().getCount());

        buy.performClick();
        // With no balance the click only brings the toast, and the stub records no purchase.
        ApiStub.await(() -> "not enough balance, please recharge".equals(ApiStub.lastToast()));
        assertTrue(comics.bought.isEmpty());

        stub.api.giveBalance("reader1", 20);
        buy.performClick();
        awaitTitle(reader, "Kite 5 The Answer");
        assertFalse(buy.isShown());
        // 20 given and 8 left means the chapter cost 12.
        assertEquals(8, stub.api.balance("reader1"));
        // Once bought, the list has three rows.
        assertEquals(3, ((ListView) page(reader)).getAdapter().getCount());
    }

    @Test
    public void leavingAsksToShelveTheComicAndAnotherDeviceOffersTheProgressReadThere() throws Exception {
        PreferenceUtils.putString("sessionKey", stub.api.signIn("reader1"));
        ComicReaderActivity first = open(4);
        awaitTitle(first, "Kite 4 The Bridge");
        // Back on an unshelved comic shows the join-the-bookshelf prompt.
        first.onBackPressed();
        TextDialog shelve = (TextDialog) ShadowDialog.getLatestDialog();
        assertEquals(first.getString(R.string.fy_if_join_the_bookshelf),
                ((TextView) shelve.findViewById(com.melrevia.common.R.id.dialog_tv_content)).getText().toString());
        shelve.findViewById(com.melrevia.common.R.id.dialog_tv_layout_btn_right).performClick();
        // Accepting writes both shelf and history on the server under the key reader1|2002.
        ApiStub.await(() -> comics.shelf.contains("reader1|2002") && comics.history.containsKey("reader1|2002"));
        assertTrue(first.isFinishing());
        // Local history keeps the chapter being read, 4.
        assertEquals(4, new BookHistoryDb().getComic("2002").getChapterNum());
        // opened at a chapter, the comic keeps its name
        assertEquals("Paper Kites", new BookHistoryDb().getComic("2002").getBookName());

        // Another device: nothing read there, so it starts at chapter 1 and offers chapter 4.
        new BookHistoryDb().deleteBook("2002");
        // Opened with chapter 0 and no local history, the reader starts at chapter 1.
        ComicReaderActivity second = open(0);
        awaitTitle(second, "Kite 1 The River");
        // Waits for a new dialog, not the shelve prompt from the first reader.
        ApiStub.await(() -> ShadowDialog.getLatestDialog() != shelve);
        TextDialog progress = (TextDialog) ShadowDialog.getLatestDialog();
        assertEquals("You last read Kite 4 The Bridge elsewhere. Go there?",
                ((TextView) progress.findViewById(com.melrevia.common.R.id.dialog_tv_content)).getText().toString());
        // Accepting the offer moves the reader to chapter 4.
        progress.findViewById(com.melrevia.common.R.id.dialog_tv_layout_btn_right).performClick();
        awaitTitle(second, "Kite 4 The Bridge");
    }
}
