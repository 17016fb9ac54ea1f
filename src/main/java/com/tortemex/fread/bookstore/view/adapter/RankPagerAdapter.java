/*
 * Pages one RankItemFragment per tab title. A null or empty title list is replaced by a single
 * default TabTitleIBean, so the pager always has at least one page.
 */
package com.tortemex.fread.bookstore.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.view.RankItemFragment;

import java.util.ArrayList;
import java.util.List;

public class RankPagerAdapter extends FragmentPagerAdapter {
    private List<TabTitleIBean> tabTitles;

    public RankPagerAdapter(FragmentManager fm, List<TabTitleIBean> tabTitles) {
        super(fm);
        this.tabTitles = tabTitles;

        // Only the reference is replaced. A non-empty caller list is kept and read directly.
        if (this.tabTitles == null || this.tabTitles.isEmpty()) {
            this.tabTitles = new ArrayList<>();
            this.tabTitles.add(new TabTitleIBean());
        }
    }

    @Override
    public int getCount() {
        return tabTitles == null ? 0 : tabTitles.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;


        // A new fragment is created from the tab title at this position.
        fragment = RankItemFragment.newInstance(tabTitles.get(position));

        return fragment;
    }
}
