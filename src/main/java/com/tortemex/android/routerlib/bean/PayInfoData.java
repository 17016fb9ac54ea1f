/*
 * Serializable holder for one payment order: PayInfoData wraps a single PayInfoNew carrying order
 * info, a trade number and a request URL, which is the type PayService.startPay takes.
 */
package com.tortemex.android.routerlib.bean;

import java.io.Serializable;

public class PayInfoData implements Serializable {

    private PayInfoNew payInfo;

    public PayInfoNew getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfoNew payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * Must itself be Serializable, because serializing a PayInfoData whose payInfo is non-null
     * would otherwise throw NotSerializableException.
     */
    public static class PayInfoNew implements Serializable {

        private String orderInfo;
        private String out_trade_no;
        private String requestUrl;

        public String getOrderInfo() {
            return orderInfo;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public String getRequestUrl() {
            return requestUrl;
        }

        public void setOrderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
        }

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }

        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        @Override
        public String toString() {
            // Null fields print as 'null' inside the quotes, so orderInfo "a" with the rest unset
            // gives PayInfoNew{orderInfo='a', out_trade_no='null', requestUrl='null'}.
            return "PayInfoNew{" +
                    "orderInfo='" + orderInfo + '\'' +
                    ", out_trade_no='" + out_trade_no + '\'' +
                    ", requestUrl='" + requestUrl + '\'' +
                    '}';
        }
    }
}
