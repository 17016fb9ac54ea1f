/*
 * Sets up a scrollable tab strip above a ViewPager. bindTabs builds a navigator whose adapter
 * turns each TabTitleIBean into a clickable title with a gray normal and a dark selected colour,
 * and draws a short rounded red line under the selected title. It then attaches the navigator to
 * the indicator and spaces the titles with transparent 8dp dividers. Last, it binds the indicator
 * to the pager, so page swipes and tab clicks stay in step.
 */
package com.tortemex.fread.bookstore.tabs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.commonlib.view.widget.CustomPagerTitleView;

import java.util.List;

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

    /**
     * 绑定tabs
     */
    public void bindTabs(final Context context, MagicIndicator fixTbIndicator, final ViewPager vpCenter, final List<TabTitleIBean> items) {
        final CommonNavigator commonNavigator = new CommonNavigator(context);
        // Places the selected title's centre at 65% of the strip's width when the strip scrolls,
        // instead of the middle.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list yields no tabs, so getTitleView below is never asked for an index.
                return items == null ? 0 : items.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY fixes the line at the set width of 20dp instead of sizing it to the
                // title; the two interpolators move its edges at different rates, so it stretches
                // while sliding between tabs.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                //指示线的颜色
                indicator.setColors(Color.parseColor("#FF3D3D"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new CustomPagerTitleView(context);
                // A null entry in the list shows an empty title instead of throwing.
                simplePagerTitleView.setText(items.get(index) == null ? "" : items.get(index).getTitleName());
                simplePagerTitleView.setNormalColor(Color.parseColor("#646977"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#22293E"));
                simplePagerTitleView.setTextSize(14);

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, TabIndicatorHelper.class);
                        // index is captured per title, so clicking the third title moves the pager
                        // to page 2.
                        vpCenter.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }
        });
        // Must come before getTitleContainer, because the navigator builds its title container
        // when it is attached to the indicator.
        fixTbIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        //设置分隔大小
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(context, 8);
            }
        });
        // Done last, so the pager's scroll and page-change events drive the indicator's line and
        // selected title.
        ViewPagerHelper.bind(fixTbIndicator, vpCenter);
    }

}
