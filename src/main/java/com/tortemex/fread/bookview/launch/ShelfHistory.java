/*
 * Shelf and history operations that move BookLauncher's database and file work into a
 * BackgroundTask, one new task per call. doInBackground does the work, and onPostExecute hands its
 * return value to the optional ShelfCallback. Methods without a callback report nothing back. The
 * class is a lazily created singleton reached through getInstance and holds no other state.
 * Several entry points record a named counter through SystemLineUtils.countValue before the task
 * is built.
 */
package com.tortemex.fread.bookview.launch;

import com.melrevia.common.util.BackgroundTask;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.bookview.view.download.manager.DownloadTaskManager;
import com.tortemex.fread.commonlib.database.BookHistoryDb;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.utils.SystemLineUtils;

import java.util.ArrayList;
import java.util.List;

public class ShelfHistory {
    private static com.tortemex.fread.bookview.launch.ShelfHistory instance;

    /**
     * 单例
     */
    public static com.tortemex.fread.bookview.launch.ShelfHistory getInstance() {
        // Locking on the class makes the null check and the creation one step, so concurrent first
        // calls share one instance.
        synchronized (com.tortemex.fread.bookview.launch.ShelfHistory.class) {
            if (instance == null) {
                instance = new com.tortemex.fread.bookview.launch.ShelfHistory();
            }
        }
        return instance;
    }

    /**
     * 回调
     */
    public interface ShelfCallback {
        /**
         * Receives a List<BookInfo>, a BookInfo or null depending on the method, so callers cast
         * to what their method returns.
         */
        void onResult(Object object);
    }

    /**
     * 加载书架
     */
    public void loadShelf(final ShelfCallback callback) {
        // Reads every shelf record through BookLauncher.getAllBooks and passes the list to
        // callback when one is given.
        new BackgroundTask(new BackgroundTask.Callback() {
            @Override
            public Object doInBackground() {
                List<BookInfo> book = BookLauncher.getAllBooks();
                return book;
            }

            @Override
            public void onPostExecute(Object result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * 增加书籍到历史记录
     */
    public void addShelfHistory(final BookInfo book, final ShelfCallback callback) {
        SystemLineUtils.countValue("addShelfHistory");
        new BackgroundTask(new BackgroundTask.Callback() {
            @Override
            public Object doInBackground() {
                // If the book is already stored, the stored record is returned and nothing is
                // written. Otherwise the given book is stamped and saved, and the callback gets
                // null. So a non-null result means the book was already present.
                BookInfo bookNew = new BookHistoryDb().getBook(book.getBookId());
                if (bookNew != null) {
                    return bookNew;
                } else {
                    if (book != null) {
                        List<BookInfo> books = new ArrayList<>();
                        books.add(book);
                        // The time is set before saving so the stored record carries the moment it
                        // was added.
                        book.setTime(CommonUtils.getCurrentTime());
                        BookLauncher.saveBooksToShelf(books, true);
                    }
                    return null;
                }
            }

            @Override
            public void onPostExecute(Object result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * 增加书籍到历史记录
     */
    public void addShelfHistoryList(final List<BookInfo> books) {
        SystemLineUtils.countValue("addShelfHistoryList");
        new BackgroundTask(new BackgroundTask.Callback() {
            @Override
            public Object doInBackground() {
                // Saves the list as given, without stamping times or checking for existing records
                // as addShelfHistory does.
                BookLauncher.saveBooksToShelf(books, true);
                return null;
            }

            @Override
            public void onPostExecute(Object result) {

            }
        });
    }

    /**
     * 移除书籍
     */
    public void removeBook(final String bookId) {
        // Nothing is reported back, and failures inside deleteBookFiles are only printed.
        new BackgroundTask(new BackgroundTask.Callback() {
            @Override
            public Object doInBackground() {
                DownloadTaskManager.getInstance().stopDownloadTask(bookId);//停止该书下载任务
                BookLauncher.removeFromShelf(bookId);//删除书籍记录
                BookLauncher.deleteBookFiles(bookId);//删除书籍章节文件
                return null;
            }

            @Override
            public void onPostExecute(Object result) {

            }
        });
    }

    /**
     * 从数据库中获取
     */
    public void getBook(final String bookId, final ShelfCallback callback) {
        new BackgroundTask(new BackgroundTask.Callback() {
            @Override
            public Object doInBackground() {
                // The callback receives whatever getBookFromShelf returns for this id.
                BookInfo bookNew = BookLauncher.getBookFromShelf(bookId);
                return bookNew;
            }

            @Override
            public void onPostExecute(Object result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * 更新推荐阅读
     */
    public void updateRecommendHistory(final String bookId) {
        SystemLineUtils.countValue("updateShelfRecommendHistory");
        new BackgroundTask(new BackgroundTask.Callback() {
            @Override
            public Object doInBackground() {
                // Resets the recommend status with chapter 0, then reads the record back and
                // passes it to SystemLineUtils.isValid. Nothing reaches a caller.
                BookLauncher.updateChapter(bookId, 0);
                BookInfo bookNew = BookLauncher.getBookFromShelf(bookId);
                SystemLineUtils.isValid(bookNew);
                return null;
            }

            @Override
            public void onPostExecute(Object result) {

            }
        });
    }

    /**
     * 更新推荐阅读
     */
    public void addRecommendHistoryList(final List<BookInfo> books) {
        SystemLineUtils.countValue("addRecommandShelfHistoryList");
        new BackgroundTask(new BackgroundTask.Callback() {
            @Override
            public Object doInBackground() {
                // Uses addBooksToShelf, which passes false to saveBooks, unlike the history
                // methods that go through saveBooksToShelf.
                BookLauncher.addBooksToShelf(books);
                return null;
            }

            @Override
            public void onPostExecute(Object result) {

            }
        });
    }

}
