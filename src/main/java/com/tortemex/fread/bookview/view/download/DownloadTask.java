/*
 * Runs one book's chapter download on a worker thread, using the chapter list, start chapter, book
 * type and entry type from a DownloadTaskInfo. run walks the chapter list and skips chapters that
 * are already downloaded, come before the start chapter, or are VIP chapters the user cannot get
 * for this book type. Each remaining chapter is tried once, then once more with a rewritten URL,
 * and saved through ChapterDao when it succeeds. Progress (0), result (1) and failure (-1)
 * DownloadState objects are posted on EventBus, and most of them are paired with an analytics
 * report. A volatile status is shared across threads: markDone called from elsewhere makes the
 * loop stop at its next isInterrupted check, and every exit from run sets the status to 2.
 */
package com.tortemex.fread.bookview.view.download;

import android.os.Handler;
import android.os.Looper;

import com.melrevia.common.http.HttpDownloader;
import com.melrevia.common.callback.ProgressCallback;
import com.melrevia.common.util.ToastUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.bookview.launch.BookLauncher;
import com.tortemex.fread.bookview.view.download.bean.DownloadTaskInfo;
import com.tortemex.fread.bookview.view.download.manager.DownloadTaskManager;
import com.tortemex.fread.bookview.view.download.state.DownloadState;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.database.ChapterDao;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.EncryptUtils;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载任务
 */

public class DownloadTask implements Runnable {


    /**
     * Holds the book id, start chapter, chapter list, book type and entry type. When it is null,
     * run marks the task done and returns without downloading or posting anything.
     */
    private DownloadTaskInfo taskInfo;

    // 0：未开始，1：下载中，2：已结束
    private volatile int status = 0;


