/*
 * Shows a two-page pager of vote lists, with tabs for recommend votes and monthly votes linked to
 * a MagicIndicator, and opens on the page given by the launching intent's "position" extra.
 * initView finds the views, builds the adapter and only then attaches click handling. onClick
 * finishes the activity for the back button. For the introduce text, it logs an analytics event
 * and opens voteId in the browser helper. voteId is set only through setVoteId, so the introduce
 * click does nothing until it holds non-empty text.
 */
package com.tortemex.fread.usercenter.view.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.utils.TabIndicatorHelper;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.adapter.VotePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

@Instrumented
public class VoteListActivity extends FYBaseFragmentActivity implements View.OnClickListener {
    private MagicIndicator indicator;

    private ViewPager viewPager;

    private ImageView backView;

    private int position;

    private TextView introduceView;

    private String voteId;


    /**
     * Sends the same event name to both analytics paths; the map-based reporter always receives an
     * empty parameter map.
     */
    private void trackEvent(Context context, String event) {
        FYAnalyticsHelper.recordEvent(context, event);
        Map<String, Object> params = new HashMap<>();
        AnalyticsReporter.reportEventWithMap(context, event, params);
    }

    /**
     * Must run after initView has assigned backView and introduceView, or these calls throw
     * NullPointerException.
     */
    private void bindListeners() {
        backView.setOnClickListener(this);
        introduceView.setOnClickListener(this);
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_vote_list;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {


        //判断是否有变量参数
        if (getIntent() != null) {
            // A missing extra yields 0, the first tab.
            position = getIntent().getIntExtra("position", 0);
        }
        indicator = (MagicIndicator) findViewById(R.id.id_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        backView = (ImageView) findViewById(R.id.iv_back);
        introduceView = (TextView) findViewById(R.id.tv_troduce);
        // List order sets page order: index 0 is recommend and index 1 is monthly, which is what
        // the position values refer to.
        ArrayList<String> strings = new ArrayList<>();
        strings.add(getString(R.string.fy_string_recommend_vote));
        strings.add(getString(R.string.fy_string_monthly_vote));
        new TabIndicatorHelper().bind(this, indicator, viewPager, strings);

        viewPager.setAdapter(new VotePagerAdapter(getSupportFragmentManager(), this, strings, position));
        // Must follow setAdapter, since ViewPager ignores setCurrentItem while it has no adapter.
        // An out-of-range position is clamped to the last page, though the adapter still receives
        // the raw value.
        viewPager.setCurrentItem(position);
        bindListeners();
    }


    @Override
    public void onClick(View view) {
        // Reports the click to the crash-trail instrumentation before any handling, including
        // clicks that end up doing nothing.
        CrashTrail.getInstance().onClickEventEnter(view, VoteListActivity.class);
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_troduce) {
            // When TextSpanUtils.isEmptyText judges voteId empty, the click is ignored with no
            // event logged. Otherwise voteId is passed as the page address, with an empty title
            // and the normalType mode.
            if (!TextSpanUtils.isEmptyText(voteId) ) {
                trackEvent(this, "IF_INTRODUCE_TICKET_LIST_CLICK");
                FYBrowserHelper.openMainBrowserWithClose(this, voteId, "", FYBrowserHelper.normalType);
            }
        }
    }
}
