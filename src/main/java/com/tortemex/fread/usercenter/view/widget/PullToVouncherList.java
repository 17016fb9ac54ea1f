/*
 * Pull-to-refresh container whose refreshable child is a VoucherList laid out by a vertical
 * LinearLayoutManager. Pull-down is allowed only while the list is scrolled to its top.
 */
package com.tortemex.fread.usercenter.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.melrevia.common.view.PullRefresh.PullToRefreshBase;

public class PullToVouncherList extends PullToRefreshBase {

    VoucherList voucherList ;

    public PullToVouncherList(Context context, AttributeSet attrs) {
        super(context, attrs);
        // voucherList must have been created through createRefreshableView before this line runs;
        // otherwise it is still null here.
        voucherList.setLayoutManager(new LinearLayoutManager(context));
    }
    protected VoucherList createVoucherList(Context context, AttributeSet attrs) {
        voucherList = new VoucherList(context);
        return voucherList;
    }

    @Override
    protected boolean isReadyForPullDown() {
        // -1 checks upward; true means nothing is left above.
        return !voucherList.canScrollVertically(-1);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createVoucherList(context, attrs);
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
       return true;
    }
}
