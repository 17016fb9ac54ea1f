/*
 * Robolectric tests of FYShelfFragment, hosted in UserFragmentTest.Host with a UserStub server
 * behind it. Books are put on the shelf through ShelfHistory, and emptyShelf deletes the fixed ids
 * from BookHistoryDb both before and after each test. open() builds the host, creates the fragment
 * with a callback that records the tab indices it asks for, and commits the fragment at once. It
 * then waits for the recommendation header text from the stub, so each test starts with the shelf
 * loaded. cell() forces a layout so that the grid binds the view holders a test wants to tap.
 * Started activities and shown dialogs are read from Robolectric's shadows.
 */
package com.tortemex.fread.bookshelf.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.bookshelf.R;
import com.tortemex.fread.bookshelf.util.ShelfFragmentFactory;
import com.tortemex.fread.bookshelf.view.event.EventDialogManager;
import com.tortemex.fread.bookstore.view.BookDetailActivity;
import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.bookstore.view.dialog.GiftDialog;
import com.tortemex.fread.bookview.launch.ShelfHistory;
import com.tortemex.fread.bookview.view.BookViewActivity;
import com.tortemex.fread.comic.view.ComicReaderActivity;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.database.BookHistoryDb;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.UserStub;
import com.tortemex.fread.usercenter.view.UserFragmentTest;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stub.server.ApiRoutes;
import stub.server.ComicRoutes;
import stub.server.ReaderRoutes;
import stub.server.StoreRoutes;

/** The shelf tab: its books and recommendations, edit mode, the new reader's gift and the reading history. */
@RunWith(RobolectricTestRunner.class)
public class FYShelfFragmentTest {

