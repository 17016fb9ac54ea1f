/*
 * Checks the routes into the book reader with the Reader rule, which before each test gives a
 * fresh API stub, signs in a reader and resets books 1001 and 1002. One test reads a copied link
 * from the clipboard when BookEndActivity resumes and follows its dialog into the reader. One
 * changes the locale under an open reader, one makes the router's logout action stop a running
 * download, and one calls the shelf, launcher, directory, history deletion and batch purchase code
 * in turn. Locale and FreadStyleHelper are process-wide, so the language test restores them in
 * finally.
 */
package com.tortemex.fread.bookview.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.tortemex.android.routerlib.Router;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.Reader;
import com.tortemex.fread.bookview.model.BatchListInfo;
import com.tortemex.fread.bookview.purchase.PurchaseDialogManager;
import com.tortemex.fread.bookview.request2.DeleteHistoryRequest;
import com.tortemex.fread.bookview.view.BookEndActivity;
import com.tortemex.fread.bookview.view.BookViewActivity;
import com.tortemex.fread.bookview.view.dialog.BatchBuyDialog;
import com.tortemex.fread.bookview.view.dialog.ClipboardRouterDialog;
import com.tortemex.fread.bookview.view.download.DownloadTask;
import com.tortemex.fread.bookview.view.download.bean.DownloadRecord;
import com.tortemex.fread.bookview.view.download.bean.DownloadTaskInfo;
import com.tortemex.fread.bookview.view.download.bean.DownloadTaskRecord;
import com.tortemex.fread.bookview.view.download.manager.DirectoryManager;
import com.tortemex.fread.bookview.view.download.manager.DownloadTaskManager;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.database.BookDirectoryDao;
import com.tortemex.fread.commonlib.database.BookHistoryDb;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.router.UriHandler;
import com.tortemex.fread.framework.router.UriRouter;
import com.tortemex.fread.se.freadstyle.FreadStyleHelper;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** How the reader is reached: the clipboard link, the language change, the router's action, and what the shelf and the store call. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderEntriesTest {
    /**
     * Runs Reader's before and after around each test.
     */
    @Rule
    public final Reader reader = new Reader();


    @Test
    @SuppressWarnings("unchecked")
    public void aCopiedLinkOffersToContinueReading() throws Exception {
        // UriRouter keeps its handlers in a private list, reached here through reflection on the
        // singleton.
        java.lang.reflect.Field field = UriRouter.class.getDeclaredField("handlers");
        field.setAccessible(true);
        List<UriHandler> handlers = (List<UriHandler>) field.get(UriRouter.getInstance());
        // Removes every handler but ClipboardUriHandler from the singleton's own list, so the
        // clipboard is the only thing acting on resume.
        handlers.removeIf(handler -> !(handler instanceof ClipboardUriHandler));
        // At least one ClipboardUriHandler must be left, or the rest of the test would check
        // nothing.
        assertFalse(handlers.isEmpty());

        BookInfo book = new BookInfo();
        book.setBookId("1001");
        org.robolectric.android.controller.ActivityController<BookEndActivity> end = org.robolectric.Robolectric.buildActivity(
                BookEndActivity.class, new Intent().putExtra("bookInfo", book)).setup();
        BookEndActivity activity = end.get();
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link",
                "fread://clipboardRead?bookId=1002&chapterNum=1&bookName=Paper%20Cities&bookCover=" + reader.stub.api.imageUrl("cover_1002.png")));
        // The link is already on the clipboard; the pause and resume cycle leads to the dialog
        // read next.
        end.pause().resume();
        ClipboardRouterDialog dialog = (ClipboardRouterDialog) ShadowDialog.getLatestDialog();
        // The decoded bookName, Paper%20Cities becoming Paper Cities, is the dialog's title.
        assertEquals("Paper Cities", ((TextView) dialog.findViewById(R.id.clipboard_router_dialog_book_title_tv)).getText().toString());
        dialog.findViewById(R.id.clipboard_router_dialog_book_btn).performClick();
        Intent open = Shadows.shadowOf(activity).getNextStartedActivity();
        // The dialog's button opens the reader on bookId 1002 from the link.
        assertEquals("1002", open.getBundleExtra("BookActivity").getString("bookId"));
    }

    @Test
    public void aLanguageChangeIsAppliedWhenTheReaderComesBack() throws Exception {
        // Kept so that finally can put the process-wide default locale back for later tests.
        Locale before = Locale.getDefault();
        try {
            BookViewActivity activity = reader.open("1001", 1, 1);
            Locale.setDefault(Locale.TRADITIONAL_CHINESE);
            activity.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
            // The locale broadcast sets FreadStyleHelper.converted.
            ApiStub.await(() -> FreadStyleHelper.converted);
            // When the reader comes back, the change is applied: converted is cleared and the
            // style is switched off.
            reader.controller.pause().resume();
            assertFalse(FreadStyleHelper.converted);
            assertFalse(FreadStyleHelper.enabled);
        } finally {
            Locale.setDefault(before);
            // enabled is static, so it is turned back on for the tests that follow.
            FreadStyleHelper.enabled = true;
        }
    }

    @Test
    public void theRoutersActionStopsTheDownloads() {
        DownloadTaskInfo info = new DownloadTaskInfo();
        info.setBookId("1001");
        DownloadTaskRecord record = new DownloadTaskRecord();
        DownloadTask task = new DownloadTask(info);
        // The task is marked running and registered under book 1001 in the manager singleton, so
        // logout has a download to stop.
        task.markRunning();
        record.setTaskInfo(info);
        record.setCallback(task);
        DownloadTaskManager.getInstance().putDownloadTask("1001", record);
        // The router's logout action must interrupt the task and remove its record.
        Router.getAction().onLogout();
        assertTrue(task.isInterrupted());
        assertNull(DownloadTaskManager.getInstance().getDownloadTask("1001"));
    }

    @Test
    public void theShelfAndTheStoreReachTheReader() throws Exception {
        // Opening chapter 1 of book 1001 writes that chapter's file, which removeBook must delete
        // later.
        BookViewActivity activity = reader.open("1001", 1, 1);
        BookInfo book = new BookInfo();
        book.setBookId("1002");
        final Object[] shelf = new Object[1];
        // The shelf is loaded from within the add's callback; a one-slot array carries the list
        // out, since lambdas can capture only effectively final locals.
        ShelfHistory.getInstance().addShelfHistory(book, state -> ShelfHistory.getInstance().loadShelf(list -> shelf[0] = list));
        ApiStub.await(() -> shelf[0] != null && ((List<?>) shelf[0]).size() == 1);
        ShelfHistory.getInstance().removeBook("1001");
        ApiStub.await(() -> !new File(BookLauncher.bookPath("1001", 1)).exists());

        BookLauncher.openBook(activity, "1002");
        // The launcher opens the book at chapterNum 0, which the reader takes as where the reader
        // left off.
        assertEquals(0, Shadows.shadowOf(activity).getNextStartedActivity().getBundleExtra("BookActivity").getInt("chapterNum"));

        DirectoryManager.getInstance().loadDirectory(activity, "1002");
        // Loading the directory stores the chapters of book 1002, chapter 2 among them.
        ApiStub.await(() -> new BookDirectoryDao().queryChapter("1002", 2) != null);

        // Gives the server a history entry for book 1002, so the deletion below has something to
        // remove.
        reader.routes.saveHistory(Reader.USER, "1002", 2, 0);
        final Object[] deleted = new Object[1];
        new DeleteHistoryRequest(activity, "1002", new com.melrevia.common.callback.ResultCallback() {
            @Override public void onResult(Object result) { deleted[0] = "ok"; }
            // Either callback fills the slot, "ok" on success or the message, so the wait ends on
            // success or failure, and the next check tells the two apart.
            @Override public void onResult(String message) { deleted[0] = message; }
        });
        ApiStub.await(() -> deleted[0] != null);
        assertNull(reader.routes.history.get(Reader.USER + "/1002"));

        // A balance of 30; the batch purchase below leaves 10, so 20 is spent.
        reader.stub.api.giveBalance(Reader.USER, 30);
        DownloadRecord record = new DownloadRecord();
        record.setBookId("1001");
        record.setChapterNum(3);
        PurchaseDialogManager manager = new PurchaseDialogManager();
        manager.showBatchPurchase(1, 10, false, activity, record);
        ApiStub.await(() -> ShadowDialog.getLatestDialog() instanceof BatchBuyDialog && ShadowDialog.getLatestDialog().isShowing());
        BatchBuyDialog batch = (BatchBuyDialog) ShadowDialog.getLatestDialog();
        // The buy button's label is 立即购买.
        assertEquals("立即购买", ((TextView) batch.findViewById(R.id.fy_buy_batch_layout_btn_buy)).getText().toString());
        // The click goes to the bottom button area rather than to the label view.
        batch.findViewById(R.id.rl_bottom_btn).performClick();
        ApiStub.await(() -> reader.stub.api.balance(Reader.USER) == 10);
    }
}
