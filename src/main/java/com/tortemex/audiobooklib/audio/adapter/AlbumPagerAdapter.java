/*
 * Supplies the two tabs of the audiobook detail screen: position 0 is a ShowFragment and position
 * 1 is a DetailFragment, both built from the same book, with titles read from a string-array
 * resource. Fragments are cached per position and removed in destroyItem, so the next getItem for
 * that position builds a new one.
 */
package com.tortemex.audiobooklib.audio.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.view.fragment.DetailFragment;
import com.tortemex.audiobooklib.audio.view.fragment.ShowFragment;

/**
 * 听书详情的页面适配器
 */
public class AlbumPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Caches each page's fragment by position until the pager destroys that page.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private BookIBean book;
    private final String[] titles;

    public AlbumPagerAdapter(FragmentManager fm, Context context, BookIBean book) {
        super(fm);
        titles = context.getResources().getStringArray(R.array.album_detail_tabs);
        this.book = book;
    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0 and 1 create a fragment; any other position stays unset and returns
        // null.
        if (fragments.get(position) == null) {
            if (position == 0){
                fragments.put(position, ShowFragment.newInstance(position, book));
            }
            else if (position == 1){
                fragments.put(position, DetailFragment.newInstance(position, book));
            }
        }
        return fragments.get(position);
    }
    @Override
    public int getCount() {
        return 2;
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged and
        // recreate it.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title array must have at least getCount() (two) entries, or this index throws.
        return titles[position];
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the adapter saves no fragment state of its own when the pager
        // saves.
        return null;
    }
}
