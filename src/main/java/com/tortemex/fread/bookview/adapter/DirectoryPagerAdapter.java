/*
 * Supplies the two pages of the directory screen: page 0 is the catalog and page 1 the bookmarks.
 * Both get the same arguments bundle and listener.
 */
package com.tortemex.fread.bookview.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tortemex.fread.bookview.view.directoryView.BookMarkListener;
import com.tortemex.fread.bookview.view.directoryView.FYMarkFragment;
import com.tortemex.fread.bookview.view.directoryView.FYCatalogFragment;

/**
 * <p>说明：目录页与书签页的 pager adapter</p>
 **/
public class DirectoryPagerAdapter extends FragmentPagerAdapter {

    private Bundle args;
    private BookMarkListener directoryListener;

    // 目录页只创建一次，书签页每次新建
    private FYCatalogFragment catalogFragment;


    public DirectoryPagerAdapter(FragmentManager fm, Bundle args, BookMarkListener directoryListener) {
        super(fm);
        this.args = args;
        this.directoryListener = directoryListener;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when the manager holds no fragment for that
        // page. This adapter also keeps the catalog itself, while the bookmark page is built
        // afresh on each call.
        if (position == 0) {
            if (catalogFragment == null) {
                catalogFragment = FYCatalogFragment.newInstance(directoryListener, args);
            }
            return catalogFragment;
        } else {
            return FYMarkFragment.newInstance(directoryListener, args);
        }
    }
}