    /**
     * The task only keeps the info object; nothing happens until run is executed by the caller's
     * thread or executor.
     */
    public DownloadTask(DownloadTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    /**
     * Writes the book id and the decrypted download URL onto the chapter record, then stores it
     * under the current user name. Any exception is swallowed, so a failed save never stops the
     * download loop. On the retry path the URL stored is the unrewritten one.
     */
    private void saveChapter(BookDirectoryInfo infos, String downloadUrl, String mBookId) {
        try {
            SystemLineUtils.defaultCode();
            infos.setBookId(mBookId);
            infos.setChapterUrl(downloadUrl);
            String userName = (new UserInfoStore()).getUsername();
            (new ChapterDao()).saveChapter(infos, userName, true);
        } catch (Exception e) {
        }
    }

    /**
     * 整本下载完成显示toast
     */
    private void showSuccessDownload(String bookName) {
        // Builds the toast text as the book name followed by the finish string. A null or empty
        // name becomes "", so only the finish string is shown.
        try {
            SystemLineUtils.parseCode("showSuccessDownload start");
            String tipString = FrameworkApp.application.getString(R.string.fy_download_finish);
            if (TextSpanUtils.isEmptyText(bookName)) {
                bookName = "";
            }
            final String toastText = bookName + tipString;
            // run executes off the main thread and toasts must be shown from the main looper, so
            // the call is posted to a main-looper Handler.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showTextToast(toastText);
                }
            });
            SystemLineUtils.parseCode("showSuccessDownload finish");
        } catch (Exception e) {
            SystemLineUtils.parseCode("showSuccessDownload Exception:" + e.toString());
        }
    }

    /**
     * computeProgress builds a state from the book id, start chapter (1 when there is no task
     * info), chapter list and book type. Progress 0 marks the state as "downloading", which
     * DownloadDialog.renderDownloadEvent handles in its case 0.
     */
    private void postProgress(String chapterName, String type) {
        SystemLineUtils.parseCode("progressPostMsg");
        int chapterNum = 1;
        if (taskInfo != null) {
            chapterNum = taskInfo.getChapterNum();
        }
        DownloadState progressState = DownloadTaskManager.computeProgress(taskInfo.getBookId(), chapterNum, taskInfo.getTotalDirectList(), type);
        progressState.setProgress(0);
        progressState.setMessage("");
        EventBus.getDefault().post(progressState);

        String eventName = "";
        // Every branch assigns an empty string, so this report always uses an empty event name,
        // whatever the entry type.
        switch (taskInfo.getEnterType()) {
            case 2:
                eventName = "";
                break;
            case 3:
                eventName = "";
                break;
            default:
                eventName = "";
                break;
        }
        Map<String, String> attrs = new HashMap<>();
        // The "bookid" attribute takes the state's chapter id field, which is the same field the
        // dialog compares with the book id.
        attrs.put("bookid", progressState.getChapterId() + "");
        attrs.put("url", "");
        attrs.put("chapter", progressState.getFilePath());
        attrs.put("type", "bookDetail");
        AnalyticsReporter.reportCommon(this, eventName, attrs);
        SystemLineUtils.parseCode(eventName + "");
    }

    /**
     * Posts a state with progress 1 and the given message. The success analytics event is sent
     * only when the state's chapterNum is exactly 100, the value the dialog treats as complete.
     * For example, chapterNum 100 with entry type 3 reports IF_DIRECTORY_DOWN_SUCCEED, and
     * chapterNum 80 posts the state with no report. All exceptions are swallowed.
     */
    private void postDownloadResult(String msg, String chapterName, String type) {
        try {
            SystemLineUtils.defaultCode();
            int chapterNum = 1;
            if (taskInfo != null) {
                chapterNum = taskInfo.getChapterNum();
            }
            DownloadState state = DownloadTaskManager.computeProgress(taskInfo.getBookId(), chapterNum, taskInfo.getTotalDirectList(), type);
            state.setProgress(1);
            state.setMessage(msg);
            EventBus.getDefault().post(state);
            if (100 == state.chapterNum) {
                String eventName = "";
                switch (taskInfo.getEnterType()) {
                    case 2:
                        eventName = "IF_READER_DOWN_SUCCEED";
                        break;
                    case 3:
                        eventName = "IF_DIRECTORY_DOWN_SUCCEED";
                        break;
                    default:
                        eventName = "IF_BOOK_DETAIL_DOWN_SUCCEED";
                        break;
                }
                Map<String, String> attrs = new HashMap<>();
                attrs.put("bookid", state.getChapterId() + "");
                attrs.put("url", "");
                attrs.put("chapter", state.getFilePath());
                attrs.put("type", "bookDetail");
                AnalyticsReporter.reportCommon(this, eventName, attrs);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts a state with progress -1, which the dialog routes to an error view chosen by the
     * message. It always sends a failure event chosen by entry type, and puts the message in the
     * "url" attribute. Exceptions are swallowed.
     */
    private void postDownloadFailure(String msg, String path, String type) {
        try {
            SystemLineUtils.parseCode("msg:" + msg);
            int chapterNum = 1;
            if (taskInfo != null) {
                chapterNum = taskInfo.getChapterNum();
            }
            DownloadState state = DownloadTaskManager.computeProgress(taskInfo.getBookId(), chapterNum, taskInfo.getTotalDirectList(), type);
            state.setProgress(-1);
            state.setMessage(msg);
            EventBus.getDefault().post(state);
            String eventName = "";
            switch (taskInfo.getEnterType()) {
                case 2:
                    eventName = "IF_READER_DOWN_FAIL";
                    break;
                case 3:
                    eventName = "IF_DIRECTORY_DOWN_FAIL";
                    break;
                default:
                    eventName = "IF_BOOK_DETAIL_DOWN_FAIL";
                    break;
            }
            Map<String, String> attrs = new HashMap<>();
            attrs.put("bookid", state.getChapterId() + "");
            attrs.put("url", msg);
            attrs.put("chapter", state.getFilePath());
            attrs.put("type", "bookDetail");
            AnalyticsReporter.reportCommon(this, eventName, attrs);
        } catch (Exception e) {
        }
    }

    /**
     * Status 1 means running; isInterrupted stays false until markDone is called.
     */
    public void markRunning() {
        SystemLineUtils.defaultCode();
        status = 1;
    }

    /**
     * Status 2 is terminal. Calling this from another thread makes run's loop break at its next
     * isInterrupted check.
     */
    public void markDone() {
        SystemLineUtils.parseCode("setDownloadStatusDone");
        status = 2;
    }

    /**
     * Reads only this task's status flag, not the thread's interrupt state. It is true once
     * markDone has run, including after a normal finish.
     */
    public boolean isInterrupted() {
        return status == 2;
    }

    public int getStatus() {
        return status;
    }


    /**
     * The local chapterName and bookType are declared outside the try, so the catch block can
     * still pass bookType to postDownloadFailure.
     */
    @Override
    public void run() {
        String chapterName = null;
        String bookType = "";
        long threadId = 1;
        try {
            // A null task info ends the task at once; the finally block marks it done again, which
            // has no further effect.
            if (taskInfo == null) {
                markDone();
                return;
            }
            markRunning();
            bookType = taskInfo.getBookType();
            SystemLineUtils.parseCode("bookType：" + bookType);
            threadId = Thread.currentThread().getId();
            chapterName = "";
            String bookName = taskInfo.getBookName();
            int chapterNum = taskInfo.getChapterNum();
            // When the task info reports the book as already finished, the else branch below posts
            // a progress state and a result state without downloading anything.
            boolean downloadFinish = taskInfo.checkDownloadFinish(bookType);
            if (!downloadFinish) {
                SystemLineUtils.parseCode("start download task");

                //获取当前书籍的目录
                CopyOnWriteArrayList<BookDirectoryInfo> totalDirectoryInfos = taskInfo.getTotalDirectList();
                String currentBookId = taskInfo.getBookId();
                // A null chapter list returns without posting any event; the finally block still
                // sets status 2.
                if (totalDirectoryInfos == null) {
                    return;
                }
                int downloadNum = 0;

                SystemLineUtils.parseCode("downloadChapterInfos chapternum:" + chapterNum);
                for (BookDirectoryInfo chapterInfo : totalDirectoryInfos) {
                    // Checked before each chapter, so cancelling through markDone stops the loop
                    // before the next download starts.
                    if(isInterrupted()){
                        break;
                    }
                    // Chapters that are already downloaded, or numbered below the start chapter,
                    // are skipped. For example, with a start chapter of 5, chapters 1 to 4 are
                    // never fetched.
                    if (chapterInfo.getDownloadStatus() == 1 || chapterInfo.getChapterNum() < chapterNum) {
                        continue;
                    }
                    // 根据书籍类型判断是否跳过该章节
                    boolean skipDownload = false;

                    // Book type "3" skips every VIP chapter, even paid ones. Type "4" skips every
                    // VIP chapter for monthly users and unpaid VIP chapters for everyone else. Any
                    // other type, or an empty one, skips only unpaid VIP chapters.
                    if (!TextSpanUtils.isEmptyText(bookType)) {
                        if (bookType.equals("3")) {
                            if (chapterInfo.getIsVipChapter()) {
                                skipDownload = true;
                            }
                        } else if (bookType.equals("4")) {
                            UserInfoStore mUserInfoStore = new UserInfoStore();
                            if (mUserInfoStore.isMonthlyUser()) {
                                if (chapterInfo.getIsVipChapter()) {
                                    skipDownload = true;
                                }
                            } else {
                                if (!chapterInfo.getIsPay() && chapterInfo.getIsVipChapter()) {
                                    skipDownload = true;
                                }
                            }
                        } else {
                            if (!chapterInfo.getIsPay() && chapterInfo.getIsVipChapter()) {
                                skipDownload = true;
                            }
                        }
                    } else {
                        if (!chapterInfo.getIsPay() && chapterInfo.getIsVipChapter()) {
                            skipDownload = true;
                        }
                    }
                    if (!skipDownload) {
                        // Counts chapters attempted, not chapters that succeeded. The count later
                        // decides whether the completion toast is shown.
                        downloadNum++;
                        SystemLineUtils.parseCode("downloadNum:" + downloadNum);
                        String downloadUrl;
                        chapterName = chapterInfo.getChapterName();
                        String file = BookLauncher.bookPath(taskInfo.getBookId(), chapterInfo.getChapterNum());
                        HttpDownloader downloadTask = new HttpDownloader();
                        // Chapter URLs are stored encrypted and are decrypted just before each
                        // download.
                        downloadUrl = EncryptUtils.decrypt(chapterInfo.getChapterUrl());
                        SystemLineUtils.parseCode("downloadUrl:" + downloadUrl);
                        // Success is judged only by download's boolean result; the callbacks do
                        // nothing except log the error message.
                        if (downloadTask.download(downloadUrl, file, new ProgressCallback() {

                            @Override
                            public void onProgress(long progress, long total) {
                            }

                            @Override
                            public void onResult(Object result) {
                            }

                            @Override
                            public void onResult(String errorMsg) {
                                SystemLineUtils.parseCode("errorMsg:" + errorMsg);
                            }
                        })) {
                            // Setting status 1 before saving means later runs skip this chapter
                            // through the check above.
                            chapterInfo.setDownloadStatus(1);
                            saveChapter(chapterInfo, downloadUrl, currentBookId);//如果章节内容下载成功，就缓存信息

                            // The chapter is saved even when the task was cancelled during its
                            // download, but no progress event is posted for it and the loop stops.
                            if (!isInterrupted()) {
                                postProgress(chapterName, bookType);
                                SystemLineUtils.parseCode("threadId:" + threadId + "bookid " + taskInfo.getBookId() + " download finish" + "+" + chapterInfo.getChapterName());
                            } else {
                                SystemLineUtils.parseCode("threadId:" + threadId + " isInterrupted");
                                break;
                            }
                        } else {
                            SystemLineUtils.parseCode("threadId:" + threadId + "重试下载任务");
                            // Retries once with one host prefix replaced by another, writing to
                            // the same file path.
                            if (downloadTask.download(downloadUrl.replaceAll("https://cdn.books.example", "https://cdn2.books.example"), file, new ProgressCallback() {

                                @Override
                                public void onProgress(long progress, long total) {
                                }

                                @Override
                                public void onResult(Object result) {
                                }

                                @Override
                                public void onResult(String errorMsg) {
                                    SystemLineUtils.parseCode("errorMsg:" + errorMsg);
                                }
                            })) {
                                chapterInfo.setDownloadStatus(1);
                                saveChapter(chapterInfo, downloadUrl, currentBookId);//如果章节内容下载成功，就缓存信息
                                if (!isInterrupted()) {
                                    SystemLineUtils.parseCode("threadId:" + threadId + "chapterNum" + chapterName + "not  isInterrupted");
                                    postProgress(chapterName, bookType);
                                } else {
                                    SystemLineUtils.parseCode("threadId:" + threadId + " isInterrupted");
                                    break;
                                }
                            } else {
                                // A second failure posts a failure state and breaks out of the
                                // loop, so the remaining chapters are not tried in this run.
                                SystemLineUtils.parseCode("threadId:" + threadId + "重试下载任务失败，结束下载任务");
                                postDownloadFailure("", chapterName, bookType);
                                break;
                            }
                        }
                    }
                }
                int count = downloadNum;
                SystemLineUtils.parseCode("downloadChapterInfos total:" + count);
                // This block also runs after the failure break, because only markDone sets the
                // interrupted flag. In that case a progress-1 state follows the -1 state.
                if (!isInterrupted()) {
                    DownloadState progressState = DownloadTaskManager.computeProgress(taskInfo.getBookId(), chapterNum, taskInfo.getTotalDirectList(), bookType);

                    postDownloadResult("", chapterName, bookType);
                    SystemLineUtils.parseCode("showSuccessDownload before");
                    // The toast appears only when progress reaches 100 and at least one chapter
                    // was attempted in this run. A list that was already complete, with nothing
                    // new to fetch, shows no toast.
                    if (progressState != null && 100 == progressState.getChapterNum()) {
                        if (!isInterrupted()) {
                            markDone();
                            if (count != 0) {
                                showSuccessDownload(bookName);
                            }
                        }
                        SystemLineUtils.parseCode("showSuccessDownload after");
                    }
                }

            } else {
                SystemLineUtils.parseCode("");
                // An already finished book gets a progress state followed by a result state, so
                // listeners still move to their finished display.
                postProgress("", bookType);
                postDownloadResult("", "", bookType);
            }
            markDone();
        } catch (Exception e) {
            // Any unexpected exception is reported as a failure with an empty message and the
            // current book type.
            SystemLineUtils.parseCode("exception:" + e.getLocalizedMessage());
            postDownloadFailure("", "", bookType);
        } finally {
            SystemLineUtils.defaultCode();
            // Runs on every exit, including the early returns, so getStatus is 2 once run has
            // ended.
            markDone();
        }
    }

}
