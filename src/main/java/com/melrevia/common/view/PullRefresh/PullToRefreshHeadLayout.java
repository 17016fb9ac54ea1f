/*
 * Header of a pull-to-refresh view that switches between its three looks through one private show
 * method. Each public state method passes show whether the spinner replaces the arrow, how far the
 * arrow is rotated and which label to set. The three child views are looked up once, right after
 * the header layout is inflated into this view, so that layout must contain all three ids.
 */
package com.melrevia.common.view.PullRefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.R;

/**
 * The header of a pull-to-refresh view: an arrow and "pull" while pulled, "release" once far
 * enough, a spinner and "refreshing" while it refreshes.
 */
public class PullToRefreshHeadLayout extends LinearLayout {

    private final View arrow;
    private final View progress;
    private final TextView text;

    public PullToRefreshHeadLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 12 dp converted to pixels, e.g. 24 px at density 2.0; the cast drops any fraction.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
        arrow = findViewById(R.id.pull_to_refresh_image);
        progress = findViewById(R.id.pull_to_refresh_progress);
        text = findViewById(R.id.pull_to_refresh_text);
        showPullState();
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    public void showPullState() {
        show(false, 0, R.string.pull_to_refresh_pull_label);
    }

    public void prepareLoading() {
        // Turning the arrow 180 degrees makes it point the other way, which shows that releasing
        // now will refresh.
        show(false, 180, R.string.pull_to_refresh_release_label);
    }

    public void startLoading() {
        show(true, 0, R.string.pull_to_refresh_refreshing_label);
    }

    private void show(boolean loading, float arrowRotation, int label) {
        // The arrow and the spinner are always given opposite visibility, so exactly one of them
        // shows.
        arrow.setVisibility(loading ? GONE : VISIBLE);
        arrow.setRotation(arrowRotation);
        progress.setVisibility(loading ? VISIBLE : GONE);
        text.setText(label);
    }
}
