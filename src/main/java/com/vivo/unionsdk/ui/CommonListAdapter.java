/*
 * Keeps the rows of a CommonListView in one list and hands them to presenters. The loader reports
 * each page through onLoadSucceeded or onLoadFailed, which also update the list's state view once
 * one was created. getView binds the rows and, at the last row, asks the loader for the following
 * page.
 */
package com.vivo.unionsdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalrevex.apps.presenter.ViewPresenter;
import com.vivo.unionsdk.request.DataLoader;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestError;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a CommonListView: each page that the loader brings is added (a first page replaces
 * them), a row's presenter binds its item, and showing the last row asks for the next page until
 * a page comes back empty.
 */
public class CommonListAdapter extends BaseAdapter {
    private final DataLoader loader;
    private final PresenterFactory factory;
    private final ArrayList items = new ArrayList();
    /**
     * True only while the latest page brought rows and no next page has been asked for yet; false
     * stops further paging.
     */
    private boolean hasMore;
    CommonListView listView;

    public CommonListAdapter(DataLoader loader, PresenterFactory factory) {
        this.loader = loader;
        this.factory = factory;
    }

    public void onLoadSucceeded(LoadResult result) {
        List page = result == null ? null : (List) result.getData();
        // Checked before the rows are added, so a reload of the first page replaces the list
        // instead of appending to it.
        if (loader.isFirstPage()) {
            items.clear();
        }
        hasMore = page != null && !page.isEmpty();
        if (hasMore) {
            items.addAll(page);
        }
        notifyDataSetChanged();
        if (listView != null && listView.stateHelper != null) {
            listView.stateHelper.showLoaded();
        }
    }

    public void onLoadFailed(RequestError error) {
        if (listView != null && listView.stateHelper != null) {
            listView.stateHelper.showError();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewPresenter presenter = convertView == null ? factory.createPresenter(parent) : (ViewPresenter) convertView.getTag();
        presenter.bind(items.get(position));
        if (position == items.size() - 1 && hasMore) {
            // Cleared before loading so that drawing the last row again does not request the same
            // page twice; the next successful page sets it again.
            hasMore = false;
            loader.loadData(false);
        }
        return presenter.getView();
    }
}
