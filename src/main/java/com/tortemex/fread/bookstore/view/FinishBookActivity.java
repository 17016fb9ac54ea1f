/*
 * loadBooks asks the finished-book endpoint for one page of modules for the link's id. showBooks
 * turns each type 6 module into one item per book, then replaces or appends the items in
 * BookStoreTypeAdapter by pageNum. Refresh, load-more, the error view's retry and the first load
 * all funnel through loadBooks. The adapter's auto scroll runs only between onResume and onPause.
 */
package com.tortemex.fread.bookstore.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreTypeIBean;
import com.tortemex.fread.bookstore.remote.BookStoreApi;
import com.tortemex.fread.bookstore.view.adapter.BookStoreTypeAdapter;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.http.client.ApiClient;
import com.tortemex.http.model.HttpResult;
import com.tortemex.http.request.ResultObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The finished books (a "fread://fyreader?type=finishBook&id=" link): the banner, the books and
 * the entries of api/finishBook/list for the link's id, 15 a page. Pull down reloads, pull up
 * loads the next page. A module of small books (type 6) shows one row per book.
 */
public class FinishBookActivity extends FYBaseFragmentActivity {

    /**
     * Sent as pageSize and compared with the number of type 6 books that come back.
     */
    private static final int PAGE_SIZE = 15;

    /**
     * Taken from intent_key_id; a missing id is sent as an empty string.
     */
    private String id;
    private int pageNum = 1;
    private BookStoreTypeAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private EmptyLayout emptyLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_finish_book_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        id = getIntent().getStringExtra("intent_key_id");
        ((TextView) findViewById(R.id.nva_title)).setText(R.string.fy_finish_book_title);
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BookStoreTypeAdapter(this);
        recyclerView.setAdapter(adapter);
        emptyLayout = findViewById(R.id.empty_layout);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                pageNum = 1;
                loadBooks();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                pageNum++;
                loadBooks();
            }
        });
        // Retry starts over from page 1 with the loading view showing.
        emptyLayout.setErrorOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                pageNum = 1;
                loadBooks();
            }
        });
        emptyLayout.showLoading();
        loadBooks();
    }

    private void loadBooks() {
        Map<String, String> params = new HashMap<>();
        params.put("id", id == null ? "" : id);
        // The request parameters are all strings, so the numbers are turned into text.
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + PAGE_SIZE);
        ApiClient client = ApiClient.getInstance();
        client.applySchedulers(client.create(BookStoreApi.class).fetchFinishedBookList(params))
                .subscribe(new ResultObserver<HttpResult<List<BookStoreTypeIBean>>>() {
                    @Override
                    public void onSuccess(HttpResult<List<BookStoreTypeIBean>> result) {
                        // getData may be null; showBooks treats that as an empty page.
                        showBooks(result.getData());
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // A failed later page rolls pageNum back so the next pull retries it. A
                        // failed first page, whether the first load or a refresh, shows the error
                        // view even when items were already listed.
                        if (pageNum > 1) {
                            pageNum--;
                        } else {
                            emptyLayout.showError();
                        }
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                });
    }

    private void showBooks(List<BookStoreTypeIBean> modules) {
        List<BookStoreTypeIBean> items = new ArrayList<>();
        // Counts only the books taken out of type 6 modules; other modules, such as the banner,
        // add nothing to it.
        int books = 0;
        for (BookStoreTypeIBean module : modules == null ? new ArrayList<BookStoreTypeIBean>() : modules) {
            if (module.getModelType() == 6 && module.getList() != null) {
                for (int i = 0; i < module.getList().size(); i++) {
                    // Each book becomes its own type 6 item, which also carries its index within
                    // the module.
                    items.add(new BookStoreTypeIBean(6, module.getList().get(i), i));
                    books++;
                }
            } else {
                // Other modules, and type 6 modules whose list is null, pass through as single
                // items.
                items.add(module);
            }
        }
        if (pageNum == 1) {
            // Page 1 replaces the whole list, so a refresh drops the pages loaded before it.
            adapter.setItems(items);
        } else {
            adapter.appendItems(items);
        }
        if (adapter.getItemCount() == 0) {
            emptyLayout.showEmpty();
        } else {
            emptyLayout.hideAll();
        }
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        // For example, a page whose type 6 modules hold 15 books keeps load-more on, while 9
        // books, or a page with no type 6 module, turns it off.
        refreshLayout.setNoMoreData(books < PAGE_SIZE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auto scroll is started here and stopped in onPause, so it only runs while the activity
        // is in the foreground.
        adapter.startAutoScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.stopAutoScroll();
    }
}
