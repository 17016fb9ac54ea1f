/*
 * Loads, marks and stores a book's chapter directory, moving blocking work onto the shared
 * TaskExecutor pool. Results come back through DirectoryCallback or ChapterCallback. loadDirectory
 * reads the cache first and falls back to requestDirectory. A network result then flows through
 * saveDirectoryAsync, saveDirectory and createDownloadTask to saveTaskInfo, which writes the list
 * to the database. With merge on, markDownloadedChapters sets download status 1 on entries
 * matching locally stored chapters before the list is saved or returned. Success results are
 * posted to the main looper, while error callbacks run on whichever thread found the problem.
 */
package com.tortemex.fread.bookview.view.download.manager;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookview.launch.BookLauncher;
import com.tortemex.fread.bookview.request2.ChapterDirectoryRequest;
import com.tortemex.fread.bookview.view.download.bean.DownloadTaskInfo;
import com.tortemex.fread.bookview.view.download.bean.DownloadTaskRecord;
import com.tortemex.fread.bookview.view.download.executor.TaskExecutor;
import com.tortemex.fread.commonlib.database.BookDirectoryDao;
import com.tortemex.fread.commonlib.database.ChapterDao;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.tortemex.fread.framework.utils.EncryptUtils;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.http.util.CancelState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DirectoryManager {

    /**
     * Lazily created single instance shared by UI code and pool tasks, which call getInstance from
     * inside their runnables.
     */
    private volatile static DirectoryManager instance = null;

    private DirectoryManager() {

    }

    /**
     * Method-level locking makes the null check and creation one step, so racing pool threads
     * still get one instance.
     */
    public static synchronized DirectoryManager getInstance() {
        if (instance == null) {
            synchronized (DirectoryManager.class) {
                instance = new DirectoryManager();
            }
        }
        return instance;
    }

    /**
     * 通过本地目录记录给命令目录打标记，假如已缓存该章节则打标记
     */
    public static CopyOnWriteArrayList<BookDirectoryInfo> markDownloadedChapters(String bookId, CopyOnWriteArrayList<BookDirectoryInfo> directoryList) {

        // Runs the local chapter query on the calling thread; this log records whether that thread
        // is the main thread.
        SystemLineUtils.parseCode("thread type：" + CancelState.isMainThread());
        // Null in gives null out. Both callers in this class pass a fresh non-null copy.
        if (directoryList == null) {
            return null;
        }
        SystemLineUtils.parseCode("bookId:" + bookId);
        List<BookDirectoryInfo> localVipList = new ChapterDao().queryChapters(bookId);
        // With no local records the list comes back unchanged and no entry is marked.
        if (localVipList != null && localVipList.size() > 0) {
            for (BookDirectoryInfo mergeVipDirectory : directoryList) {
                boolean downloadStatus = false;
                int commId = mergeVipDirectory.getChapterNum();
                String commUrl = mergeVipDirectory.getChapterUrl();
                for (BookDirectoryInfo localVipDirectory : localVipList) {
                    int localId = localVipDirectory.getChapterNum();
                    String localUrl = localVipDirectory.getChapterUrl();
                    // 只比较第一条章节号相同且地址非空的本地记录
                    if (commId == localId && !TextUtils.isEmpty(commUrl) && !TextUtils.isEmpty(localUrl)) {
                        // The directory address is decrypted and compared with the stored local
                        // address. Example: entry 12 is marked only when decrypt(its url) equals
                        // the url of local chapter 12.
                        downloadStatus = EncryptUtils.decrypt(commUrl).equals(localUrl);
                        break;
                    }
                }
                if (downloadStatus) {
                    SystemLineUtils.parseCode("downloadChapterInfo download:" + mergeVipDirectory.getChapterNum());
                    // Entries are changed in place and only ever set to 1, so an existing status
                    // is never cleared. The returned list is the argument itself.
                    mergeVipDirectory.setDownloadStatus(1);
                }
            }
        }
        return directoryList;
    }

    /**
     * The result is always directoryList itself. createDownloadTask passes null as the first
     * argument, so it takes the early return.
     */
    public CopyOnWriteArrayList<BookDirectoryInfo> mergeChapters(List<BookDirectoryInfo> downloadInfoVipList, CopyOnWriteArrayList<BookDirectoryInfo> directoryList) {

        SystemLineUtils.defaultCode();
        if (downloadInfoVipList == null) {
            return directoryList;
        }
        CopyOnWriteArrayList<BookDirectoryInfo> newDirectoryList = new CopyOnWriteArrayList<>();
        newDirectoryList.addAll(downloadInfoVipList);

        return directoryList;
    }

    /**
     * A cached list is left as it is. Only a missing cache or an error triggers a server request,
     * with merge off and no callback, so the fetched list is only saved.
     */
    public void loadDirectory(AppCompatActivity activity, String bookId) {

        DirectoryManager.getInstance().loadCachedDirectory(bookId, false, new DirectoryManager.DirectoryCallback() {
            @Override
            public void onSuccess(BookDirectoryList directoryList) {
                if (directoryList == null) {
                    requestDirectory(activity, bookId, false, null);
                }
            }

            @Override
            public void onError(String errorMsg) {
                requestDirectory(activity, bookId, false, null);
            }
        });
    }

    /**
     * Requests the directory for bookId and hands any result to a pool task, which saves it
     * through saveDirectoryAsync and reports to callback. A null result reports onError("") from
     * the pool thread, and a request failure passes its message on. An exception while building
     * the request reports onError("") on the caller's thread.
     */
    public void requestDirectory(AppCompatActivity activity, String bookId, boolean merge, DirectoryCallback callback) {

        try {
            SystemLineUtils.defaultCode();
            // Taken before the request is built, so the cost logged in onResult covers the whole
            // round trip.
            long startTime = System.currentTimeMillis();
            ChapterDirectoryRequest directoryRequest;
            directoryRequest = new ChapterDirectoryRequest(activity, bookId, 10000, "1", new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    long endTime = System.currentTimeMillis();
                    long costTime = endTime - startTime;
                    SystemLineUtils.countValue(" 当前程序耗时 request：" + costTime + "ms");
                    // Result handling leaves the request callback and continues on a pool thread.
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {

                            long currentTime = System.currentTimeMillis();
                            BookDirectoryList directoryList = (BookDirectoryList) result;
                            if (result != null) {
                                // saveDirectoryAsync schedules one more pool task, so the save and
                                // onSuccess happen a hop later, with onSuccess on the main looper.
                                DirectoryManager.getInstance().saveDirectoryAsync(bookId, directoryList, merge, callback);
                            } else if (callback != null) {
                                callback.onError("");
                            }
                            long endTime = System.currentTimeMillis();
                            long costTime = endTime - currentTime;
                            SystemLineUtils.countValue(" 当前程序耗时：" + costTime + "ms");
                        }
                    });
                }

                @Override
                public void onFailure(String errorMsg) {
                    SystemLineUtils.parseCode("errorMsg:" + errorMsg);
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onError("");
            }
        }
    }

    /**
     * Reads one chapter from the directory table on a pool thread and posts whatever the query
     * returns, null included, to the main looper. If the full pool drops the task, callback is
     * never called.
     */
    public void fetchChapterInfo(final String bookId, final int chapterNum, final ChapterCallback callback) {

        try {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    BookDirectoryInfo info = null;
                    info = new BookDirectoryDao().queryChapter(bookId, chapterNum);
                    if (callback != null) {
                        final BookDirectoryInfo finalInfo = info;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(finalInfo);
                            }
                        });

                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onResult(null);
            }
        }

    }

    /**
     * Only the task's directory list is persisted, through DirectoryLoader.saveDirectoryToDb; no
     * other task field is written here.
     */
    public void saveTaskInfo(String bookId, DownloadTaskInfo downloadTaskInfo) {

        SystemLineUtils.defaultCode();
        DirectoryLoader.saveDirectoryToDb(bookId, downloadTaskInfo.getTotalDirectList());
    }

    /**
     * 保存目录
     *
     * @param bookId        书籍id
     * @param directoryList 目录
     * @param merge         是否需要合并
     */
    public void saveDirectoryAsync(final String bookId, final BookDirectoryList directoryList, final boolean merge, final DirectoryCallback callback) {

        SystemLineUtils.parseCode("saveAsyDirctoryByBookId bookid:" + bookId);
        try {
            // A null directory reports onError("") at once on the calling thread, without using
            // the pool.
            if (directoryList != null) {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        long currentTime = System.currentTimeMillis();
                        List<BookDirectoryInfo> localVipList = directoryList.getList();
                        directoryList.setList(localVipList);
                        // The copy gives marking and saving their own list. Its entries are the
                        // same objects, though, so status marks also show through the original
                        // list.
                        CopyOnWriteArrayList<BookDirectoryInfo> mergeCopyList = new CopyOnWriteArrayList<>();
                        mergeCopyList.addAll(localVipList);
                        // With merge on, cached chapters are marked before saving, and the
                        // response then carries the marked copy.
                        if (merge) {
                            mergeCopyList = markDownloadedChapters(bookId, mergeCopyList);
                            directoryList.setList(mergeCopyList);
                        }
                        // Saving runs synchronously on this pool thread before onSuccess is
                        // posted, so the callback fires after the save returns.
                        saveDirectory(bookId, mergeCopyList);
                        if (callback != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(directoryList);
                                }
                            });
                        }
                        long endTime = System.currentTimeMillis();
                        long costTime = endTime - currentTime;
                        SystemLineUtils.countValue(" 当前程序耗时：" + costTime + "ms");
                    }
                });
            } else if (callback != null) {
                callback.onError("");
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError("");
            }
        }
    }

    /**
     * 创建下载任务
     */
    public void createDownloadTask(String bookId, List<BookDirectoryInfo> serverDirectoryList, CopyOnWriteArrayList<BookDirectoryInfo> localDirectoryList) {
        // With a null server list, mergeChapters returns the local list itself, and a null or
        // empty list saves nothing.
        SystemLineUtils.defaultCode();

        CopyOnWriteArrayList<BookDirectoryInfo> mergeCopyList = mergeChapters(serverDirectoryList, localDirectoryList);
        if (mergeCopyList == null || mergeCopyList.size() <= 0) {
            return;
        }
        // The record and task info only carry the list into saveTaskInfo; neither is kept after
        // this method.
        DownloadTaskRecord downloadTaskRecord = new DownloadTaskRecord();
        DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
        downloadTaskRecord.setTaskInfo(downloadTaskInfo);
        downloadTaskInfo.setTotalDirectList(mergeCopyList);
        saveTaskInfo(bookId, downloadTaskInfo);
    }

    /**
     * Times a synchronous createDownloadTask call with no server list and logs the cost in
     * milliseconds.
     */
    public void saveDirectory(String bookId, CopyOnWriteArrayList<BookDirectoryInfo> directoryList) {
        SystemLineUtils.parseCode("saveDirctoryByBookId bookid:" + bookId);
        long currentTime = System.currentTimeMillis();
        createDownloadTask(bookId, null, directoryList);
        long endTime = System.currentTimeMillis();
        long costTime = endTime - currentTime;
        SystemLineUtils.countValue(" 当前程序耗时：" + costTime + "ms");
    }

    /**
     * Reads the cached directory through BookLauncher.downloadBook from a pool thread. A missing
     * cache reaches callback as onSuccess(null), not onError, which is how loadDirectory detects
     * it. A found list is wrapped in a new BookDirectoryList, marked when merge is on, and posted
     * to the main looper. With a null callback the result is read and dropped.
     */
    public void loadCachedDirectory(final String bookId, final boolean merge, final DirectoryCallback callback) {
        SystemLineUtils.defaultCode();
        try {
            // 异步读取缓存目录
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    BookLauncher.downloadBook(bookId, new DirectoryLoader.LoadCallback() {
                        @Override
                        public void onResult(Object result) {
                            SystemLineUtils.defaultCode();
                            if (callback != null) {
                                if (result == null) {
                                    SystemLineUtils.parseCode("cache Object is null");
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess((BookDirectoryList) null);
                                        }
                                    });
                                } else {
                                    SystemLineUtils.parseCode("cache Object is not null");
                                    // Unchecked cast: the loader result must be a List of
                                    // BookDirectoryInfo.
                                    List<BookDirectoryInfo> localVipList = (List<BookDirectoryInfo>) result;
                                    BookDirectoryList directoryList = new BookDirectoryList();
                                    directoryList.setList(localVipList);
                                    CopyOnWriteArrayList<BookDirectoryInfo> mergeCopyList = new CopyOnWriteArrayList<>();
                                    mergeCopyList.addAll(localVipList);
                                    if (merge) {
                                        mergeCopyList = markDownloadedChapters(bookId, mergeCopyList);
                                        directoryList.setList(mergeCopyList);
                                    }
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess(directoryList);
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            if (callback != null) {
                callback.onError("");
            }
        }
    }

    /**
     * onSuccess may get null from loadCachedDirectory, meaning no cached directory. onError
     * messages from this class are often empty.
     */
    public interface DirectoryCallback {
        void onSuccess(BookDirectoryList directoryList);

        void onError(String errorMsg);
    }

    /**
     * onResult may receive null, either from the query or from the scheduling catch path.
     */
    public interface ChapterCallback {
        void onResult(BookDirectoryInfo bookDirectoryInfo);
    }
}
