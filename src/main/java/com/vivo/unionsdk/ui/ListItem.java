package com.vivo.unionsdk.ui;

import android.view.View;

/**
 * A fixed row that a CommonListView shows above its loaded rows.
 */
public final class ListItem {
    final View view;

    /**
     * The view is kept as given and later added to the list as a header.
     */
    public ListItem(View view) {
        this.view = view;
    }
}
