/*
 * Shows leaderboard categories as tabs over a ViewPager. initView wires the title bar, pager and
 * indicator, then calls loadTabs. loadTabs requests the first leaderboard page, and both its
 * success and error callbacks end in showTabs. showTabs caches the tab titles in preferences and
 * always reads them back, so a failed request falls back to the last saved list. Every page switch
 * is reported as an analytics event.
 */
package com.tortemex.fread.bookstore.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.tabs.TabIndicatorHelper;
import com.tortemex.fread.bookstore.model.BookRankBean;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.remote.LeaderBoardRequest;
import com.tortemex.fread.bookstore.view.adapter.RankPagerAdapter;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.framework.utils.JsonUtils;
import com.tortemex.fread.framework.utils.NumberUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class RankActivity extends FYBaseFragmentActivity {

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private TabIndicatorHelper tabIndicatorHelper;

    /**
     * A non-null list is saved as JSON first. The list actually used is always the one parsed back
     * from preferences, so passing null reuses whatever an earlier call stored.
     */
    public void showTabs(List<TabTitleIBean> items) {
        if (items != null) {
            PreferenceUtils.putString("key_b_rank_titles", JsonUtils.toJson(items));
        }
        String tabData = PreferenceUtils.getString3("key_b_rank_titles");
        // When nothing was ever stored, items keeps the value passed in, which on a failed first
        // request is null.
        if(!NumberUtils.isBlank(tabData)) {
            items = JsonUtils.parseArray(tabData, TabTitleIBean.class);
        }
        // With no tabs, the indicator shrinks to 1dp instead of disappearing, and the pager gets
        // an adapter built from an empty or null list.
        if (items == null || items.isEmpty()) {
            magicIndicator.getLayoutParams().height = CommonUtils.dpToPx(1.0F);
        } else {
            magicIndicator.getLayoutParams().height = CommonUtils.dpToPx(35.0F);
        }
        tabIndicatorHelper.bindTabs(this, magicIndicator, viewPager, items);
        // Each call builds a new adapter, so a second load replaces every page fragment.
        viewPager.setAdapter(new RankPagerAdapter(getSupportFragmentManager(), items));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        tabIndicatorHelper = new TabIndicatorHelper();
        TextView titleText = findViewById(R.id.nva_title);
        titleText.getPaint().setFakeBoldText(true);
        titleText.setText(getResources().getString(R.string.fy_book_rank_title));
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, RankActivity.class);
                // The isFinishing check keeps repeated taps from calling finish twice.
                if(!RankActivity.this.isFinishing()) RankActivity.this.finish();
            }
        });
        viewPager = findViewById(R.id.id_viewPager);
        // Keeps up to three pages on each side of the current one alive, so switching nearby tabs
        // does not rebuild their lists.
        viewPager.setOffscreenPageLimit(3);
        magicIndicator = findViewById(R.id.id_indicator);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                CrashTrail.getInstance().onPageSelectedEnter(position, RankActivity.class);
                HashMap<String, String> params = new HashMap<>();
                // position is the zero-based page index, sent inside the event's single text
                // parameter.
                params.put("IF_BOOK_RANK_CHANNEL_CHANGE", "切换频道位置：" + position);
                FYAnalyticsHelper.recordEventWithParams(RankActivity.this, "IF_BOOK_RANK_CHANNEL_CHANGE", params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        loadTabs();
    }

    public void loadTabs() {
        // An empty category id and page 1 are passed, and only the title list from the result is
        // used here.
        new LeaderBoardRequest(this, false, "", 1, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                BookRankBean data = (BookRankBean) result;
                if (data != null) {
                    showTabs(data.getTitleItems());
                } else {
                    showTabs(null);
                }
            }

            @Override
            public void onResult(String errorMsg) {
                showTabs(null);
            }
        });
    }
}
