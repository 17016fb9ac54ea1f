/*
 * Loads a book's chapter directory for the reading view, either straight from the server through
 * DirectoryManager or from its cache first with the server as fallback. Either way the result goes
 * to the view under the key "ACTION_GET_DIR_INFO". Callers choose the path with loadDirectory.
 * Every callback checks the stored view for null, so setView(null) stops results from reaching a
 * screen that has gone.
 */
package com.tortemex.fread.bookview.directory;

import android.support.v7.app.AppCompatActivity;

import com.tortemex.fread.bookview.view.contract.BookViewContract;
import com.tortemex.fread.bookview.view.download.manager.DirectoryManager;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.tortemex.mvp.WeakViewPresenter;

/**
 * 查看目录的逻辑代理类。
 */
public class DirectoryPresenter extends WeakViewPresenter<BookViewContract> {

    /**
     * Held directly here instead of through WeakViewPresenter's attach methods, so it stays set
     * until setView replaces it.
     */
    private BookViewContract view;

    public DirectoryPresenter(BookViewContract view) {
        this.view = view;
    }

    private void loadDirectoryFromServer(final AppCompatActivity activity, final String bookId) {
        DirectoryManager.getInstance().requestDirectory(activity, bookId, true, new DirectoryManager.DirectoryCallback() {
            @Override
            public void onSuccess(BookDirectoryList directoryList) {
                if (view != null) {
                    view.showValue("ACTION_GET_DIR_INFO", directoryList);
                }
            }

            @Override
            public void onError(String errorInfo) {
                if (view != null) {
                    // Failures are reported with status code 0 and the manager's error text.
                    view.showStatus("ACTION_GET_DIR_INFO", 0, errorInfo);
                }

            }
        });
    }

    private void loadDirectoryFromCache(final AppCompatActivity activity, final String bookId) {
        DirectoryManager.getInstance().loadCachedDirectory(bookId, true, new DirectoryManager.DirectoryCallback() {
            @Override
            public void onSuccess(BookDirectoryList directoryList) {
                if (view != null) {
                    // A null directory or an empty chapter list counts as a cache miss, so the
                    // server is asked instead. A cached directory with at least one chapter is
                    // shown as it is.
                    if (directoryList != null && directoryList.getList() != null && !directoryList.getList().isEmpty()) {
                        view.showValue("ACTION_GET_DIR_INFO", directoryList);
                    } else {
                        loadDirectoryFromServer(activity, bookId);
                    }
                }
            }

            @Override
            public void onError(String errorInfo) {
                if (view != null) {
                    loadDirectoryFromServer(activity, bookId);
                }
            }
        });
    }


    public void loadDirectory(final AppCompatActivity activity, final String bookId, boolean needReload) {
        if (needReload) {
            loadDirectoryFromServer(activity, bookId);
        } else {
            loadDirectoryFromCache(activity, bookId);
        }
    }

    public void setView(BookViewContract view) {
        this.view = view;
    }

}
