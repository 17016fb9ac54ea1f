/*
 * Shows a list of ticket usage rules, each with a title and a description. setupList installs an
 * adapter with an empty list and then starts loadRules. The success callback looks the adapter up
 * on the RecyclerView and swaps in the loaded data, so the adapter must be installed before the
 * request starts, because the callback casts whatever adapter the list holds. The activity is the
 * click listener for its own two buttons.
 */
package com.tortemex.fread.usercenter.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.EventCenter;
import com.melrevia.common.view.base.BaseRecyclerAdapter;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.RuleInfos;
import com.tortemex.fread.usercenter.request2.TicketUseRuleRequest;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class RuleDescriptionActivity extends FYBaseFragmentActivity implements View.OnClickListener {

    private RecyclerView recyclerView;

    private void setupList() {
        // The list starts empty, so the page shows no rows until the request succeeds.
        BaseRecyclerAdapter<RuleInfos> adapter = new BaseRecyclerAdapter<RuleInfos>(this, R.layout.item_rule_description_layout, new ArrayList<RuleInfos>()) {
            @Override
            public void convert(RecyclerView.ViewHolder holder, RuleInfos data, int position) {
                TextView title = (TextView) holder.itemView.findViewById(R.id.rule_title);
                TextView desc = (TextView) holder.itemView.findViewById(R.id.rule_desc);
                title.setText(data.getTitle());
                desc.setText(data.getDesc());
            }
        };
        recyclerView.setAdapter(adapter);

        loadRules();
    }


    private void loadRules() {
        new TicketUseRuleRequest(this, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                List<RuleInfos> data = (List<RuleInfos>) o;

                // Reads the adapter back from the list rather than from a field; it is the one
                // setupList installed.
                BaseRecyclerAdapter<RuleInfos> adapter = (BaseRecyclerAdapter<RuleInfos>) recyclerView.getAdapter();
                adapter.setData(data);
            }

            // On failure the list stays empty and no message is shown.
            @Override
            public void onResult(String errorMessage) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rule_description;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rule_description_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        setupList();

        findViewById(R.id.back_tv).setOnClickListener(this);
        // onClick below handles both ids.
        findViewById(R.id.my_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, RuleDescriptionActivity.class);
        if (v.getId() == R.id.back_tv) {
            finish();
        } else if (v.getId() == R.id.my_tv) {
            // Closes this page, then sends the empty event named BACKTOUSERMANGER through
            // EventCenter to its listeners.
            finish();
            EventCenter.getInstance().dispatchEmptyEvent("BACKTOUSERMANGER");
        }
    }
}
