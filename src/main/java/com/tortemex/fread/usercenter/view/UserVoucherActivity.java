/*
 * Shows the user's vouchers on two pager pages, usable first and unusable second, each a paged
 * list inside a pull-to-refresh scroll view. loadVouchers makes every voucher request: tab 1 feeds
 * the usable list and tips, tab 2 the unusable list, and each list has its own pageIndex that
 * grows by one per answered page. Pull-to-refresh resets that index and replaces the list, while
 * load-more and the initial and retry loads append. The radio buttons and the pager keep each
 * other in step, and a BACKTOUSERMANGER event from EventCenter closes the screen.
 */
package com.tortemex.fread.usercenter.view;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.util.EventCenter;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.TickectIBean;
import com.tortemex.fread.usercenter.request2.UserTicketsRequest;
import com.tortemex.fread.usercenter.view.widget.SmartNestedScrollView;
import com.tortemex.fread.usercenter.view.widget.TabViewpager;
import com.tortemex.fread.usercenter.view.widget.VoucherList;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券页面
 *
 */

public class UserVoucherActivity extends FYBaseFragmentActivity implements EventCenter.EventListener {

    private RadioButton tab0Button;
    private RadioButton tab1Button;
    private TabViewpager tabViewPager;
    /**
     * List on the usable page (tab 1); its pageIndex is the next page to request.
     */
    private VoucherList usableList;
    private TextView ticketUseTipsView;
    private TextView exchangeTipsView;
    /**
     * Holds the use tips on the usable page; hidden with the empty state and shown again when data
     * arrives.
     */
    private View ticketUseTipsParent;
    private View errorLayout;
    private View contentLayout;
    private View ruleDescriptionBtn;
    private SmartNestedScrollView usableScrollView;
    private SmartNestedScrollView unusableScrollView;

    private VoucherList unusableList;

