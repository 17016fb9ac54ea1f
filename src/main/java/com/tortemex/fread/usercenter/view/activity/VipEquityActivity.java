/*
 * Runs a VIP membership screen: a member header, a grid of pay plans with a choice of Alipay or
 * WeChat, a privilege grid and recommended items, plus rows that open linked pages. A tap on the
 * pay button becomes an order request, and a returned pay URL opens in the in-app browser.
 * initView styles the status bar, builds the three grids and the listeners, then calls loadData;
 * presenters answer through the view callbacks, many of them keyed by action strings such as
 * ACTION_GET_VIP_EQUITY. The fields selectedPay, aliPaySelected, vipEquity, recommendList,
 * recommendCursor, firstLoad and recommendFailed tie the pay toggles, the pay button, the link
 * rows and the recommend change animation together.
 */
package com.tortemex.fread.usercenter.view.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrevia.common.util.ToastUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.android.routerlib.Router;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.baseview.ItemClickListener;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.listener.OnScrollChangedListener;
import com.tortemex.fread.commonlib.presenter.UserInfoPresenter;
import com.tortemex.fread.commonlib.action.BookView;
import com.melrevia.common.util.ScreenUtils;
import com.tortemex.fread.commonlib.view.refresh.MyRefreshAnimHeader;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.MeasureLinearLayout;
import com.tortemex.fread.commonlib.view.widget.ObservableScrollView;
import com.tortemex.fread.commonlib.view.widget.ScrollRecyclerView;
import com.tortemex.fread.framework.utils.ImageLoader;
import com.talnoria.tapRead.view.widget.GridSpacingDecoration;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.adapter.VipPayAdapter;
import com.tortemex.fread.usercenter.adapter.RecommendAdapter;
import com.tortemex.fread.usercenter.model.GenerateOrderBean;
import com.tortemex.fread.usercenter.model.RecommendBean;
import com.tortemex.fread.usercenter.model.VipEquityBean;
import com.tortemex.fread.usercenter.presenter.GenerateOrderPresenter;
import com.tortemex.fread.usercenter.presenter.VipEquityPresenter;
import com.tortemex.fread.usercenter.contract.VipPresenter;
import com.tortemex.fread.usercenter.contract.VipView;
import com.tortemex.fread.usercenter.scheme.VipNavigator;
import com.tortemex.mvp.presenter.Presenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

