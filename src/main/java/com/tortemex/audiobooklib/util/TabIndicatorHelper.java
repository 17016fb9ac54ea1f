/*
 * Builds a MagicIndicator tab strip for a ViewPager: one title per string, a rounded red underline
 * and tap-to-page navigation, then links indicator and pager so swipes and taps stay in step. The
 * divider setup has to come after setNavigator, because the title container exists only from then
 * on.
 */
package com.tortemex.audiobooklib.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.tortemex.audiobooklib.widget.CustomPagerTitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class TabIndicatorHelper {


    public void bindTabs(final Context context, MagicIndicator mTabIndicator, final ViewPager viewPager, final String[] mTabTitles) {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setScrollPivotX(0.65f);
        // Adjust mode spreads the titles across the available width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // A null array gives zero tabs, so getTitleView never indexes it.
                return mTabTitles == null ? 0 : mTabTitles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#FF3D3D"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Assigned to SimplePagerTitleView, so CustomPagerTitleView must extend it.
                SimplePagerTitleView simplePagerTitleView = new CustomPagerTitleView(context);
                simplePagerTitleView.setText(mTabTitles[index]);
                simplePagerTitleView.setNormalColor(Color.parseColor("#646977"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#22293E"));
                // TextView's setTextSize treats 14 as scaled pixels.
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the click to CrashTrail before switching pages; index is
                        // captured per title.
                        CrashTrail.getInstance().onClickEventEnter(v, TabIndicatorHelper.class);
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return super.getTitleWeight(context, index);
            }
        });
        mTabIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        // Middle dividers add a gap only between titles, not at either end.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // An empty ColorDrawable is transparent and only reports a 20dp intrinsic width, so each
        // divider is an invisible 20dp gap.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(context, 20);
            }
        });
        // Forwards the pager's scroll and selection callbacks to the indicator so the line follows
        // swipes.
        ViewPagerHelper.bind(mTabIndicator, viewPager);
    }

}
