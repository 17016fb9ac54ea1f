/*
 * Reads and writes a book's chapter directory through BookDirectoryDao. A read can run on the
 * caller's thread and hand the chapter list to a LoadCallback, or it can be queued on
 * TaskExecutor. A save is always queued on TaskExecutor.
 */
package com.tortemex.fread.bookview.view.download.manager;

import com.tortemex.fread.bookview.view.download.executor.TaskExecutor;
import com.tortemex.fread.commonlib.database.BookDirectoryDao;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.framework.utils.SystemLineUtils;

import java.util.List;

/**
 * 章节目录的数据库读写
 */
public class DirectoryLoader {

    /**
     * 从数据库加载章节（同步）
     * @param bookId 书籍ID
     * @param callback 回调
     */
    public static void readDirectoryFromDb(String bookId, LoadCallback callback) {
        SystemLineUtils.parseCode("readSycObjectFromDB bookId:"+bookId);

        // 查询章节
        List<BookDirectoryInfo> bookDirectoryInfoList = new BookDirectoryDao().queryChapters(bookId);
        // A null callback is allowed: the query still runs and its result is dropped.
        if (callback != null) {
            callback.onResult(bookDirectoryInfoList);
        }
    }

    public static void saveDirectoryToDb(final String bookId, final List<BookDirectoryInfo> directoryInfos) {
        long startTime = System.currentTimeMillis();
        // The username is read here, on the calling thread, and captured for the queued save.
        final String userPhone = new UserInfoStore().getUsername();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                new BookDirectoryDao().saveChapters(directoryInfos, bookId, userPhone, true);
            }
        });
        // Elapsed time is taken once execute returns, so it covers the username read and the
        // hand-off to the executor.
        SystemLineUtils.countValue(" 当前程序耗时："+(System.currentTimeMillis()- startTime)+"ms");
    }

    // 提供一个异步方法，使用回调机制
    public static void loadDirectoryAsync(final String bookId, final LoadCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The callback is invoked from whatever thread TaskExecutor runs this task on.
                readDirectoryFromDb(bookId, callback);
            }
        });
    }

    public interface LoadCallback {
        void onResult(Object result);
    }
}
