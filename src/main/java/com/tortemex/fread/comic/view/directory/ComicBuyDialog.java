/*
 * Shows a book's chapter directory as a list that loads chapters in pages around a start chapter.
 * onCreate builds the views and the adapter, then loads a first page starting three chapters
 * before the start chapter, or at 1. Pull-to-refresh prepends earlier chapters, and scrolling to
 * the bottom appends later ones. Every load goes through loadChapters, whose loading flag allows
 * only one request at a time and is cleared in onLoadFinished. addChapters merges each page into
 * the chapters list that the adapter holds by reference. Tapping a chapter either passes its
 * number to the listener or opens the comic, and then cancels the dialog.
 */
package com.tortemex.fread.comic.view.directory;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.view.PullRefresh.OnRefreshListener;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.comic.launch.ComicNavigator;
import com.tortemex.fread.comic.request.DirectoryRequest;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class ComicBuyDialog extends BaseDialog implements AbsListView.OnScrollListener, AdapterView
        .OnItemClickListener, OnRefreshListener {
    /**
     * The first page is based on this chapter, and when firstIsCurrent is false the adapter
     * highlights it.
     */
    private int startChapter;
    private AppCompatActivity activity;
    private ProgressBar progressBar;
    private ListView listView;
    private DirectoryAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * The same list object the adapter shows. The code treats the first element as the earliest
     * loaded chapter and the last as the latest.
     */
    private List<BookDirectoryInfo> chapters = new ArrayList<>();
    /**
     * The last state from onScrollStateChanged. 0 is the idle state, so onScroll loads more only
     * while the list is moving.
     */
    private int scrollState;
    /**
     * Set at the start of a request and cleared in onLoadFinished.
     */
    private boolean loading = false;
    private String bookId;
    private View footerView;
    private View emptyView;
    /**
     * True with the first constructor and false with the listener constructor. It decides which
     * row the adapter highlights.
     */
    private boolean firstIsCurrent;
    private ChapterSelectListener chapterListener;

    /**
     * Without a listener, a tapped chapter opens the comic directly. show() comes last so the
     * fields are set before onCreate runs.
     */
    public ComicBuyDialog(AppCompatActivity activity, String bookId, int startChapter) {
        super(activity);
        this.activity = activity;
        this.bookId = bookId;
        this.startChapter = startChapter;
        firstIsCurrent = true;
        show();
    }

    public ComicBuyDialog(AppCompatActivity activity, String bookId, int startChapter, ChapterSelectListener chapterListener) {
        super(activity);
        this.activity = activity;
        this.bookId = bookId;
        this.startChapter = startChapter;
        this.chapterListener = chapterListener;
        firstIsCurrent = false;
        show();
    }

    /**
     * When includeCurrent is true the page is appended, and when false it is prepended. startLoad
     * is passed on as the flag that clears the list first.
     */
    private void loadChapters(int index, final boolean includeCurrent, final boolean
            startLoad) {
        // Stops repeated scroll or refresh events from stacking requests while one is in flight.
        if (loading) return;
        loading = true;
        new DirectoryRequest(activity, bookId, index, includeCurrent, new
                ResultCallback() {
                    @Override
                    public void onSuccess(Object value) {
                        if (value != null) {
                            BookDirectoryList list = (BookDirectoryList) value;
                            int total = list.getTotal();
                            addChapters(list.getList(), total, includeCurrent, startLoad);
                            updateEmptyView();
                        } else {
                            onLoadFinished();
                            updateEmptyView();
                        }
                    }

                    @Override
                    public void onFailure(String values) {
                        CommonUtils.showToast(values, false);
                        onLoadFinished();
                        // After a failure the footer is removed, so the list stops showing a
                        // loading row.
                        hideFooter();
                        updateEmptyView();
                    }
                });
    }

    /**
     * count is the total chapter count from the response and is compared with the last chapter
     * number to decide whether more chapters follow.
     */
    private void addChapters(List<BookDirectoryInfo> chapterInfoList, int count, boolean
            includeCurrent, boolean clear) {
        if (includeCurrent) {
            if (clear) {
                chapters.clear();
            }
            chapters.addAll(chapterInfoList);
            adapter.setChapters(chapters);

            // Example: with a total of 50 and chapter 20 loaded last, the footer shows. Once
            // chapter 50 is loaded, it is removed. An empty list also shows the footer.
            if (chapters.size() <= 0 || chapters.get(chapters.size() - 1).getChapterNum() < count)
                showFooter();
            else
                hideFooter();
        } else {
            // Walking backwards while inserting at index 0 keeps the page's order. A page of 5, 6,
            // 7 inserts 7, then 6, then 5, so 5, 6, 7 ends up before the existing rows.
            for (int i = chapterInfoList.size() - 1; i >= 0; --i) {
                chapters.add(0, chapterInfoList.get(i));
            }
            adapter.setChapters(chapters);
        }
        onLoadFinished();
    }

    private void updateEmptyView() {
        if (chapters == null || chapters.isEmpty())
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
    }

    /**
     * Hides the progress bar, stops both the refresh and load-more animations and clears the
     * loading flag. Every callback path reaches this method.
     */
    private void onLoadFinished() {
        progressBar.setVisibility(View.GONE);
        finishRefresh();
        loading = false;
    }

    private void showFooter() {
        // The count check adds the footer at most once.
        if (listView.getFooterViewsCount() <= 0) {
            listView.addFooterView(getFooterView());
        }
    }

    private void hideFooter() {
        if (listView.getFooterViewsCount() > 0)
            listView.removeFooterView(getFooterView());
    }

    private View getFooterView() {
        // Inflated once and reused, so removeFooterView gets the same instance that was added.
        if (footerView == null) {
            footerView = getLayoutInflater().inflate(R.layout.listview_foot_view_layout, null);
        }
        return footerView;
    }

    @Override
    public void onRefresh() {
        // With nothing loaded, the load restarts at startChapter and clears the list first.
        if (chapters == null || chapters.size() <= 0) {
            loadChapters(startChapter, true, true);
        } else {
            // Example: if the first loaded chapter is 4, index 3 is requested and the page is
            // prepended. An index of 0 stays 0.
            int index = chapters.get(0).getChapterNum();
            if (index >= 1)
                --index;
            loadChapters(index, false, false);
        }
    }

    /**
     * Appending later chapters is driven by onScroll, not by this callback.
     */
    @Override
    public void onLoadMore() {

    }

    public void finishRefresh() {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content must be set before the findViewById calls below.
        setContentView(R.layout.dialog_directory_layout);
        setCanceledOnTouchOutside(true);
        super.setupWindow(savedInstanceState, 3);

        emptyView = findViewById(R.id.shelf_history_empty);
        progressBar = (ProgressBar) findViewById(R.id.dialog_directory_layout_pb);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(layout -> onRefresh());
        listView = (ListView) findViewById(R.id.fy_lv);
        listView.setFastScrollEnabled(true);
        listView.setDivider(new ColorDrawable(0xFFD1D1D1));
        listView.setDividerHeight(CommonUtils.dp2px(0.5f));
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        // The adapter must exist before the first load, because addChapters calls setChapters on
        // it.
        adapter = new DirectoryAdapter(activity, startChapter, firstIsCurrent);
        listView.setAdapter(adapter);

        // Example: a start chapter of 10 loads from 7, while a start chapter of 4 or below loads
        // from 1.
        int load = startChapter > 3 ? startChapter - 3 : 1;
        loadChapters(load, true, true);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CrashTrail.getInstance().onItemClickEnter(view, position, ComicBuyDialog.class);
        // The footer row sits at position chapters.size(), so a tap on it is ignored here.
        if(position >= chapters.size()) return;
        int chapterNum = chapters.get(position).getChapterNum();
        if (chapterListener != null)
            chapterListener.onChapterSelected(chapterNum);
        else
            ComicNavigator.openComic(activity, bookId, chapterNum);
        // The dialog is cancelled on both the listener path and the open-comic path.
        cancel();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer, so reaching the footer while the list is moving
        // triggers the next page.
        if (view.getLastVisiblePosition() == totalItemCount - 1 && totalItemCount > 0
                && scrollState != 0 && !chapters.isEmpty()) {
            // Example: if the last loaded chapter is 20, the next request starts at 21.
            int load = chapters.get(chapters.size() - 1).getChapterNum() + 1;
            loadChapters(load, true, false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }
}
