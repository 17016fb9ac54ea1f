/*
 * A bottom-anchored dialog that finds a book's chapter list, hands it to DownloadTaskManager to
 * start the download, and then shows progress from DownloadState events. The chapter list is
 * looked up in this order: the local directory cache first, then a request through
 * DirectoryManager, then the cache again. Failures switch to the EmptyLayout with a retry button.
 * onCreate sets the content view, registers with EventBus and prepares the empty layout and
 * window. setDetailLayout must run before any error or event touches detailContent, and
 * startLoading binds the progress views. Events arrive on a background thread, are filtered by
 * book id, and change views only through runOnUiThread. release unregisters the dialog from
 * EventBus.
 */
package com.tortemex.fread.bookview.view.download.dialog;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.progressbar.BGAProgressBar;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.view.download.bean.DownloadRecord;
import com.tortemex.fread.bookview.view.download.manager.DirectoryManager;
import com.tortemex.fread.bookview.view.download.manager.DownloadTaskManager;
import com.tortemex.fread.bookview.view.download.state.DownloadState;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.http.util.CancelState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下载弹出框
 */
@Instrumented
public class DownloadDialog extends BaseDialog implements View.OnClickListener {
    /**
     * 所属页面
     */
    private AppCompatActivity activity;
    /**
     * 进度信息
     */
    private BGAProgressBar progressBar;
    /**
     * 提示信息
     */
    private TextView tipsText;
    /**
     * Shows the value from state.getBookId() while progress or result events arrive.
     */
    private TextView chapterText;
    /**
     * 完成信息
     */
    private ImageView finishImage;
    /***进度布局***/
    private RelativeLayout progressLayout;
    /**
     * 加载布局
     */
    private LinearLayout loadingLayout;
    /**
     * 详情布局
     */
    private RelativeLayout detailContent;
    /**
     * empty布局
     */
    private EmptyLayout emptyLayout;

    /**
     * Protected and never assigned in this class, so a caller or subclass must set it. Loading
     * paths skip work when it is null, but event handling reads its book id directly.
     */
    protected DownloadRecord taskInfo;

    /**
     * The activity is kept for layout inflation, for starting the download through
     * DownloadTaskManager, and for runOnUiThread.
     */
    public DownloadDialog(AppCompatActivity contex) {
        super(contex, R.style.bottom_dialog_theme);
        this.activity = contex;
    }

    /**
     * 开始下载
     */
    private void startDownload(BookDirectoryList directoryList) {
        // Does nothing without a record, so a directory can only start a download for the book
        // held in taskInfo.
        if (taskInfo != null) {
            DownloadTaskManager.getInstance().startChapterDownload(activity, directoryList, taskInfo);
        }
    }

    /**
     * 初始化Empty布局
     */
    private void initEmptyLayout() {
        // Can be null if the layout lacks the view; each error view method checks for that before
        // using it.
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
    }


    /**
     * 初始化view
     */
    private void initViews() {
        // Must run before showLoading or any event rendering, because those dereference these
        // fields.
        SystemLineUtils.defaultCode();
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading_data);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
        progressBar = (BGAProgressBar) findViewById(R.id.progress_bar);
        tipsText = (TextView) findViewById(R.id.tv_download_tips);
        chapterText = (TextView) findViewById(R.id.tv_download_current_chapter);
        finishImage = (ImageView) findViewById(R.id.img_finish);

