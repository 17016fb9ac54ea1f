/*
 * Payment result callback for PayService.startPay: a code and a description, with a detail string
 * in onResultDetail.
 */
package com.tortemex.android.routerlib.c;

public interface ResultListener {

    void onResult(String code, String desc);

    void onResultDetail(String code, String desc, String detail);
}
