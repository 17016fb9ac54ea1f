/*
 * Drives the weekly sign-in screen. onResume loads week sign info, and refreshSignView writes the
 * counters and binds seven day views through bindWeekInfos, which derives hasRewardReady,
 * signWeekId and signableIndex. The single button acts on those fields in priority order: open the
 * reward draw dialog, make up a missed day, or claim the seven-day gift when signStatus is 1. Each
 * success path reloads sign info from a dialog callback, so the state is always recomputed from
 * server data. refreshSignView also writes "lastSignKey", "shelf_sign_key" and
 * "sign_gift_get_key", and the settings logout blanks the first two.
 */
package com.tortemex.fread.usercenter.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.account.UserSpaceRequest;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.FYSignInfo;
import com.tortemex.fread.usercenter.model.WeekInfo;
import com.tortemex.fread.usercenter.helper2.UsercenterNavigator;
import com.tortemex.fread.usercenter.request2.SignGiftRequest;
import com.tortemex.fread.usercenter.request2.WeekSignInfoRequest;
import com.tortemex.fread.usercenter.request2.WeekSignRequest;
import com.tortemex.fread.usercenter.view.widget.SignItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日签到
 */
@Instrumented
public class SignActivity extends BaseFragmentActivity implements View.OnClickListener {
    private List<SignItemView> weekItemViews;
    /**
     * The seven ids are in day order; index i of the server's week list binds to the view at
     * weekItemIds[i].
     */
    private int[] weekItemIds = new int[]{R.id.sign_item_1, R.id.sign_item_2, R.id.sign_item_3,
            R.id.sign_item_4, R.id.sign_item_5, R.id.sign_item_6, R.id.sign_item_7};

    private TextView signEndText;
    private TextView signMissText;
    private TextView signDetailText;
    private TextView signButton;

    /**
     * Null until the first successful load. Before that, hasRewardReady is false and signableIndex
     * is -1, so in onClick only the gift branch could be reached, and it checks for null.
     */
    private FYSignInfo signInfo;

