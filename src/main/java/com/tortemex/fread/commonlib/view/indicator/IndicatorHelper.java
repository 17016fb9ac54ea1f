/*
 * Ties a ViewPager to an IndicatorView through one Adapter. setAdapter adds one dot per page and
 * installs a PagerAdapter that asks the Adapter for each page. The listener added in the
 * constructor moves the selection to the new page's dot. The dots are built once per setAdapter
 * call, so if the count changes later they do not follow until setAdapter is called again.
 */
package com.tortemex.fread.commonlib.view.indicator;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * 把页面和圆点交给 ViewPager 与 IndicatorView：Adapter 造出每一页和它的圆点，翻页时圆点跟着选中
 */
public class IndicatorHelper {

    public interface Adapter {
        int getCount();

        View createDotView(int position, View convertView, ViewGroup parent);

        View createPageView(int position, View convertView, ViewGroup parent);
    }

    /** An Adapter that also says whether the pager keeps a page when it is told of a change. */
    public abstract static class PageAdapter implements Adapter {
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_UNCHANGED;
        }
    }

    private final IndicatorView indicatorView;
    private final ViewPager viewPager;

    public IndicatorHelper(IndicatorView indicatorView, ViewPager viewPager) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                IndicatorHelper.this.indicatorView.setSelectedIndex(position);
            }
        });
    }

    public void setAdapter(final Adapter adapter) {
        indicatorView.removeAllViews();
        // Every dot is built here and passed a null convertView, so no dot view is reused.
        for (int i = 0; i < adapter.getCount(); i++) {
            indicatorView.addView(adapter.createDotView(i, null, indicatorView));
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's view is its own key object, because instantiateItem returns it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = adapter.createPageView(position, null, container);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Only a PageAdapter can return POSITION_NONE to have a page rebuilt on
                // notifyDataSetChanged; a plain Adapter keeps every page.
                return adapter instanceof PageAdapter ? ((PageAdapter) adapter).getItemPosition(object) : POSITION_UNCHANGED;
            }
        });
        // Marks the current page's dot right away, because onPageSelected fires only on a later
        // page change.
        indicatorView.setSelectedIndex(viewPager.getCurrentItem());
    }
}
