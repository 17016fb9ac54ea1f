/*
 * A pager adapter that makes a list of items look endless. With two or more items it reports a
 * fixed 1000 pages and maps each page to an item by position modulo the item count. Subclasses
 * supply the list and build the views. When attached to a LoopViewPager, and again after each data
 * change, it moves the pager to a middle page whose index is a multiple of the item count. The
 * pager therefore starts on the first item with room to swipe both ways.
 */
package com.tortemex.fread.commonlib.view.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 循环轮播组件viewpager的数据adapter
 */
public abstract class LoopPagerAdapter<T> extends PagerAdapter{

    private LoopViewPager viewPager;

    private int loopCount = 1000;

    public abstract List<T> getItems();

    public abstract Object createItem(ViewGroup container,int position);

    public void setViewPager(LoopViewPager viewPager){
        this.viewPager = viewPager;
        resetPosition();
    }

    public int getRealCount(){
        return getItems() == null ? 0 : getItems().size();
    }

    public int getLoopCount(){
        return loopCount;
    }

    public void resetPosition(){
        if(viewPager != null){
            // Example: with 3 items, 500 - 500 % 3 = 498, and 498 % 3 = 0 maps to the first item;
            // with 0 or 1 items the pager goes to page 0.
            int resetCurrentItem = getRealCount() <= 1 ? 0 : loopCount / 2 - loopCount / 2 % getRealCount();
            viewPager.setCurrentItem(resetCurrentItem);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // With 0 or 1 items there is no looping, so the real count is reported and positions pass
        // through unchanged.
        return getRealCount() <= 1 ? getRealCount() : loopCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: page 500 with 3 items builds item 2.
        return createItem(container,getRealCount() > 1 ? position % getRealCount() : position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        resetPosition();
    }
}
