/*
 * Shows one bookstore tab as a paged grid list fed by a presenter, with pull-to-refresh,
 * load-more, an empty/loading layout and an optional search bar. The tab descriptor arrives in the
 * fragment arguments. initView reads it, wires the list, refresh and retry listeners, and then
 * starts the first load. The shared page counter is reset to 0 for a refresh and raised for
 * load-more, and loadData passes it with the tab id to the presenter. Results come back through
 * onDataLoaded or onLoadFailed, which settle the empty view, the refresh layout and the list's
 * load-more state through finishRefresh.
 */
package com.tortemex.fread.bookstore.view.storetabs;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.presenter.HomeTabPresenter;
import com.tortemex.fread.bookstore.model.BookStoreTypeIBean;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.view.adapter.BookStoreTabAdapter;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.view.refresh.MyRefreshAnimHeader;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.LoadMoreRecycleView;
import com.tortemex.fread.commonlib.view.widget.ThrottledClickListener;
import com.tortemex.fread.framework.utils.JsonUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * @description：首页书城的tab
 */
public class HomeTabFragment extends BaseFragment {

    private TabTitleIBean tabTitle;
    private SmartRefreshLayout refreshLayout;
    private LoadMoreRecycleView recyclerView;
    private MyRefreshAnimHeader refreshHeader;
    private EmptyLayout emptyLayout;
    private BookStoreTabAdapter adapter;
    private HomeTabPresenter presenter;
    /**
     * Zero-based index of the page last requested; onLoadFailed lowers it again so that a failed
     * load-more can be retried with the same page.
     */
    private int page = 0;

    public static HomeTabFragment newInstance(TabTitleIBean tabTitle) {
        HomeTabFragment fragment = new HomeTabFragment();
        Bundle bundle = new Bundle();
        // These key names must match the ones read back in initView.
        bundle.putSerializable("key_bundle", tabTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static HomeTabFragment newInstanceWithTop(TabTitleIBean tabTitle,
                                                     boolean isShowTop) {
        HomeTabFragment fragment = new HomeTabFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_bundle", tabTitle);
        bundle.putBoolean("KEY_BUNDLE_IS_SHOW_TOP", isShowTop);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_bookstore_home_tab_layout;
    }

    @Override
    protected void initView() {
        // Created first because loadData, at the end of this method, calls into it.
        presenter = new HomeTabPresenter(this);

        Bundle bundle = getArguments();
        // With no arguments the tab title stays null, and the code below falls back to an empty
        // title and an empty tab id.
        tabTitle = bundle == null ? null : (TabTitleIBean) bundle.getSerializable("key_bundle");
        boolean isShowTop = bundle != null && bundle.getBoolean("KEY_BUNDLE_IS_SHOW_TOP", false);
        rootView.findViewById(R.id.rl_top_title).setVisibility(isShowTop ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.home_search).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                String keyWord = PreferenceUtils.getString("home_search_key");
                FYBrowserHelper.openMainBrowserWithClose(getActivity(), "" + keyWord, "",
                        FYBrowserHelper.normalType);
            }
        });

