/*
 * Holds one trade entry as strings read from a JSON object, with getters only.
 */
package com.tortemex.fread.blockchain.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * There are no setters, so a record is fixed once it is built.
 */
public class TradingRecord implements Cloneable {
    private String toName;//交易对象
    private String chain;//交易链
    private String time;//交易时间
    private String loss;//交易损耗
    private String state;//状态

    public TradingRecord(){
        super();
    }

    public TradingRecord(JSONObject jsonObject) throws JSONException {
        // A null object leaves every field null. Otherwise optString turns missing keys into "",
        // so toName is non-null when it is logged below.
        if (jsonObject!=null) {
            this.toName = jsonObject.optString("toName");
            this.chain = jsonObject.optString("chain");
            this.time = jsonObject.optString("time");
            this.loss = jsonObject.optString("loss");
            this.state=jsonObject.optString("state");
            Log.e("toName",toName);
        }
    }

    public String getToName() {
        return toName;
    }

    public String getChain() {
        return chain;
    }

    public String getTime() {
        return time;
    }

    public String getLoss() {
        return loss;
    }

    public String getState() {
        return state;
    }
}
