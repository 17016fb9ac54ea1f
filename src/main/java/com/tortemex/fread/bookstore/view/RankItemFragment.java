/*
 * Shows one leaderboard tab's book list with pull-to-refresh, load-more and an empty/error/loading
 * overlay. newInstance stores the tab in the arguments, and initView reads it back, builds the
 * list and starts the first load. pageIndex is shared state: refresh and retry set it to 1,
 * load-more sets it to one past the adapter's page count, and loadData's callback reads it to
 * choose between replacing and appending. Every reply ends in setHasMoreData, which stops both
 * refresh animations.
 */
package com.tortemex.fread.bookstore.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookRankBean;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.remote.LeaderBoardRequest;
import com.tortemex.fread.bookstore.view.adapter.RankListAdapter;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class RankItemFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private RankListAdapter adapter;
    private TabTitleIBean tabItem;
    private SmartRefreshLayout refreshLayout;
    private EmptyLayout emptyLayout;
    /**
     * One-based page number for the next or current request.
     */
    private int pageIndex;

    public RankItemFragment() {
        pageIndex = 1;
    }

    public static RankItemFragment newInstance(TabTitleIBean titleIBean) {
        RankItemFragment rankItemFragment = new RankItemFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_bundle_title", titleIBean);
        rankItemFragment.setArguments(bundle);
        return rankItemFragment;
    }

    private void loadData() {
        // With no tab in the arguments, an empty category id is sent.
        new LeaderBoardRequest((AppCompatActivity) getActivity(), false, tabItem == null ? "" : tabItem.getClsID(), pageIndex, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                BookRankBean data = (BookRankBean) result;
                List<BookStoreCellBean> books = null;
                if(data != null) {
                    books = data.getContentList();
                }
                if (books != null && !books.isEmpty()) {
                    // pageIndex is read when the reply arrives. Page 1 replaces the list, and any
                    // later page is appended to it.
                    if (pageIndex == 1) {
                        adapter.setBooks(books);
                    } else {
                        adapter.appendBooks(books);
                    }
                    emptyLayout.hideAll();
                } else {
                    // An empty later page leaves the shown list and overlay unchanged and only
                    // turns off load-more below.
                    if (pageIndex == 1) {
                        emptyLayout.showEmpty();
                        adapter.setBooks(null);
                    }
                }
                // Fewer than 10 books ends paging. For example, 7 books disables load-more, while
                // exactly 10 keeps it on even if the next page turns out empty.
                setHasMoreData(!(books == null || books.size() < 10));
            }

            @Override
            public void onResult(String errorMsg) {
                // The error overlay appears only when nothing is shown, so a failed load-more
                // keeps the existing rows.
                if (adapter.getItemCount() == 0) {
                    emptyLayout.showError();
                }
                // Leaves load-more enabled after an error so the user can try again.
                setHasMoreData(true);
            }
        });
    }

    /**
     * Ends both the refresh and the load-more animation whichever one started the request, then
     * toggles the no-more-data footer.
     */
    public void setHasMoreData(boolean hasMore) {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        refreshLayout.setNoMoreData(!hasMore);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_item_layout;
    }

    @Override
    protected void initView() {
        // Expects arguments set by newInstance. getArguments would be null for a fragment created
        // any other way.
        tabItem = (TabTitleIBean) getArguments().getSerializable("key_bundle_title");
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RankListAdapter(getActivity(), tabItem==null?"":tabItem.getTitleName());
        recyclerView.setAdapter(adapter);
        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageIndex = 1;
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Asks for the page after the ones the adapter already holds, rather than counting
                // requests.
                pageIndex = adapter.getPageCount() + 1;
                loadData();
            }
        });
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, RankItemFragment.class);
                emptyLayout.showLoading();
                pageIndex = 1;
                loadData();
            }
        });
        // The overlay shows loading until the first reply calls hideAll, showEmpty or showError.
        emptyLayout.showLoading();
        loadData();
    }


}
