/*
 * Runs bookmark database work off the main thread and hands the result back on it. loadBookmarks
 * and removeBookmark each wrap a BookMarkDao call in a LoadJob. Constructing a BackgroundTask
 * immediately starts an AsyncTask that runs the job's runInBackground on a worker thread and then
 * its onResult on the main thread. onResult passes the result to the caller's ResultCallback when
 * one was given.
 */
package com.tortemex.fread.bookview.view.directoryView;

import android.content.Context;
import android.os.AsyncTask;

import com.tortemex.fread.commonlib.database.BookMarkDao;

//负责从数据库获取书签
public class BookmarkLoader {
    private static BookmarkLoader instance;

    private BookmarkLoader() {

    }

    /**
     * Creates the single shared loader on first use; synchronized so two threads calling at once
     * cannot create two instances.
     */
    public static synchronized BookmarkLoader getInstance() {
        if (instance == null) {
            instance = new BookmarkLoader();
        }
        return instance;
    }

    /**
     * The callback receives null once the delete has run, so it only signals completion.
     */
    public void removeBookmark(final int bookmarkId, final ResultCallback callback) {
        BackgroundTask bgTask = new BackgroundTask(new LoadJob() {

            @Override
            public Object runInBackground() {
                new BookMarkDao().deleteById(bookmarkId);
                return null;
            }

            @Override
            public void onResult(Object result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * The callback receives the DAO's query result as a plain Object, and callers cast it to the
     * list type they expect.
     */
    public void loadBookmarks(final String bookId, final ResultCallback callback) {
        new BackgroundTask(new LoadJob() {

            @Override
            public Object runInBackground() {
                return new BookMarkDao().queryByBookId(bookId);
            }

            @Override
            public void onResult(Object result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    public interface LoadJob {
        Object runInBackground();

        void onResult(Object result);
    }

    public interface ResultCallback {
        void onResult(Object result);
    }

    public static class BackgroundTask {
        private Context context;
        private LoadJob job;

        /**
         * Work starts in the constructor, so creating the task is enough and there is no separate
         * start call; because AsyncTask's execute must be invoked on the main thread, this
         * constructor must be called there too.
         */
        public BackgroundTask(final LoadJob job) {
            this.job = job;
            new AsyncTask<String, Integer, Object>() {

                @Override
                protected Object doInBackground(String... arg0) {
                    return job.runInBackground();
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    job.onResult(result);
                }

            }.execute();
        }
    }
}