    private boolean hasRewardReady; // 是否有奖赏可以领取
    private String signWeekId = "";
    /**
     * -1 means no day can be made up; otherwise it is the first index whose status is 3.
     */
    private int signableIndex = -1; // 可以补签到达索引

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.nva_title)).setText(FrameworkApp.application.getString(R.string.fy_sign_in_every_day));
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, SignActivity.class);
                finish();
            }
        });
        signEndText = (TextView) findViewById(R.id.sign_end);
        signMissText = (TextView) findViewById(R.id.sign_miss);
        signDetailText = (TextView) findViewById(R.id.sign_detail);
        signButton = (TextView) findViewById(R.id.custom_submit_tv_btn);
        signButton.setOnClickListener(this);

        // Fills weekItemViews in weekItemIds order so it lines up index by index with the server's
        // list.
        initWeekViews();
    }

    /**
     * 填充索引
     */
    private void initWeekViews() {
        weekItemViews = new ArrayList<SignItemView>();
        for (int id : weekItemIds) {
            weekItemViews.add((SignItemView) findViewById(id));
        }
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, SignActivity.class);
        switch (v.getId()) {
        case R.id.custom_submit_tv_btn:
            // Every button action first passes the router login check; when it fails the click
            // does nothing more.
            if (!FYBrowserHelper.checkRouterLogin(this)) {
                return;
            }
            // sign click
            if (hasRewardReady) {
                // The draw dialog receives the week id of the status-4 day found by bindWeekInfos
                // and reloads sign info from its callback.
                new SignDrawDialog(this, signWeekId, new FYBookCallBack() {

                    @Override
                    public void onBookAction(Object object, int position, FYCallbackType type) {
                        loadSignInfo();
                    }
                });
            } else if (signableIndex != -1) {
                makeUpSign();
            } else if (signInfo != null && signInfo.getSignStatus() == 1) {
                // The String callback is an error message, which is toasted. The Object callback
                // is the names of the goods granted; only a non-empty name string marks the gift
                // as taken and opens the success dialog.
                new SignGiftRequest(this, new ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        CommonUtils.showToast("" + result, false);
                    }

                    @Override
                    public void onResult(Object result) {
                        CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_get_the_success_of_the_package), false);

                        String goodsNames = (String) result;
                        if (!TextUtils.isEmpty(goodsNames)) {
                            PreferenceUtils.putBoolean("sign_gift_get_key", true);
                            new SignSuccessDialog(SignActivity.this, 2, ""+goodsNames, new FYBookCallBack() {
                                @Override
                                public void onBookAction(Object object, int position, FYCallbackType type) {
                                    loadSignInfo();
                                }
                            });
                        }

                    }
                });
            }
            break;
        default:
            break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from a dialog or the recharge screen refreshes the
        // week, but only when the router is available.
        if (FYBrowserHelper.isRouterAvailable()) {
            loadSignInfo();
        }

    }

    /**
     * 拉取签到信息
     */
    private void loadSignInfo() {
        // Issued with a null callback, so no result from it is handled in this class.
        new UserSpaceRequest(this, null);
        new WeekSignInfoRequest(this, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // A null result leaves the previous signInfo and views unchanged.
                if (result != null) {
                    signInfo = (FYSignInfo) result;
                    refreshSignView();
                }
            }

            @Override
            public void onResult(String result) {
                CommonUtils.showToast(result, false);
            }
        });
    }

    private void refreshSignView() {
        // save sign date
        PreferenceUtils.putString("lastSignKey", CommonUtils.getCurrentDate());
        signEndText.setText(signInfo.getSignInNum() + FrameworkApp.application.getString(R.string._day));
        signMissText.setText(signInfo.getUnSignNum() + FrameworkApp.application.getString(R.string._day));
        signDetailText.setText(signInfo.getSignExplain());
        bindWeekInfos(signInfo.getWeekInfos());
        // Resets the red background on each refresh, because the fully-signed branch below
        // switches it to gray.
        signButton.setBackgroundResource(R.drawable.fy_selector_btn_red_shadow_bg);

        // hasRewardReady and signableIndex were just recomputed by bindWeekInfos; a ready reward
        // takes priority over a make-up sign.
        if (hasRewardReady) {
            // button
            signButton.setClickable(true);
            signButton.setText(FrameworkApp.application.getString(R.string.usercenter_sign_text));
            PreferenceUtils.putString("shelf_sign_key", "0");
            PreferenceUtils.putBoolean("sign_gift_get_key", false);
        } else if (signableIndex != -1) {
            // button
            signButton.setClickable(true);
            signButton.setText(FrameworkApp.application.getString(R.string.fy_signed_in));
            PreferenceUtils.putString("shelf_sign_key", "1");
            PreferenceUtils.putBoolean("sign_gift_get_key", false);

            // bindWeekInfos reset every local status to 0, so the make-up day is marked 1 here and
            // its view is rebound.
            signInfo.getWeekInfos().get(signableIndex).setLocalStatus(1);
            weekItemViews.get(signableIndex).setWeekInfo(signInfo.getWeekInfos().get(signableIndex));
        } else {
            // The gift stays claimable while signStatus is 1 and "sign_gift_get_key" is false; the
            // gift request success path sets that flag.
            if (signInfo.getSignStatus() == 1 && !PreferenceUtils.getBoolean("sign_gift_get_key", false)) {
                PreferenceUtils.putString("shelf_sign_key", "2");
                signButton.setText(FrameworkApp.application.getString(R.string.fy_take_7_days_to_sign_a_big_bag));
                signButton.setClickable(true);
            } else {
                // button
                signButton.setText(FrameworkApp.application.getString(R.string.fy_have_signed_in_));
                signButton.setClickable(false);
                signButton.setBackgroundResource(R.mipmap.btn_gray_bg);
                PreferenceUtils.putString("shelf_sign_key", "2");
            }

        }
    }

    /**
     * 填充信息
     * 
     * @param weekInfos infos.
     */
    private void bindWeekInfos(ArrayList<WeekInfo> weekInfos) {
        // The fields are reset before validation. A list that is null or not exactly seven long
        // leaves no stale state and does not touch the views.
        this.hasRewardReady = false;
        this.signWeekId = "";
        this.signableIndex = -1;
        if (weekInfos == null || weekInfos.size() != 7) {
            return;
        }

        for (int i = 0; i < weekInfos.size(); i++) {
            SignItemView view = weekItemViews.get(i);
            WeekInfo info = weekInfos.get(i);
            // 清除状态
            info.setLocalStatus(0);
            // Example: statuses [1,3,3,4,1,4,2] give signableIndex 1, because only the first 3
            // counts, and hasRewardReady true with signWeekId taken from index 5, because a later
            // 4 overwrites an earlier one.
            if (info.getStatus() == 3 && signableIndex == -1) {
                signableIndex = i;
            } else if (info.getStatus() == 4) {
                hasRewardReady = true;
                signWeekId = info.getWeekId();
            }

            view.setWeekInfo(info);
        }
    }

    /**
     * 补签逻辑
     */
    private void makeUpSign() {
        // Sends the week id of the make-up day with "0". On success it shows a dialog listing
        // signInfo.getSignGetScrolls() and reloads from its callback; an error result is ignored.
        if (!hasEnoughBalance()) {
            return;
        }
        // make sign.
        new WeekSignRequest(this, signInfo.getWeekInfos().get(signableIndex).getWeekId(), "0",
                new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        new SignSuccessDialog(SignActivity.this, 1,
                                "" + signInfo.getSignGetScrolls(), new FYBookCallBack() {

                                    @Override
                                    public void onBookAction(Object object, int position,
                                            FYCallbackType type) {
                                        loadSignInfo();
                                    }
                                });
                        CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_sign_in_success), false);
                    }

                    @Override
                    public void onResult(String result) {
                    }
                });
    }

    /**
     * 是否有足够余额
     * 
     * @return true if sufficient.
     */
    private boolean hasEnoughBalance() {
        // Returns false when no info is loaded or the sign balance is 0. Otherwise the user's
        // balance must be strictly greater: with a sign balance of 30, a balance of "50" returns
        // true, while "30" opens the recharge screen and returns false. An empty balance returns
        // false without opening recharge.
        if (signInfo == null || signInfo.getSignBalance() == 0) {
            return false;
        }

        UserInfo info2 = new UserInfoStore().getUserInfo();
        if (!TextUtils.isEmpty(info2.getBalance())) {
            if (Integer.parseInt(info2.getBalance()) > signInfo.getSignBalance()) {
                return true;
            }
            
            UsercenterNavigator.openRecharge(this);
        }
        return false;
    }
}
