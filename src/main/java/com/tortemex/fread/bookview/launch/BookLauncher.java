/*
 * Static entry points the reader module uses to open books, manage the local shelf and chapter
 * files, and show comment, reward and share dialogs. The open methods post a PauseMusicEvent on
 * the default EventBus. They then start BookViewActivity with a Bundle stored under the extra key
 * "BookActivity", carrying bookId, chapterNum and sometimes offset. Each shelf method creates a
 * fresh BookHistoryDb and calls it synchronously, so ShelfHistory wraps them in background tasks.
 * The comment, reply and reward-request methods first pass the activity to
 * FYBrowserHelper.checkRouterLogin and do nothing when it returns false.
 */
package com.tortemex.fread.bookview.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.framework.utils.FileUtils;
import com.tortemex.fread.bookview.purchase.ActivityNavigator;
import com.tortemex.fread.bookview.view.BookViewActivity;
import com.tortemex.fread.bookview.view.download.manager.DirectoryLoader;
import com.tortemex.fread.commonlib.database.BookDirectoryDao;
import com.tortemex.fread.commonlib.database.BookHistoryDb;
import com.tortemex.fread.commonlib.database.ChapterDao;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.model.PauseMusicEvent;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.commonlib.model.ShareInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.request.interaction.RewardInfoRequest;
import com.tortemex.fread.commonlib.request.interaction.ShareInfoRequest;
import com.tortemex.fread.commonlib.view.other.CommentDialog;
import com.tortemex.fread.commonlib.view.other.RewardDialog;
import com.tortemex.fread.commonlib.view.other.BookShareDialog;
import com.tortemex.fread.framework.FrameworkApp;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class BookLauncher {

    /**
     * 书籍章节路径
     */
    public static String bookPath(String bookId, int chapterId) {
        // Chapter files sit under the root path. For example, bookId "123" and chapterId 5 give
        // root + "/fread/books/123/123_5.ifz". deleteBookFiles removes the same "/fread/books/" +
        // bookId folder.
        return CommonUtils.getRootPath() + "/fread/books/" + bookId + "/" + bookId + "_" + chapterId
                + ".ifz";
    }

    /**
     * 获取所有的书籍信息
     */
    public static List<BookInfo> getAllBooks() {
        List<BookInfo> list = new BookHistoryDb().getAllBooks();
        return list;
    }

    /**
     * 阅读书籍
     */
    public static void openBook(Context context, String bookId) {
        EventBus.getDefault().post(new PauseMusicEvent());//APP阅读界面暂停音乐播放
        // Opens at chapter 0 by delegating to openBookAtChapter.
        int chapterNum = 0;
        openBookAtChapter(context, bookId, chapterNum);
    }


    /**
     * 启动
     */
    public static void openBookAtChapter(Context context, String bookId, int chapterNum) {
        EventBus.getDefault().post(new PauseMusicEvent());
        // The Bundle is nested under the extra key "BookActivity" instead of being added as
        // top-level extras. Anything reading the Intent must fetch that Bundle first.
        // ClipboardUriHandler also launches books through this method.
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putInt("chapterNum", chapterNum);
        Intent intent = new Intent();
        intent.putExtra("BookActivity", bundle);
        intent.setClass(context, BookViewActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same launch as openBookAtChapter, with an extra "offset" int in the nested Bundle.
     */
    public static void openBookAtOffset(Context context, String bookId, int chapterNum, int offset) {
        EventBus.getDefault().post(new PauseMusicEvent());
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putInt("chapterNum", chapterNum);
        bundle.putInt("offset", offset);
        Intent intent = new Intent();
        intent.putExtra("BookActivity", bundle);
        intent.setClass(context, BookViewActivity.class);
        context.startActivity(intent);
    }

    public static void showReadFragment(FragmentManager fm, String bookId, int chapterNum) {
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putInt("chapterNum", chapterNum);
        // Hands bookId and chapterNum to ActivityNavigator.startCatalogMark, using
        // FrameworkApp.instance rather than an activity as the context.
        ActivityNavigator.startCatalogMark(FrameworkApp.instance, bundle);
    }

    public static void showRewardDialog(
            AppCompatActivity activity, RewardInfo rewardInfo, String bookId,
            boolean hasNotice, int flexlen, boolean isFrontClick) {
        // No reference to the dialog is kept, so anything it does must start in its constructor.
        new RewardDialog(activity, rewardInfo, bookId, hasNotice, flexlen, isFrontClick);
    }

    public static void showCommentDialog(AppCompatActivity activity, String bookId) {
        if (FYBrowserHelper.checkRouterLogin(activity)) {
            // Mode 0 is paired with a book id and an empty comment id. The reply methods pass mode
            // 1 with a comment id and an empty book id.
            new CommentDialog(activity, 0, "", bookId);
        }
    }

    public static void requestReward(final AppCompatActivity activity, String bookId, final RewardCallback rewardCallback) {
        if (FYBrowserHelper.checkRouterLogin(activity)) {
            // A non-null result is cast to RewardInfo and forwarded. A null result reaches no one,
            // and errors become a toast, so rewardCallback fires only when data arrives.
            new RewardInfoRequest(activity, bookId, new ResultCallback() {
                @Override
                public void onResult(Object data) {
                    if (data != null) {
                        RewardInfo rewardInfo = (RewardInfo) data;
                        rewardCallback.onReward(rewardInfo);
                    }
                }

                @Override
                public void onError(String str) {
                    CommonUtils.showToast(str, false);
                }
            });
        }
    }

    /**
     * 增加点评
     */
    public static void showCommentDialog(AppCompatActivity activity, String bookId, CommentDialog.RefreshCallback callback) {
        if (FYBrowserHelper.checkRouterLogin(activity)) {
            new CommentDialog(activity, 0, "", bookId, callback);
        }
    }

    /**
     * Receives the RewardInfo fetched by requestReward.
     */
    public interface RewardCallback {
        void onReward(RewardInfo rewardInfo);
    }

    public static void removeFromShelf(String bookId) {
        // Removes only the shelf record. Chapter rows and files are cleared by deleteBookFiles,
        // and ShelfHistory.removeBook calls both.
        BookHistoryDb historyDb = new BookHistoryDb();
        historyDb.deleteBook(bookId);
    }

    public static void downloadBook(String bookId, DirectoryLoader.LoadCallback callback) {
        // Delegates to DirectoryLoader.loadDirectoryAsync, and results arrive through callback.
        DirectoryLoader.loadDirectoryAsync(bookId, callback);
    }

    public static void addBooksToShelf(List<BookInfo> books) {
        // Differs from saveBooksToShelf only in passing false, not true, as the second argument of
        // saveBooks.
        BookHistoryDb historyDb = new BookHistoryDb();
        historyDb.saveBooks(books, false);
    }

    public static void saveBooksToShelf(List<BookInfo> books, boolean overwrite) {
        BookHistoryDb historyDb = new BookHistoryDb();
        historyDb.saveBooks(books, true);
    }

    /**
     * 从数据库中获取
     */
    public static BookInfo getBookFromShelf(String bookId) {
        // ShelfHistory.addShelfHistory treats a non-null result as meaning the book is already
        // stored.
        return new BookHistoryDb().getBook(bookId);
    }

    public static void showReplyDialog(AppCompatActivity activity, String commentId) {
        if (FYBrowserHelper.checkRouterLogin(activity)) {
            new CommentDialog(activity, 1, commentId, "");
        }
    }

    public static void showReplyDialogWithListener(AppCompatActivity activity, String commentId,
                                                   CommentDialog.RefreshCallback listener) {
        if (FYBrowserHelper.checkRouterLogin(activity)) {
            new CommentDialog(activity, 1, commentId, "", listener);
        }
    }

    public static void updateChapter(String bookId, int chapterNum) {
        // ShelfHistory.updateRecommendHistory calls this with chapter 0.
        new BookHistoryDb().updateRecommendStatus(bookId, chapterNum);
    }

    public static void shareBook(final AppCompatActivity activity, String bookId) {
        // No login check here. A non-null ShareInfo opens BookShareDialog, and the error branch
        // shows nothing.
        new ShareInfoRequest(activity, bookId, new ResultCallback() {
            @Override
            public void onResult(Object data) {
                if (data != null) {
                    ShareInfo shareInfo = (ShareInfo) data;
                    new BookShareDialog(activity, shareInfo);
                }
            }

            @Override
            public void onError(String data) {
            }
        });
    }

    public static void deleteBookFiles(String bookId) {
        // Clears directory rows, then chapter rows, then the book folder. An exception is caught
        // and printed, so later steps are skipped and the caller is not told.
        try {
            new BookDirectoryDao().deleteChapters(bookId);
            new ChapterDao().deleteByBookId(bookId);
            FileUtils.deleteRecursively(CommonUtils.getRootPath() + "/fread/books/" + bookId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
