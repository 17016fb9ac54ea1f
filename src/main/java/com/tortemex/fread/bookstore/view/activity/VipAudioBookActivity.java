/*
 * Shows a paged list of VIP audio books in a RecyclerView, with pull-to-refresh and pull-up
 * load-more. Every load goes through loadData, which asks the presenter for the page in pageIndex.
 * The list result comes back in showValue, and status reports come back in showStatus. The refresh
 * listener and the retry button reset pageIndex to 1, and load-more raises it. Both result paths
 * end in setHasMore, which stops the refresh and load-more spinners.
 */
package com.tortemex.fread.bookstore.view.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.presenter.VipAudioPresenter;
import com.tortemex.fread.bookstore.view.adapter.SquareBookAdapter;
import com.tortemex.fread.bookstore.view.mvp.AudioBookListView;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.mvp.presenter.Presenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class VipAudioBookActivity extends FYBaseFragmentActivity implements AudioBookListView {
    /**
     * Built with this activity as its view, and handed to the base class through createPresenters.
     */
    private VipAudioPresenter presenter = new VipAudioPresenter(this);
    private SquareBookAdapter adapter;
    private EmptyLayout emptyLayout;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page number: page 1 replaces the adapter's books and any higher page appends to
     * them.
     */
    private int pageIndex = 1;
    private FrameLayout flowParent;

    /**
     * Requests whatever page pageIndex holds, so callers set pageIndex first; the list comes back
     * through showValue under ACTION_GET_VIP_AUDIO_BOOK_LIST.
     */
    private void loadData() {
        presenter.loadVipAudioBooks(pageIndex);
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showStatus(String action, int status, String message) {
        // Rolls back the load-more step so the same page is asked for again: if pageIndex went
        // from 2 to 3, it drops back to 2 and the next pull asks for 3 again; page 1 stays 1.
        if(pageIndex > 1) pageIndex -- ;
        // Shows the error view only when nothing is on screen; books already listed stay visible.
        if (adapter.getItemCount() <= 0) {
            emptyLayout.showError();
        } else {
            emptyLayout.hideAll();
        }
        // Keeps load-more enabled after a status report so the user can pull again.
        setHasMore(true);
    }

    @Override
    public void showValue(String action, Object value) {
        // Maps the action to a case; any action other than the book-list one leaves -1 and is
        // ignored.
        int status = -1;
        switch (action) {
            case "ACTION_GET_VIP_AUDIO_BOOK_LIST":
                status = 0;
                break;
        }

        switch (status) {
            case 0:
                List books = (List) value;
                if (books != null && !books.isEmpty()) {
                    // Page 1 replaces the list, as after a refresh or retry; later pages append.
                    if (pageIndex == 1) {
                        adapter.setBooks(books);
                    } else {
                        adapter.appendBooks(books);
                    }
                    emptyLayout.hideAll();
                } else {
                    // An empty later page keeps the current books; only an empty first page shows
                    // the empty view.
                    if (pageIndex == 1) {
                        emptyLayout.showEmpty();
                    }
                }
                // A null or empty page turns off further load-more.
                setHasMore(books != null && !books.isEmpty());
                break;
        }

    }

    @Override
    public void showToggle(String action, boolean toggle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_activity_vip_audio_book_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        TextView title = findViewById(R.id.nva_title);
        title.getPaint().setFakeBoldText(true);
        title.setText(getResources().getString(R.string.fy_vip_audio_book_title));

        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is reported to CrashTrail before the activity closes, and finish is
                // skipped while it is already finishing.
                CrashTrail.getInstance().onClickEventEnter(view, VipAudioBookActivity.class);
                if (!isFinishing()) {
                    finish();
                }
            }
        });

        flowParent = findViewById(R.id.fl_flow_parent);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SquareBookAdapter(this);
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.smart_refresh_layout);

        //下拉刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;
                loadData();
            }
        });

        //上拉加载监听
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before the request; showStatus lowers it again if that page fails.
                pageIndex++;
                loadData();
            }
        });

        //加载空控件
        emptyLayout = findViewById(R.id.empty_layout);
        emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, VipAudioBookActivity.class);
                // Retry from the error or empty view starts over at page 1 behind a loading view.
                emptyLayout.showLoading();
                pageIndex = 1;
                loadData();
            }
        });
        emptyLayout.showLoading();

        loadData();
    }


    /**
     * Ends whichever of refresh or load-more is running; hasMore false sets no-more-data, which
     * blocks further load-more.
     */
    public void setHasMore(boolean hasMore) {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        //没有更多数据了，不能再加载数据
        refreshLayout.setNoMoreData(!hasMore);
    }

    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[]{presenter};
    }
}
