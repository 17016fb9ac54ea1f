/*
 * A PullToRefreshHeadLayout whose text color is set to the app's white color resource when it is
 * built in code.
 */
package com.tortemex.fread.blockchain.view.widget;

import android.content.Context;

import com.melrevia.common.view.PullRefresh.PullToRefreshHeadLayout;
import com.talnoria.blockChain.R;

public class FYPullLoadingView extends PullToRefreshHeadLayout {

    public FYPullLoadingView(Context context) {
        super(context);
        initTextColor();
    }

    private void initTextColor() {
        setTextColor(getResources().getColor(R.color.white));
    }
}
