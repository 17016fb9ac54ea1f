/*
 * Carries one book voucher read from a JSON object and turns its numeric state into a display
 * label. The constructor copies six keys with org.json opt lookups, so a missing key gives an
 * empty string or 0 instead of throwing. getTicketUseStateStr builds its label from string
 * resources reached through the static FrameworkApp.application, so that object must be set before
 * the method is called. The setters only overwrite fields and never touch resources.
 */
package com.tortemex.fread.usercenter.model;

import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.usercenter.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述： 书券
 */
public class TickectInfo {

    private String ticketValidDate; // 书券有效期
    private String ticketAttainReason; // 获取原因
    private String ticketUseWay; // 使用方式
    /**
     * Read through optInt, so a missing or non-numeric value falls back to 0.
     */
    private int ticketCount; // 书券面值
    private int ticketTotalCount; // 期数，总数
    private int ticketUseState; // 当前状态,1: 未使用，2：已使用，3、4：已结束
    public TickectInfo(JSONObject object) throws JSONException {
        // A null object skips every assignment, leaving the strings null rather than empty and the
        // ints at 0.
        if (object != null){
            this.ticketValidDate = object.optString("ticketValidDate");
            this.ticketAttainReason = object.optString("ticketAttainReason");
            this.ticketUseWay = object.optString("ticketUseWay");
            this.ticketCount = object.optInt("ticketCount");
            this.ticketTotalCount = object.optInt("ticketTotalCount");
            // A missing ticketUseState becomes 0, which matches no case in getTicketUseStateStr.
            this.ticketUseState = object.optInt("ticketUseState");
        }
    }

    public String getTicketAttainReason() {
        return ticketAttainReason;
    }

    public int getTicketCount() {
        return ticketCount;
    }

    public int getTicketTotalCount() {
        return ticketTotalCount;
    }

    public int getTicketUseState() {
        return ticketUseState;
    }

    /**
     * Joins the voucher name with a state word. States 1 and 2 each get their own word, and 3 and
     * 4 share one. Any other value, such as 0, returns an empty string rather than null.
     */
    public String getTicketUseStateStr(){
        StringBuffer resultStr = new StringBuffer();
        switch (getTicketUseState()){
            case 1:
                resultStr.append(FrameworkApp.application.getResources().getString(R.string.fy_voucher_name))
                        .append(FrameworkApp.application.getResources().getString(R.string.fy_voucher_can_used));
                break;
            case 2:
                resultStr.append(FrameworkApp.application.getResources().getString(R.string.fy_voucher_name))
                        .append(FrameworkApp.application.getResources().getString(R.string.fy_voucher_used));
                break;
            case 3:
            case 4:
                resultStr.append(FrameworkApp.application.getResources().getString(R.string.fy_voucher_name))
                        .append(FrameworkApp.application.getResources().getString(R.string.fy_voucher_no_used));
                break;
            default:
                break;
        }

        return resultStr.toString();
    }

    public String getTicketUseWay() {
        return ticketUseWay;
    }

    public String getTicketValidDate() {
        return ticketValidDate;
    }

    public void setTicketAttainReason(String ticketAttainReason) {
        this.ticketAttainReason = ticketAttainReason;
    }

    public void setTicketCount(int ticketCount) {
        this.ticketCount = ticketCount;
    }

    public void setTicketTotalCount(int ticketTotalCount) {
        this.ticketTotalCount = ticketTotalCount;
    }

    public void setTicketUseState(int ticketUseState) {
        this.ticketUseState = ticketUseState;
    }

    public void setTicketUseWay(String ticketUseWay) {
        this.ticketUseWay = ticketUseWay;
    }

    public void setTicketValidDate(String ticketValidDate) {
        this.ticketValidDate = ticketValidDate;
    }
}
