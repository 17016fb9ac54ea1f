/*
 * Coordinates chapter downloads for each book: fetching the directory, deciding whether anything
 * is left to fetch, starting DownloadService, and tracking and stopping running tasks.
 * loadDirectoryAndDownload requests the directory from DirectoryManager and, if chapters are
 * present, posts a DownloadPlaceholder and calls startChapterDownload. On TaskExecutor, that
 * method either posts a finished DownloadState through EventBus or stores a DownloadTaskRecord in
 * historyTasks and starts DownloadService with the book id. Running tasks live in downloadTasks,
 * keyed by book id. computeProgress and needsDownload apply matching chapter-eligibility rules for
 * each book type.
 */
package com.tortemex.fread.bookview.view.download.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.view.download.DownloadService;
import com.tortemex.fread.bookview.view.download.DownloadTask;
import com.tortemex.fread.bookview.view.download.bean.DownloadRecord;
import com.tortemex.fread.bookview.view.download.bean.DownloadTaskInfo;
import com.tortemex.fread.bookview.view.download.bean.DownloadTaskRecord;
import com.tortemex.fread.bookview.view.download.executor.TaskExecutor;
import com.tortemex.fread.bookview.view.download.state.DownloadPlaceholder;
import com.tortemex.fread.bookview.view.download.state.DownloadState;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.http.model.State;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载任务管理器：负责下载任务的启动、跟踪、停止和状态管理
 */
public class DownloadTaskManager {

    // 单例实例
    private static volatile DownloadTaskManager instance;

    // 当前正在执行的下载任务：bookId → 任务记录
    public ConcurrentHashMap<String, DownloadTaskRecord> downloadTasks = new ConcurrentHashMap<>();

    // 启动下载服务前保存的任务记录：bookId → 任务记录
    public Map<String, DownloadTaskRecord> historyTasks = new HashMap<>();

    /**
     * 私有构造方法防止外部实例化
     */
    private DownloadTaskManager() {}

    /**
     * 获取单例实例
     */
    public static synchronized DownloadTaskManager getInstance() {
        if (instance == null) {
            synchronized (DownloadTaskManager.class) {
                // Creation happens under the class lock already held by this synchronized method,
                // so only one manager exists.
                instance = new DownloadTaskManager();
            }
        }
        return instance;
    }

