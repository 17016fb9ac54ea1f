/*
 * Pairs a task's DownloadTaskInfo with its DownloadTask callback and the Thread running it,
 * through plain accessors. createDownloadTask in DirectoryManager builds one and sets only the
 * task info.
 */
package com.tortemex.fread.bookview.view.download.bean;

import com.tortemex.fread.bookview.view.download.DownloadTask;

public class DownloadTaskRecord {

    private DownloadTaskInfo taskInfo;

    private DownloadTask callback;

    private Thread thread;

    public DownloadTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setCallback(DownloadTask callback) {
        this.callback = callback;
    }

    public void setTaskInfo(DownloadTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public void setThread(Thread thread) {
        this.thread = thread;
    }


    public DownloadTask getCallback() {
        return callback;
    }

    public Thread getThread() {
        return thread;
    }
}
