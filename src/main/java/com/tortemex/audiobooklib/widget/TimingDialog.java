/*
 * Bottom dialog that lists timer choices and reports the one the user taps. A tap is handled only
 * when a TimingSelectListener is set: the listener hears it first, then the tapped entry becomes
 * the only checked one, the list redraws and the dialog closes. The adapter is built in onCreate
 * through initViews, so updateEntries needs the dialog to have been shown once.
 */
package com.tortemex.audiobooklib.widget;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.adapter.TimeAdapter;
import com.tortemex.audiobooklib.audio.model.TimeEntry;
import com.tortemex.fread.commonlib.baseview.ItemClickListener;
import com.tortemex.fread.commonlib.view.widget.ListDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class TimingDialog extends BaseDialog implements View.OnClickListener {
    private TimeAdapter adapter;
    private Activity activity;
    private String emptyText = "";
    public TimingSelectListener listener;
    /**
     * Raw list given to the adapter when initViews runs; the constructor and updateEntries replace
     * it.
     */
    private List timeEntries = new ArrayList<>();

    public TimingDialog(Activity activity, List<TimeEntry> timeEntries) {
        super(activity);
        this.activity = activity;
        this.timeEntries = timeEntries;
    }

    private void initViews() {
        setCanceledOnTouchOutside(true);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.addItemDecoration(new ListDividerItemDecoration(activity,
                LinearLayout.HORIZONTAL, 2, activity.getResources().getColor(R.color.cEEEEEE)));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TimeAdapter(timeEntries, activity);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, Object itemBean, int position) {
                // With no listener set, a tap does nothing, and the check marks do not change
                // either.
                if (listener != null) {
                    listener.onTimeSelected(position, (TimeEntry) itemBean);
                    // Marks only the tapped row as checked. Tapping position 2 of 4 entries sets
                    // isChecked false at 0, 1 and 3 and true at 2.
                    for (int i = 0; i < adapter.getItems().size(); i++) {
                        ((TimeEntry) adapter.getItems().get(i)).isChecked = (position == i);
                    }
                    adapter.notifyDataSetChanged();
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        TextView mCloseTv = findViewById(R.id.tv_close);
        mCloseTv.setOnClickListener(this);

    }

    public void toggle() {
        if (!isShowing()) {
            show();
        } else {
            dismiss();
        }
    }

    public void setListener(TimingSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the adapter's items without an explicit refresh here; the adapter is null until
     * onCreate has run.
     */
    public void updateEntries(List<TimeEntry> entries) {
        this.timeEntries = entries;
        adapter.replaceItems(entries);
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, TimingDialog.class);
        if (v.getId() == R.id.tv_close) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout first, then view lookups and click handlers, then bottom-window setup on the
        // finished content.
        setContentView(R.layout.popwindow_timing);
        initViews();
        super.initBottomWindow(savedInstanceState);
    }

    public interface TimingSelectListener {
        void onTimeSelected(int pos, TimeEntry entry);
    }
}
