/*
 * Loads the VIP benefits screen. loadVipEquity fetches a VipEquityBean and, when it holds user
 * info, a pay list or a privilege list, gives the raw bean to the view. It then starts
 * loadRecommend with the same id and splits the bean into header, pay options and privileges
 * through the private deal methods. loadRecommend fetches recommended books and gives the view
 * both the list and a comma-joined id string. The deal methods use the view without checking it
 * themselves, so they depend on the attachment check in loadVipEquity's success callback.
 */
package com.tortemex.fread.usercenter.presenter;

import android.content.Context;

import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.RecommendBean;
import com.tortemex.fread.usercenter.model.VipEquityBean;
import com.tortemex.fread.usercenter.contract.VipView;
import com.tortemex.fread.usercenter.request.VipEquityRequest;
import com.tortemex.fread.usercenter.request.VipRecommendRequest;
import com.tortemex.mvp.WeakViewPresenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：获取vip相关的数据
 */
public class VipEquityPresenter extends WeakViewPresenter<VipView> {

    /**
     * Shared by both requests so that each stops with the same owner's lifecycle.
     */
    private com.trello.rxlifecycle2.LifecycleProvider lifecycle;
    private VipEquityRequest vipEquityRequest;
    private VipRecommendRequest recommendRequest;

    public VipEquityPresenter(com.trello.rxlifecycle2.LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * Joins the non-empty book ids in list order; a comma follows an entry whenever its position
     * is not the last. For example, ids A, empty and C give "A" plus a comma, nothing for the
     * empty id, then "C", which is "A,C". An empty list gives "".
     */
    private String calculateRecommendIds(List<RecommendBean.RecommendListBean> list) {
        StringBuilder recommendsId = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && !TextSpanUtils.isEmptyText(list.get(i).getBookId())) {
                recommendsId.append(list.get(i).getBookId());
                if (i < (list.size() - 1)) {
                    recommendsId.append(",");
                }
            }
        }
        return recommendsId.toString();
    }

    /**
     * Builds the header and a state code: 0 when not logged in, 1 when logged in without a monthly
     * plan, 2 with a monthly plan and an avatar, 3 with a monthly plan and no avatar. Login counts
     * only when the router is available and info is non-null.
     */
    private void dealUserInfo(Context context, VipEquityBean.UserInfoBean info) {

        boolean isLogin = FYBrowserHelper.isRouterAvailable() && info != null;
        // A logged-in user with a null nickname gets the no-data text; a user who is not logged in
        // sees the login/register prompt in the name slot.
        String userName = isLogin ? (info.getNickName() != null ? info.getNickName() : context.getString(R.string.string_no_data)) : context.getString(R.string.fy_login_regist);
        String avatar = info == null || TextSpanUtils.isEmptyText(info.getAvatarUrl()) ? "" : info.getAvatarUrl();
        String vipState = "";
        int state = 1;
        if (isLogin) {
            if (info.getIsMonthly()) {
                String exprirationDate = "";
                if (!TextSpanUtils.isEmptyText(info.getExprirationTime())) {
                    String time = info.getExprirationTime();
                    SimpleDateFormat temp = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        // SimpleDateFormat.parse reads from the start and ignores trailing text,
                        // so a value with a time part after the date is cut back to yyyy-MM-dd. On
                        // a ParseException the date stays empty and only the expiry suffix text is
                        // shown.
                        exprirationDate = temp.format(temp.parse(time).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                vipState = exprirationDate + context.getString(R.string.fy_vip_dated);
                state = TextSpanUtils.isEmptyText(avatar) ? 3 : 2;//未上传头像时
            } else {
                vipState = context.getString(R.string.fy_open_up_vip);
            }
        } else {
            vipState = context.getString(R.string.fy_purchase_vip_after_login);
            state = 0;
        }

        if (isViewAttached()) {
            UserInfo info1 = new UserInfoStore().getUserInfo();
            // Sex comes from the locally stored user info, not from this response; a missing value
            // becomes 0, and a non-numeric value makes Integer.parseInt throw
            // NumberFormatException.
            int sex = info1 != null && !TextSpanUtils.isEmptyText(info1.getSex()) ? Integer.parseInt(info1.getSex()) : 0;
            getView().showBookInfo(avatar, userName, vipState, state, sex);
            getView().setVipState(state);
        }
    }

    /**
     * Keeps the non-null plans in order and pre-selects those with a month count of 1 or 30. The
     * flag is set on the same bean objects the response holds, so the response list sees it too.
     */
    private void dealPayInfo(Context context, List<VipEquityBean.PayListBean> list) {
        List<VipEquityBean.PayListBean> payList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    if (list.get(i).getMonthNumber() == 1 || list.get(i).getMonthNumber() == 30) {
                        list.get(i).isChecked = true;
                    }
                    payList.add(list.get(i));
                }
            }
        }
        if (payList.size() > 0) {
            getView().showPayList(payList);
        } else {
            // When no plans remain, the view is sent showLoading instead of an empty list.
            getView().showLoading();
        }
    }

    private void dealPrivilege(Context context, List<VipEquityBean.PrivilegeListBean> list) {
        if (list != null && list.size() > 0) {
            getView().showPrivilegeList(list);
        } else {
            getView().hidePrivilegeList();
        }
    }

    /**
     * The id is only forwarded to the recommend request; the equity request itself takes no
     * arguments.
     */
    public void loadVipEquity(Context context, String id) {
        vipEquityRequest = new VipEquityRequest();
        vipEquityRequest.request(lifecycle, new HttpResultParser<VipEquityBean>() {
            @Override
            public void onFinish() {
                SystemLineUtils.defaultCode();
                if (isViewAttached()) {
                    getView().showMessage("ACTION_GET_VIP_EQUITY");
                }
            }

            @Override
            public void onFailure(int i, String desc) {
                SystemLineUtils.parseCode("code:" + i);
                SystemLineUtils.parseCode("desc:" + desc);
                if (isViewAttached()) {
                    getView().showStatus("ACTION_GET_VIP_EQUITY", i, desc);
                }
            }

            @Override
            public void onSuccess(VipEquityBean api) {
                SystemLineUtils.defaultCode();
                if (isViewAttached()) {
                    // The response counts as usable when at least one of the three sections is
                    // present; otherwise the view is only sent hideLoading.
                    if (api != null && (api.getUserInfo() != null || api.getPayList() != null || api.getPrivilegeList() != null)) {
                        getView().showValue("ACTION_GET_VIP_EQUITY", api);
                        // Recommendations are requested here, as a separate request whose result
                        // arrives on its own, before the header and pay sections are filled.
                        loadRecommend(context, id);
                        dealUserInfo(context, api.getUserInfo());
                        // Pay plans are shown only to a user who is present and has no monthly
                        // plan; a monthly member, or a response without user info, gets
                        // showLoading instead.
                        if (api.getUserInfo() != null && !api.getUserInfo().getIsMonthly()) {
                            dealPayInfo(context, api.getPayList());
                        } else {
                            getView().showLoading();
                        }
                        dealPrivilege(context, api.getPrivilegeList());
                    } else {
                        getView().hideLoading();
                    }

                }
            }

        });

    }

    public void loadRecommend(Context context, String id) {
        recommendRequest = new VipRecommendRequest(id);
        recommendRequest.request(lifecycle, new HttpResultParser<RecommendBean>() {
            @Override
            public void onFinish() {
                SystemLineUtils.defaultCode();
                if (isViewAttached()) {
                    getView().showMessage("ACTION_GET_VIP_RECOMMEND");
                }
            }

            @Override
            public void onFailure(int i, String desc) {
                SystemLineUtils.parseCode("code:" + i);
                SystemLineUtils.parseCode("desc:" + desc);
                if (isViewAttached()) {
                    getView().showStatus("ACTION_GET_VIP_RECOMMEND", i, desc);
                }
            }

            @Override
            public void onSuccess(RecommendBean api) {
                SystemLineUtils.defaultCode();
                if (isViewAttached()) {
                    // The bean is forwarded even when it is null; only the list branch below
                    // checks it.
                    getView().showValue("ACTION_GET_VIP_RECOMMEND", api);
                    if (api != null && api.getRecommendList() != null && api.getRecommendList().size() > 0) {
                        String recommendIds = calculateRecommendIds(api.getRecommendList());
                        getView().showRecommendList(api.getRecommendList(), recommendIds);
                    } else {
                        getView().hideRecommendList();
                    }
                } else {
                    VipView view = getView();
                    if (view != null) {
                        view.hideRecommendList();
                    }
                }
            }

        });

    }

}