public class VipEquityActivity extends BaseFragmentActivity implements BookView, VipPayAdapter.OnPayItemClickListener, VipPresenter, VipView {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.rl_title)
    RelativeLayout mRlTitle;
    @BindView(R.id.rl_top)
    RelativeLayout mRlTop;
    @BindView(R.id.empty_layout)
    EmptyLayout mEmptyLayout;
    @BindView(R.id.scroll_view)
    ObservableScrollView mScrollView;
    @BindView(R.id.iv_vip_head_bg)
    ImageView mIvVipHeadBg;
    @BindView(R.id.iv_vip_head)
    ImageView mIvVipHead;
    @BindView(R.id.tv_vip_book)
    TextView mTvVipBook;
    @BindView(R.id.tv_vip_audio)
    TextView mTvVipAudio;
    @BindView(R.id.iv_pay_wechat)
    ImageView mIvPayWechat;
    @BindView(R.id.iv_pay_ali)
    ImageView mIvPayAli;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.tv_can_save)
    TextView mTvCanSave;
    @BindView(R.id.recycler_pay)
    ScrollRecyclerView mRecyclerPay;
    @BindView(R.id.v_pay_line)
    View mVPayLine;
    @BindView(R.id.recycler_privilege)
    ScrollRecyclerView mRecyclerPrivilege;
    @BindView(R.id.recycler_recommend)
    ScrollRecyclerView mRecyclerRecommend;
    @BindView(R.id.tv_vip_name)
    TextView mTvVipName;
    @BindView(R.id.tv_vip_state)
    TextView mTvVipState;
    @BindView(R.id.rl_head)
    RelativeLayout mRlHead;
    @BindView(R.id.rl_vip_recommend)
    RelativeLayout mRlVipRecommend;
    @BindView(R.id.rl_pay)
    RelativeLayout mRlPay;
    @BindView(R.id.ll_pay_way)
    LinearLayout mLlPayWay;
    @BindView(R.id.rl_privilege)
    RelativeLayout mRlPrivilege;
    @BindView(R.id.rl_service_clause)
    RelativeLayout mRlServiceClause;
    @BindView(R.id.rl_automatic_renewal)
    RelativeLayout mRlAutomaticRenewal;
    @BindView(R.id.rl_cancel_automatic_monthly)
    RelativeLayout mRlCancelAutomaticMonthly;
    @BindView(R.id.iv_pay)
    TextView mIvPay;
    @BindView(R.id.iv_recommend_change)
    ImageView mIvRecommendChange;
    @BindView(R.id.ll_change_remommend)
    LinearLayout mLlChangeRemommend;
    @BindView(R.id.view_bg)
    MeasureLinearLayout mViewBg;
    @BindView(R.id.smart_refresh_layout)
    SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Filled by showPrivilegeList; a tap on any item opens the same monthly privilege URL from
     * vipEquity.
     */
    private com.tortemex.fread.usercenter.adapter.PrivilegeAdapter privilegeAdapter;
    private RecommendAdapter recommendAdapter;
    private VipPayAdapter payAdapter;
    private MyRefreshAnimHeader refreshHeader;
    private RotateAnimation changeAnimation;

    /**
     * The three presenters take this activity as their view when the activity object is built, and
     * createPresenters hands the same instances to the base class.
     */
    private VipEquityPresenter equityPresenter = new VipEquityPresenter(this);
    private UserInfoPresenter pagePresenter = new UserInfoPresenter(this);
    private GenerateOrderPresenter payPresenter = new GenerateOrderPresenter(this);

    /**
     * Cursor from the last showRecommendList, sent with both loadVipEquity and loadRecommend;
     * hideRecommendList resets it to an empty string only while firstLoad is still true.
     */
    private String recommendCursor = "";
    /**
     * False means WeChat is the chosen pay way. It picks "zfb" or "weixin" for the order and
     * decides which pay icon gets the selected background. updatePayWay can flip it when the plan
     * lacks the chosen way.
     */
    private boolean aliPaySelected;
    /**
     * Stays true until the first showRecommendList. Until then recommend failures are not toasted,
     * hideRecommendList may hide the section, and the list goes straight into the adapter instead
     * of waiting for the change animation.
     */
    private boolean firstLoad = true;
    /**
     * Set by a failed ACTION_GET_VIP_RECOMMEND status and cleared by a value for that action;
     * while set, the end of the change animation keeps the items already shown.
     */
    private boolean recommendFailed = false;
    /**
     * Null until an ACTION_GET_VIP_EQUITY value arrives; every link click that needs it returns
     * early while it is null.
     */
    private VipEquityBean vipEquity;
    /**
     * Latest recommend page; after the first load it reaches the adapter only when the change
     * animation ends.
     */
    private List<RecommendBean.RecommendListBean> recommendList;
    /**
     * Plan the pay button orders; null until showPayList gets a non-empty list or a plan is
     * tapped.
     */
    private VipEquityBean.PayListBean selectedPay;


    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_equity;
    }


    /**
     * initRecyclerViews runs before loadData, so the adapters exist before any list callback can
     * use them.
     */
    @Override
    protected void initView() {
        // The header draws under a see-through status bar, and light status bar text suits the
        // dark bar at the top; applyTitleStyle changes both while scrolling.
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_292C36)
                .statusBarAlpha(0f)
                .statusBarDarkFont(false, 0.2f)
                .fitsSystemWindows(false)
                .init();
        mTvTitle.setText(getString(R.string.fy_vip));
        mTvRight.setVisibility(View.GONE);
        refreshHeader = new MyRefreshAnimHeader(this);
        mSmartRefreshLayout.setRefreshHeader(refreshHeader);
        // The loading state stays until an equity value hides all states or an equity failure
        // shows the error view.
        mEmptyLayout.showLoading();
        initRecyclerViews();
        initChangeAnimation();
        initListeners();
        loadData();
    }



    /**
     * The position is not used; updatePayWay also records the tapped plan as selectedPay.
     */
    @Override
    public void onPayItemClick(int position, VipEquityBean.PayListBean item) {
        updatePayWay(item);
    }


    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[]{equityPresenter, pagePresenter, payPresenter};
    }

    /**
     * Hides only the pay section; the page-wide loading state comes from mEmptyLayout, not from
     * here.
     */
    @Override
    public void showLoading() {
        mLlPayWay.setVisibility(View.GONE);
        mTvDesc.setVisibility(View.GONE);
        mRecyclerPay.setVisibility(View.GONE);
        mVPayLine.setVisibility(View.GONE);
        mTvCanSave.setVisibility(View.GONE);
        mRlPay.setVisibility(View.GONE);
    }

    /**
     * Switches the holder to its empty state rather than simply hiding the loading view.
     */
    @Override
    public void hideLoading() {
        mEmptyLayout.showEmpty();
    }

    @Override
    public void hidePrivilegeList() {
        mRlPrivilege.setVisibility(View.GONE);
        mRecyclerPrivilege.setVisibility(View.GONE);
    }

    /**
     * Only one action has a case, and that case does nothing, so every message is ignored.
     */
    @Override
    public void showMessage(String msg) {
        switch (msg) {
            case "ACTION_GET_VIP_RECOMMEND":
                break;
        }

    }


    /**
     * Failure handling per action. A recommend failure only marks the flag and maybe toasts, while
     * an order failure always shows the server message.
     */
    @Override
    public void showStatus(String action, int code, String msg) {

        switch (action) {
            case "ACTION_GET_VIP_RECOMMEND":
                //非首次加载时显示推荐失败提示
                recommendFailed = true;
                if (!firstLoad) {
                    ToastUtils.showTextToast(msg);
                }
                break;
            case "ACTION_GET_VIP_EQUITY":
                // The error view replaces the page; tapping it shows loading and runs loadData
                // again.
                mEmptyLayout.showError();
                break;
            case "ACTION_POST_GENERATE_ORDER":
                ToastUtils.showTextToast(msg);
                break;
        }
    }

    /**
     * Success values per action. The equity bean is kept for the link rows, a recommend success
     * clears the failure flag, and an order with a non-empty pay URL opens it in the browser; a
     * null order or empty URL does nothing.
     */
    @Override
    public void showValue(String action, Object value) {
        switch (action) {

            case "ACTION_GET_VIP_EQUITY":
                if (mEmptyLayout != null) {
                    mEmptyLayout.hideAll();
                }
                vipEquity = (VipEquityBean) value;
                break;
            case "ACTION_GET_VIP_RECOMMEND":
                recommendFailed = false;
                break;
            case "ACTION_POST_GENERATE_ORDER":
                GenerateOrderBean generateOrderBean = (GenerateOrderBean) value;
                if (generateOrderBean != null) {
                    if (!TextSpanUtils.isEmptyText(generateOrderBean.getPayUrl())) {
                        openUrl(generateOrderBean.getPayUrl());
                    }
                }
                break;
        }
    }

    /**
     * The placeholder image depends on the member type. With vipType 3, gender 0 picks the man
     * icon and any other gender the woman icon, so vipType 3 with gender 1 uses the woman icon;
     * any other vipType uses the default icon.
     */
    @Override
    public void showBookInfo(String headUrl, String name, String state, int vipType, int gender) {
        mTvVipName.setText(name);
        mTvVipState.setText(state);
        ImageLoader.loadBlurImage(headUrl, mIvVipHead, (vipType == 3) ? ((gender == 0) ? R.mipmap.ic_headers_vip_man : R.mipmap.ic_headers_vip_woman) : R.mipmap.ic_vip_default);
    }

    /**
     * Empty or null text is skipped, so a missing URL on vipEquity makes its row do nothing.
     */
    private void openUrl(String url) {
        if (!TextSpanUtils.isEmptyText(url)) {
            FYBrowserHelper.openMainBrowserWithClose(this, url + "", "", FYBrowserHelper.normalType);
        }
    }

    /**
     * darkMode is true only for the white bar: the back arrow turns black and the status bar text
     * turns dark. ImmersionBar is set up again on each call, which happens on every scroll event.
     */
    private void applyTitleStyle(int bgColor, int titleColor, boolean darkMode) {
        mRlTitle.setBackgroundColor(bgColor);
        mTvTitle.setTextColor(titleColor);
        mIvBack.setImageResource(darkMode ? R.mipmap.ic_back_black : R.mipmap.usercenter_back_white_bg);
        ImmersionBar.with(this).statusBarColorInt(bgColor).statusBarDarkFont(darkMode, 0.2f).fitsSystemWindows(false).init();
    }
    @Override
    public void showToggle(String action, boolean toggle) {

    }

    /**
     * Shows the pay section, replaces the plans and preselects the first one. With an empty list
     * nothing is checked and selectedPay keeps its old value, null on the first load, so the pay
     * button sends no order.
     */
    @Override
    public void showPayList(List<VipEquityBean.PayListBean> data) {
        mLlPayWay.setVisibility(View.VISIBLE);
        mTvDesc.setVisibility(View.VISIBLE);
        mTvCanSave.setVisibility(View.VISIBLE);
        mRecyclerPay.setVisibility(View.VISIBLE);
        mVPayLine.setVisibility(View.VISIBLE);
        mRlPay.setVisibility(View.VISIBLE);
        payAdapter.replaceItems(data);
        if (!data.isEmpty() && data.get(0) != null) {
            data.get(0).isChecked = true;
            updatePayWay(data.get(0));
            this.selectedPay = data.get(0);
        }
    }

    /**
     * Icons and clickability follow the plan's two flags, and the chosen way gets the selected
     * background. If the chosen way is not offered but the other is, aliPaySelected flips and the
     * method runs once more. Example: Alipay chosen, plan has aliPay false and wechatPay true;
     * Alipay gets the disabled background, the flag becomes false, and the second pass gives
     * WeChat the selected background and stops, since WeChat is offered. If neither way is
     * offered, no flip happens and both stay disabled.
     */
    private void updatePayWay(VipEquityBean.PayListBean payBean) {
        this.selectedPay = payBean;

        mIvPayAli.setImageResource(payBean.getAliPay() ? R.mipmap.ic_pay_ali : R.mipmap.ic_pay_ali_disable);
        mIvPayWechat.setImageResource(payBean.getWechatPay() ? R.mipmap.ic_pay_wechat : R.mipmap.ic_pay_wechat_disable);
        mIvPayAli.setClickable(payBean.getAliPay());
        mIvPayWechat.setClickable(payBean.getWechatPay());
        if (aliPaySelected) {
            mIvPayAli.setBackgroundResource(payBean.getAliPay() ?
                    R.drawable.shape_select_pay_list
                    : R.drawable.shape_disable_pay_way);
            mIvPayWechat.setBackgroundResource(payBean.getWechatPay() ?
                    R.drawable.shape_normal_pay_way
                    : R.drawable.shape_disable_pay_way);
            if (!payBean.getAliPay() && payBean.getWechatPay()) {
                mIvPayAli.setClickable(false);
                aliPaySelected = !aliPaySelected;
                updatePayWay(payBean);
            }
        } else {
            mIvPayAli.setBackgroundResource(payBean.getAliPay() ?
                    R.drawable.shape_normal_pay_way
                    : R.drawable.shape_disable_pay_way);
            mIvPayWechat.setBackgroundResource(payBean.getWechatPay() ?
                    R.drawable.shape_select_pay_list
                    : R.drawable.shape_disable_pay_way);
            if (!payBean.getWechatPay() && payBean.getAliPay()) {
                mIvPayWechat.setClickable(false);
                aliPaySelected = !aliPaySelected;
                updatePayWay(payBean);
            }
        }


    }


    /**
     * Every call stores the cursor and list, but only the first one fills the adapter; later pages
     * wait for onAnimationEnd in startChangeAnimation. Passing false ends any running refresh and
     * load-more.
     */
    @Override
    public void showRecommendList(List<RecommendBean.RecommendListBean> data, String cursor) {
        recommendCursor = cursor;
        recommendList = data;
        mRlVipRecommend.setVisibility(View.VISIBLE);
        mRecyclerRecommend.setVisibility(View.VISIBLE);
        if (firstLoad) {
            firstLoad = false;
            recommendAdapter.replaceItems(data);
        }
        setRefreshEnabled(false);
    }


    /**
     * Values 0 and 1 give a 50 dp head without the background image, 2 shows the background with a
     * 40 dp head centred on it, and 3 uses a 45 by 60 dp head. Any other value changes nothing.
     * The setMargins values are raw pixels, not dp.
     */
    @Override
    public void setVipState(int newState) {
        switch (newState) {
            case 0:
            case 1:
                mIvVipHeadBg.setVisibility(View.GONE);
                RelativeLayout.LayoutParams headNormalLayoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(this, 50), ScreenUtils.dpToPx(this, 50));
                headNormalLayoutParams.setMargins(60, 0, 0, 0);
                headNormalLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mRlHead.setLayoutParams(headNormalLayoutParams);
                RelativeLayout.LayoutParams normalLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mIvVipHead.setLayoutParams(normalLayoutParams);
                break;
            case 2:
                mIvVipHeadBg.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams changLayoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(this, 40), ScreenUtils.dpToPx(this, 40));
                changLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mIvVipHead.setLayoutParams(changLayoutParams);
                break;
            case 3:
                mIvVipHeadBg.setVisibility(View.GONE);
                RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(this, 45), ScreenUtils.dpToPx(this, 60));
                closeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mIvVipHead.setLayoutParams(closeLayoutParams);
                RelativeLayout.LayoutParams headCloseLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                headCloseLayoutParams.setMargins(60, 0, 0, 10);
                mRlHead.setLayoutParams(headCloseLayoutParams);
                break;
        }
    }

    @Override
    public void showPrivilegeList(List<VipEquityBean.PrivilegeListBean> data) {
        mRlPrivilege.setVisibility(View.VISIBLE);
        mRecyclerPrivilege.setVisibility(View.VISIBLE);
        privilegeAdapter.replaceItems(data);
    }

    /**
     * After the first load the section stays visible and the cursor is kept, so a failed refresh
     * leaves the old items on screen.
     */
    @Override
    public void hideRecommendList() {
        //首次加载时隐藏推荐区域
        if (firstLoad) {
            recommendCursor = "";
            mRlVipRecommend.setVisibility(View.GONE);
            mRecyclerRecommend.setVisibility(View.GONE);
        }
        setRefreshEnabled(false);
    }

    /**
     * Always finishes both refresh and load-more as successful; enabled only sets the no-more-data
     * flag, and both callers in this class pass false.
     */
    public void setRefreshEnabled(boolean enabled) {
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.finishRefresh(true);
            mSmartRefreshLayout.finishLoadMore(true);
            mSmartRefreshLayout.setNoMoreData(!enabled);
        }
    }


    private void initChangeAnimation() {
        // One full turn around the icon's own centre at constant speed, 500 ms, played once.
        changeAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        changeAnimation.setInterpolator(new LinearInterpolator());
        changeAnimation.setDuration(500);//设置动画持续时间
        changeAnimation.setRepeatCount(0);//设置重复次数
    }

    /**
     * A running turn is cancelled first, and the listener is set again on each tap, so only the
     * newest listener reacts. The change row stays unclickable from start to end, which stops
     * repeated taps during the turn.
     */
    private void startChangeAnimation() {

        if (changeAnimation != null) {
            if (changeAnimation.hasStarted()) {
                changeAnimation.cancel();
            }
            changeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    //动画期间禁止点击
                    mLlChangeRemommend.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animation.cancel();
                    // The new page replaces the items only if the last recommend request did not
                    // fail and the list holds at least one item; otherwise the old items stay.
                    if (!recommendFailed && recommendList != null && recommendList.size() > 0) {
                        recommendAdapter.replaceItems(recommendList);
                    }
                    mLlChangeRemommend.setClickable(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mIvRecommendChange.startAnimation(changeAnimation);
        }
    }


    /**
     * Pay plans and privileges use four columns with 11 dp gaps, recommendations three columns
     * with 22 dp gaps. The pay adapter starts with the current aliPaySelected, which is false
     * here.
     */
    private void initRecyclerViews() {
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        mRecyclerPay.setLayoutManager(manager);
        mRecyclerPay.addItemDecoration(new GridSpacingDecoration(4, ScreenUtils.dpToPx(this, 11), false));
        payAdapter = new VipPayAdapter(null, this, aliPaySelected);
        payAdapter.setListener(this);
        mRecyclerPay.setAdapter(payAdapter);

        GridLayoutManager manager2 = new GridLayoutManager(this, 4);
        mRecyclerPrivilege.setLayoutManager(manager2);
        mRecyclerPrivilege.addItemDecoration(new GridSpacingDecoration(4, ScreenUtils.dpToPx(this, 11), false));
        privilegeAdapter = new com.tortemex.fread.usercenter.adapter.PrivilegeAdapter(null, this);
        mRecyclerPrivilege.setAdapter(privilegeAdapter);
        privilegeAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, Object data, int pos) {
                // The map stays empty, so the event carries no parameters.
                HashMap<String, String> map = new HashMap<>();
                FYAnalyticsHelper.recordEvent(VipEquityActivity.this, "IF_EQUITY_VIP_PRIVILEGE_CLICK");
                // Here this is the anonymous listener, not the activity that recordEvent gets on
                // the line above.
                AnalyticsReporter.reportEventWithMap(this, "IF_EQUITY_VIP_PRIVILEGE_CLICK", map);
                if (vipEquity != null) {
                    openUrl(vipEquity.getMonthlyPrivilege());
                }
            }
        });
        GridLayoutManager manager3 = new GridLayoutManager(this, 3);
        mRecyclerRecommend.setLayoutManager(manager3);
        mRecyclerRecommend.addItemDecoration(new GridSpacingDecoration(3, ScreenUtils.dpToPx(this, 22), false));
        recommendAdapter = new RecommendAdapter(null, this);
        mRecyclerRecommend.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, Object data, int pos) {
                // A null item or an empty scheme is ignored; otherwise the scheme opens through
                // VipNavigator.
                RecommendBean.RecommendListBean recommendListBean = (RecommendBean.RecommendListBean) data;
                if (recommendListBean != null) {
                    if (!TextSpanUtils.isEmptyText(recommendListBean.getScheme())) {
                        VipNavigator.openWebPage(VipEquityActivity.this,recommendListBean.getScheme());
                    }
                }
            }
        });
    }

    /**
     * A single handler for all bound clicks, split by view id. The link rows each open one URL
     * from vipEquity and do nothing until it has loaded.
     */
    @OnClick({R.id.iv_back, R.id.rl_top, R.id.rl_head, R.id.tv_vip_book, R.id.tv_vip_audio, R.id.iv_pay_wechat, R.id.iv_pay_ali,
            R.id.rl_privilege, R.id.rl_service_clause, R.id.rl_automatic_renewal, R.id.iv_pay, R.id.ll_change_remommend, R.id.rl_cancel_automatic_monthly})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_pay_wechat) {
            // updatePayWay may switch straight back to Alipay if the selected plan lacks WeChat;
            // the adapter then gets the final mode.
            aliPaySelected = false;
            if (selectedPay != null) {
                updatePayWay(selectedPay);
            }
            payAdapter.setAliPayMode(aliPaySelected);

        } else if (view.getId() == R.id.iv_pay_ali) {
            aliPaySelected = true;
            if (selectedPay != null) {
                updatePayWay(selectedPay);
            }
            payAdapter.setAliPayMode(aliPaySelected);

        } else if (view.getId() == R.id.rl_privilege) {
            FYAnalyticsHelper.recordEvent(this, "IF_EQUITY_VIP_PRIVILEGE_CLICK");
            AnalyticsReporter.reportEventWithMap(this, "IF_EQUITY_VIP_PRIVILEGE_CLICK", new HashMap());
            if (vipEquity == null) {
                return;
            }
            openUrl(vipEquity.getMonthlyPrivilege());
        } else if (view.getId() == R.id.tv_vip_book) {
            FYAnalyticsHelper.recordEvent(this, "IF_EQUITY_VIP_STACK_CLICK");
            AnalyticsReporter.reportEventWithMap(this, "IF_EQUITY_VIP_STACK_CLICK", new HashMap());
            if (vipEquity == null) {
                return;
            }
            openUrl(vipEquity.getMonthlyStackUrl());
        } else if (view.getId() == R.id.tv_vip_audio) {
            Router.getContextHandler().initContext(this);
        } else if (view.getId() == R.id.ll_change_remommend) {
            FYAnalyticsHelper.recordEvent(this, "IF_EQUITY_CHANGE_CLICK");
            AnalyticsReporter.reportEventWithMap(this, "IF_EQUITY_CHANGE_CLICK", new HashMap());

            // The turn starts before the request, and the next page is read from recommendList
            // when the turn ends.
            startChangeAnimation();
            if (equityPresenter != null) {
                equityPresenter.loadRecommend(this, recommendCursor);
            }
        } else if (view.getId() == R.id.rl_service_clause) {
            if (vipEquity == null) {
                return;
            }
            openUrl(vipEquity.getServiceClauseUrl());
        } else if (view.getId() == R.id.rl_automatic_renewal) {
            if (vipEquity == null) {
                return;
            }
            openUrl(vipEquity.getArgumentUrl());
        } else if (view.getId() == R.id.iv_pay) {
            // Ordering needs a logged-in user and a selected plan; the chosen way is sent as "zfb"
            // for Alipay or "weixin" for WeChat, together with the plan's pay id.
            if (!FYBrowserHelper.checkRouterLogin(this)) {
                return;
            }
            FYAnalyticsHelper.recordEvent(this, "IF_EQUITY_PAY_CLICK");
            AnalyticsReporter.reportEventWithMap(this, "IF_EQUITY_PAY_CLICK", new HashMap());
            if (payPresenter != null && selectedPay != null) {
                payPresenter.generateOrder(this, aliPaySelected ? "zfb" : "weixin", selectedPay.getPayId());
            }
        } else if (view.getId() == R.id.rl_top) {
            if (FYBrowserHelper.checkRouterLogin(this)) {
                return;
            }
        } else if (view.getId() == R.id.rl_cancel_automatic_monthly) {
            if (vipEquity == null) {
                return;
            }
            openUrl(vipEquity.getCancelConsecutiveUrl());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (FYBrowserHelper.isRouterAvailable() && pagePresenter != null) {
            pagePresenter.fetchUserInfo((Context) this);
        }
    }

    private void initListeners() {
        // Pull-to-refresh reloads the whole page with the current recommend cursor.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData();
            }
        });
        mScrollView.setScrollViewListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // At the top the bar is dark with a white title. Between 1 and 120 px the bar
                // fades out while the title fades in: at t = 60, scale is 0.5 and alpha is 127.5,
                // so both alphas become 127. Past 120 the bar jumps to solid white with a dark
                // title and dark status bar text.
                if (t <= 0) {
                    applyTitleStyle(Color.argb(255, 41, 44, 54), Color.argb(255, 255, 255, 255), false);
                } else if (t > 0 && t <= 120) {
                    float scale = (float) t / 120;
                    float alpha = (255 * scale);
                    applyTitleStyle(Color.argb((int) (255 - alpha), 41, 44, 54), Color.argb((int) alpha, 255, 255, 255), false);
                } else {
                    applyTitleStyle(Color.argb(255, 255, 255, 255), Color.argb(255, 34, 41, 62), true);
                }
            }
        });


        // The empty and error views retry the same way: show loading, then run loadData.
        mEmptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEmptyLayout.showLoading();
                loadData();
            }
        });
        mEmptyLayout.setErrorOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEmptyLayout.showLoading();
                loadData();
            }
        });
    }

    /**
     * Sends the current recommend cursor, so a reload continues from the last page rather than
     * starting over.
     */
    private void loadData() {
        if (equityPresenter != null) {
            equityPresenter.loadVipEquity(this, recommendCursor);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @BindView fields are null until this bind runs.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // The ImmersionBar for this activity is released before the base class tears the activity
        // down.
        ImmersionBar.with(this).destroy();
        super.onDestroy();
    }
}
