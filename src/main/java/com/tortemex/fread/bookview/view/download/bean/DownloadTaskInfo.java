/*
 * Holds one book's download task and decides from its chapter directory whether the task counts as
 * finished. The task carries the book id, name and type, a chapter count, the current chapter id,
 * the entry type and the full directory. checkDownloadFinish reads the shared CopyOnWriteArrayList
 * while holding the object lock. setTotalDirectList replaces that list reference without taking
 * the lock.
 */
package com.tortemex.fread.bookview.view.download.bean;

import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.framework.utils.TextSpanUtils;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadTaskInfo implements Serializable {

    /**
     * Fixed stream version for Serializable. Serializing a task also writes totalDirectList, so
     * its BookDirectoryInfo entries must be serializable too.
     */
    private static final long serialVersionUID = 8416007737374373429L;

    /**
     * 本地缓存列表下载：书籍详情入口类型
     */
    public final static int TYPE_ENTER_BOOKDETAIL = 1;

    /**
     * 本地缓存列表下载：阅读命令入口类型
     */
    public final static int TYPE_ENTER_READMENU = 2;

    /**
     * 本地缓存列表下载：目录入口类型
     */
    public final static int TYPE_ENTER_DIRECTORY = 3;

    private String bookId;

    private String bookName;

    private String bookType;

    private int chapterNum;

    /**
     * Must be set before checkDownloadFinish runs, because a null list makes size() throw
     * NullPointerException.
     */
    private CopyOnWriteArrayList<BookDirectoryInfo> totalDirectList;

    /**
     * 当前章节id
     */
    private int currentChapterId;

    /**
     * 下载入口类型
     */
    private int enterType;

    /**
     * Returns true when every chapter that counts for the given type has download status 1, and
     * false if any counted chapter is missing. Type "3" counts only non-VIP chapters. Type "4"
     * counts only non-VIP chapters for a monthly user, and paid or non-VIP chapters otherwise. Any
     * other type, empty included, counts paid or non-VIP chapters. An empty list gives true.
     * Example: a free chapter with status 1 plus an unpaid VIP chapter with status 0 gives true
     * for every type, because the unpaid VIP chapter is never counted.
     */
    public synchronized boolean checkDownloadFinish(String type) {

        boolean finishType = true;
        for (int i = 0; i < this.totalDirectList.size(); i++) {
            BookDirectoryInfo directoryInfo = totalDirectList.get(i);
            // 记录是否vip目录
            boolean vip = directoryInfo.getIsVipChapter();
            // 记录是否已经购买
            boolean isPay = directoryInfo.getIsPay();
            // 下载状态为1表示该章节已缓存
            if (!TextSpanUtils.isEmptyText(type)) {
                switch (type) {
                    case "3":
                        if (!vip && directoryInfo.getDownloadStatus() != 1) {
                            finishType = false;
                        }
                        break;
                    case "4":
                        // A new UserInfoStore is created and queried for each chapter, so
                        // membership is read per chapter rather than once per call.
                        if ((new UserInfoStore().isMonthlyUser() ? !vip : (isPay || !vip))
                                && directoryInfo.getDownloadStatus() != 1) {
                            finishType = false;
                        }
                        break;
                    default:
                        if ((isPay || !vip) && directoryInfo.getDownloadStatus() != 1) {
                            finishType = false;
                        }
                        break;
                }
            } else if ((isPay || !vip) && directoryInfo.getDownloadStatus() != 1) {
                finishType = false;
                // An empty or null type stops at the first missing chapter. The switch branches
                // keep scanning but reach the same result.
                break;
            }
        }
        // 假如不存在下载失败的章节，说明该本书籍可能已经下载完成（下载完成不代表已经全部下载，可能只缓存部分）
        return finishType;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookType() {
        return bookType;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public int getCurrentChapterId() {
        return currentChapterId;
    }

    public int getEnterType() {
        return enterType;
    }

    public CopyOnWriteArrayList<BookDirectoryInfo> getTotalDirectList() {
        return totalDirectList;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public void setCurrentChapterId(int currentChapterId) {
        this.currentChapterId = currentChapterId;
    }

    public void setEnterType(int enterType) {
        this.enterType = enterType;
    }

    public void setTotalDirectList(CopyOnWriteArrayList<BookDirectoryInfo> totalDirectList) {
        this.totalDirectList = totalDirectList;
    }
}
