/*
 * Shows the user-center screen: profile, avatar, balance, ticket counts, reading time, sign-in
 * state and red dots, with each entry routing a tap to another screen or browser page. initView
 * binds the views and draws them once from the userInfo field, which is still null at that point.
 * On each resume, and on each ExitBrowerEvent, loadUserInfo ends in fetchUserInfo, which re-reads
 * the stored UserInfo into that field, posts UpdateUserInfoEvent and redraws. The userInfo field
 * is the shared state: renderUserInfo, refreshSignStatus and the account and recharge taps treat
 * null as logged out. EventBus registration runs from onCreate to onDestroy.
 */
package com.tortemex.fread.usercenter.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.util.ScreenUtils;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.android.routerlib.Router;
import com.tortemex.fread.commonlib.account.UserSpaceRequest;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.ExitBrowerEvent;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.UpdateUserInfoEvent;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.view.widget.CircleImageView;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.ChargeReminder;
import com.tortemex.fread.framework.utils.NumberUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.TimeUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.helper.VoucherNavigator;
import com.tortemex.fread.usercenter.helper2.UsercenterNavigator;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the click listener itself, so one onClick dispatches every entry by view id.
 */
@Instrumented
public class UserFragment extends BaseFragment implements View.OnClickListener {
    private CircleImageView headImage;
    private ImageView vipHeadBg;
    private RelativeLayout userLayout;
    private TextView nickText;
    private TextView levelText;
    private TextView monthlyTicketNum;
    private TextView recommendNum;
    private TextView accountMoney;
    private TextView rechargeButton;
    private TextView todayReadTime;
    private TextView totalReadTime;
    private TextView favoriteText;

    private TextView vipButton;
    private TextView signStatus;
    /**
     * Red dot whose visibility comes from two preference checks, computed both in
     * setUserVisibleHint and refreshRedPoint.
     */
    private TextView spacePoint;
    /**
     * Shows the book-ticket tip text; it is hidden whenever that tip is null or empty.
     */
    private TextView voucherPoint;
    private RelativeLayout noviceWelfareLayout;
    private RelativeLayout headerLayout;
    private RelativeLayout vipLayout;

    /**
     * Stays null unless the game switch preference inflated the stub in initView.
     */
    private RelativeLayout gameLayout;
    private ViewStub gameStub;

