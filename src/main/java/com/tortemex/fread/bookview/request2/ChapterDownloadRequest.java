/*
 * Requests one chapter's info by GET, and on a success code downloads the chapter file from its
 * primary URL, falling back to a second URL. It then records the chapter as downloaded in
 * ChapterDao and returns the parsed BookInfo. Code 149 returns BookInfo without downloading, and
 * other codes return null. interceptResponse then routes the outcome: success and 149 go to the
 * ResultCallback, and code 121 goes to a ChapterDownloadListener if the callback is one.
 */
package com.tortemex.fread.bookview.request2;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.melrevia.common.callback.ProgressCallback;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.launch.BookLauncher;
import com.tortemex.fread.commonlib.database.ChapterDao;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.external.SessionApiRequest;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.SystemLineUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChapterDownloadRequest extends SessionApiRequest {
    public ChapterDownloadRequest(String bookId, int chapterNum, boolean showDiolog, AppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);

        // The loading dialog is turned off whatever showDiolog says; showDiolog only chooses
        // between the loading text and an empty message.
        this.showDialog = false;

        String baseUrl = FYBrowserHelper.getApiBaseUrl();
        String url = baseUrl + "/api/read/chapterInfo";
        Map<String, String> params = new HashMap();
        params.put("bookId", bookId);
        params.put("chapterNum", "" + chapterNum);
        params.put("fileType", "0");
        String message = showDiolog? FrameworkApp.application.getString(R.string.fy_load_of_the_text):"";
        requestGet(url, params, message);

        FYAnalyticsHelper.recordEvent(activity,"IF_BOOK_GET_CHAPTER_CLICK");
    }

    /**
     * Writes the downloaded chapter's row for the current username, with download status 1. If a
     * row for this book and chapter number exists, its absolute offset and VIP flag are kept and
     * the row is updated. Otherwise a new row is saved with an empty offset and VIP false.
     */
    private void saveChapter(BookInfo entry) {
        ChapterDao dao = new ChapterDao();
        BookDirectoryInfo bookDirectoryInfo = dao.queryChapter(entry.getBookId(), entry.getChapterNum());

        if (bookDirectoryInfo != null) {
            BookDirectoryInfo bookInfo = new BookDirectoryInfo();
            bookInfo.setBookId(entry.getBookId());
            bookInfo.setChapterNum(entry.getChapterNum());
            bookInfo.setChapterName(entry.getChapterName());
            bookInfo.setChapterID(entry.getChapterId());
            bookInfo.setDownloadStatus(1);
            bookInfo.setChapterUrl(entry.getChapterUrl());
            bookInfo.setChapterAbsoluteOffset(bookDirectoryInfo.getChapterAbsoluteOffset());
            bookInfo.setIsPay(!entry.isPay());
            bookInfo.setIsVipChapter(bookDirectoryInfo.getIsVipChapter());
            UserInfoStore infoHelper = new UserInfoStore();
            String userid = infoHelper.getUsername();
            new ChapterDao().updateChapter(bookInfo, userid, true);
        } else {
            BookDirectoryInfo bookInfo = new BookDirectoryInfo();
            bookInfo.setBookId(entry.getBookId());
            bookInfo.setChapterNum(entry.getChapterNum());
            bookInfo.setChapterName(entry.getChapterName());
            bookInfo.setChapterID(entry.getChapterId());
            bookInfo.setDownloadStatus(1);
            bookInfo.setChapterAbsoluteOffset("");
            bookInfo.setChapterUrl(entry.getChapterUrl());
            bookInfo.setIsPay(!entry.isPay());
            bookInfo.setIsVipChapter(false);
            UserInfoStore infoHelper = new UserInfoStore();
            String userid = infoHelper.getUsername();
            new ChapterDao().saveChapter(bookInfo, userid, true);
        }
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws Exception {
        // This callback only logs progress. Its two onResult methods do nothing, since fetch's
        // boolean return reports the outcome.
        ProgressCallback progressCallback = new ProgressCallback() {
            @Override
            public void onProgress(long progress, long contentLength) {
                CommonUtils.logMessage("totalSize:" + progress + "," + "currentSize:" + contentLength);
            }

            @Override
            public void onResult(Object entry) {

            }

            @Override
            public void onResult(String errorMsg) {

            }
        };
        FYAnalyticsHelper.recordEventWithParam(getActivity(),"IF_BOOK_GET_CHAPTER_RESPONSE_CLICK","responseCode",""+responseCode);
        if (responseCode == successCode) {
            FYAnalyticsHelper.recordEvent(getActivity(),"IF_BOOK_GET_CHAPTER_RESPONSE_SUC_EVENT");
            BookInfo bookInfo = null;
            bookInfo = new BookInfo(jsonObject);
            String defaultUrl = bookInfo.getChapterUrl();
            String futureUrl = bookInfo.getChapterFutrueUrl();
            String path = BookLauncher.bookPath(bookInfo.getBookId(), bookInfo.getChapterNum());
            SystemLineUtils.isValid(bookInfo);
            // 主地址下载失败时改用备用地址
            boolean res = false;
            // The primary URL is tried first. If it throws and there is no second URL, the
            // exception propagates; if a second URL exists, the error is printed and res becomes
            // false.
            try {
                res = fetch(defaultUrl, path, progressCallback);
            } catch (Exception e) {
                if (TextUtils.isEmpty(futureUrl)) {
                    throw e;
                } else {
                    e.printStackTrace();
                    res = false;
                }
            }
            SystemLineUtils.parseCode("path:" + path);
            // When the first attempt returned false or threw, the second URL is tried. If that
            // also fails, a failure event is logged and null is returned, so saveChapter is
            // skipped. The "download" parameter records which URL succeeded: "1" for the primary,
            // "2" for the second.
            if (res) {
                FYAnalyticsHelper.recordEventWithParam(getActivity(),"IF_BOOK_GET_CHAPTER_DOWNLOAD_SUC_EVENT","download", "1");
            } else {
                res = fetch(futureUrl, path, progressCallback);
                if (!res) {
                    FYAnalyticsHelper.recordEventWithParam(getActivity(),"IF_BOOK_GET_CHAPTER_FAILE_EVENT", "errorMsg", "NULL");
                    return null;
                }
                FYAnalyticsHelper.recordEventWithParam( getActivity(),"IF_BOOK_GET_CHAPTER_DOWNLOAD_SUC_EVENT","download", "2");
            }
            saveChapter(bookInfo);
            return bookInfo;
        } else if (responseCode == 149) {
            FYAnalyticsHelper.recordEvent(getActivity(),"IF_BOOK_GET_CHAPTER_RESPONSE_PAY_EVENT");
            BookInfo bookInfo = null;
            bookInfo = new BookInfo(jsonObject);
            return bookInfo;
        } else {
            FYAnalyticsHelper.recordEventWithParam(getActivity(),"IF_BOOK_GET_CHAPTER_RESPONSE_FAILE_EVENT","responseCode",""+responseCode);
        }
        return null;

    }


    /**
     * Opening a book fetches its chapter twice at once (the chapter and the book info refresh), so
     * each download goes to a file of its own thread and replaces the chapter's file when whole:
     * the reader never opens a file that another download is rewriting.
     */
    private boolean fetch(String url, String path, ProgressCallback progressCallback) throws Exception {
        // The part file name adds the thread id, so path "x" on thread 12 becomes "x.12.part". The
        // result is true only when both the download and the rename succeed, and the rename is not
        // attempted if the download fails.
        File part = new File(path + "." + Thread.currentThread().getId() + ".part");
        return downloadFile(url, part.getPath(), progressCallback) && part.renameTo(new File(path));
    }

    @Override
    public boolean interceptResponse(int code, String message, Object entry) {
        // Decides on the responseCode field, not the code parameter. Success and 149 hand the
        // entry to the callback and return true.
        if (responseCode == successCode || responseCode == 149) {
            callback.onResult(entry);
            return true;
        } else if (responseCode == 121) {
            if (callback instanceof ChapterDownloadListener) {
                ((ChapterDownloadListener) callback).onError(message);
            } else if (dialogCancelable) {
                CommonUtils.showMessage(message, false);
            }
            return true;
        } else {
            return !dialogCancelable;
        }
    }


    @Override
    public void onSuccess(Object response) {
        callback.onResult(response);
    }

    @Override
    public boolean shouldIgnoreError(String message) {
        // The error message is recorded as an analytics parameter before being passed to the
        // callback.
        FYAnalyticsHelper.recordEventWithParam(getActivity(),"IF_BOOK_GET_CHAPTER_FAILE_EVENT","errorMsg", message);
        callback.onResult(message);
        return true;
    }

    /**
     * Empty, so this request dismisses no loading dialog itself.
     */
    @Override
    public void dismissLoadingDialog() {
    }


    /**
     * Callbacks implementing this receive code 121 messages through onError instead of an
     * on-screen message.
     */
    public static interface ChapterDownloadListener extends ResultCallback {
        void onError(String errorMsg);
    }

}
