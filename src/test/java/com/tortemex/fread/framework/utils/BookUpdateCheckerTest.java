/*
 * Runs BookUpdateChecker against ApiStub's server: fetchUpdates sends one request for a mix of
 * books and comics, then bindUpdateBadge and applyUpdate use the answer it kept. A second test
 * checks what ImageLoader shows before any load completes.
 */
package com.tortemex.fread.framework.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;

import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.database.BookHistoryDb;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.view.other.FYBindPhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookUpdateCheckerTest {

    /**
     * Type 0 is sent as a book and type 1 as a comic, as the request params below show.
     */
    private static BookInfo book(String id, int type, int chapters) {
        BookInfo book = new BookInfo();
        book.setBookId(id);
        book.setType(type);
        book.setChapterTotalSize(chapters);
        return book;
    }

    @Test
    public void shelfBadgesShowNewChaptersAndTheHistoryTakesTheirCount() throws Exception {
        ApiStub stub = new ApiStub();
        try {
            BookInfo behind = book("1001", 0, 1);
            BookInfo upToDate = book("1002", 0, 2);
            // Only the behind book is saved to history, with one chapter, so applyUpdate has a row
            // to raise.
            new BookHistoryDb().saveBook(behind, true);
            BookUpdateChecker checker = new BookUpdateChecker();
            final boolean[] done = {false};
            checker.fetchUpdates(Robolectric.buildActivity(FYBindPhoneActivity.class).setup().get(),
                    Arrays.asList(behind, upToDate, book("2001", 1, 2)), () -> done[0] = true);
            ApiStub.await(() -> done[0]);
            // Book ids are joined with a bar in list order, while the type-1 book goes alone in
            // comicIds.
            assertEquals("1001|1002", stub.server.received.get(0).param("bookIds"));
            assertEquals("2001", stub.server.received.get(0).param("comicIds"));

            View badge = new View(org.robolectric.RuntimeEnvironment.getApplication());
            // The badge shows for 1001 and hides for 1002, which already has two chapters.
            checker.bindUpdateBadge(behind, badge);
            assertEquals(View.VISIBLE, badge.getVisibility());
            checker.bindUpdateBadge(upToDate, badge);
            assertEquals(View.GONE, badge.getVisibility());
            // 1001 was saved with one chapter; after applyUpdate the history row holds 3, the
            // count from the update.
            checker.applyUpdate(behind, 0, null);
            assertEquals(3, new BookHistoryDb().getBook("1001").getChapterTotalSize());
        } finally {
            stub.server.stop();
        }
    }

    @Test
    public void imageLoaderShowsItsPlaceholderWhileLoading() {
        ImageView view = new ImageView(org.robolectric.RuntimeEnvironment.getApplication());
        // The URL points at a local address with nothing to load, so the drawable seen right after
        // the call is the placeholder.
        ImageLoader.loadImage(view, "http://127.0.0.1:9/missing.png");
        assertEquals(R.mipmap.fy_history_item_bg, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
