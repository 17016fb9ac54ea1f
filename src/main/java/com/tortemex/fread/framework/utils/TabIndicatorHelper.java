/*
 * Builds a scrollable tab strip over a ViewPager with the MagicIndicator library. It shows one
 * title per string, a red line under the selected title, and 8 dp gaps between titles. Tapping a
 * title switches the pager page, and ViewPagerHelper.bind makes the indicator follow the pager's
 * swipes.
 */
package com.tortemex.fread.framework.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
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

    public void bind(final Context context, MagicIndicator magicIndicator, final ViewPager viewPager, final List<String> titles) {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // When the strip scrolls, the selected title is moved toward 65% of the navigator's width.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list yields zero tabs, so getTitleView is never asked for an index.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY keeps the line at the fixed 40 dp width instead of the title's text
                // width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 40.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2.0));
                // The line's left and right edges follow different curves, accelerating and
                // decelerating by a factor of 2, so the line stretches and then shrinks as it
                // moves between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2f));
                indicator.setColors(Color.parseColor("#FF3D3D"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new CustomPagerTitleView(context);
                // A null title shows as empty text.
                simplePagerTitleView.setText(titles.get(index) == null ? "" : titles.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#999999"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, TabIndicatorHelper.class);
                        // index is captured per view, so each title opens its own page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // The title container exists only after setNavigator attaches the navigator, so this must
        // come after that call.
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // LinearLayout sizes a divider from getIntrinsicWidth, and SHOW_DIVIDER_MIDDLE puts
        // dividers only between titles. Each gap is 8 dp, for example 24 px at density 3.0.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(context, 8.0);
            }
        });

        // Forwards the pager's scroll, selection and state changes to the indicator, so the line
        // tracks swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
