package com.vivo.unionsdk.ui;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows the state of a CommonListView in place of its rows (the list's empty view): loading,
 * empty, or failed; each init call turns one of them on.
 */
public final class ListStateHelper {
    private final CommonListView list;
    private final ListConfig config;
    private TextView stateView;
    private String emptyText;
    private String errorText;

    ListStateHelper(CommonListView list, ListConfig config) {
        this.list = list;
        this.config = config;
    }

    public void initLoadingView() {
        stateView = new TextView(list.getContext());
        stateView.setGravity(Gravity.CENTER);
        ViewGroup parent = (ViewGroup) list.getParent();
        // Placed right after the list with its layout params so it fills the same spot; the list
        // must already be in a parent.
        parent.addView(stateView, parent.indexOfChild(list) + 1, list.getLayoutParams());
        list.setEmptyView(stateView);
        stateView.setText(config.loadingText);
    }

    public void initEmptyView() {
        emptyText = config.emptyText;
    }

    public void initErrorView() {
        errorText = config.errorText;
    }

    void showLoaded() {
        // Seen only while the list has no rows, so this text shows when loading ended with none.
        stateView.setText(emptyText);
    }

    void showError() {
        stateView.setText(errorText);
    }
}