    /**
     * 启动章节下载任务
     * @param context 上下文
     * @param bookDirectoryList 书籍章节目录列表
     * @param downloadRecord 下载记录
     */
    public void startChapterDownload(final Context context, final BookDirectoryList bookDirectoryList, final DownloadRecord downloadRecord) {
        // The catch covers only handing the runnable to TaskExecutor; the body runs on whatever
        // thread the executor uses.
        try {
            // 在线程池中异步执行下载准备
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Null inputs end the task silently, with no event posted and no service
                    // started.
                    if (bookDirectoryList == null || downloadRecord == null) {
                        return;
                    }

                    // 获取原始章节列表
                    List<BookDirectoryInfo> sortedChapters = bookDirectoryList.getList();

                    // 创建下载任务信息对象
                    DownloadTaskInfo taskInfo = new DownloadTaskInfo();

                    // 转换为线程安全的列表
                    CopyOnWriteArrayList<BookDirectoryInfo> threadSafeChapters = new CopyOnWriteArrayList<>();
                    // The chapters are copied into a new CopyOnWriteArrayList, so the list given
                    // to DirectoryManager and stored in the task info is not the directory's own
                    // list, though both hold the same chapter objects.
                    threadSafeChapters.addAll(sortedChapters);

                    // 标记已下载的章节
                    CopyOnWriteArrayList<BookDirectoryInfo> markedChapters = DirectoryManager.markDownloadedChapters(
                            downloadRecord.getBookId(), threadSafeChapters);

                    // 从下载记录中获取书籍类型
                    String bookType = downloadRecord.getFilePath();

                    // 检查是否需要下载（是否有未下载的章节）
                    if (!getInstance().needsDownload(bookDirectoryList, bookType)) {
                        // needsDownload inspected the original directory list, not markedChapters.
                        // When no eligible chapter lacks download status 1, the finished event is
                        // posted and the service is not started.
                        SystemLineUtils.parseCode("compeletePostMsg");
                        // 下载完成通知
                        getInstance().postDownloadFinished(downloadRecord.getBookId(), bookDirectoryList, bookType);
                        return;
                    }

                    SystemLineUtils.parseCode("startDownloadServiceTaskByChapters");
                    // 设置下载任务信息
                    taskInfo.setBookId(downloadRecord.getBookId());
                    // The task info fills its fields from differently named DownloadRecord
                    // getters: the book name from getChapterUrl, the enter type from
                    // getDownloadStatus and the book type from getFilePath.
                    taskInfo.setBookName(downloadRecord.getChapterUrl());
                    taskInfo.setEnterType(downloadRecord.getDownloadStatus());
                    taskInfo.setBookType(downloadRecord.getFilePath());
                    taskInfo.setTotalDirectList(markedChapters);
                    taskInfo.setChapterNum(downloadRecord.getChapterNum());

                    // 创建任务记录
                    DownloadTaskRecord taskRecord = new DownloadTaskRecord();
                    taskRecord.setTaskInfo(taskInfo);

                    // 保存到历史记录
                    getInstance().putHistoryTask(downloadRecord.getBookId(), taskRecord);

                    // 启动下载服务
                    Intent i = new Intent(context, DownloadService.class);
                    // The record was stored in historyTasks just before this. The intent carries
                    // only the book id, under DOWNLOAD_INFO, which is the key that record was
                    // stored under.
                    i.putExtra("DOWNLOAD_INFO", downloadRecord.getBookId());
                    context.startService(i);
                }
            });
        } catch (Exception e) {
            // 捕获异常但不处理（避免崩溃）
        }
    }

    /**
     * 从网络获取章节目录并启动下载
     * @param activity Activity上下文
     * @param record 下载记录
     */
    public void loadDirectoryAndDownload(final AppCompatActivity activity, final DownloadRecord record) {
        SystemLineUtils.compareValues("DirectoryManager","getDirectoryFromNetAndDownload");
        // 参数校验
        if (record == null) {
            return;
        }

        // 从服务器获取章节目录
        DirectoryManager.getInstance().requestDirectory(activity, record.getBookId(), false, new DirectoryManager.DirectoryCallback() {
            // A null directory, a null chapter list or an empty one counts as failure and shows
            // the same message as a request error.
            @Override
            public void onSuccess(BookDirectoryList directoryList) {
                // 有章节数据时启动下载
                if (null != directoryList && directoryList.getList() != null && directoryList.getList().size() > 0) {
                    // The placeholder event is posted before startChapterDownload queues its work,
                    // so listeners receive it first.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new DownloadPlaceholder());
                    startChapterDownload(activity, directoryList, record);
                } else {
                    // 没有章节数据时提示错误
                    CommonUtils.showMessage(FrameworkApp.application.getString(R.string.fy_download_error_fail), false);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // The error text goes only to SystemLineUtils; the user sees the same generic
                // failure message as for an empty directory.
                SystemLineUtils.parseCode("errorMsg:" + errorMsg);
                // 请求失败时提示
                CommonUtils.showMessage(FrameworkApp.application.getString(R.string.fy_download_error_fail), false);
            }
        });
    }

    /**
     * 停止指定书籍的下载任务
     * @param bookId 书籍ID
     */
    public void stopDownloadTask(String bookId) {
        SystemLineUtils.parseCode("stopAllDownloadTaskByBookId bookId:"+bookId);
        try {
            if (downloadTasks != null) {
                // 获取任务记录
                DownloadTaskRecord record = downloadTasks.get(bookId);
                // An unknown book id, or a record without task info, leaves everything unchanged.
                if (record != null) {
                    DownloadTaskInfo taskInfo = record.getTaskInfo();
                    // getCallback gives the running DownloadTask, which is marked done before its
                    // record is removed.
                    DownloadTask downloadTask = record.getCallback();
                    if (taskInfo != null) {
                        // The task is stopped only when the stored task info carries the same book
                        // id as the map key; otherwise the record stays in place.
                        String targetBookId = bookId;
                        // 验证
                        if (targetBookId.equals(taskInfo.getBookId())) {
                            // 停止下载任务
                            downloadTask.markDone();
                            // 从任务列表中移除
                            removeDownloadTask(targetBookId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 捕获异常但不处理
        }
    }

    /**
     * 添加下载任务到当前任务列表
     * @param bookId 书籍ID
     * @param record 任务记录
     */
    public void putDownloadTask(String bookId, DownloadTaskRecord record) {
        // A second put for the same book id replaces the earlier record.
        downloadTasks.put(bookId, record);
    }

    /**
     * 添加任务到历史记录
     * @param bookId 书籍ID
     * @param record 任务记录
     */
    public void putHistoryTask(String bookId, DownloadTaskRecord record) {
        // A put for the same book id replaces the earlier record; nothing in this class removes
        // history entries.
        historyTasks.put(bookId, record);
    }

    /**
     * 获取当前下载任务
     * @param bookId 书籍ID
     * @return 任务记录
     */
    public DownloadTaskRecord getDownloadTask(String bookId) {
        // Returns null when no task is registered for the book.
        return downloadTasks.get(bookId);
    }

    /**
     * 获取历史任务记录
     * @param bookId 书籍ID
     * @return 任务记录
     */
    public DownloadTaskRecord getHistoryTask(String bookId) {
        return historyTasks.get(bookId);
    }

    /**
     * 停止所有下载任务
     */
    public void stopAllDownloadTasks() {
        // 遍历所有当前任务
        if (downloadTasks != null) {
            // Removing entries while iterating is permitted here: ConcurrentHashMap iterators are
            // weakly consistent and do not throw ConcurrentModificationException.
            for (DownloadTaskRecord record : downloadTasks.values()) {
                if (record != null) {
                    // 停止下载任务
                    DownloadTask downloadTask = record.getCallback();
                    DownloadTaskInfo taskInfo = record.getTaskInfo();
                    if (taskInfo != null) {
                        String bookId = taskInfo.getBookId();
                        // Each record is removed by the book id in its task info, not by the map
                        // key it was found under.
                        downloadTask.markDone();
                        // 从任务列表中移除
                        removeDownloadTask(bookId);
                    }
                }
            }
        }
    }

    /**
     * 从当前任务列表中移除任务
     * @param bookId 书籍ID
     */
    public void removeDownloadTask(String bookId) {
        // This only drops the record and does not stop the task, so the stop methods mark the task
        // done first.
        downloadTasks.remove(bookId);
    }

    /**
     * 计算下载进度状态
     * @param bookId 书籍ID
     * @param downloadRecordChapterNum 需要下载的起始章节号
     * @param chapterList 章节列表
     * @param bookType 书籍类型
     * @return 进度状态对象
     */
    public static DownloadState computeProgress(String bookId, int downloadRecordChapterNum,
                                                List<BookDirectoryInfo> chapterList, String bookType) {
        // With a null chapter list, an empty DownloadState is returned. An exception inside the
        // loop also returns the state, without any of the fields set after the loop.
        DownloadState progressState = new DownloadState();
        if (chapterList != null) {
            try {
                int finishedCount = 0; // 已完成下载的章节数
                int requiredCount = 0; // 需要下载的章节总数
                String fallbackTitle = ""; // 最后一个已下载章节的ID
                String lastDownloadedTitle = ""; // 最后一个计入总数的章节标题
                // 遍历章节列表
                for (int i = 0; i < chapterList.size(); i++) {
                    // Chapters numbered below downloadRecordChapterNum are skipped. Each remaining
                    // chapter that passes its type rule adds to requiredCount, and one with
                    // download status 1 also adds to finishedCount. Because the list is walked in
                    // order, lastDownloadedTitle ends as the name of the last counted chapter and
                    // fallbackTitle as the ID of the last downloaded one.
                    BookDirectoryInfo chapter = chapterList.get(i);
                    // 只处理需要下载的章节（起始章节之后）
                    if (chapter.getChapterNum() >= downloadRecordChapterNum) {
                        // 根据书籍类型确定是否需要计算该章节
                        if (!TextSpanUtils.isEmptyText(bookType)) {
                            switch (bookType) {
                                // Type 3 counts only non-VIP chapters, purchased or not.
                                case "3":
                                    // 类型3：只计算免费章节
                                    if (!chapter.getIsVipChapter()) {
                                        lastDownloadedTitle = chapter.getChapterName();
                                        requiredCount++; // 只有免费章节计入总数
                                        // 检查是否已下载
                                        if (chapter.getDownloadStatus() == 1) {
                                            // Example with start 3 and type 3: chapter 3 (free,
                                            // downloaded), chapter 4 (VIP) and chapter 5 (free,
                                            // not downloaded) give requiredCount 2 and
                                            // finishedCount 1, so 50 percent. The title comes from
                                            // chapter 5 and the ID from chapter 3.
                                            finishedCount++;
                                            fallbackTitle = chapter.getChapterID();
                                        }
                                    }
                                    break;
                                // Type 4 asks UserInfoStore for every chapter at or after the
                                // start. Monthly users count only non-VIP chapters; other users
                                // count non-VIP chapters plus purchased VIP ones.
                                case "4":
                                    // 类型4：先判断用户类型
                                    if (new UserInfoStore().isMonthlyUser()) {
                                        // 月度用户：只计算免费章节
                                        if (!chapter.getIsVipChapter()) {
                                            lastDownloadedTitle = chapter.getChapterName();
                                            requiredCount++;
                                            if (chapter.getDownloadStatus() == 1) {
                                                finishedCount++;
                                                fallbackTitle = chapter.getChapterID();
                                            }
                                        }
                                    } else {
                                        // 普通用户：只计算已购章节和免费章节
                                        if (!chapter.getIsVipChapter() || chapter.getIsPay()) {
                                            lastDownloadedTitle = chapter.getChapterName();
                                            requiredCount++;
                                            if (chapter.getDownloadStatus() == 1) {
                                                finishedCount++;
                                                fallbackTitle = chapter.getChapterID();
                                            }
                                        }
                                    }
                                    break;
                                // Any other non-empty type follows the same rule as an empty type
                                // below: non-VIP chapters plus purchased VIP ones.
                                default:
                                    // 其他类型：只计算已购章节和免费章节
                                    if (!chapter.getIsVipChapter() || chapter.getIsPay()) {
                                        lastDownloadedTitle = chapter.getChapterName();
                                        requiredCount++;
                                        if (chapter.getDownloadStatus() == 1) {
                                            finishedCount++;
                                            fallbackTitle = chapter.getChapterID();
                                        }
                                    }
                                    break;
                            }
                        } else {
                            // 书籍类型为空：只计算已购章节和免费章节
                            if (!chapter.getIsVipChapter() || chapter.getIsPay()) {
                                lastDownloadedTitle = chapter.getChapterName();
                                requiredCount++;
                                if (chapter.getDownloadStatus() == 1) {
                                    finishedCount++;
                                    fallbackTitle = chapter.getChapterID();
                                }
                            }
                        }
                    }
                }

                // 下载详情调试日志
                SystemLineUtils.parseCode("downloadFinishSize:" + finishedCount + " shouldFinishSize:" + requiredCount);

                // 防止除零异常：如果没有需要下载的章节，设置进度为100%
                if (requiredCount != 0) {
                    // 计算下载百分比（强制整数转换）
                    int progressPercent = finishedCount * 100 / requiredCount;
                    // Integer division truncates: 7 finished of 9 required gives 700 / 9 = 77.
                    // Since finishedCount never exceeds requiredCount, FINISH is set only when
                    // every counted chapter is downloaded.
                    progressState.setChapterNum(progressPercent);
                    // 设置下载完成状态
                    if (100 == progressPercent) {
                        progressState.setState(State.FINISH);
                    }
                } else {
                    // 无需下载时设置完成状态
                    progressState.setChapterNum(100);
                    // lastDownloadedTitle is still empty when nothing was counted, so the
                    // no-chapters string takes its place.
                    progressState.setState(State.FINISH);
                    // 设置提示标题
                    lastDownloadedTitle = FrameworkApp.application.getString(R.string.fy_string_no_chapters);
                }
                // 设置状态信息
                progressState.setChapterId(bookId);
                // The setters receive values by position rather than by name: the book id goes to
                // setChapterId, the last counted chapter name to setBookId and the last downloaded
                // chapter ID to setFilePath, while the percentage went to setChapterNum.
                progressState.setBookId(lastDownloadedTitle);
                progressState.setFilePath(fallbackTitle);
            } catch (Exception e) {
                return progressState;
            }
        }
        return progressState;
    }

    /**
     * 检查是否需要下载（是否有未下载的章节）
     * @param list 章节列表
     * @param bookType 书籍类型
     * @return 是否需要下载
     */
    public boolean needsDownload(BookDirectoryList list, String bookType) {
        // Unlike computeProgress, every chapter is checked regardless of its number. The first
        // eligible chapter whose download status is not 1 returns true at once; a null list or a
        // null chapter list returns false.
        if (list != null && list.getList() != null) {
            // 遍历章节列表
            for (int i = 0; i < list.getList().size(); i++) {
                BookDirectoryInfo chapter = list.getList().get(i);
                boolean isVipChapter = chapter.getIsVipChapter();
                boolean isPurchased = chapter.getIsPay();
                // For every branch except type 3 and monthly type 4, a chapter needs download when
                // it is free or purchased and its status is not 1. For example, a purchased VIP
                // chapter with status 0 returns true.
                if (!TextSpanUtils.isEmptyText(bookType)) {
                    switch (bookType) {
                        case "3":
                            // 类型3：只检查免费章节是否已下载
                            if (!isVipChapter && chapter.getDownloadStatus() != 1) {
                                return true; // 有免费章节未下载，需要下载
                            }
                            break;
                        // UserInfoStore is asked again for each chapter reached. A monthly user
                        // skips every VIP chapter; other users skip only unpurchased VIP ones, and
                        // downloaded chapters are skipped in both cases.
                        case "4":
                            // 类型4：根据用户类型分别处理
                            boolean skipChapter;
                            if (new UserInfoStore().isMonthlyUser()) {
                                // 月度用户：只检查免费章节
                                skipChapter = isVipChapter || chapter.getDownloadStatus() == 1;
                            } else {
                                // 普通用户：检查已购章节和免费章节
                                skipChapter = (!isPurchased && isVipChapter) || chapter.getDownloadStatus() == 1;
                            }
                            if (!skipChapter) {
                                return true; // 有章节未下载，需要下载
                            }
                            break;
                        // Same rule as the empty-type branch: unpurchased VIP chapters and
                        // downloaded chapters are skipped.
                        default:
                            // 其他类型：检查已购章节和免费章节
                            if ((!isPurchased && isVipChapter) || chapter.getDownloadStatus() == 1) {
                                // 未购买的VIP章节或已下载的章节，跳过
                            } else {
                                return true; // 有章节未下载，需要下载
                            }
                            break;
                    }
                } else {
                    // 无书籍类型：检查已购章节和免费章节
                    if (!isPurchased && isVipChapter) {
                        // 未购买的VIP章节，跳过
                    } else if (chapter.getDownloadStatus() == 1) {
                        // 已下载，跳过
                    } else {
                        return true; // 有章节未下载，需要下载
                    }
                }
            }
        }
        return false; // 没有需要下载的章节
    }
    /**
     * 下载完成通知
     * @param bookId 书籍ID
     * @param list 章节列表
     * @param bookType 书籍类型
     */
    public void postDownloadFinished(String bookId, BookDirectoryList list, String bookType) {
        // Progress is computed from chapter 1, so every chapter numbered 1 or higher is counted.
        // list must be non-null, because its getList is called directly.
        SystemLineUtils.defaultCode();
        // 计算进度状态
        DownloadState progressState = computeProgress(bookId, 1, list.getList(), bookType);
        // 设置进度和完成消息
        progressState.setProgress(1);
        // The progress flag and message are set whatever percentage computeProgress returned.
        progressState.setMessage("下载成功");
        // 通过EventBus发送通知
        org.greenrobot.eventbus.EventBus.getDefault().post(progressState);
    }
}
