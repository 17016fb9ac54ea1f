/*
 * ViewPager that pages through a fixed list of views that are already built. setViews wraps the
 * list in ViewsAdapter, whose pages are the views themselves. A view is added to the pager when
 * its page is created and removed when its page is destroyed.
 */
package com.tortemex.fread.usercenter.view.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TabViewpager extends ViewPager {

    public TabViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //设置view
    public void setViews(List<View> views){
        // Each call installs a new adapter; the list is held by reference, not copied.
        setAdapter(new ViewsAdapter(views));
    }

    class ViewsAdapter extends PagerAdapter{

        private List<View> views;
        public ViewsAdapter(List<View> views){
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // matches a page to its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = views.get(position);
            // The same view object is reused each time its page is created, so it must have no
            // parent at that point; addView throws if it still has one.
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the pager but keeps it in the list, so it can be added back
            // when the page is created again.
            container.removeView(views.get(position));
        }
    }
}
