/*
 * Loads the category tabs and the paged book lists for the classify screen through two request
 * classes, and passes each outcome straight to BookClassifyActivity. The tab request parses a JSON
 * array into ClassifyBean objects before binding. The list request passes its result on as a raw
 * List. On error, the tab request shows no-more-data, and the list request does the same only on
 * page 1.
 */
package com.tortemex.fread.bookstore.presenter;

import com.welvilio.agent.android.instrumentation.JSONArrayInstrumentation;
import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookstore.model.ClassifyBean;
import com.tortemex.fread.bookstore.remote.ClassifyListRequest;
import com.tortemex.fread.bookstore.remote.ClassifyTitleRequest;
import com.tortemex.fread.bookstore.view.BookClassifyActivity;
import com.tortemex.fread.framework.utils.JsonUtils;

import java.util.List;

import org.json.JSONArray;

public class ClassifyPresenter {
    private BookClassifyActivity view;

    public ClassifyPresenter(BookClassifyActivity view) {
        this.view = view;
    }

    public void loadClassify(String titleId) {
        // On error the view only shows no-more-data; no tabs are bound.
        new ClassifyTitleRequest(view, titleId, new ResultCallback() {
            @Override
            public void onResult(String error) {
                view.showNoMoreData();
            }

            @Override
            public void onResult(Object result) {
                JSONArray array = (JSONArray) result;
                List<ClassifyBean> selectedList = null;
                // A null array sends a null list to bindClassifyTabs. Otherwise the array is
                // turned into JSON text and parsed into ClassifyBean objects.
                if (array != null) {
                    selectedList = JsonUtils.parseArray(!(array instanceof JSONArray) ? array.toString() : JSONArrayInstrumentation.toString((JSONArray) array), ClassifyBean.class);
                }
                view.bindClassifyTabs(selectedList);
            }
        });
    }

    public void loadBooks(String titleId, final int page) {
        new ClassifyListRequest(view, titleId, page, new ResultCallback() {
            @Override
            public void onResult(String error) {
                // Only page 1 shows the no-more-data state, but load-more is enabled again after
                // every error so the user can retry.
                if (page == 1) {
                    view.showNoMoreData();
                }
                view.setLoadMoreEnabled(true);
            }

            @Override
            public void onResult(Object result) {
                // The result is cast without a check to a raw List and passed on as is.
                List list = (List) result;
                view.onBookListLoaded(list);
            }
        });
    }
}
