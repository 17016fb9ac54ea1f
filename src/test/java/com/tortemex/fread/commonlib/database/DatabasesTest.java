/*
 * Writes records through the on-device stores and reads them back, making a new store object for
 * every call so each read comes from storage rather than from an object's memory. Covered are book
 * history by id, bookmarks by book and offset range, chapter lists in ChapterDao, BookDirectoryDao
 * and ComicChapterDao, and an audiobook position delivered through AudioBookCacheManager's
 * callback.
 */
package com.tortemex.fread.commonlib.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.AudioBookCacheInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;
import com.tortemex.fread.commonlib.storage.audiobook.AudioBookCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The reading history, bookmarks, chapter lists and audiobook positions kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class DatabasesTest {

    /**
     * Builds chapter num of a book with values derived from num, so chapter("1001", 2) has id c2,
     * name Chapter 2 and url /chapters/2.
     */
    private static BookDirectoryInfo chapter(String bookId, int num) {
        BookDirectoryInfo info = new BookDirectoryInfo();
        info.setBookId(bookId);
        info.setChapterNum(num);
        info.setChapterID("c" + num);
        info.setChapterName("Chapter " + num);
        info.setChapterUrl("/chapters/" + num);
        info.setChapterFutrueUrl("");
        return info;
    }

    @Test
    public void historyKeepsBooksAndComicsAndDeletesThem() {
        BookInfo book = new BookInfo();
        book.setBookId("1001");
        book.setBookName("The Lighthouse Keeper");
        book.setChapterTotalSize(3);
        new BookHistoryDb().saveBook(book, true);
        assertEquals("The Lighthouse Keeper", new BookHistoryDb().getBook("1001").getBookName());
        assertEquals(1, new BookHistoryDb().getAllBooks().size());
        // After deleteBook, a lookup by the same id gives null rather than an empty record.
        new BookHistoryDb().deleteBook("1001");
        assertNull(new BookHistoryDb().getBook("1001"));
    }

    @Test
    public void bookmarksAreFoundByBookAndOffsetRange() {
        BookMarkInfo mark = new BookMarkInfo();
        mark.setBookId("1001");
        mark.setChapterNum(2);
        mark.setChapterName("Chapter 2");
        mark.setOffset(40);
        new BookMarkDao().saveBookMarks(Arrays.asList(mark, mark));
        // One row (the second is the same mark); the readers take the stored offset as doubled.
        assertEquals(1, new BookMarkDao().queryByBookId("1001").size());
        assertEquals(20, new BookMarkDao().queryByBookId("1001").get(0).getOffset());
        // The offset reads back as 20, so a range starting at 20 finds the mark and one starting
        // at 21 does not.
        assertEquals(1, new BookMarkDao().queryByChapterOffsetRange("1001", "2", 20, 21).size());
        assertTrue(new BookMarkDao().queryByChapterOffsetRange("1001", "2", 21, 30).isEmpty());
        // The row is deleted by the _id read from the store, after which the book has no marks.
        new BookMarkDao().deleteById(new BookMarkDao().queryByBookId("1001").get(0).get_id());
        assertTrue(new BookMarkDao().queryByBookId("1001").isEmpty());
    }

    @Test
    public void chapterListsOfBothDatabasesAreKeptPerBook() {
        // Chapters are kept per signed-in user.
        new UserInfoStore().setUserInfo(new UserInfo("reader1", ""));
        List<BookDirectoryInfo> chapters = Arrays.asList(chapter("1001", 1), chapter("1001", 2));
        assertTrue(new ChapterDao().saveChapters(chapters, "reader1", true));
        // Only chapters 1 and 2 were saved, so chapter 3 does not exist.
        assertTrue(new ChapterDao().existsChapter("1001", 2));
        assertFalse(new ChapterDao().existsChapter("1001", 3));
        assertEquals("Chapter 2", new ChapterDao().queryChapter("1001", 2).getChapterName());

        // The same list goes into BookDirectoryDao, whose saveChapters also takes the book id, and
        // both chapters come back with their ids.
        assertTrue(new BookDirectoryDao().saveChapters(chapters, "1001", "reader1", false));
        assertEquals(2, new BookDirectoryDao().queryChapters("1001").size());
        assertEquals("c1", new BookDirectoryDao().queryChapter("1001", 1).getChapterID());

        // Comic chapters live in their own store and are read back by book id and chapter number.
        ChapterInfo comicChapter = new ChapterInfo();
        comicChapter.setBookID("2001");
        comicChapter.setChapterNum(1);
        comicChapter.setChapterName("Episode 1");
        assertTrue(new ComicChapterDao().saveChapter(comicChapter, true));
        assertEquals("Episode 1", new ComicChapterDao().getChapter("2001", 1).getChapterName());
    }

    @Test
    public void audiobookPositionIsSavedAndLoaded() throws Exception {
        AudioBookCacheInfo info = new AudioBookCacheInfo();
        info.setBookId("3001");
        info.setChapterId("2");
        info.setProgress(42000);
        AudioBookCacheManager.getInstance().saveAudioBook(info);
        final Object[] loaded = new Object[1];
        // The load is issued again on every check, so a load that ran before the save reached
        // storage is retried rather than waited on; the callback's argument lands in loaded[0],
        // and the wait ends once it is not null.
        ApiStub.await(() -> {
            AudioBookCacheManager.getInstance().loadAudioBook("3001", o -> loaded[0] = o);
            return loaded[0] != null;
        });
        // The progress 42000 and chapter id 2 saved above must come back unchanged.
        assertEquals(42000, ((AudioBookCacheInfo) loaded[0]).getProgress());
        assertEquals("2", ((AudioBookCacheInfo) loaded[0]).getChapterId());
    }
}
