/*
 * Chapter list fragment that pages a book's table of contents into a ListView and reports taps to
 * a BookMarkListener. chapters is kept in ascending order: pull-to-refresh requests with order "0"
 * and its page goes in front, and reaching the bottom while scrolling requests with order "1" and
 * its page goes at the end. startChapter and endChapter track the loaded range and serve as the
 * start of the next request. initView tries the cached directory first and falls back to a network
 * request, and the loading flag allows only one request at a time. Display order is applied
 * separately by shownChapters, which both the adapter and item clicks use.
 */
package com.tortemex.fread.bookview.view.directoryView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.request2.ChapterDirectoryRequest;
import com.tortemex.fread.bookview.view.directoryView.adapter.BookDirectoryAdapter;
import com.tortemex.fread.bookview.view.download.manager.DirectoryManager;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 章节目录
 */
@Instrumented
public class FYCatalogFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, com.melrevia.common.view.PullRefresh.OnRefreshListener {
    private RelativeLayout markLayout;
    private RelativeLayout emptyView;
    private SmartRefreshLayout refreshLayout;
    private int pageIndex = 0;
    private BookDirectoryAdapter adapter;
    /**
     * The adapter receives this list at construction; later updates reach it through
     * setDirectoryList with a reordered copy.
     */
    private LinkedList<BookDirectoryInfo> chapters = new LinkedList<>();
    private Handler handler = new Handler();
    private boolean loading;
    /**
     * Order codes sent with each request and compared in appendChapters: "0" prepends the page,
     * "1" appends it.
     */
    private String orderFirst = "0";
    private String orderLast = "1";
    private ListView listView;
    /**
     * Replaced by the bundle value in readArguments during initView.
     */
    private String bookId = "3036908";
    private int chapterNum = 5;
    /**
     * Number of the first loaded chapter, the start point for pull-to-refresh requests.
     */
    private int startChapter = 1;
    /**
     * One past the last loaded chapter number, the start point for scroll-to-bottom requests.
     */
    private int endChapter = 1;
    private BookMarkListener listener;
    private int themeNum = 0;
    private boolean nightMode = false;
    /**
     * Last state from onScrollStateChanged; onScroll ignores calls while it is idle.
     */
    private int scrollState;
    private CatalogReceiver receiver = new CatalogReceiver();
    /**
     * Controls only the displayed order, never the order of chapters.
     */
    private boolean ascending = true;

