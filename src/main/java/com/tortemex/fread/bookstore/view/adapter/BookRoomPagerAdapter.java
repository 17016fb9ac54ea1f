/*
 * Builds one pager page per tab title in the room data. When there are no titles, it uses a single
 * default tab so the pager still shows one page. Each page fragment gets the whole data object
 * plus its index.
 */
package com.tortemex.fread.bookstore.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tortemex.fread.bookstore.model.BookRoomDataBean;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.view.BookRoomItemFragment;

import java.util.ArrayList;
import java.util.List;

public class BookRoomPagerAdapter extends FragmentPagerAdapter {

    private List<TabTitleIBean> titleItems;
    private BookRoomDataBean bookRoomData;

    public BookRoomPagerAdapter(FragmentManager fm, BookRoomDataBean data) {
        super(fm);
        bookRoomData = data;
        // data must be non-null because getTitleItems is called on it directly.
        titleItems = bookRoomData.getTitleItems();
        if (titleItems == null || titleItems.isEmpty()) {
            // A fresh list is used for the fallback, so the data object's own title list is not
            // modified.
            titleItems = new ArrayList<>();
            titleItems.add(new TabTitleIBean());
        }
    }

    @Override
    public int getCount() {
        return titleItems == null ? 0 : titleItems.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The index, not a single tab, tells the fragment which part of bookRoomData to show.
        return BookRoomItemFragment.newInstance(bookRoomData, position);
    }
}