        // 初始化列表
        adapter = new BookStoreTabAdapter(getActivity(), tabTitle == null ? "" : tabTitle.getTitleName());
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // The grid has 6 spans. View types 7 and 12 take 2 spans, so three fit in a row; type 8
        // takes 3, so two fit in a row; every other type fills the whole row.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 6);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == 7
                        || adapter.getItemViewType(position) == 12) {
                    return 2;
                } else if (adapter.getItemViewType(position) == 8) {
                    return 3;
                } else {
                    return 6;
                }
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 0;
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                String id = tabTitle == null ? "" : tabTitle.getTitleID();
                if ("9".equals(id)) { // 该tab没有加载更多
                    // Load-more ends at once with hasMore false, which marks the list as having no
                    // more data.
                    finishRefresh(false);
                } else {
                    // The page advances before the request is made; onLoadFailed steps it back if
                    // this page fails.
                    page++;
                    loadData();
                }
            }
        });

        refreshHeader = new MyRefreshAnimHeader(getActivity());
        refreshLayout.setRefreshHeader(refreshHeader);

        emptyLayout = rootView.findViewById(R.id.empty_layout);
        emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, HomeTabFragment.class);
                // A retry from the empty view restarts at the first page, the same as a
                // pull-to-refresh.
                emptyLayout.showLoading();
                page = 0;
                loadData();
            }
        });
        emptyLayout.showLoading();
        page = 0;
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // Releases the presenter's pending work together with the view; the null check covers
            // a view destroyed before initView assigned the presenter.
            presenter.dispose();
        }
    }

    public void loadData() {
        String id = tabTitle == null ? "" : tabTitle.getTitleID();
        presenter.loadList(id, page);
    }

    /**
     * 网络请求失败
     *
     * @param tabId id参数
     * @param msg   错误信息
     */
    public void onLoadFailed(String tabId, String msg) {
        boolean firstPage = page == 0;
        // Undoes the increment made in onLoadMore. For example, if page 3 fails, page drops to 2,
        // and the next load-more asks for page 3 again.
        if (page > 0) {
            page--;
        }
        if (firstPage) {
            // For a failed first page, the list cache entry is cleared and the cached v2 list is
            // shown instead. It is passed with source 1, so onDataLoaded does not chain another
            // request.
            PreferenceUtils.putString("key_b_store_list_" + tabId, "");
            String json = PreferenceUtils.getString("key_b_store_list_v2_" + tabId);
            List<BookStoreTypeIBean> list = JsonUtils.parseArray(json, BookStoreTypeIBean.class);
            onDataLoaded(list, 1, page);
        }
        // hasMore stays true so the user can still try load-more; the toast is shown only while
        // the fragment is added, because getResources needs an attached fragment.
        finishRefresh(true);
        if (isAdded()) {
            CommonUtils.showToast(getResources().getString(R.string.fy_no_net_work), false);
        }
    }

    /**
     * 列表数据可以显示
     *
     * @param list     集合
     * @param fromSrc  数据来源
     * @param loadType 加载的页码
     */
    public void onDataLoaded(List<BookStoreTypeIBean> list, int fromSrc, int loadType) {
        // loadType is the page the data belongs to: 0 replaces the list and any higher value
        // appends to it.
        if (list == null || list.isEmpty()) {
            // An empty first page clears the adapter and shows the empty view. An empty later page
            // keeps the existing items, and in both cases load-more is switched off.
            if (loadType == 0) {
                emptyLayout.showEmpty();
                adapter.setItems(null);
            }

            finishRefresh(false);
        } else {
            if (loadType == 0) {
                adapter.setItems(list);
                // A first page that came from source 0 on a pageable tab at once requests page 1.
                // It returns without calling finishRefresh, so the refresh indicator stays until
                // that next page arrives.
                if (fromSrc == 0 && !"9".equals(tabTitle.getTitleID())) {
                    page++;
                    loadData();
                    return;
                }
            } else {
                adapter.appendItems(list);
            }
            finishRefresh(true);
        }
    }

    /**
     * 完成或关闭刷新
     *
     * @param hasMore 是否有更多
     */
    public void finishRefresh(boolean hasMore) {
        // 控制空容器显示
        if (adapter != null && adapter.getItemCount() > 0) {
            // The empty view follows the adapter's current item count, not the list just received,
            // so an empty later page still leaves the existing items visible.
            emptyLayout.hideAll();
        } else {
            emptyLayout.showEmpty();
        }

        // 控制下拉刷新
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        // The no-more-data state is the inverse of hasMore and is mirrored into the list's own
        // load-more flag below.
        refreshLayout.setNoMoreData(!hasMore);

        // 控制是否显示加载更多
        recyclerView.setHasMore(hasMore);
        recyclerView.setIsLoadingMore(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.startBannerAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            adapter.stopBannerAutoPlay();
        }
    }
}