        // Clicks on these views go to onClick, which only records the click for crash tracing.
        progressBar.setOnClickListener(this);
        tipsText.setOnClickListener(this);
        chapterText.setOnClickListener(this);
    }

    /**
     * 加载章节列表
     */
    private void loadChapterList() {
        // Starts the lookup chain: cached directory, then a request when the cache is empty or
        // fails, then the cache again.
        SystemLineUtils.defaultCode();
        if (taskInfo != null) {
            DirectoryManager.getInstance().loadCachedDirectory(taskInfo.getBookId(), false, new DirectoryManager.DirectoryCallback() {
                @Override
                public void onSuccess(BookDirectoryList bookDirectoryList) {
                    if (bookDirectoryList != null) {
                        startDownload(bookDirectoryList);
                    } else {
                        loadChapterFromCache();
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    // A cache error is treated the same as an empty cache and falls through to a
                    // request.
                    loadChapterFromCache();
                }
            });
        }

    }

    /**
     * 如果本地文件加载失败、从缓存获取数据并缓存
     */
    private void loadChapterFromCache() {
        // Calls requestDirectory with the activity. On success it ignores the returned list and
        // re-reads it through reloadChapterList, so the download always starts from the cached
        // copy.
        SystemLineUtils.defaultCode();
        if (taskInfo != null) {
            DirectoryManager.getInstance().requestDirectory(activity, taskInfo.getBookId(), false, new DirectoryManager.DirectoryCallback() {
                @Override
                public void onSuccess(BookDirectoryList bookDirectoryList) {
                    reloadChapterList();
                }

                @Override
                public void onError(String errorMsg) {
                    SystemLineUtils.parseCode("errorMsg:" + errorMsg);
                    showNetworkError();
                }
            });
        }
    }

    /**
     * 重新获取章节列表
     */
    private void reloadChapterList() {
        // The final cache read. A null list or an error shows the network error and does not
        // request again, so the chain cannot loop on its own.
        SystemLineUtils.defaultCode();
        if (taskInfo == null) {
            return;
        }
        DirectoryManager.getInstance().loadCachedDirectory(taskInfo.getBookId(), false, new DirectoryManager.DirectoryCallback() {
            @Override
            public void onSuccess(BookDirectoryList bookDirectoryList) {
                SystemLineUtils.defaultCode();
                if (bookDirectoryList != null) {
                    startDownload(bookDirectoryList);
                } else {
                    SystemLineUtils.parseCode("cache is null");
                    showNetworkError();
                }
            }

            @Override
            public void onError(String errorMsg) {
                showNetworkError();
            }
        });
    }


    /**
     * 显示加载布局
     */
    private void showLoading() {
        // Shows the loading layout and hides the progress row and finish image until the first
        // event arrives.
        SystemLineUtils.defaultCode();
        loadingLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        finishImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 显示网络错误
     */
    private void showNetworkError() {
        // Its retry button re-reads only the cache through reloadChapterList. The download and SD
        // card error views instead restart the full chain with loadChapterList.
        if (emptyLayout != null) {
            detailContent.setVisibility(View.GONE);
            emptyLayout.setEmptyMsg(getContext().getString(R.string.fy_download_error_net));
            emptyLayout.setImgEmptyIcon(R.mipmap.ic_download_network);
            emptyLayout.setEmptyTvBtnVisiable(View.VISIBLE);
            emptyLayout.setEmptyTvBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, DownloadDialog.class);
                    detailContent.setVisibility(View.VISIBLE);
                    emptyLayout.hideAll();
                    reloadChapterList();
                }
            });
            emptyLayout.showEmpty();
        }
    }

    /**
     * 显示下载失败
     */
    private void showDownloadError() {
        // Shows the download failure message and icon; its retry runs the whole directory lookup
        // again.
        if (emptyLayout != null) {
            detailContent.setVisibility(View.GONE);
            emptyLayout.setEmptyMsg(getContext().getString(R.string.fy_download_error_fail));
            emptyLayout.setImgEmptyIcon(R.mipmap.ic_download_no_book);
            emptyLayout.setEmptyTvBtnVisiable(View.VISIBLE);
            emptyLayout.setEmptyTvBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, DownloadDialog.class);
                    detailContent.setVisibility(View.VISIBLE);
                    emptyLayout.hideAll();
                    loadChapterList();
                }
            });
            emptyLayout.showEmpty();
        }
    }

    /**
     * 显示sd卡错误
     */
    private void showSdCardError() {
        // Shows the SD card message and icon; its retry also restarts the full lookup through
        // loadChapterList.
        if (emptyLayout != null) {
            detailContent.setVisibility(View.GONE);
            emptyLayout.setEmptyMsg(getContext().getString(R.string.fy_download_error_sd));
            emptyLayout.setImgEmptyIcon(R.mipmap.ic_download_no_sd);
            emptyLayout.setEmptyTvBtnVisiable(View.VISIBLE);
            emptyLayout.setEmptyTvBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, DownloadDialog.class);
                    detailContent.setVisibility(View.VISIBLE);
                    emptyLayout.hideAll();
                    loadChapterList();
                }
            });
            emptyLayout.showEmpty();
        }
    }


    /**
     * 开始加载
     */
    public void startLoading() {
        // A record whose download status is 2 skips loading, so the dialog stays on the loading
        // layout until an event arrives.
        SystemLineUtils.defaultCode();
        initViews();
        showLoading();
        SystemLineUtils.defaultCode();
        if (taskInfo != null && taskInfo.getDownloadStatus() != 2) {
            loadChapterList();
        }
    }

    /**
     * 设置详情布局
     */
    public void setDetailLayout(int layoutResId) {
        // Inflating with a null parent drops the layout's root parameters, which are replaced here
        // by full width and wrapped height.
        View detailView = LayoutInflater.from(activity).inflate(layoutResId, null);
        detailContent = (RelativeLayout) findViewById(R.id.rl_detail_content);
        detailContent.addView(detailView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * On the main thread, rendering moves to a new thread; off it, rendering runs directly. Either
     * way, view changes go back through runOnUiThread.
     */
    public void onDownloadEvent(final DownloadState state) {
        SystemLineUtils.defaultCode();
        if (CancelState.isMainThread()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    renderDownloadEvent(state);
                }
            }).start();
        } else {
            renderDownloadEvent(state);
        }
    }

    /**
     * Handles progress values 0 (downloading), 1 (finished) and -1 (failed); any other value is
     * ignored. Cases 0 and 1 re-check that the state's chapter id equals this dialog's book id.
     */
    protected void renderDownloadEvent(final DownloadState state) {
        if (state == null) {
            return;
        }
        final String message;
        switch (state.getProgress()) {
            // 下载中
            case 0:
                if (activity != null) {
                    String bookId = state.getChapterId();
                    if (TextSpanUtils.isEmptyText(bookId) || TextSpanUtils.isEmptyText(taskInfo.getBookId())
                            || !bookId.equals(taskInfo.getBookId())) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            detailContent.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            loadingLayout.setVisibility(View.GONE);
                            // A chapterNum of 100 means complete. Otherwise the same number is
                            // passed straight to the progress bar, so it works as a percentage: 42
                            // fills the bar to 42.
                            if (100 == state.getChapterNum()) {
                                finishImage.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            } else {
                                progressBar.setProgress(state.getChapterNum());
                                progressBar.setVisibility(View.VISIBLE);
                            }

                            progressLayout.setVisibility(View.VISIBLE);
                            tipsText.setText(getContext().getString(R.string.fy_string_download_tips));
                            chapterText.setText(state.getBookId());
                        }
                    });
                }
                break;
            // 下载结束
            case 1:
                // Same checks as case 0, but this case also chooses between the tips string and
                // the completion string.
                if (activity != null) {
                    String bookId = state.getChapterId();
                    if (TextSpanUtils.isEmptyText(bookId) || TextSpanUtils.isEmptyText(taskInfo.getBookId())
                            || !bookId.equals(taskInfo.getBookId())) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            detailContent.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            loadingLayout.setVisibility(View.GONE);
                            if (100 == state.getChapterNum()) {
                                tipsText.setText(getContext().getString(R.string.fy_string_download_complete_tips));
                                finishImage.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            } else {
                                tipsText.setText(getContext().getString(R.string.fy_string_download_tips));
                                progressBar.setProgress(state.getChapterNum());
                                progressBar.setVisibility(View.VISIBLE);
                            }

                            progressLayout.setVisibility(View.VISIBLE);
                            chapterText.setText(state.getBookId());
                        }
                    });
                }
                break;
            // 下载失败
            case -1:
                // The -1 case has no activity or book id check here; onEventMainThread has already
                // filtered by book id.
                message = state.getMessage();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Picks which error view to show from the message's hashCode followed by
                        // an equals check. A message that matches no case leaves the dialog
                        // unchanged.
                        switch (message.hashCode()) {
                            case 631238758:
                                if (message.equals("")) {
                                    showDownloadError();
                                }
                                break;
                            case 644836089:
                                if (message.equals("")) {
                                    showSdCardError();
                                }
                                break;
                            case -2142994426:
                                if (message.equals("")) {
                                    showNetworkError();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Removing the decor padding, with full width and bottom gravity, makes the dialog span the
     * screen width along the bottom edge.
     */
    protected void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            if (window.getDecorView() != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // 设置窗口属性
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Called from onCreate. Because EventBus keeps a reference to each registered subscriber,
     * release must be called when the dialog is done with.
     */
    public void  registerEventBus(){
        EventBus.getDefault().register(this);
    }

    public void release(){
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only records the click for crash tracing; no download action is tied to these views.
     */
    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, DownloadDialog.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SystemLineUtils.defaultCode();
        setContentView(R.layout.fy_download_root);
        setCanceledOnTouchOutside(true);
        registerEventBus();
        super.initDialog(savedInstanceState);
        initEmptyLayout();
        configureWindow();
    }

    /**
     * ThreadMode.ASYNC delivers events on a background thread despite the method name, so
     * onDownloadEvent normally renders directly rather than starting a thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(DownloadState event) {
        if (event == null) {
            return;
        }
        // Events for other books are dropped here, since every open download dialog receives every
        // DownloadState posted.
        String eventBookId = event.getChapterId();
        if (TextSpanUtils.isEmptyText(taskInfo.getBookId()) || TextSpanUtils.isEmptyText(eventBookId)
                || !eventBookId.equals(taskInfo.getBookId())) {
            return;
        }
        onDownloadEvent(event);
    }
}
