/*
 * Fetches chapter-count updates for a list of books and caches them, then uses the cache to raise
 * stored chapter totals and to show an update badge. fetchUpdates fills the shared updates list
 * and sets loaded. applyUpdate and bindUpdateBadge do nothing until that has happened once.
 * findUpdate links a book to its update by id and a type mapping.
 */
package com.tortemex.fread.framework.utils;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.database.BookHistoryDb;
import com.tortemex.fread.commonlib.model.BookUpdateInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.model.read.ComicInfo;
import com.tortemex.fread.commonlib.request.interaction.BookUpdateRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新提醒
 */

public class BookUpdateChecker {

    /**
     * Replaced as a whole on each successful fetch and read by findUpdate.
     */
    private List<BookUpdateInfo> updates = new ArrayList<BookUpdateInfo>();

    /**
     * Set only after a successful response and never reset, so a later failed fetch keeps the
     * earlier results.
     */
    private boolean loaded;

    public void fetchUpdates(AppCompatActivity fragment, List<BookInfo> books, final UpdateFetchCallback callback) {
        SystemLineUtils.defaultCode();

        // With no books nothing is requested and the callback never fires.
        if (books == null || books.isEmpty()) {
            return;
        }
        SystemLineUtils.defaultCode();
        new BookUpdateRequest(fragment, books, new ResultCallback() {
            @Override
            public void onResult(Object object) {
                SystemLineUtils.defaultCode();
                SystemLineUtils.isValid(object);
                updates.clear();
                updates.addAll((List<BookUpdateInfo>) object);
                loaded = true;
                callback.onComplete();
            }

            // On error the cached list, loaded and the callback are all left untouched.
            @Override
            public void onResult(String errorMsg) {
                SystemLineUtils.isValid("errorMsg:" + errorMsg);
            }
        });
    }

    private BookUpdateInfo findUpdate(BookInfo book) {
        if (updates == null || updates.isEmpty()) {
            return null;
        }

        for (BookUpdateInfo update : updates) {
            // Book and update use different type codes: book 0 matches update 2, book 1 matches
            // update 1, and book 2 matches update 3. For example, a type 2 book pairs only with a
            // type 3 update. The first match wins.
            if (update.getBookId().equals(book.getBookId()) &&
                    (book.getType() == 0 && update.getType() == 2 ||
                            book.getType() == 1 && update.getType() == 1 ||
                            book.getType() == 2 && update.getType() == 3)) {
                return update;
            }
        }

        return null;
    }

    public void applyUpdate(BookInfo book, int bookType, UpdateCallback callback) {
        SystemLineUtils.defaultCode();
        if (!loaded) {
            return;
        }
        BookUpdateInfo update = findUpdate(book);
        if (update != null) {
            SystemLineUtils.defaultCode();
            // Branches on the bookType argument, not on book.getType().
            switch (bookType) {
                case 0:
                    SystemLineUtils.defaultCode();
                    BookInfo dbBook = new BookHistoryDb().getBook(book.getBookId());
                    // Only this branch reports back, and only when the book is missing from
                    // history or its stored total was raised. An equal or higher stored count
                    // completes without a callback.
                    if (dbBook == null) {
                        SystemLineUtils.defaultCode();
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                    // Example: the update has 120 chapters and 100 are stored, so 120 is saved and
                    // the callback runs. A stored 120 is left unchanged.
                    if (dbBook != null && update.getChapterTotalNum() > dbBook.getChapterTotalSize()) {
                        dbBook.setChapterTotalSize(update.getChapterTotalNum());
                        new BookHistoryDb().saveBook(dbBook, true);
                        SystemLineUtils.defaultCode();
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                    break;
                // Comics are read and saved the same way, but no callback is called here.
                case 1:
                    ComicInfo comic = new BookHistoryDb().getComic(book.getBookId());
                    if (comic != null && update.getChapterTotalNum() > comic.getChapterTotalSize()) {
                        comic.setChapterTotalSize(update.getChapterTotalNum());
                        new BookHistoryDb().saveBook(comic, true);
                    }
                    break;
                default:
                    SystemLineUtils.defaultCode();
                    BookInfo pdf = new BookHistoryDb().getBook(book.getBookId());
                    if (pdf != null && update.getChapterTotalNum() > pdf.getChapterTotalSize()) {
                        pdf.setChapterTotalSize(update.getChapterTotalNum());
                        new BookHistoryDb().saveBook(pdf, true);
                    }
                    break;
            }

            // The in-memory book takes the update's count whether or not the stored copy was
            // raised.
            book.setChapterTotalSize(update.getChapterTotalNum());
        }
    }

    public void bindUpdateBadge(BookInfo book, View updateBadge) {
        if (!loaded) {
            return;
        }
        BookUpdateInfo update = findUpdate(book);
        // Visible only when the update has more chapters than the given book now reports. A book
        // with no matching update hides the badge.
        updateBadge.setVisibility(update != null && update.getChapterTotalNum()
                > book.getChapterTotalSize() ? View.VISIBLE : View.GONE);
    }

    public interface UpdateFetchCallback {
        void onComplete();
    }

    public interface UpdateCallback {
        void onComplete();
    }
}
