/*
 * Runs book downloads as a started service that cannot be bound. Each start intent names a history
 * task id. Handling moves onto TaskExecutor and is serialized by the synchronized handleIntent,
 * which looks the task up in DownloadTaskManager and compares it with any task already registered
 * for the same book id. Depending on that task's thread and status, it either keeps the old task
 * or calls startDownloadTask. That method registers a fresh record holding the info, the task and
 * its thread under the book id, then starts the thread.
 */
package com.tortemex.fread.bookview.view.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tortemex.fread.bookview.view.download.bean.DownloadTaskInfo;
import com.tortemex.fread.bookview.view.download.bean.DownloadTaskRecord;
import com.tortemex.fread.bookview.view.download.executor.TaskExecutor;
import com.tortemex.fread.bookview.view.download.manager.DownloadTaskManager;
import com.tortemex.fread.bookview.view.download.manager.ObjectCloner;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by start intents.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        SystemLineUtils.defaultCode();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                handleIntent(intent);
            }
            
        });
        // Returns the superclass's start mode; on a sticky restart the system may call back with a
        // null intent, which handleIntent drops.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Being synchronized makes intents run one at a time on this instance, so two starts for the
     * same book cannot both see no registered task and launch two threads.
     */
    private synchronized void  handleIntent(Intent intent) {
        SystemLineUtils.defaultCode();
        if (intent == null) {
            SystemLineUtils.parseCode("intent is null");
            return;
        }

        // A missing or empty id ends handling; this id keys the history record, not the running
        // task.
        String taskId = intent.getStringExtra("DOWNLOAD_INFO");
        if(TextSpanUtils.isEmptyText(taskId)){
            return;
        }

        DownloadTaskRecord taskInfoCallbackBean = DownloadTaskManager.getInstance().getHistoryTask(taskId);
        if(taskInfoCallbackBean == null){
            return;
        }
        DownloadTaskInfo downloadTaskInfo  = taskInfoCallbackBean.getTaskInfo();

        if (downloadTaskInfo != null) {
            // Running tasks are keyed by book id, so a new request for the same book meets
            // whatever task is already registered.
            DownloadTaskRecord currentTask = DownloadTaskManager.getInstance().getDownloadTask(downloadTaskInfo.getBookId());
            if(currentTask == null){
                SystemLineUtils.parseCode("no add task");
            }else{
                Thread thread = currentTask.getThread();
                // With no thread or a finished one, handling falls through to start a new task.
                if(thread == null || (thread !=null && !thread.isAlive())){
                    SystemLineUtils.parseCode("reload retry task");
                }else{
                    DownloadTask callbackToUI = currentTask.getCallback();
                    if(callbackToUI == null){
                        return;
                    }
                    Boolean isStop = false;
                    // Status 0 and 2 fall through to a new start, 1 decides by comparing chapter
                    // lists, and any other value returns without starting anything.
                    switch (callbackToUI.getStatus()) {
                        case 0:
                            SystemLineUtils.parseCode("reload task start");
                            break;
                        case 1:
                            // True here means the chapter list differs, so the old record is
                            // removed and its task marked done before a new one starts; an
                            // unchanged list sets isStop and keeps the old task running.
                            boolean isEqualTask = isDirectoryChanged(currentTask, downloadTaskInfo);
                            if(isEqualTask){
                                SystemLineUtils.parseCode("stop task and start");
                                DownloadTaskManager.getInstance().removeDownloadTask(downloadTaskInfo.getBookId());
                                callbackToUI.markDone();
                            }else{
                                SystemLineUtils.parseCode("old task continue");
                                isStop = true;
                            }
                            break;
                        case 2:
                            SystemLineUtils.parseCode("reload isInterrupt retry task");
                            break;
                        default:
                            return;
                    }

                    if(isStop){
                        return;
                    }
                }
            }
            startDownloadTask(downloadTaskInfo);
        }
    }

    /**
     * Returns true when the lists differ in length, or when, at equal length, the number of
     * readable chapters (paid, or not VIP) differs. Example: ten chapters each, seven readable
     * before and eight now, gives true. Any null task, info or list gives false, which keeps the
     * old task.
     */
    private boolean isDirectoryChanged(DownloadTaskRecord currentTask, DownloadTaskInfo newDownloadTaskInfo) {
        SystemLineUtils.defaultCode();
        boolean isDirChanged = false;
        if(currentTask == null || newDownloadTaskInfo == null){
            return  isDirChanged;
        }else{
            SystemLineUtils.parseCode("downloadAllTaskInfoExist is not null");
            DownloadTaskInfo totalDownloadTaskInfo = currentTask.getTaskInfo();
            if(totalDownloadTaskInfo != null && totalDownloadTaskInfo.getTotalDirectList () != null &&
                    newDownloadTaskInfo.getTotalDirectList () != null){
                if(totalDownloadTaskInfo.getTotalDirectList().size () == newDownloadTaskInfo.getTotalDirectList ().size ()){
                    SystemLineUtils.parseCode("size equals");
                    CopyOnWriteArrayList<BookDirectoryInfo> totalTaskSet = totalDownloadTaskInfo.getTotalDirectList ();
                    CopyOnWriteArrayList<BookDirectoryInfo> newTaskSet  = newDownloadTaskInfo.getTotalDirectList ();
                    int totalExistSize = 0;
                    for(BookDirectoryInfo bookDirectoryInfo:totalTaskSet){
                        if((bookDirectoryInfo.isPay () || !bookDirectoryInfo.getIsVipChapter())){
                            totalExistSize ++;
                        }
                    }
                    int newExistSize = 0;
                    for(BookDirectoryInfo bookDirectoryInfo:newTaskSet){
                        if((bookDirectoryInfo.isPay () || !bookDirectoryInfo.getIsVipChapter())){
                            newExistSize ++;
                        }
                    }
                    SystemLineUtils.parseCode("totalExistSize:"+totalExistSize);
                    SystemLineUtils.parseCode("newExistSize:"+newExistSize);
                    if(totalExistSize!=newExistSize){
                        isDirChanged = true;
                    }
                }else{
                    isDirChanged = true;
                }
            }
        }

        return  isDirChanged;
    }

    private void startDownloadTask(DownloadTaskInfo downloadTaskInfo) {
        if(downloadTaskInfo == null){
            return;
        }
        SystemLineUtils.parseCode("executeDownloadTask");
        // The task and the stored record both get the value returned by ObjectCloner.deepCopy, not
        // the history record's info.
        DownloadTaskInfo newWorkTaskInfo = ObjectCloner.deepCopy(downloadTaskInfo);
        final DownloadTask downloadTask = new DownloadTask(newWorkTaskInfo);
        downloadTask.markRunning();

        // DownloadTask runs as the FutureTask's Runnable, with a null result.
        FutureTask futureTask = new FutureTask(downloadTask,null);
        DownloadTaskRecord executedTaskInfoCallBackBean = new DownloadTaskRecord();
        executedTaskInfoCallBackBean.setTaskInfo(newWorkTaskInfo);
        executedTaskInfoCallBackBean.setCallback(downloadTask);
        Thread taskThread = new Thread(futureTask);
        executedTaskInfoCallBackBean.setThread(taskThread);
        // Registered before the thread starts, so the next handleIntent call finds this record and
        // its live thread.
        DownloadTaskManager.getInstance().putDownloadTask(downloadTaskInfo.getBookId(),executedTaskInfoCallBackBean);

        taskThread.start();
    }


    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
