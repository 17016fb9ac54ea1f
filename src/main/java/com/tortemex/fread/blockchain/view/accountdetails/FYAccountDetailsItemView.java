/*
 * One trading-record row: setData copies the counterpart name, time, state, chain and amount from
 * a TradingRecord into five text views. Only the constructor taking attributes exists, so the row
 * is created from a layout.
 */
package com.tortemex.fread.blockchain.view.accountdetails;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.model.TradingRecord;
import com.tortemex.fread.framework.FrameworkApp;

/**
 * 账户详情item
 */
public class FYAccountDetailsItemView extends LinearLayout {
    //发送/接收
    private TextView toNameView;
    //时间
    private TextView timeView;
    //得征／消费
    private TextView lossView;
    //链
    private TextView chainView;
    //状态
    private TextView stateView;

    public FYAccountDetailsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before initViews, because the lookups search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_account_details_item_layout, this);
        initViews();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        toNameView = (TextView) findViewById(R.id.account_details_toname);
        timeView = (TextView) findViewById(R.id.account_details_time);
        lossView = (TextView) findViewById(R.id.account_details_loss);
        chainView = (TextView) findViewById(R.id.account_details_chain);
        stateView = (TextView) findViewById(R.id.account_details_state);
    }

    public void setChain(String chain) {
        this.chainView.setText(chain);
    }

    public void setData(TradingRecord data) {
        // A null record leaves the previous values on screen.
        if (null == data) {
            return;
        }

        setToname(data.getToName());
        setTime(data.getTime());
        setState(data.getState());
        setChain(data.getChain());
        setLoss(data.getLoss());
    }

    public void setLoss(String loss) {
        // The amount is prefixed with the fy_reward_and_consume string, so the view shows that
        // label followed by the raw value.
        this.lossView.setText(FrameworkApp.appContext.getString(R.string.fy_reward_and_consume) + loss);
    }

    public void setState(String state) {
        this.stateView.setText(state);
    }

    public void setTime(String time) {
        this.timeView.setText(time);
    }

    public void setToname(String name) {
        this.toNameView.setText(name);
    }
}
