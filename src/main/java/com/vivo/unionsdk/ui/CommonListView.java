package com.vivo.unionsdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows a CommonListAdapter loads page by page, with its state in place of the rows
 * while there are none.
 */
public class CommonListView extends ListView {
    ListStateHelper stateHelper;

    public CommonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Links the adapter back to this list so load results can reach stateHelper.
        if (adapter instanceof CommonListAdapter) {
            ((CommonListAdapter) adapter).listView = this;
        }
    }

    public ListStateHelper createStateHelper(ListConfig config) {
        stateHelper = new ListStateHelper(this, config);
        return stateHelper;
    }

    public void addListItem(ListItem item) {
        // Added as a header, so it scrolls with the list and sits above the loaded rows.
        addHeaderView(item.view);
    }
}
