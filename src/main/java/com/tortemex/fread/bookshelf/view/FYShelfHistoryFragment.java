/*
 * Shows reading history as a right-side panel dialog holding a pull-to-refresh list. On creation
 * it asks ShelfHistory for the books on the shelf. Once the view is built it starts a refresh,
 * which runs HistoryTimelineTask; on a non-empty result it swaps in the new history, flags books
 * that are also on the shelf and hands the list to HistoryAdapter. The empty view follows the
 * current history list, and the adapter can also force it visible through HistoryActionListener.
 * Destroying the fragment notifies the book callback.
 */
package com.tortemex.fread.bookshelf.view;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.bookshelf.R;
import com.tortemex.fread.bookshelf.loader.HistoryTimelineTask;
import com.tortemex.fread.bookshelf.model.HistoryInfo;
import com.tortemex.fread.bookshelf.util.DensityUtil;
import com.tortemex.fread.bookshelf.util.ShelfCallback;
import com.tortemex.fread.bookshelf.view.shelf.HistoryAdapter;
import com.tortemex.fread.bookview.launch.ShelfHistory;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.mvp.MvpAppCompatActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class FYShelfHistoryFragment extends DialogFragment {
    private FYBookCallBack bookCallBack;
    private ShelfCallback shelfCallback;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HistoryAdapter adapter;

    /**
     * Filled by the shelf lookup in onCreate; while it is null, refreshEmptyState flags no books.
     */
    private List<BookInfo> shelfBooks;    // 在架书籍
    /**
     * Starts as an empty list passed to the adapter, and is replaced by the result list on each
     * non-empty successful refresh.
     */
    private List<BookInfo> historyBooks = new ArrayList<>();
    private RelativeLayout emptyView;

    public static FYShelfHistoryFragment newInstance(FYBookCallBack bookCallBack, ShelfCallback shelfCallback) {
        FYShelfHistoryFragment fyShelfHistoryFragment = new FYShelfHistoryFragment();
        fyShelfHistoryFragment.setCallbacks(bookCallBack, shelfCallback);
        return fyShelfHistoryFragment;
    }

    private void initView(View view) {
        this.refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        // Only pull-to-refresh is used; the list has no paging.
        this.refreshLayout.setEnableLoadMore(false);
        this.recyclerView = view.findViewById(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(linearLayoutManager);
        // The first load starts on its own 100 ms after the view is set up, through the same
        // listener that a manual pull uses.
        this.refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemLineUtils.parseCode("autoRefresh");
                refreshLayout.autoRefresh();
            }
        }, 100);
        emptyView = view.findViewById(R.id.shelf_history_empty);
        adapter = new HistoryAdapter((MvpAppCompatActivity) getActivity(), historyBooks, new HistoryActionListener() {
            @Override
            public void onAction() {
                showEmptyView();
            }
        });
        this.recyclerView.setAdapter(adapter);

        view.findViewById(R.id.fy_history_empty_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FYShelfHistoryFragment.class);
                if (shelfCallback != null) {
                    // Passes 1 to the shelf callback and closes the panel; with no callback set,
                    // the tap does nothing.
                    shelfCallback.onSelected(1);
                    dismiss();
                }
            }
        });
        this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                CommonUtils.log("onRefreshBegin");
                SystemLineUtils.defaultCode();

                // The task needs the hosting activity. When there is none, no request is made and
                // only the 3-second timer below ends the refresh.
                if (getActivity() != null) {
                    new HistoryTimelineTask((AppCompatActivity) getActivity(), new ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            SystemLineUtils.isValid(result);
                            finishRefresh();
                            if (result != null) {
                                HistoryInfo infos = (HistoryInfo) result;
                                // A null or empty result list leaves the previous history and the
                                // empty-view state unchanged.
                                if (infos.getBookList() != null && infos.getBookList().size() > 0) {
                                    historyBooks.clear();
                                    // The adapter is given the list explicitly because the field
                                    // now points to a different list object than the one passed at
                                    // construction.
                                    historyBooks = infos.getBookList();
                                    refreshEmptyState();
                                    adapter.setBooks(historyBooks);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onFailure(String result) {
                            SystemLineUtils.parseCode(result);
                            finishRefresh();
                            // On failure the existing history decides whether the empty view
                            // shows, and the error text appears as a toast.
                            refreshEmptyState();
                            CommonUtils.showToast(result, false);
                        }
                    });
                }

                // 3秒后还在刷新的话，关闭刷新
                FYShelfHistoryFragment.this.refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the spinner if the task has neither succeeded nor failed within
                        // 3000 ms of the refresh starting.
                        finishRefresh();
                    }
                }, 3000);
            }
        });
    }

    /**
     * Compares every shelf and history pair by book id and calls setToRead(true) on each matching
     * history book, then shows the empty view only when the history is null or empty. For example,
     * with shelf ids A,B and history ids B,C, only B is flagged and the empty view is hidden.
     */
    private void refreshEmptyState() {
        if (shelfBooks != null && historyBooks != null) {
            for (BookInfo shelfBookInfo : shelfBooks) {
                for (BookInfo bookInfo : historyBooks) {
                    if (shelfBookInfo.getBookId().equals(bookInfo.getBookId())) {
                        bookInfo.setToRead(true);
                    }
                }
            }
        }

        if (historyBooks != null && historyBooks.size() != 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
    }

    private void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void finishRefresh() {
        // Ends both the refresh and load-more states as successful; it is reached from success,
        // failure and the 3-second timer.
        this.refreshLayout.finishRefresh(true);
        this.refreshLayout.finishLoadMore(true);
    }

    public void setCallbacks(FYBookCallBack bookCallBack, ShelfCallback shelfCallback) {
        this.bookCallBack = bookCallBack;
        this.shelfCallback = shelfCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopuAnimationTransition);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopuAnimationTransition);
        }
        // 获取在架书籍
        ShelfHistory.getInstance().loadShelf(new ShelfHistory.ShelfCallback() {
            @Override
            public void onResult(Object result) {
                // Only a non-null result replaces shelfBooks, and it is cast unchecked to a list
                // of BookInfo.
                if (result != null) {
                    shelfBooks = (List<BookInfo>) result;
                }
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Touching outside the panel dismisses it.
        getDialog().setCanceledOnTouchOutside(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        View view = inflater.inflate(R.layout.fy_shelf_history_layout, container, false);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Anchors the panel to the right edge at full height; on a 1080-pixel-wide screen the
        // width is (int)(1080 * 0.824) = 889.
        lp.gravity = Gravity.RIGHT;
        // 宽度占比82.4%
        lp.width = (int)(DensityUtil.getScreenWidth(getActivity()) * 0.824);
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bookCallBack != null) {
            // Tells the book callback that the panel is gone, passing null, 0 and null.
            bookCallBack.onBookAction(null, 0, null);
        }
    }

    /**
     * Lets HistoryAdapter ask the fragment to show its empty view; initView wires onAction to
     * showEmptyView.
     */
    public interface HistoryActionListener {
        void onAction();
    }
}
