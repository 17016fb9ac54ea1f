/*
 * Arguments from newInstance pick the tab, and the tab gives the grid's adapter its title and the
 * requests their clsID. Pull-to-refresh and load-more both change pageNum before calling
 * loadRooms. The callback then passes the page to showRooms, which reads pageNum to choose between
 * replacing and appending, and sets the refresh layout's no-more-data state.
 */
package com.tortemex.fread.bookstore.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.view.base.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookRoomDataBean;
import com.tortemex.fread.bookstore.model.BookRoomIBean;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.remote.BookRoomListRequest;
import com.tortemex.fread.bookstore.view.adapter.BookRoomAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One channel of the book room: its rooms (categories) in a grid of three, 16 a page. The first
 * channel starts with the rooms that came with the book room's answer; the others ask for their
 * own (their tab's clsID). Pull down reloads, pull up loads the next page.
 */
public class BookRoomItemFragment extends BaseFragment {

    /**
     * Only compared with the size of each answer; for example, a page of 10 rooms ends load-more,
     * one of 16 keeps it.
     */
    private static final int PAGE_SIZE = 16;

    private TabTitleIBean tab;
    private BookRoomAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Shared by both listeners and the request callback; showRooms reads it when the answer
     * arrives, so it must still name the page that was asked for.
     */
    private int pageNum = 1;

    /**
     * The whole channel data travels in the arguments; position later indexes its title items.
     */
    public static BookRoomItemFragment newInstance(BookRoomDataBean data, int position) {
        BookRoomItemFragment fragment = new BookRoomItemFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_bundle_data", data);
        bundle.putInt("key_bundle_position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_room_item_layout;
    }

    @Override
    protected void initView() {
        BookRoomDataBean data = (BookRoomDataBean) getArguments().getSerializable("key_bundle_data");
        int position = getArguments().getInt("key_bundle_position");
        // position must be a valid index into the title items, or this throws.
        tab = data.getTitleItems().get(position);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new BookRoomAdapter(getActivity(), tab.getTitleName() == null ? "" : tab.getTitleName());
        recyclerView.setAdapter(adapter);
        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Page 1 makes showRooms replace the grid instead of appending.
                pageNum = 1;
                loadRooms();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Raised before the request; onResult(String) lowers it again when the page fails.
                pageNum++;
                loadRooms();
            }
        });
        // A first tab with preloaded rooms shows them without a request; an empty preloaded list
        // still counts and turns off load-more.
        if (position == 0 && data.getContentList() != null) {
            showRooms(data.getContentList());
        } else {
            loadRooms();
        }
    }

    private void loadRooms() {
        // A null clsID is sent as an empty string.
        new BookRoomListRequest((AppCompatActivity) getActivity(), false, tab.getClsID() == null ? "" : tab.getClsID(), pageNum, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                BookRoomDataBean page = (BookRoomDataBean) result;
                // A null answer reaches showRooms as null, which clears page 1 and stops
                // load-more.
                showRooms(page == null ? null : page.getContentList());
            }

            @Override
            public void onResult(String error) {
                // The failed page is asked for again on the next pull up.
                if (pageNum > 1) {
                    pageNum--;
                }
                // Both are ended because the failed request may have come from either gesture.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }
        });
    }

    /** Page 1 replaces the rooms, later pages add to them; a short page is the last one. */
    private void showRooms(List<BookRoomIBean> rooms) {
        if (pageNum == 1) {
            // A null list becomes an empty one, and the adapter gets its own copy of the list.
            adapter.setRooms(rooms == null ? new ArrayList<BookRoomIBean>() : new ArrayList<>(rooms));
        } else if (rooms != null) {
            adapter.appendRooms(rooms);
        }
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        // A null page, or one shorter than PAGE_SIZE, turns load-more off; a full page of 16
        // leaves it on.
        refreshLayout.setNoMoreData(rooms == null || rooms.size() < PAGE_SIZE);
    }
}
