/*
 * Router action that, when executed, asks the shared DownloadTaskManager instance to stop all its
 * download tasks.
 */
package com.tortemex.fread.bookview.cache;

import com.tortemex.android.routerlib.b.ActionCallback;
import com.tortemex.fread.bookview.view.download.manager.DownloadTaskManager;

public class ClearDownloadCacheAction implements ActionCallback {
    @Override
    public void execute() {
        DownloadTaskManager.getInstance().stopAllDownloadTasks();
    }
}
