/*
 * Shows a scrolling feed of hot-spot items loaded page by page through HotSpotRequest, with
 * pull-to-refresh and a retry view. initView binds the views, wires the listeners and starts the
 * first load. loadData sends the current pageIndex, and its callbacks update the adapter, the
 * loading, error and list views, and a short message over the parent layout. isRefresh decides
 * between addItems with a scroll to the top and addData. isLoading keeps the scroll listener from
 * starting a second request while one is pending. Tapping an item reports its id, then opens a
 * book or a web page depending on the item type.
 */
package com.tortemex.fread.bookstore.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.framework.utils.JsonUtils;
import com.melrevia.common.view.base.BaseRecyclerAdapter;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.HotSpotInfo;
import com.tortemex.fread.bookstore.remote.BiCountInfoRequest;
import com.tortemex.fread.bookstore.remote.HotSpotRequest;
import com.tortemex.fread.bookstore.view.adapter.InformationFlowAdapter;
import com.tortemex.fread.bookstore.view.message.MessageHelper;
import com.tortemex.fread.bookview.launch.BookLauncher;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class InformationflowActivity extends FYBaseFragmentActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private InformationFlowAdapter adapter;
    /**
     * Sent with every request and raised by one after each non-empty page.
     */
    private int pageIndex = 0;
    /**
     * True for the first load and for pull-to-refresh, false for loads started by scrolling.
     */
    private boolean isRefresh = true;
    private boolean isLoading = false;
    private FrameLayout parentLayout;
    /**
     * Updated on every scroll, then compared with the adapter's item count to tell when the end of
     * the list is reached.
     */
    private int lastVisiblePosition = 0;
    private View loadingLayout;
    private View errorLayout;

    private void bindListeners(){
        findViewById(R.id.information_flow_actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, InformationflowActivity.class);
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新数据
                isRefresh = true;
                // A refresh marks a load as in progress and re-enables paging before it sends the
                // request.
                isLoading = true;
                adapter.setHasMore(true);
                loadData();
            }
        });
        // This listener does nothing and load-more is disabled in initView, so further pages are
        // requested by the scroll listener below.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }
        });


        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                HotSpotInfo hotSpotInfo = (HotSpotInfo) data;
                Log.e("HotSpotInfo",JsonUtils.toJson(data));
                // The item id is reported before navigating. Item type 1 opens the book by its
                // book id, and any other type opens the item's url in the main browser.
                BiCountInfoRequest.reportFlowId(InformationflowActivity.this,hotSpotInfo.getId());
                // 1 是跳转书籍详情界面，其他是跳转webview
                if(hotSpotInfo.getItemType() == 1){
                    BookLauncher.openBook((Context) InformationflowActivity.this, hotSpotInfo.getBookID());
                }else{
                    FYBrowserHelper.openMainBrowserWithClose(InformationflowActivity.this,hotSpotInfo.getUrl(),"", FYBrowserHelper.normalType);
                }
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads the next page once scrolling stops on the last item. For example, with 20
                // items and lastVisiblePosition 19, 19 + 1 == 20 triggers the load. The load is
                // skipped while a request is pending or when the adapter reports no more items.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && (lastVisiblePosition + 1) == adapter.getItemCount()) {
                    if(isLoading){
                        return ;
                    }
                    //判断是否更多
                    if(adapter.hasMoreItems()){
                        isLoading = true;
                        isRefresh = false;
                        loadData();
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast relies on the LinearLayoutManager set in initView.
                lastVisiblePosition=((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_informationflow;
    }

    @Override
    @SuppressLint("WrongViewCast")
    protected void initView() {
        parentLayout = findViewById(R.id.information_flow_parent);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        refreshLayout.setEnableLoadMore(false);

        recyclerView = findViewById(R.id.information_flow_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        errorLayout = findViewById(R.id.errer_layout);
        adapter = new InformationFlowAdapter(getApplicationContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(adapter.getItemDecoration());
        errorLayout.findViewById(R.id.errer_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, InformationflowActivity.class);
                // Retry re-enables paging and reloads with the current isRefresh and pageIndex.
                adapter.setHasMore(true);
                loadData();
            }
        });
        loadingLayout = findViewById(R.id.loading_progress_layout);
        bindListeners();
        // The first load runs with isRefresh true, so its results go through addItems.
        loadData();
    }

    public void finishRefresh() {
        // Both refresh and load-more indicators are finished together, because one helper ends
        // whichever kind of load was running.
        refreshLayout.finishRefresh(true);//传入false表示刷新失败
        refreshLayout.finishLoadMore(true);//传入false表示加载失败
    }



    private void loadData(){

        // A new request hides a visible error view, and the loading view along with it.
        if(errorLayout.getVisibility() == View.VISIBLE){
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        }

        new HotSpotRequest(this,new HotSpotRequest.HotSpotListener() {
            @Override
            public void onSuccess(Object data) {
                SystemLineUtils.isValid(data);
                // The list is made visible on the first page or whenever it was hidden, for
                // example after the error view replaced it.
                if(pageIndex == 0 || refreshLayout.getVisibility() != View.VISIBLE){
                    refreshLayout.setVisibility(View.VISIBLE);
                }
                finishRefresh();
                isLoading = false;
                ArrayList<HotSpotInfo> hotSpotInfoList = (ArrayList<HotSpotInfo>) data;
                // A null result counts as zero items.
                int size = 0;
                if(hotSpotInfoList != null){
                    size = hotSpotInfoList.size();
                }

                if(hotSpotInfoList != null &&  size > 0){
                    // A non-empty page shows its item count in the fy_recommendb_book message and
                    // advances pageIndex. An empty or null page shows fy_no_data and stops further
                    // scroll loads.
                    String msg = String.format(FrameworkApp.instance.getString(R.string.fy_recommendb_book),""+size);
                    MessageHelper.show(parentLayout, msg, 200L);
                    pageIndex ++;
                }else{
                    MessageHelper.show(parentLayout, FrameworkApp.instance.getString(R.string.fy_no_data), 200L);
                    adapter.updateHasMore(false);
                }
                if(isRefresh){
                    SystemLineUtils.parseCode("isPush");
                    adapter.addItems(hotSpotInfoList);
                    recyclerView.scrollToPosition(0);
                }else{
                    SystemLineUtils.defaultCode();
                    adapter.addData(hotSpotInfoList);
                }
                // The first successful load swaps the loading view for the list.
                if(loadingLayout.getVisibility() == View.VISIBLE){
                    loadingLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String error) {
                SystemLineUtils.defaultCode();
                isLoading = false;
                finishRefresh();
                adapter.updateHasMore(false);
                // The full-screen error view replaces the list only if it is not already shown and
                // the network is unavailable. Every other error just shows the message text.
                if(errorLayout.getVisibility() == View.GONE && !CommonUtils.getInstance().isNetworkAvailable()){
                    errorLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    if(loadingLayout.getVisibility() == View.VISIBLE){
                        loadingLayout.setVisibility(View.GONE);
                    }
                }else{
                    MessageHelper.show(parentLayout, error, 200L);
                }
            }

            @Override
            public void onHotSpotError(String error) {
                // This callback ends the refresh indicators, stops paging and shows the error
                // text. Like onSuccess, it swaps a visible loading view for the list.
                finishRefresh();
                adapter.updateHasMore(false);
                MessageHelper.show(parentLayout, error, 200L);
                if(loadingLayout.getVisibility() == View.VISIBLE){
                    loadingLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            }
        },pageIndex);
    }

}