    /**
     * tab selects both the request type and the list it feeds: 1 is the usable list, anything else
     * the unusable one. With clear the list contents are replaced; otherwise the page is appended.
     */
    private void loadVouchers(final int tab, final boolean clear) {
        // The offline check only switches the error and content panels; the request below is still
        // sent.
        if(!CommonUtils.getInstance().isNetworkAvailable()) {
            errorLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
        }else{
            errorLayout.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
        }
        int page = 0;
        if(tab == 1) {
            page = usableList.pageIndex;
        }else{
            page = unusableList.pageIndex;
        }
        new UserTicketsRequest(this, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                TickectIBean data = (TickectIBean)o;
                if(tab == 1){
                    // Ends the spinner of whichever refresh or load-more started this call.
                    usableScrollView.finishRefreshAndLoad();
                }else{
                    unusableScrollView.finishRefreshAndLoad();
                }
                if(tab == 1) {
                    exchangeTipsView.setText(data.getExchangeTips());
                    ticketUseTipsView.setText(data.getTicketUseTips());
                }
                // The rule button lives in the usable page layout. Its listener is set once a
                // response has arrived and is reassigned on every later one.
                ruleDescriptionBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        CrashTrail.getInstance().onClickEventEnter(view, UserVoucherActivity.class);
                        Intent intent =  new Intent(UserVoucherActivity.this,RuleDescriptionActivity.class);
                        startActivity(intent);
                    }
                });
                // Empty means no tickets in the response and at most one item already in that
                // adapter; see isEmptyResult.
                if (isEmptyResult(data,tab)) {
                    showEmptyState(tab);
                    return;
                }
                // A page shorter than 10 tickets, or none at all, ends load-more for that tab. For
                // example, 7 tickets are still shown but no further page is requested.
                if(data.getTicketsList() == null || data.getTicketsList().size() < 10) {
                    if(tab == 1){
                        usableList.setHasMore(false);
                    }else{
                        unusableList.setHasMore(false);
                    }
                }
                if(data.getTicketsList() == null) {
                    return;
                }
                if(tab == 1) {
                    hideEmptyState(tab);
                    // pageIndex advances only after a page with a non-null list arrives, so the
                    // next load-more asks for the following page.
                    usableList.pageIndex++;
                    if(clear){
                        if(usableList.getVisibility() == View.INVISIBLE){
                            usableList.setVisibility(View.VISIBLE);
                        }
                        usableList.getAdapter().setData(data.getTicketsList());
                    }else {
                        // Appends by inserting before the adapter's last item, so that item stays
                        // at the end.
                        usableList.getAdapter().addDataAt(usableList.getAdapter().getItemCount() - 1, data.getTicketsList());
                    }
                }else{
                    hideEmptyState(tab);
                    unusableList.pageIndex++;
                    if(clear){
                        if(unusableList.getVisibility() == View.INVISIBLE){
                            unusableList.setVisibility(View.VISIBLE);
                        }
                        unusableList.getAdapter().setData(data.getTicketsList());
                    }
                    else {
                        unusableList.getAdapter().addDataAt(unusableList.getAdapter().getItemCount() - 1, data.getTicketsList());
                    }
                }
            }

            // On failure load-more is switched off for that tab, and the error panel replaces the
            // content until the retry button is used.
            @Override
            public void onError(String s) {
                CommonUtils.showToast(s,false );
                if(tab == 1){
                    usableScrollView.finishRefreshAndLoad();
                }else{
                    unusableScrollView.finishRefreshAndLoad();
                }
                if(tab == 1) {
                    usableList.setHasMore(false);
                }else {
                    unusableList.setHasMore(false);
                }
                errorLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.INVISIBLE);
            }
        },tab+"",page+"");

    }

    /**
     * Pull-to-refresh marks the list as loading, restarts at page 0 and replaces the contents;
     * load-more appends the next page. tab must match the list passed in, since the index reset
     * picks the list by tab.
     */
    private void setupRefresh( SmartNestedScrollView scrollView, final VoucherList list, final int tab ){
        scrollView.setPullToRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                list.setLoading(true);
                if(tab == 1) {
                    usableList.pageIndex = 0;
                }else{
                    unusableList.pageIndex = 0;
                }
                loadVouchers(tab, true);
            }
        });
        scrollView.setLoader(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadVouchers(tab, false);
            }
        });
    }

    /**
     * Swaps the tab's list for its no-data view; the usable page also hides its use tips.
     */
    private void showEmptyState( int tab ){
        if(tab == 1) {
            ticketUseTipsParent.setVisibility(View.GONE);
            usableScrollView.findViewById(R.id.voucher_nodata).setVisibility(View.VISIBLE);
            usableList.setVisibility(View.GONE);
        }else{
            unusableScrollView.findViewById(R.id.voucher_nodata).setVisibility(View.VISIBLE);
            unusableList.setVisibility(View.GONE);
        }
    }

    private void hideEmptyState( int tab ){
        if(tab == 1) {
            ticketUseTipsParent.setVisibility(View.VISIBLE);
            usableScrollView.findViewById(R.id.voucher_nodata).setVisibility(View.GONE);
            usableList.setVisibility(View.VISIBLE);
        }else{
            unusableScrollView.findViewById(R.id.voucher_nodata).setVisibility(View.GONE);
            unusableList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clicking one radio button unchecks the other and moves the pager; swipes are synced back in
     * registerPageListener.
     */
    private void bindTabListeners() {
        tab0Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, UserVoucherActivity.class);
                tab1Button.setChecked(false);
                tabViewPager.setCurrentItem(0);
            }
        });
        tab1Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, UserVoucherActivity.class);
                tab0Button.setChecked(false);
                tabViewPager.setCurrentItem(1);
            }
        });
    }

    /**
     * Registers for the BACKTOUSERMANGER event, which onDestroy removes again, and keeps the radio
     * buttons matched to the page the pager lands on.
     */
    private void registerPageListener() {
        EventCenter.getInstance().addListener("BACKTOUSERMANGER", this);
        tabViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                CrashTrail.getInstance().onPageSelectedEnter(position, UserVoucherActivity.class);
                if (position == 0) {
                    tab0Button.setChecked(true);
                    tab1Button.setChecked(false);
                } else {
                    tab0Button.setChecked(false);
                    tab1Button.setChecked(true);
                }
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_voucher;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    /**
     * Builds the two pager pages in code: page 0 wraps the usable layout (tips, rule button and
     * list), and page 1 wraps the unusable list, which gets voucher type 1. Nested scrolling is
     * off on both lists so the surrounding scroll view does the scrolling. Both lists start
     * invisible until data arrives.
     */
    private void initViews(){
        View v = LayoutInflater.from(this).inflate(R.layout.voucher_item_can_use_layout, null);
        exchangeTipsView = v.findViewById(R.id.voucher_exchangetips);
        ticketUseTipsView = v.findViewById(R.id.voucher_ticketUsetips);
        ticketUseTipsParent = v.findViewById(R.id.voucher_ticketUsetips_parent);
        ruleDescriptionBtn = v.findViewById(R.id.rule_description_btn);
        usableScrollView = new SmartNestedScrollView(this);
        usableScrollView.getRefreshableView().addView(v);
        usableScrollView.getRefreshableView().setFillViewport(true);
        usableList = v.findViewById(R.id.voucher_list);
        usableList.setNestedScrollingEnabled(false);
        v= LayoutInflater.from(this).inflate(R.layout.voucher_list_layout, null);
        unusableScrollView = new SmartNestedScrollView(this,true);
        unusableScrollView.getRefreshableView().addView(v);
        unusableScrollView.getRefreshableView().setFillViewport(true);
        unusableList = v.findViewById(R.id.voucher_list);
        unusableList.setNestedScrollingEnabled(false);
        unusableList.setVoucherType(1);
        usableList.setVisibility(View.INVISIBLE);
        unusableList.setVisibility(View.INVISIBLE);
        List<View> list = new ArrayList<>();
        list.add(usableScrollView);
        list.add(unusableScrollView);
        // Page order must match the tab buttons: 0 usable, 1 unusable.
        tabViewPager.setViews(list);
    }

    /**
     * Finishes the activity for any event delivered to this listener; here it is registered only
     * under BACKTOUSERMANGER.
     */
    @Override
    public void onEvent(Object event) {
        UserVoucherActivity.this.finish();
    }

    /**
     * True when the response has no tickets and the tab's adapter holds fewer than 2 items. An
     * adapter holding only its last item plus an empty page counts as empty; existing tickets plus
     * an empty page do not.
     */
    public boolean isEmptyResult(TickectIBean data,int tab) {
        return (data.getTicketsList() == null || data.getTicketsList().isEmpty())
                && (tab == 1 ? usableList.getAdapter().getItemCount() < 2 : unusableList.getAdapter().getItemCount() < 2);
    }

    @Override
    protected void initView() {
        // Resets the request's static first-load flag before the initial loads, and again before
        // each retry.
        UserTicketsRequest.isFirstLoad = true;
        findViewById(R.id.errer_button).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, UserVoucherActivity.class);
                UserTicketsRequest.isFirstLoad = true;
                // Retry reloads both tabs, appending from their current page indices.
                loadVouchers(1,false);
                loadVouchers(2,false);
            }
        });
        tabViewPager = (TabViewpager) findViewById(R.id.tab_vp);
        ((TextView)findViewById(R.id.nva_title)).setText(R.string.usercenter_voucher_text);
        errorLayout = findViewById(R.id.errer_layout);
        contentLayout = findViewById(R.id.content_layout);
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, UserVoucherActivity.class);
                finish();
            }
        });

        tab0Button = (RadioButton) findViewById(R.id.vouter_tab_0);
        tab1Button = (RadioButton) findViewById(R.id.vouter_tab_1);

        // Order matters: initViews creates the scroll views and lists that setupRefresh and the
        // loads below use, and the pager must be found before registerPageListener runs.
        bindTabListeners();
        initViews();
        registerPageListener();
        setupRefresh(usableScrollView,usableList,1);
        setupRefresh(unusableScrollView,unusableList,2);

        loadVouchers(1,false);
        loadVouchers(2,false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in registerPageListener so later events no longer reach this
        // finished activity.
        EventCenter.getInstance().removeListener("BACKTOUSERMANGER", this);
    }
}
