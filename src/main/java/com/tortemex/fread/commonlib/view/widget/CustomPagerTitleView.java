package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class CustomPagerTitleView extends SimplePagerTitleView {

    public CustomPagerTitleView(Context context) {
        super(context);
    }

    /**
     * The selected title is drawn fake bold after the superclass has updated it.
     */
    @Override
    public void a(int index, int totalCount) {
        super.a(index, totalCount);
        getPaint().setFakeBoldText(true);
    }

    /**
     * Bold is removed when the title is deselected.
     */
    @Override
    public void b(int index, int totalCount) {
        super.b(index, totalCount);
        getPaint().setFakeBoldText(false);
    }
}
