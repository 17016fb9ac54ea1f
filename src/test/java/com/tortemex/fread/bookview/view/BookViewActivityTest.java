/*
 * Robolectric tests run the book reader through the Reader rule. They cover opening at a history
 * position, downloading the open chapter and fetching a neighbour, turning pages with the volume
 * keys, and coming back into a chapter on its last page. They also cover jumping to progress saved
 * on another device, and the shelve prompt on back. Each test opens a book through the rule, then
 * drives it with key events and dialog button clicks, and polls its state with ApiStub.await.
 * Native graphics mode lets page layout and drawing run for real.
 */
package com.tortemex.fread.bookview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;

import com.tortemex.fread.bookview.Reader;
import com.tortemex.fread.bookview.launch.BookLauncher;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.database.BookHistoryDb;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The reader: history position, chapter download and prefetch, page turns, the two prompts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookViewActivityTest {
    /**
     * Each test gets its own reader harness, and reaches the stub server, routes and activity
     * controller through it.
     */
    @Rule
    public final Reader reader = new Reader();


    @Test
    public void opensWhereTheReaderLeftOffPrefetchesAndTurnsPagesWithTheVolumeKeys() throws Exception {
        // Book 1001 is put on the shelf at chapter 2 before the open, and chapter 2's file is the
        // one checked right after.
        Reader.shelve("1001", 2);
        BookViewActivity activity = reader.open("1001", 0, 2);
        assertTrue(new File(BookLauncher.bookPath("1001", 2)).exists());
        // Either sign of prefetch passes: chapter 1's file on disk, or a chapterInfo request for
        // chapter 3 at the stub. The test does not depend on which neighbour is fetched first.
        ApiStub.await(() -> new File(BookLauncher.bookPath("1001", 1)).exists() || reader.stub.server.received.stream()
                .anyMatch(r -> r.path.equals("/api/read/chapterInfo") && "3".equals(r.param("chapterNum"))));

        // awaitTurn is called before every key press with the direction about to be turned: true
        // before volume up (forward), false before volume down (back).
        reader.awaitTurn(true);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        // Drawing runs until the offset leaves 0, which shows the page moved forward inside the
        // same chapter.
        reader.drawUntil(() -> reader.chapter().getChapterOffset() > 0);
        int second = reader.chapter().getChapterOffset();
        reader.awaitTurn(false);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        reader.drawUntil(() -> reader.chapter().getChapterOffset() < second);
        // One turn forward and one back must land on offset 0 again, the chapter's first page.
        assertEquals(0, reader.chapter().getChapterOffset());
    }

    @Test
    public void turningBackIntoAChapterStaysOnItsLastPage() throws Exception {
        // The banner from chapter 1 on: each chapter turned into is laid out again for it.
        reader.routes.settings.getAsJsonObject("adSwitch").addProperty("bannerFromNum", 1);
        // Opens at chapter 1; the banner rule set just above applies from this chapter on.
        BookViewActivity activity = reader.open("1001", 1, 1);
        // Pages forward one at a time. Each wait ends on either a new offset or a new chapter
        // number, so the turn that crosses into chapter 2 also ends its wait and the loop.
        while (reader.chapter().getChapterNum() == 1) {
            int at = reader.chapter().getChapterOffset();
            reader.awaitTurn(true);
            activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
            reader.drawUntil(() -> reader.chapter().getChapterOffset() != at || reader.chapter().getChapterNum() != 1);
        }
        // One turn back from chapter 2's first page, into chapter 1.
        reader.awaitTurn(false);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        reader.drawUntil(() -> reader.chapter().getChapterNum() == 1);
        reader.awaitTurn(true);
        // Chapter 1 laid out again for the banner, on its last page: the next page is chapter 2's.
        assertEquals(1, reader.chapter().getChapterNum());
        // Chapter 1 as the current chapter with chapter 2 as the next one proves the reader stands
        // on chapter 1's last page, not its first.
        assertEquals(2, reader.view().getNextChapter().getChapterNum());
    }

    @Test
    public void offersTheProgressOfAnotherDeviceAndJumpsThere() throws Exception {
        Reader.shelve("1001", 1);
        // The server holds progress at chapter 2 while the local shelf holds chapter 1, so the two
        // disagree and the prompt should appear.
        reader.routes.saveHistory(Reader.USER, "1001", 2, 0);
        reader.open("1001", 0, 1);
        ApiStub.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The right-hand button of the shared dialog layout accepts, and the reader must move to
        // chapter 2.
        prompt.findViewById(com.melrevia.common.R.id.dialog_tv_layout_btn_right).performClick();
        ApiStub.await(() -> reader.chapter().getChapterNum() == 2);
    }

    @Test
    public void backAsksToShelveANewBookAndShelvesIt() throws Exception {
        BookViewActivity activity = reader.open("1001", 1, 1);
        // The book is not in local history before back is pressed, which is what makes back ask to
        // shelve it.
        assertEquals(null, new BookHistoryDb().getBook("1001"));
        activity.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(com.melrevia.common.R.id.dialog_tv_layout_btn_right).performClick();
        // Accepting both finishes the activity and writes the book to local history.
        assertTrue(activity.isFinishing());
        assertNotNull(new BookHistoryDb().getBook("1001"));
    }
}
