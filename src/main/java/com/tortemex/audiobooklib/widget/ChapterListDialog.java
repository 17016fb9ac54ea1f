/*
 * Bottom dialog that lists an audiobook's chapters in a RecyclerView and lets the user switch
 * between forward and reversed order. The adapter and views exist only after onCreate has run
 * initViews, so refresh and updateChapters need the dialog to have been shown once; applyOrder
 * returns early before that. The reversed flag records whether the adapter's list is currently
 * flipped, and onClick, applyOrder and updateChapters each reverse that list in place and keep the
 * flag in step. Normal row taps reach the ChapterActionListener as play requests, locked row taps
 * as download requests, and user order toggles as onOrderChanged.
 */
package com.tortemex.audiobooklib.widget;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.adapter.ChapterListAdapter;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.view.widget.ListDividerItemDecoration;
import com.tortemex.fread.framework.utils.SystemLineUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Instrumented
public class ChapterListDialog extends BaseDialog implements View.OnClickListener, ChapterListAdapter.ChapterClickListener {
    private ChapterListAdapter adapter;
    /**
     * True while the adapter's items are held in reversed order; each in-place Collections.reverse
     * here goes with a matching change of this flag, or happens because it is already set.
     */
    private boolean reversed;
    private Activity activity;
    private TextView countText;
    private TextView orderText;
    private ImageView orderIcon;
    private RecyclerView recyclerView;
    public ChapterActionListener listener;
    private String sortKey = "";
    /**
     * Raw list handed to the adapter in initViews; the constructor replaces the empty default with
     * the caller's list.
     */
    private List chapters = new ArrayList<>();

    public ChapterListDialog(Activity activity, List<BookDirectoryBean> chapters) {
        super(activity);
        this.activity = activity;
        this.chapters = chapters;
    }

    private void scrollToChapter(final int index) {
        // Scrolls so the row one before index is at the top. applyOrder passes i + 1, so a playing
        // chapter at position 4 gives scrollToChapter(5) and position 4 lands at offset 0. An
        // index of 0 or less clamps to position 0. The second call pins the row to the top edge,
        // which scrollToPosition alone does not do.
        recyclerView.scrollToPosition(index > 0 ? index - 1 : 0);
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(index > 0 ? index - 1 : 0, 0);

    }

    private void initViews() {
        // Runs from onCreate after setContentView, so each findViewById here resolves against the
        // chapter-list layout.
        setCanceledOnTouchOutside(true);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.addItemDecoration(new ListDividerItemDecoration(activity, LinearLayout.HORIZONTAL, 1, activity.getResources().getColor(R.color.cEEEEEE)));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChapterListAdapter(chapters, activity);
        // The dialog receives row callbacks through ChapterClickListener and relays them to
        // listener.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        TextView mCloseTv = findViewById(R.id.tv_close);
        RelativeLayout mRlOrder = findViewById(R.id.rl_order);
        countText = findViewById(R.id.tv_count);
        orderText = findViewById(R.id.tv_order);
        orderIcon = findViewById(R.id.iv_order);
        mCloseTv.setOnClickListener(this);
        mRlOrder.setOnClickListener(this);
    }


    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onChapterSelected(int pos, BookDirectoryBean bean) {
        if (listener != null) {
            listener.onChapterPlay(pos, bean);
        }
    }

    public void setListener(ChapterActionListener listener) {
        this.listener = listener;
    }

    public void updateChapters(List<BookDirectoryBean> chapters) {
        // New items arrive in forward order, so in reversed mode they are flipped again to match
        // the current icon and label, and the flag stays as it is.
        adapter.replaceItems(chapters);
        if (reversed && adapter.getItems() != null) {
            Collections.reverse(adapter.getItems());
        }
        adapter.notifyDataSetChanged();
    }

    public void applyOrder(boolean isReverse) {
        // Before onCreate the adapter is null, so an order requested then is ignored and the flag
        // is not changed.
        if (adapter == null || adapter.getItems() == null) {
            return;
        }
        // Icon and label follow isReverse even when the list already has that order.
        orderIcon.setImageResource(isReverse ? R.mipmap.ic_reverse_order : R.mipmap.ic_order);
        orderText.setText(isReverse ? R.string.string_positive_orer : R.string.string_reverse_orer);
        // Reversing only on a change keeps repeated calls harmless: applyOrder(true) twice
        // reverses the list once.
        if (reversed != isReverse) {
            SystemLineUtils.matchCode("====Popwindow:", isReverse + "--isReverse");
            Collections.reverse(adapter.getItems());
            adapter.notifyDataSetChanged();
            reversed = isReverse;
        }
        // Count label is the prefix string, then the item count, then the suffix string; for 120
        // chapters the middle part is "120".
        countText.setText(activity.getString(R.string.string_all)
                + adapter.getItems().size()
                + activity.getString(R.string.string_number));
        // Scrolls to the first chapter flagged as playing in the current display order; if none is
        // playing, the scroll position is left as it is.
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (((BookDirectoryBean) adapter.getItems().get(i)).isPLaying) {
                scrollToChapter(i + 1);
                break;
            }
        }
    }

    public void toggle() {
        if (!isShowing()) {
            show();
        } else {
            dismiss();
        }
    }


    @Override
    public void onLockedChapterClick(int pos, BookDirectoryBean bean) {
        if (listener != null) {
            listener.onChapterDownload(pos, bean);
        }
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, ChapterListDialog.class);
        if (v.getId() == R.id.tv_close) {
            dismiss();
        } else if (v.getId() == R.id.rl_order) {
            FYAnalyticsHelper.recordEvent(activity, "IF_PLAYDETAIL_ORDER_CLICK");
            // The flag, icon and label flip before the null check, so a tap before the list exists
            // still changes the label, but the list and the listener are updated only when items
            // exist.
            reversed = !reversed;
            SystemLineUtils.matchCode("====Popwindow", reversed + "");
            orderIcon.setImageResource(reversed ? R.mipmap.ic_reverse_order : R.mipmap.ic_order);
            orderText.setText(reversed ? R.string.string_positive_orer : R.string.string_reverse_orer);

            if (adapter == null || adapter.getItems() == null) {
                return;
            }
            Collections.reverse(adapter.getItems());
            adapter.notifyDataSetChanged();
            if (listener != null) {
                // Reported after the list is reversed, so a listener that reads the adapter sees
                // the new order.
                listener.onOrderChanged(reversed);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content must be set before initViews looks up views, and initBottomWindow runs last on
        // the finished layout.
        setContentView(R.layout.popwindow_chapter_list_layout);
        initViews();
        super.initBottomWindow(savedInstanceState);
    }

    /**
     * Host callbacks. onOrderChanged fires only for the user's tap on the order row, not for
     * applyOrder.
     */
    public interface ChapterActionListener {
        void onChapterPlay(int pos, BookDirectoryBean bean);

        void onOrderChanged(boolean isReverse);

        void onChapterDownload(int pos, BookDirectoryBean bean);
    }
}