    private UserStub stub;
    private UserFragmentTest.Host host;
    private FYShelfFragment shelf;
    private final List<Integer> tabsChosen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        stub = new UserStub();
        emptyShelf();
    }

    @After
    public void tearDown() throws Exception {
        stub.stop();
        emptyShelf();
    }

    /** The app's shelf outlives one test. */
    public static void emptyShelf() {
        // These are the only book ids the tests put on the shelf or in the history.
        for (String id : new String[]{"1001", "1002", "2001"}) {
            new BookHistoryDb().deleteBook(id);
        }
    }

    static void putOnShelf(String id, String name, int type, long time) throws Exception {
        BookInfo book = new BookInfo();
        book.setBookId(id);
        book.setBookName(name);
        book.setType(type);
        book.setTime("" + time);
        final boolean[] added = new boolean[1];
        // Adding a book completes through a callback, so a one-element array carries the result
        // out of the lambda and the await polls it.
        ShelfHistory.getInstance().addShelfHistory(book, result -> added[0] = true);
        ApiStub.await(() -> added[0]);
    }

    private RecyclerView open() throws Exception {
        host = Robolectric.buildActivity(UserFragmentTest.Host.class).setup().get();
        // Each tab index the shelf requests is appended to tabsChosen, which lets a test check the
        // request.
        shelf = ShelfFragmentFactory.createFragment(tabsChosen::add);
        // commitNow attaches the fragment synchronously, so rootView exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shelf).commitNow();
        RecyclerView grid = shelf.rootView.findViewById(R.id.recycleView);
        ApiStub.await(() -> "Editors' picks this week".equals(text(grid, R.id.shelf_recommand_tv1)));
        return grid;
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // Returns null, not an exception, when the root has no view with that id.
        return view == null ? null : view.getText().toString();
    }

    private static View cell(RecyclerView grid, int position) {
        // An exact 1080 by 4000 layout lays out every item, since findViewHolderForAdapterPosition
        // yields nothing for a position that has not been laid out.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent started() {
        // Takes the next activity the host started, and so also removes it from the queue.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void theShelfShowsItsBooksAndRecommendationsAndOpensThem() throws Exception {
        putOnShelf("1001", "The Lighthouse Keeper", 0, 1000);
        putOnShelf("2001", "Moon Rabbit", 1, 2000);
        RecyclerView grid = open();
        // header, two books, the "add books" tile and the filler
        assertEquals(5, grid.getAdapter().getItemCount());

        // A tapped book opens with the book-opening animation, a comic in the comic reader.
        cell(grid, 1).findViewById(R.id.history_scroll_iv).performClick();
        // Idling for 2 s lets the book-opening animation finish before the activity is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent opened = started();
        String first = opened.getComponent().getClassName();
        // Either reader is accepted, so the test does not depend on which of the two books sorts
        // first.
        assertTrue(first, first.equals(BookViewActivity.class.getName()) || first.equals(ComicReaderActivity.class.getName()));

        // The "add books" tile asks for the store's tab; the line above the carousel opens its page.
        cell(grid, 3).findViewById(R.id.rl_empty_layout).performClick();
        // A single request, for tab 1, the store.
        assertEquals("[1]", tabsChosen.toString());
        cell(grid, 0).findViewById(R.id.shelf_recommand_tv1).performClick();
        Intent page = started();
        assertEquals(MainBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getBundleExtra(MainBrowserActivity.class.getName()).getString("url").endsWith("/pages/picks"));

        // A recommended book opens its detail page through the app's link.
        View carousel = cell(grid, 0).findViewById(R.id.scroll_top_recommand_three);
        carousel.findViewById(R.id.shelf_recommand_iv1).performClick();
        Intent detail = started();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the recommended book's id as an extra.
        assertEquals("1001", detail.getStringExtra("intent_key_book_id"));
    }

    @Test
    public void editModeSelectsAndRemovesBooksAndBackLeavesIt() throws Exception {
        putOnShelf("1001", "The Lighthouse Keeper", 0, 1000);
        // The shelf keeps its times to the second: the next book goes on it a second later.
        String shelved = CommonUtils.getCurrentTime();
        ApiStub.await(() -> !shelved.equals(CommonUtils.getCurrentTime()));
        putOnShelf("1002", "Paper Cities", 0, 2000);
        RecyclerView grid = open();
        // Outside edit mode, back is not consumed.
        assertFalse(shelf.onBackPressed());

        // A long press enters edit mode and shows the delete bar.
        cell(grid, 1).findViewById(R.id.history_scroll_iv).performLongClick();
        View delete = shelf.rootView.findViewById(R.id.home_bottom_delete_lay);
        assertEquals(View.VISIBLE, delete.getVisibility());
        TextView selectAll = shelf.rootView.findViewById(R.id.shelf_selectall);
        selectAll.performClick();
        // With every book selected, the button offers cancel instead of select all.
        assertEquals(host.getString(R.string.fy_cancel), selectAll.getText().toString());
        // Unselecting one book (the older one, second) turns "cancel" back into "select all".
        cell(grid, 2).findViewById(R.id.rl_history_scroll_edit_iv).performClick();
        assertEquals(host.getString(R.string.SelectAll), selectAll.getText().toString());

        // Deletes the selected book, 1002. The loop reloads the shelf on each poll and idles the
        // looper, so the load callback delivers before the size check.
        shelf.rootView.findViewById(R.id.home_bottom_tv_btn).performClick();
        final Object[] left = new Object[1];
        ApiStub.await(() -> {
            ShelfHistory.getInstance().loadShelf(list -> left[0] = list);
            shadowOf(Looper.getMainLooper()).idle();
            return left[0] != null && ((List<?>) left[0]).size() == 1;
        });
        assertEquals("1001", ((BookInfo) ((List<?>) left[0]).get(0)).getBookId());

        // The first back leaves edit mode and is consumed; the second is not.
        assertTrue(shelf.onBackPressed());
        assertEquals(View.GONE, delete.getVisibility());
        assertFalse(shelf.onBackPressed());
    }

    @Test
    public void aNewReaderIsOfferedTheGiftWhichNeedsASignInAndIsGivenOnce() throws Exception {
        open();
        // The gift offer comes up on its own after open(), with no call from the test.
        ApiStub.await(() -> ShadowDialog.getLatestDialog() instanceof GiftDialog && ShadowDialog.getLatestDialog().isShowing());
        GiftDialog offer = (GiftDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.fy_gift_content)).getText().toString().contains("100 scrolls"));

        // Signed out, taking it opens the login page.
        offer.findViewById(R.id.fy_gift_get_btn).performClick();
        // The next activity is the login page, and the server has recorded no gift taken.
        UserStub.next(host, LoginActivity.class);
        assertTrue(StoreRoutes.of(stub.server).giftTaken.isEmpty());

        stub.signIn("reader2");
        offer.findViewById(R.id.fy_gift_get_btn).performClick();
        ApiStub.await(() -> !offer.isShowing());
        assertEquals("100 scrolls are in your account", ApiStub.lastToast());
        // After the sign-in, a second tap credits the reader with 100 scrolls and stores "1" under
        // fy_gift_key.
        assertEquals(100, stub.api.user("reader2").get("scrolls").getAsInt());
        assertEquals("1", PreferenceUtils.getString("fy_gift_key"));

        // Once taken, the shelf offers it no more.
        Object before = ShadowDialog.getLatestDialog();
        // Asks again, then waits for the second gift-info request and idles the looper. The latest
        // dialog is still the earlier one, so no new offer was shown.
        shelf.showRecommendDialog();
        ApiStub.await(() -> stub.server.received.stream().filter(r -> r.path.equals("/api/getGiftBagInfo")).count() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    @Test
    public void theHistoryListsWhatWasReadAndAddsOrRemovesIt() throws Exception {
        open();
        // Signed out, the history button asks for the login first.
        shelf.rootView.findViewById(R.id.shelf_air).performClick();
        UserStub.next(host, LoginActivity.class);

        stub.signIn("reader2");
        // Seeds the server history with book 1002 and comic 2001 for reader2.
        ReaderRoutes.of(stub.server).saveHistory("reader2", "1002", 2, 0);
        ComicRoutes.of(stub.server).history.put("reader2|2001", ApiRoutes.object("chapterNum", 1, "elementOffset", 0, "readTime", 1L));
        shelf.rootView.findViewById(R.id.shelf_air).performClick();
        // Runs the pending transaction, so the history fragment can be found by its tag.
        host.getSupportFragmentManager().executePendingTransactions();
        FYShelfHistoryFragment history = (FYShelfHistoryFragment) host.getSupportFragmentManager().findFragmentByTag("shelfhistory_fragment");
        RecyclerView list = history.getView().findViewById(R.id.rv);
        // The list refreshes itself 100 ms after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ApiStub.await(() -> list.getAdapter().getItemCount() == 2);
        View newest = cell(list, 0);
        // The newest entry, Paper Cities, is at position 0.
        assertEquals("Paper Cities", text(newest, R.id.history_book_name));

        // The button adds the book to the shelf, shows the success toast, and then reads as
        // "reading".
        newest.findViewById(R.id.history_book_open_download).performClick();
        ApiStub.await(() -> host.getString(R.string.fy_add_bookshelf_success).equals(ApiStub.lastToast()));
        assertEquals(host.getString(R.string.fy_reading), text(newest, R.id.history_book_open_download));

        newest.findViewById(R.id.history_book_delete).performClick();
        ApiStub.await(() -> list.getAdapter().getItemCount() == 1);
        // Deleting the entry removes it from the list and from the server's history under
        // "reader2/1002".
        assertNull(ReaderRoutes.of(stub.server).history.get("reader2/1002"));
    }

    @Test
    public void oneUnseenEventADayIsShownAndItsPictureOpensItsLink() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open();
        shelf.showEventDialog();
        ApiStub.await(() -> ShadowDialog.getLatestDialog() instanceof EventDialog && ShadowDialog.getLatestDialog().isShowing());
        EventDialog first = (EventDialog) ShadowDialog.getLatestDialog();
        // Tapping the picture closes the dialog and opens book 1001 through its link.
        first.findViewById(R.id.dialog_event_layout_ib).performClick();
        assertFalse(first.isShowing());
        assertEquals("1001", started().getStringExtra("intent_key_book_id"));

        // The same day, only the event not shown yet comes up; then none.
        shadowOf(Looper.getMainLooper()).idle();
        shelf.showEventDialog();
        // Only a dialog other than the first counts, which shows the second event came up.
        ApiStub.await(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_event_layout_btn_exit).performClick();
        Object second = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        shelf.showEventDialog();
        // The third request for the event list brings no dialog; after a further second the latest
        // is still the second dialog.
        ApiStub.await(() -> stub.server.received.stream().filter(r -> r.path.equals("/api/bookshelf/getEventList")).count() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getLatestDialog() == second);
        // The ids of the events already shown are stored joined by &.
        assertEquals("e1&e2", PreferenceUtils.getString("SHELF_EVENTIDS_KEY"));
    }

    @Test
    public void theEventClosesWhenTheShelfTaskPausesAndAResumeDoesNotShowItAgain() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the event task outlives one test
        Field events = EventDialogManager.class.getDeclaredField("instance");
        events.setAccessible(true);
        events.set(null, null);
        open();
        shelf.showEventDialog();
        ApiStub.await(() -> ShadowDialog.getLatestDialog() instanceof EventDialog && ShadowDialog.getLatestDialog().isShowing());
        EventDialog shown = (EventDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // Hiding and then resuming leaves the dialog closed rather than showing it again.
        shelf.hideEventDialog();
        shadowOf(Looper.getMainLooper()).idle();
        shelf.resumeEventDialog();
        assertFalse(shown.isShowing());
    }
}
