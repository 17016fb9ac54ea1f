/*
 * Maps each store tab to a fragment. Tabs whose type is "2" get a ChannelFragment that loads the
 * tab's URL without its own title bar, and every other tab, including a null entry, gets a
 * HomeTabFragment for that tab.
 */
package com.tortemex.fread.bookstore.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.view.ChannelFragment;
import com.tortemex.fread.bookstore.view.storetabs.HomeTabFragment;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * May be null, in which case getCount reports no pages and getItem is never asked for one.
     */
    List<TabTitleIBean> tabs;

    public TabPagerAdapter(FragmentManager fm, List<TabTitleIBean> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The null check means a null entry falls through to HomeTabFragment.newInstance with
        // null.
        if (tabs.get(position) != null && "2".equals(tabs.get(position).getType())) {
            ChannelFragment fragment = new ChannelFragment();
            Bundle bundle = new Bundle();
            // Turns lazy loading off and hides the fragment's title, since the pager's tabs
            // already name the page.
            bundle.putBoolean("intent_boolean_lazyLoad", false);
            bundle.putBoolean("INTENT_IS_SHOW_TITLE", false);
            bundle.putString("INTENT_CHANNEL_PAGE_URL", tabs.get(position).getUrl());
            fragment.setArguments(bundle);
            return fragment;
        } else {
            return HomeTabFragment.newInstance(tabs.get(position));
        }
    }
}
