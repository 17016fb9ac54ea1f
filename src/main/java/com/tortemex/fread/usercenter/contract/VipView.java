/*
 * Declares the callbacks a VIP screen implements so that a presenter can drive it. They cover the
 * loading indicator, the member avatar state and the current book's details. They also fill the
 * recommendation, privilege and payment sections from model lists, and hide a section when its
 * data is missing. Everything else comes from MessageView.
 */
package com.tortemex.fread.usercenter.contract;

import com.tortemex.fread.usercenter.model.RecommendBean;
import com.tortemex.fread.usercenter.model.VipEquityBean;
import com.tortemex.mvp.MessageView;

import java.util.List;

public interface VipView extends MessageView {

    /**
     * 显示加载内容
     */
    public void showLoading();

    /**
     * 没有vip特权时隐藏特权区域
     */
    public void hidePrivilegeList();

    /**
     * 隐藏加载
     */
    public void hideLoading();

    /**
     * 推荐书籍获取失败或为空时隐藏推荐区域
     */
    public void hideRecommendList();

    /**
     * 显示书籍详情
     */
    public void showBookInfo(String bookCoverUrl, String bookName, String chapterTitle, int progress, int totalChapterCount);

    /**
     * 设置会员状态（0 未登录, 1 非会员, 2 有头像的会员, 3 无头像的会员）下的头像样式
     */
    public void setVipState(int state);

    /**
     * 显示推荐列表
     */
    public void showRecommendList(List<RecommendBean.RecommendListBean> recommendList, String vipUserCount);

    /**
     * vip权限列表
     */
    public void showPrivilegeList(List<VipEquityBean.PrivilegeListBean> privilegeList);

    /**
     * 支付列表
     */
    public void showPayList(List<VipEquityBean.PayListBean> payList);

}
