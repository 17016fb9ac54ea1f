/*
 * Loads the store modules for one channel tab. On page 0 the cached copy is shown first, and then
 * the list is fetched from the network. The response is processed on an io thread: multi-cell
 * modules are split into one item per cell, a leading module is dropped on later pages, and page 0
 * is written to preferences and read back. The result reaches the fragment on the main thread. The
 * subscription of the latest call is kept so that dispose can cancel it.
 */
package com.tortemex.fread.bookstore.presenter;

import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.model.BookStoreTypeIBean;
import com.tortemex.fread.bookstore.remote.BookStoreApi;
import com.tortemex.fread.bookstore.view.storetabs.HomeTabFragment;
import com.tortemex.fread.framework.utils.JsonUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.http.client.ApiClient;
import com.tortemex.http.model.HttpResult;
import com.tortemex.http.request.ResultObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取首页每个频道Tab的书城数据
 */
public class HomeTabPresenter {
    /**
     * Each loadList overwrites this in onSubscribe, so dispose cancels only the most recent
     * request.
     */
    private Disposable disposable;

    private ApiClient httpClient = ApiClient.getInstance();
    private HomeTabFragment view;

    public HomeTabPresenter(HomeTabFragment view) {
        this.view = view;
    }

    public void dispose() {
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
        }
    }

    public void loadList(final String titleId, final int page) {
        List<BookStoreTypeIBean> cachedList;
        Observable<HttpResult<List<BookStoreTypeIBean>>> observable;
        // On page 0 a non-empty cached list for this titleId is shown at once with flag 1. The
        // network result later arrives through onSuccess with flag 0.
        if (page == 0 && (cachedList = JsonUtils.parseArray(PreferenceUtils.getString("key_b_store_list_v2_" + titleId), BookStoreTypeIBean.class)) != null && !cachedList.isEmpty() && this.view != null) {
            this.view.onDataLoaded(cachedList, 1, page);
        }
        Map<String, String> params = new HashMap<>();
        params.put("titleID", titleId);
        // Page 0 sends only titleID. Pages 1 and up add pageNum and a fixed pageSize of 15.
        if (page >= 1) {
            params.put("pageNum", page + "");
            params.put("pageSize", "15");
        }
        // Only titleId "9" uses fetchAudioBookList; every other id uses fetchBookStoreList.
        if ("9".equals(titleId)) {
            observable = this.httpClient.create(BookStoreApi.class).fetchAudioBookList(params);
        } else {
            observable = this.httpClient.create(BookStoreApi.class).fetchBookStoreList(params);
        }
        // The map step is moved to an io thread because it parses JSON and reads and writes
        // preferences. The result is then moved back to the main thread for the fragment.
        this.httpClient.applySchedulers(observable).observeOn(io.reactivex.schedulers.Schedulers.io()).map(
        new Function<HttpResult<List<BookStoreTypeIBean>>, HttpResult<List<BookStoreTypeIBean>>>() {
            @Override
            public HttpResult<List<BookStoreTypeIBean>> apply(HttpResult<List<BookStoreTypeIBean>> listHttpResult) throws Exception {
                List<BookStoreTypeIBean> data = null;
                if (listHttpResult != null) {
                    data = listHttpResult.getData();
                }
                List<BookStoreTypeIBean> beans = data;
                if (beans != null) {
                    // Multi-cell modules are split into one item per cell
                    List<BookStoreTypeIBean> results = new ArrayList<>();
                    for (BookStoreTypeIBean headBean : beans) {
                        // Module types 6, 7, 8, 9, 11 and 12 are expanded. For example, a type-7
                        // head with 3 cells becomes 3 beans with indexes 0, 1 and 2. All other
                        // modules are kept unchanged.
                        if (headBean.getModelType() != 6 && headBean.getModelType() != 7 && headBean.getModelType() != 8 && headBean.getModelType() != 9 && headBean.getModelType() != 12 && headBean.getModelType() != 11) {
                            results.add(headBean);
                        } else if (headBean.getList() != null) {
                            for (int i = 0; i < headBean.getList().size(); i++) {
                                BookStoreCellBean cellBean = headBean.getList().get(i);
                                BookStoreTypeIBean storeTypeIBean = new BookStoreTypeIBean(headBean.getModelType(), cellBean, i);
                                results.add(storeTypeIBean);
                            }
                            // The head bean itself is never added to the results, and its cell
                            // list is emptied after the split. A head with a null list of one of
                            // these types is dropped.
                            headBean.getList().clear();
                        }
                    }
                    beans = results;
                }
                // On pages above 1, a leading type-5 module with this exact title is removed. Page
                // 1 and page 0 keep it.
                if (page > 1 && beans != null && !beans.isEmpty() && beans.get(0).getModelType() == 5 && "猜你喜欢".equals(beans.get(0).getTitle())) {
                    beans.remove(0);
                }
                // On page 0 the list is saved under the per-tab key and read back, so the caller
                // gets the parsed copy. If the response had no data, the older cached list is
                // returned instead.
                if (page == 0) {
                    if (beans != null) {
                        PreferenceUtils.putString("key_b_store_list_v2_" + titleId, JsonUtils.toJson(beans));
                    }
                    beans = JsonUtils.parseArray(PreferenceUtils.getString("key_b_store_list_v2_" + titleId), BookStoreTypeIBean.class);
                }
                if (listHttpResult != null) {
                    listHttpResult.setData(beans);
                }
                return listHttpResult;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<HttpResult<List<BookStoreTypeIBean>>>() {
            @Override
            public void onSuccess(HttpResult<List<BookStoreTypeIBean>> result) {
                if (HomeTabPresenter.this.view != null) {
                    HomeTabPresenter.this.view.onDataLoaded(result.getData(), 0, page);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                // Failures report the titleId along with the message, so the fragment knows which
                // tab failed.
                if (HomeTabPresenter.this.view != null) {
                    HomeTabPresenter.this.view.onLoadFailed(titleId, message);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                HomeTabPresenter.this.disposable = d;
            }
        });
    }
}
