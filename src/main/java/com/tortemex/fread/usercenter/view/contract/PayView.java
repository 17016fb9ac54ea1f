/*
 * View contract through which payment results reach the screen: either in-app pay data or a URL to
 * open.
 */
package com.tortemex.fread.usercenter.view.contract;

import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.mvp.MessageView;

public interface PayView extends MessageView {
    void startPay(PayInfoData.PayInfoNew mPayInfoBean);

    void openPayUrl(String payUrl);
}
