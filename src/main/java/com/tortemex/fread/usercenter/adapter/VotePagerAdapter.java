/*
 * Supplies two vote-record pages, each a VoteListFragment, with titles taken from the given list.
 */
package com.tortemex.fread.usercenter.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.tortemex.fread.usercenter.view.fragment.VoteListFragment;

import java.util.ArrayList;

/**
 * 投票记录查询页面
 */
public class VotePagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<String> titles = new ArrayList<>();
    private Context context;
    private int mode;
    private int fragmentType;


    public VotePagerAdapter(FragmentManager fm, Context context, ArrayList<String> titles, int mode) {
        super(fm);
        this.titles = titles;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        // Page position 1 gets fragment type 0, and every other position, in practice 0, gets type
        // 1. The fragmentType field is overwritten on each call.
        if (position == 1) {
            fragmentType = 0;
        } else {
            fragmentType = 1;
        }
        return VoteListFragment.newInstance(fragmentType);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as removed, so notifyDataSetChanged
        // recreates both fragments.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing or short title list yields an empty title instead of throwing.
        return titles != null && titles.size() > position ? titles.get(position) : "";
    }
}
