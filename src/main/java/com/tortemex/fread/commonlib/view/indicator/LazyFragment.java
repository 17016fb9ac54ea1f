package com.tortemex.fread.commonlib.view.indicator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A page of a ViewPager that builds its content (onCreateViewLazy) only when it is first shown to
 * the user, or at once when its argument intent_boolean_lazyLoad is false.
 */
public class LazyFragment extends Fragment {

    public static final String INTENT_BOOLEAN_LAZYLOAD = "intent_boolean_lazyLoad";

    private FrameLayout layout;
    private View contentView;
    private LayoutInflater inflater;
    private Bundle savedState;
    private boolean created;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.savedState = savedInstanceState;
        layout = new FrameLayout(inflater.getContext());
        // Reset on every onCreateView, so a view rebuilt after the pager destroyed it builds its
        // content again.
        created = false;
        // No arguments, or a missing key, both count as lazy.
        boolean lazy = getArguments() == null || getArguments().getBoolean(INTENT_BOOLEAN_LAZYLOAD, true);
        if (!lazy || getUserVisibleHint()) {
            create();
        }
        return layout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView; layout is still null then, and onCreateView
        // picks it up through getUserVisibleHint. The created flag keeps the content from being
        // built twice.
        if (isVisibleToUser && layout != null && !created) {
            create();
        }
    }

    private void create() {
        created = true;
        onCreateViewLazy(savedState);
    }

    /** Builds the content; setContentView gives the page its layout. */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    /**
     * Valid only once onCreateView has set layout and inflater. Inflating with attachToRoot false
     * and then adding applies the XML layout params against the FrameLayout. Any earlier content
     * is replaced.
     */
    protected void setContentView(int layoutId) {
        layout.removeAllViews();
        contentView = inflater.inflate(layoutId, layout, false);
        layout.addView(contentView);
    }

    /**
     * Searches only the lazy content, and returns null until setContentView has run.
     */
    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }
}
