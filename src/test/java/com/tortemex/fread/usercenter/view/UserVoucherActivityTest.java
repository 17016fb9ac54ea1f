/*
 * Tests UserVoucherActivity's two tabs, one of usable vouchers paged 10 at a time and one of ended
 * vouchers, plus its rules page. list() finds each tab's VoucherList inside the TabViewpager, and
 * pullUp fakes the finger gesture that makes SmartRefreshLayout load the next page. The item
 * counts include one footer row, so a page of 10 vouchers gives 11.
 */
package com.tortemex.fread.usercenter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.SignedInTest;
import com.tortemex.fread.usercenter.UserStub;
import com.tortemex.fread.usercenter.request2.UserTicketsRequest;
import com.tortemex.fread.usercenter.view.widget.TabViewpager;
import com.tortemex.fread.usercenter.view.widget.VoucherList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The vouchers, usable and ended, a page of 10 at a time, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class UserVoucherActivityTest extends SignedInTest {
    private UserVoucherActivity vouchers;

    @Before
    public void setUp() throws Exception {
        // The static flag persists across tests in the JVM and must be true again before the
        // activity is built.
        UserTicketsRequest.isFirstLoad = true;
        vouchers = Robolectric.buildActivity(UserVoucherActivity.class).setup().get();
    }

    /** The tab's voucher list, whose last row is the "more" footer. */
    private VoucherList list(int tab) {
        // getChildAt(tab) relies on both tab pages already being children of the pager.
        View page = ((TabViewpager) vouchers.findViewById(R.id.tab_vp)).getChildAt(tab);
        return (VoucherList) page.findViewById(R.id.voucher_list);
    }

    /** Scrolls the list's page to its end and pulls it further up, as a finger would to load more. */
    private static void pullUp(View list) {
        View parent = list;
        // The walk up must reach a SmartRefreshLayout ancestor. On the way, each NestedScrollView
        // is scrolled down so the refresh layout sees content that cannot scroll further.
        while (!(parent instanceof SmartRefreshLayout)) {
            parent = (View) parent.getParent();
            if (parent instanceof NestedScrollView) {
                // Integer.MAX_VALUE / 2 is far past any content height; NestedScrollView clamps
                // the value to its last scroll position.
                parent.scrollTo(0, Integer.MAX_VALUE / 2);
            }
        }
        SmartRefreshLayout layout = (SmartRefreshLayout) parent;
        long now = SystemClock.uptimeMillis();
        // A press at y 2000, a 50-pixel move to start the drag, a jump to y 0 (2000 pixels up in
        // all), then a release; the upward pull past the end triggers load-more.
        layout.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 2000, 0));
        layout.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 1950, 0));
        layout.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 0, 0));
        layout.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void usableVouchersComeTenAPageUntilTheLastAndEndedOnesApart() throws Exception {
        // 11 is 10 usable vouchers plus the footer; the ended tab shows 2 vouchers plus the
        // footer.
        ApiStub.await(() -> list(0).getAdapter().getItemCount() == 11 && list(1).getAdapter().getItemCount() == 3);
        // pageIndex is 1 after the first page has loaded.
        assertEquals(1, list(0).pageIndex);
        pullUp(list(0));
        // 13 is 12 vouchers plus the footer, so the second page brought 2. That is fewer than 10,
        // and the footer then reads 没有更多了.
        ApiStub.await(() -> list(0).getAdapter().getItemCount() == 13);

        RecyclerView usable = list(0);
        // An exact width of 1080 and an unspecified height let every row be laid out, so view
        // holders exist for positions 11 and 12.
        usable.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        usable.layout(0, 0, 1080, usable.getMeasuredHeight());
        assertEquals("没有更多了", ((TextView) usable.findViewHolderForAdapterPosition(12).itemView).getText().toString());
        // Position 11 is the twelfth voucher, the last row before the footer at 12.
        assertEquals("16", ((TextView) usable.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.voucher_count_tv)).getText().toString());
        assertEquals("书券（已使用）", list(1).getAdapter().getData().get(0).getTicketUseStateStr());
    }

    @Test
    public void theRulesPageListsTheRulesAndItsMyButtonClosesBothPages() throws Exception {
        // The rules button gets its listener only once the page has loaded.
        ApiStub.await(() -> vouchers.findViewById(R.id.rule_description_btn).hasOnClickListeners());
        vouchers.findViewById(R.id.rule_description_btn).performClick();
        RuleDescriptionActivity rules = UserStub.next(vouchers, RuleDescriptionActivity.class);
        RecyclerView list = (RecyclerView) rules.findViewById(R.id.rule_description_list);
        ApiStub.await(() -> list.getAdapter().getItemCount() == 2);
        UserStub.click(rules, R.id.my_tv);
        assertTrue(rules.isFinishing());
        // The my_tv button finishes the rules page and also the voucher page beneath it.
        assertTrue(vouchers.isFinishing());
    }
}