    /**
     * Last value read from UserInfoStore; null until fetchUserInfo runs or when the store has no
     * user, and then the logged-out layout is drawn.
     */
    private UserInfo userInfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the @Subscribe handlers only receive events
        // while the fragment exists; the two calls must stay balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the screen reflects whatever the store holds when the user
        // comes back from another page.
        loadUserInfo();
        com.tortemex.fread.framework.utils.ChargeReminder.showIfNeeded(getActivity());
    }


    @Subscribe
    public void onEventMainThread(ExitBrowerEvent event) {
        //退出浏览器后刷新用户信息
        loadUserInfo();
    }



    @Subscribe
    public void onEventMainThread(LoginInOutEvent event){
        // Login or logout only re-evaluates the novice welfare entry here; the null check covers
        // events arriving before initView has bound that layout.
        if (noviceWelfareLayout != null) {
            refreshNoviceWelfare();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (FYBrowserHelper.isRouterAvailable()){
                refreshSignStatus();
            }
        }

        if(spacePoint != null){
            // True only when a stored lastUpdateVersion exists and differs from the running
            // version name, e.g. stored "2.1" while running "2.0" gives true; an empty stored
            // value gives false.
            boolean versionPoint = TextUtils.isEmpty(PreferenceUtils.getString("lastUpdateVersion")) || CommonUtils.getVersionName().equals(PreferenceUtils.getString("lastUpdateVersion")) ? false : true;
            // True only when ChargeReminder allows it and the bind-phone dot has not been clicked;
            // a missing preference counts as not clicked.
            boolean showBindRemind = !ChargeReminder.shouldShow() ? false : !PreferenceUtils.getBoolean("KeyBindPhoneRedPointClicked", false);
            if (versionPoint || showBindRemind) {
                spacePoint.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE rather than GONE keeps the dot's space, so the row layout does not
                // shift when it toggles.
                spacePoint.setVisibility(View.INVISIBLE);
            }
        }
    }

    //获取用户信息
    private void loadUserInfo() {
        // With the router available, a UserSpaceRequest runs first and both callback overloads
        // read the store afterwards; otherwise the store is read at once. Either way the screen is
        // redrawn through fetchUserInfo.
        if (FYBrowserHelper.isRouterAvailable()){
            new UserSpaceRequest(getActivity(), new ResultCallback() {
                @Override
                public void onResult(Object obj) {
                    //数据库获取到的用户信息
                    fetchUserInfo();
                }

                @Override
                public void onResult(String s) {
                    fetchUserInfo();
                }
            });
        }else{
            fetchUserInfo();
        }

    }

    /**
     * Sends the same event name to both analytics helpers, with an empty parameter map for the
     * second.
     */
    private void trackClick(Context context, String itemName) {
        FYAnalyticsHelper.recordEvent(context,itemName);
        AnalyticsReporter.reportEventWithMap(context, itemName, new HashMap());
    }

    /**
     * Only records analytics: the event name plus a map whose type is "bookDetail" and whose
     * bookid, url and chapter are empty strings; nothing is opened here.
     */
    private void openBookDetail(String btnKey) {
        FYAnalyticsHelper.recordEvent(getActivity(),btnKey);
        Map<String,String> params = new HashMap<String,String>();
        params.put("bookid","");
        params.put("url","");
        params.put("chapter","");
        params.put("type", "bookDetail");
        AnalyticsReporter.reportEventWithMap(getActivity(),btnKey,params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_home_user_fragment;
    }


    @Override
    protected void initView() {
        // Each cast must match the element type in fy_home_user_fragment, or findViewById's result
        // throws ClassCastException.
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_heard_layout);
        headImage = (CircleImageView) rootView.findViewById(R.id.usercenter_head_iv);
        vipHeadBg = (ImageView) rootView.findViewById(R.id.iv_vip_head_bg);
        userLayout = (RelativeLayout) rootView.findViewById(R.id.user_layout);
        nickText = (TextView) rootView.findViewById(R.id.usercenter_nick);
        levelText = (TextView) rootView.findViewById(R.id.usercenter_level);
        recommendNum = (TextView) rootView.findViewById(R.id.recommend_num);
        monthlyTicketNum = (TextView) rootView.findViewById(R.id.monthly_ticket_num);
        accountMoney = (TextView) rootView.findViewById(R.id.tv_usercenter_account_money);
        rechargeButton = (TextView) rootView.findViewById(R.id.tv_recharge);
        todayReadTime = (TextView) rootView.findViewById(R.id.usercenter_todayread_time);
        totalReadTime = (TextView) rootView.findViewById(R.id.usercenter_totalread_time);
        favoriteText = (TextView) rootView.findViewById(R.id.usercenter_myfavorite_tv);
        vipButton = (TextView) rootView.findViewById(R.id.tv_vip_btn);
        vipLayout = (RelativeLayout) rootView.findViewById(R.id.rl_vip);
        signStatus = (TextView) rootView.findViewById(R.id.tv_sign_status);
        voucherPoint = (TextView) rootView.findViewById(R.id.voucher_point_tv);
        spacePoint = (TextView) rootView.findViewById(R.id.space_point_tv);
        // Starts hidden; refreshRedPoint and setUserVisibleHint decide later whether it shows.
        spacePoint.setVisibility(View.INVISIBLE);

        noviceWelfareLayout = (RelativeLayout) rootView.findViewById(R.id.rl_novice_welfare);
        gameStub = (ViewStub) rootView.findViewById(R.id.stub_rl_game);
        // The game entry is inflated only when the stored "game_switch" is exactly "1" (default
        // "0"). After inflate the stub is replaced, so rl_game is looked up from rootView;
        // otherwise gameLayout stays null and the rl_game branch in onClick never fires.
        String gameSwitch = PreferenceUtils.getStringOrDefault("game_switch","0");
        if(!TextUtils.isEmpty(gameSwitch) && "1".equals(gameSwitch)){
            gameStub.inflate();
            gameLayout = (RelativeLayout) rootView.findViewById(R.id.rl_game);
            gameLayout.setOnClickListener(this);
        }

        rootView.findViewById(R.id.usercenter_account_btn).setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        vipLayout.setOnClickListener(this);

        userLayout.setOnClickListener(this);
        rootView.findViewById(R.id.usercenter_voucher_btn).setOnClickListener(this);
        rootView.findViewById(R.id.usercenter_sign_btn).setOnClickListener(this);

        rootView.findViewById(R.id.rl_exchange).setOnClickListener(this);
        rootView.findViewById(R.id.rl_novice_welfare).setOnClickListener(this);

        rootView.findViewById(R.id.usercenter_setting_btn).setOnClickListener(this);
        rootView.findViewById(R.id.usercenter_question_btn).setOnClickListener(this);
        rootView.findViewById(R.id.usercenter_connect_us_btn).setOnClickListener(this);

        rootView.findViewById(R.id.recommend_desc).setOnClickListener(this);
        rootView.findViewById(R.id.monthly_ticket_desc).setOnClickListener(this);

        // On first creation userInfo is still null, so this draws the logged-out defaults until
        // onResume loads real data.
        refreshNoviceWelfare();
        renderUserInfo();
    }

    @Override
    public void onClick(View v) {
        // Records the click with CrashTrail before any branch runs.
        CrashTrail.getInstance().onClickEventEnter(v,UserFragment.class);
        if (v.getId() == R.id.usercenter_account_btn) {
            // A false result from checkRouterLogin ends the tap; even when it passes, a null
            // userInfo still sends the user to login instead of the account page.
            if(!FYBrowserHelper.checkRouterLogin(getActivity()))
                return;

            if (null != userInfo) {
                UsercenterNavigator.openMyAccount(getActivity());
            } else {
                UsercenterNavigator.openLogin(getActivity());
            }
        } else if (v.getId() == R.id.tv_recharge) {
            //点击充值后将首次充值引导状态置为false
            PreferenceUtils.putBoolean("KeyFirstChargeClicked",false);
            // The first-charge flag is already cleared above, so it resets even when this login
            // check aborts the tap.
            if(!FYBrowserHelper.checkRouterLogin(getActivity()))
                return;

            if (null != userInfo) {
                FYAnalyticsHelper.recordEvent(getActivity(),"IF_USERINFO_CHARGE_CLICK");
                UsercenterNavigator.openRecharge(getActivity());
            } else {
                UsercenterNavigator.openLogin(getActivity());
            }
        } else if (v.getId() == R.id.usercenter_setting_btn) {
            FYAnalyticsHelper.recordEvent(getActivity(),"IF_USERINFO_SETTING_CLICK");
            startActivity(new Intent(getActivity(), SettingActivity.class));
        } else if (v.getId() == R.id.rl_vip){
            //点击vip后将vip引导状态置为false
            PreferenceUtils.putBoolean("KeyFirstVipClicked",false);
            UsercenterNavigator.openVipEquityPage(getActivity());
        } else if (v.getId() == R.id.user_layout) {
            if (!FYBrowserHelper.checkRouterLogin(getActivity()))
                return;
            FYAnalyticsHelper.recordEvent(getActivity(),"IF_USERINFO_AVATAR_CLICK");
            startActivity(new Intent(getActivity(), UserCenterActivity.class));
        } else if (v.getId() == R.id.usercenter_sign_btn) {
            if (!FYBrowserHelper.checkRouterLogin(getActivity()))
                return;
            FYAnalyticsHelper.recordEvent(getActivity(),"IF_USERINFO_MARK_CLICK");
            AnalyticsReporter.reportEvent(this,"IF_USERINFO_MARK_CLICK");
            startActivity(new Intent(getActivity(), SignActivity.class));
        } else if (v.getId() == R.id.usercenter_question_btn) {
            //常见问题
            startActivity(new Intent(getActivity(), com.tortemex.fread.usercenter.view.CommonQuestionActivity.class));
        } else if (v.getId() == R.id.usercenter_connect_us_btn) {
            if (!FYBrowserHelper.checkRouterLogin(getActivity())) return;
            FYAnalyticsHelper.recordEvent(getActivity(),"IF_USERINFO_SUGGEST_CLICK");
            //打开意见反馈
            startActivity(new Intent(getActivity(), FeedbackActivity.class));
        } else if (v.getId() == R.id.usercenter_voucher_btn) {
            if (!FYBrowserHelper.checkRouterLogin(getActivity())) return;
            //打开代金券
            VoucherNavigator.startVoucherActivity(getActivity());
        } else if (v.getId() == R.id.rl_novice_welfare) {
            // No login check here; the tap is handed straight to the Router's activity callback.
            FYAnalyticsHelper.recordEvent(getActivity(),"IF_USERINFO_NOVICE_WELFARE_CLICK");
            //新手福利
            Router.getActivityCallback().handleActivity(getActivity());
        } else if (v.getId() == R.id.rl_exchange) {
            //兑换中心
            FYAnalyticsHelper.recordEvent(getActivity(),"IF_USERINFO_EXCHANGE_CLICK");
            // URL is the "api.example" system property, or its default, followed by
            // "/android/contentcard"; no login check is made.
            FYBrowserHelper.openMainBrowserWithClose(getActivity(), System.getProperty("api.example", "https://api.example") + "/android/contentcard","", FYBrowserHelper.normalType);
        } else if (v.getId() == R.id.recommend_desc) {
            if (!FYBrowserHelper.checkRouterLogin(getActivity())) return;
            //推荐票
            trackClick(getActivity(), "IF_RECOMMEND_TICKET_CLICK");
            // Selector 0 opens the recommend-ticket list; the monthly-ticket branch below passes
            // 1.
            UsercenterNavigator.openVoteList(getActivity(), 0);
        } else if (v.getId() == R.id.monthly_ticket_desc) {
            if (!FYBrowserHelper.checkRouterLogin(getActivity())) return;
            //月票
            trackClick(getActivity(), "IF_MONTH_TICKE_CLICK");
            UsercenterNavigator.openVoteList(getActivity(), 1);
        }else if(v.getId() == R.id.rl_game){
            //游戏入口点击事件
            String gameUrl = PreferenceUtils.getStringOrDefault("game_url","");
            // With no stored game_url the tap does nothing, and no analytics are sent either.
            if(!TextUtils.isEmpty(gameUrl)){
                openBookDetail("IF_USER_GAME_CLICK");
                FYBrowserHelper.openGameBrowser(getActivity(),gameUrl,FYBrowserHelper.normalType);
            }
        }
    }


    /**
     * Monthly users get a 5dp top margin, a 45dp avatar centered in its parent and a visible VIP
     * frame; others get 19dp, 60dp centered horizontally and a hidden frame. The left margin is
     * always 20dp.
     */
    private void updateAvatar(String url, boolean isMonthly, String sex) {
        int defaultRid = 0;
        RelativeLayout.LayoutParams relaParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //修改头部布局的上边距
        relaParams.setMargins(ScreenUtils.dpToPx(getActivity(),20), isMonthly ? ScreenUtils.dpToPx(getActivity(),5) : ScreenUtils.dpToPx(getActivity(),19), 0, 0);

        headerLayout.setLayoutParams(relaParams);
        vipHeadBg.setVisibility(isMonthly ? View.VISIBLE : View.INVISIBLE);

        relaParams = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(getActivity(),isMonthly ? 45 : 60), ScreenUtils.dpToPx(getActivity(),isMonthly ? 45 : 60));
        relaParams.addRule(isMonthly ? RelativeLayout.CENTER_IN_PARENT : RelativeLayout.CENTER_HORIZONTAL);

        headImage.setLayoutParams(relaParams);

        // Sex "1" picks the woman default; any other value, null included, picks the man default,
        // each in a VIP and a plain variant.
        defaultRid = isMonthly ?
                (!TextUtils.isEmpty(sex) && sex.equals("1") ? R.mipmap.ic_usercenter_headers_default_vip_woman : R.mipmap.ic_usercenter_headers_default_vip_man) :
                (!TextUtils.isEmpty(sex) && sex.equals("1") ? R.mipmap.ic_usercenter_headers_default_woman : R.mipmap.ic_usercenter_headers_default_man);

        // An empty URL shows the default resource directly; otherwise the default id is passed
        // along with the URL.
        if (!TextUtils.isEmpty(url)) {
            headImage.setImageUrl(url, defaultRid);
        } else {
            headImage.setImageResource(defaultRid);
        }

        // The frame background is set on every call; visibility alone decides whether it is seen.
        vipHeadBg.setBackgroundResource(R.mipmap.ic_vip_have_headers_bg);

    }

    private void setSignArrowVisible(boolean flag) {
        if (flag) {
            Drawable rightDrawable = getResources().getDrawable(R.drawable.set_point_bg);
            // setCompoundDrawables draws a drawable using its current bounds, so they are set to
            // the drawable's minimum size first; without this the dot would not appear.
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            signStatus.setCompoundDrawables(null, null, rightDrawable, null);
        } else {
            signStatus.setCompoundDrawables(null, null, null, null);
        }
    }
    /*数据库获取用户信息*/
    private void fetchUserInfo(){
        // A new store is created on each read; a null result makes renderUserInfo take the
        // logged-out branch.
        userInfo = new UserInfoStore().getUserInfo();
        // Other subscribers are notified before this fragment redraws; this class does not
        // subscribe to UpdateUserInfoEvent itself.
        EventBus.getDefault().post(new UpdateUserInfoEvent());
        renderUserInfo();
    }

    /*根据数据库获取的用户信息绘制界面*/
    private void renderUserInfo() {
        // Runs before the branches, so sign status and the red dot refresh even in the logged-out
        // case.
        refreshRedPoint();
        if (com.tortemex.fread.commonlib.external.FYBrowserHelper.isRouterAvailable() && (null != userInfo)) {
            //依据会员状态显示不同的头像
            updateAvatar(userInfo.getAvatarUrl(),!TextUtils.isEmpty(userInfo.getIsMonthly()) && userInfo.getIsMonthly().equals("1"),!TextUtils.isEmpty(userInfo.getSex()) ? userInfo.getSex() : "0");
            // Falls back to the username when the nickname is empty.
            nickText.setText(TextUtils.isEmpty(userInfo.getNickname()) ? userInfo.getUsername() : userInfo.getNickname());
            levelText.setText("Lv" + userInfo.getLevel());
            levelText.setVisibility(View.VISIBLE);
            // Blank counts are shown as "0" rather than left empty.
            recommendNum.setText(NumberUtils.isBlank(userInfo.getRemainRecommendNum()) ? "0" : userInfo.getRemainRecommendNum());
            monthlyTicketNum.setText(NumberUtils.isBlank(userInfo.getRemainMonthNum()) ? "0" : userInfo.getRemainMonthNum());
                // E.g. balance 120 and scrolls 5 give "120" + coin label + two spaces + "5" +
                // scroll label.
                accountMoney.setText(userInfo.getBalance() + FrameworkApp.appContext.getString(R.string.fy_book_coin) + "  " + userInfo.getScrolls() + FrameworkApp.appContext.getString(R.string.fy_book_scroll));
                // Shows the first-charge label only when getIsFirstRecharge returns 1.
                rechargeButton.setText(getString(userInfo.getIsFirstRecharge() == 1 ? R.string.fy_first_charge : R.string.fy_charge));

            // Read times are parsed as integers and formatted by TimeUtils.formatDuration.
            todayReadTime.setText(TimeUtils.formatDuration(Integer.parseInt(userInfo.getTodayReadTime())));
            totalReadTime.setText(TimeUtils.formatDuration(Integer.parseInt(userInfo.getReadTime())));
            favoriteText.setText(userInfo.getHistoryNum()+"本");
            // The expiry text appears only when isMonthly() is "1" and an expiration time exists;
            // otherwise the upgrade label is shown.
            vipButton.setText(
                    (!TextUtils.isEmpty(userInfo.isMonthly()) && userInfo.isMonthly().equals("1") && !TextUtils.isEmpty(userInfo.getExpirationTime()))
                            ? userInfo.getExpirationTime() + getActivity().getString(R.string.fy_vip_dated)
                            : getString(R.string.fy_change_vip));


            // Null or empty tips hide the voucher badge; otherwise the tip is shown followed by a
            // tab.
            if (userInfo.getBookTicketTips() == null || "".equals(userInfo.getBookTicketTips())) {
                voucherPoint.setVisibility(View.GONE);
            } else {
                voucherPoint.setVisibility(View.VISIBLE);
                voucherPoint.setText(userInfo.getBookTicketTips() + "\t");
            }
            signStatus.setVisibility(View.VISIBLE);
        } else {
            // Logged-out avatar: empty URL, non-monthly, sex "0", so the plain man default with
            // the 60dp layout.
            updateAvatar("",false,"0");
            nickText.setText("未登录");
            // The level text is reset but hidden, so "1" is never shown here.
            levelText.setText("1");
            levelText.setVisibility(View.GONE);
            accountMoney.setText("0书币  0书券");
            rechargeButton.setText(getString(R.string.fy_first_charge));

            todayReadTime.setText("0分钟");
            totalReadTime.setText("0分钟");
            favoriteText.setText("0本");
            recommendNum.setText("0");
            monthlyTicketNum.setText("0");
            vipButton.setText(getString(R.string.fy_change_vip));

            voucherPoint.setVisibility(View.GONE);
            signStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Same red-dot rule as in setUserVisibleHint, here run on every render.
     */
    private void refreshRedPoint(){
        if (FYBrowserHelper.isRouterAvailable()) {
            refreshSignStatus();
        }

        boolean versionPoint = TextUtils.isEmpty(PreferenceUtils.getString("lastUpdateVersion")) || CommonUtils.getVersionName().equals(PreferenceUtils.getString("lastUpdateVersion")) ? false : true;
        boolean showBindRemind = !ChargeReminder.shouldShow() ? false : !PreferenceUtils.getBoolean("KeyBindPhoneRedPointClicked", false);
        if (versionPoint || showBindRemind) {
            spacePoint.setVisibility(View.VISIBLE);
        }else {
            spacePoint.setVisibility(View.INVISIBLE);
        }
    }

    private void refreshNoviceWelfare() {
        // Visible only when new_bie_switch is true and the router is unavailable; e.g. switch true
        // with the router available gives GONE.
        noviceWelfareLayout.setVisibility(
                (!PreferenceUtils.getBoolean("new_bie_switch", false)|| FYBrowserHelper.isRouterAvailable())
                ? View.GONE : View.VISIBLE);
    }

    private void refreshSignStatus(){
        if (signStatus == null) {
            return;
        }

        // isSignIn "1" shows the make-up draw label with the dot, "2" shows the streak count
        // without the dot, and anything else, a null userInfo included, shows the plain draw label
        // with the dot.
        if (userInfo != null && "1".equals(userInfo.getIsSignIn())) { // 连续签到中断
            signStatus.setText("补签抽奖");
            setSignArrowVisible(true);
            return;
        } else if (userInfo != null && "2".equals(userInfo.getIsSignIn())) {
            signStatus.setText("连签" + userInfo.getSignInNum() + "天");
            setSignArrowVisible(false);
            return;
        } else {
            signStatus.setText("签到抽奖");
            setSignArrowVisible(true);
            return;
        }
    }

}
