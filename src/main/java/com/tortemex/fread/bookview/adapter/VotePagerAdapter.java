/*
 * Provides the two pages of the vote screen as VoteFragment instances built from the same
 * VoteBean, book id and finished flag, with titles from the given list. Page 0 receives type 1 and
 * page 1 receives type 0. Returning POSITION_NONE makes the pager rebuild its fragments through
 * getItem after notifyDataSetChanged.
 */
package com.tortemex.fread.bookview.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tortemex.fread.bookview.model.VoteBean;
import com.tortemex.fread.bookview.view.fragment.VoteFragment;

import java.util.ArrayList;

/**
 * <p>说明：投票界面的adapter</p>
 **/
public class VotePagerAdapter extends FragmentStatePagerAdapter {

    private VoteBean voteBean;
    private ArrayList<String> titles = new ArrayList<>();
    private Context context;
    private String bookId;
    private boolean isFinised;
    private int pageIndex;
    //fragment对应的类型：第 0 页为 1，第 1 页为 0
    private int fragmentIndex;

    /**
     * 构造函数
     *
     * @param fm          FragmentManager
     * @param context
     * @param titles      各页标题
     * @param voteBean
     * @param pageIndex
     * @param bookId
     * @param isFinished
     */
    public VotePagerAdapter(FragmentManager fm, Context context, ArrayList<String> titles, VoteBean voteBean,
                            int pageIndex, String bookId, boolean isFinished) {
        super(fm);
        this.titles = titles;
        this.context = context;
        this.pageIndex = pageIndex;
        this.voteBean = voteBean;
        this.bookId = bookId;
        this.isFinised = isFinished;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        // Overwritten on every getItem call, so the field holds the type of the fragment built
        // most recently.
        this.fragmentIndex = position == 0 ? 1 : 0;
        return VoteFragment.newInstance(fragmentIndex, voteBean, bookId, isFinised);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing title list or a position past its end gives an empty title.
        return titles != null &&
                titles.size() > position ? titles.get(position) : "";
    }

    @Override
    public int getItemPosition(Object object) {
        // FragmentStatePagerAdapter treats POSITION_NONE as removed, so a data change discards the
        // existing pages and creates new ones from the current field values.
        return POSITION_NONE;
    }
}
