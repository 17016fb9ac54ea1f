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
     * 显示加载内容没有遮罩
     */
    public void showLoading2();

    /**
     * 隐藏加载
     */
    public void hideLoading();

    /**
     * 显示错误内容
     */
    public void showError();

    /**
     * 显示书籍详情
     */
    public void showBookInfo(String bookCoverUrl, String bookName, String chapterTitle, int progress, int totalChapterCount);

    /**
     * 设置进度条
     */
    public void setProgress(int progress);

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