    /**
     * The bundle must carry bookId, chapterNum and themeNum as read in readArguments; the listener
     * is set directly, not passed through the bundle.
     */
    public static FYCatalogFragment newInstance(BookMarkListener listener, Bundle args) {
        FYCatalogFragment fragment = new FYCatalogFragment();
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    /**
     * Requests the page at startChapter with order "0", whose entries go to the front of the list.
     */
    @Override
    public void onRefresh() {
        //加载上面的章节
        loadChapters(startChapter, orderFirst);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_recyclelist_contain_layout;
    }

    public void setListener(BookMarkListener listener) {
        this.listener = listener;
    }

    /**
     * 目录正序/倒序显示；chapters itself stays ascending for the page loads.
     */
    public void setAscending(boolean ascending) {
        this.ascending = ascending;
        updateEmptyView();
    }

    /**
     * A copy is returned, so reversing for descending display never touches chapters, whose first
     * and last entries the paging bounds depend on.
     */
    private List<BookDirectoryInfo> shownChapters() {
        List<BookDirectoryInfo> shown = new LinkedList<>(chapters);
        if (!ascending) {
            Collections.reverse(shown);
        }
        return shown;
    }

    @Override
    protected void initView() {
        SystemLineUtils.compareValues("PreLoader", "initView");
        // Read once per view creation; it picks the background and divider colours below.
        nightMode = PreferenceUtils.getBoolean("SettingThemeNight", false);
        // The bundle is read without a null check, so the fragment must be created with arguments,
        // as newInstance does.
        readArguments(getArguments());
        markLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mark);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.shelf_history_empty);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh_layout);
        listView = (ListView) rootView.findViewById(R.id.fy_lv);
        listView.setFastScrollEnabled(true);
        if (nightMode) {
            markLayout.setBackgroundColor(Color.parseColor("#222222"));
            listView.setDivider(new ColorDrawable(0xff111111));
        } else {
            markLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            listView.setDivider(new ColorDrawable(0xffd1d1d1));
        }
        listView.setDividerHeight(CommonUtils.dp2px(0.5f));
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        adapter = new BookDirectoryAdapter(chapters, bookId, chapterNum, themeNum);
        // The first request starts three chapters before the current one: chapterNum 10 gives 7,
        // chapterNum 2 gives 1.
        if (chapterNum > 3) {
            startChapter = chapterNum - 3;
        } else {
            startChapter = 1;
        }
        listView.setSelection(chapterNum);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadChapters(startChapter, orderFirst);
            }
        });
        SystemLineUtils.defaultCode();
        // Cached directory first; appendChapters ignores a null result, and only then does a
        // network request fill the list from startChapter with order "1".
        DirectoryManager.getInstance()
                .loadCachedDirectory(bookId, false, new DirectoryManager.DirectoryCallback() {
                    @Override
                    public void onSuccess(BookDirectoryList directoryList) {
                        appendChapters(directoryList, orderLast);
                        if (directoryList == null) {
                            //网络加载章节目录
                            loadChapters(startChapter, orderLast);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        SystemLineUtils.parseCode("errorMsg:" + errorMsg);
                    }
                });
    }

    private void loadChapters(int chapterIndex, String order) {
        // A call is dropped while another request is in flight; both callbacks clear loading. A
        // null result only clears loading.
        SystemLineUtils.defaultCode();
        if (loading) {
            return;
        }
        loading = true;
        ChapterDirectoryRequest request = new ChapterDirectoryRequest((AppCompatActivity) getActivity(), bookId, chapterIndex, order, new ResultCallback() {
            @Override
            public void onResult(Object object) {
                loading = false;
                if (object != null) {
                    BookDirectoryList catalogData = (BookDirectoryList) object;
                    FYCatalogFragment.this.appendChapters(catalogData, order);
                    FYCatalogFragment.this.refreshFinished();
                }
            }


            @Override
            public void onFailure(String data) {
                // On failure a toast shows the message, and updateEmptyView shows the placeholder
                // if nothing is loaded.
                loading = false;
                CommonUtils.showToast(data, false);
                FYCatalogFragment.this.updateEmptyView();
                FYCatalogFragment.this.refreshFinished();
            }
        });
    }

    private void readArguments(Bundle args) {
        // A missing chapterNum reads as 0 and becomes 1, so the starting chapter is never below
        // one.
        bookId = args.getString("bookId");
        chapterNum = args.getInt("chapterNum");
        if (chapterNum == 0) {
            chapterNum = 1;
        }
        themeNum = args.getInt("themeNum");
    }

    private void updateEmptyView() {
        // An empty list shows the placeholder and leaves the bounds and adapter unchanged.
        // Otherwise the bounds come from the first and last entries, e.g. chapters 7 to 26 give
        // startChapter 7 and endChapter 27, and the adapter gets the list in display order.
        if (chapters == null || chapters.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            startChapter = chapters.get(0).getChapterNum();
            endChapter = chapters.get(chapters.size() - 1).getChapterNum() + 1;
            if (adapter != null) {
                adapter.setDirectoryList(shownChapters());
            }
        }
    }

    /**
     * 刷新完毕
     */
    public void refreshFinished() {
        // Allows calls before initView has bound the refresh layout.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);
        }
    }
    public void appendChapters(BookDirectoryList data, String order) {
        // Adds one page from a request or the cache; null or empty pages and unknown order codes
        // change nothing. For "0" the page is walked from its end with addFirst, so it lands in
        // front in its own order: chapters [5,6] plus page [2,3,4] gives [2,3,4,5,6]. For "1" the
        // page is appended as is.
        try {
            if (data == null || data.getList() == null) {
                return;
            }
            List<BookDirectoryInfo> catalog = data.getList();
            if (catalog == null || catalog.size() == 0) {
                return;
            }
            if (order.equals(orderFirst)) {
                if (chapters == null) {
                    chapters = new LinkedList<>();
                }
                for (int i = catalog.size() - 1; i >= 0; i--) {
                    BookDirectoryInfo directoryInfo = catalog.get(i);
                    chapters.addFirst(directoryInfo);
                }
            } else if (order.equals(orderLast)) {
                if (chapters == null) {
                    chapters = new LinkedList<>();
                }
                if (chapters.size() == 0) {
                    for (int i = 0; i < catalog.size(); i++) {
                        BookDirectoryInfo directoryInfo = catalog.get(i);
                        chapters.addLast(directoryInfo);
                    }
                } else {
                    for (int i = 0; i < catalog.size(); i++) {
                        BookDirectoryInfo directoryInfo = catalog.get(i);
                        chapters.addLast(directoryInfo);
                    }
                }
            } else {
                return;
            }
            updateEmptyView();
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        // The receiver and EventBus are unregistered before the base class is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        CrashTrail.getInstance().onItemClickEnter(view, i, FYCatalogFragment.class);
        // Position i indexes the displayed list, so in descending mode the tap still maps to the
        // chapter drawn in that row; the size check uses chapters, which has the same length as
        // the shown copy.
        if (listener != null) {
            if (chapters != null && chapters.size() > i) {
                BookDirectoryInfo directoryInfo = shownChapters().get(i);
                if (directoryInfo != null) {
                    listener.onChapterClick(bookId, directoryInfo.getChapterNum());
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last row is visible and the list is moving. onScroll repeats during a
        // fling, but loadChapters drops calls while one is loading; the next page starts at
        // endChapter.
        if (absListView.getLastVisiblePosition() == totalItemCount - 1 && totalItemCount > 0 && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            loadChapters(endChapter, orderLast);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        this.scrollState = i;
    }

    private class CatalogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }
}
