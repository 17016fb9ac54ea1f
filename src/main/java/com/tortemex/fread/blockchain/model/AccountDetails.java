/*
 * Parses one JSON object into an AccountInfo plus an optional list of trading records.
 */
package com.tortemex.fread.blockchain.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetails implements Cloneable{
    private AccountInfo accountInfo;
    private List<TradingRecord> tradingList;
    public AccountDetails(){
        super();
    }

    public AccountDetails(JSONObject jsonObject) throws JSONException{
        if (jsonObject!=null){
        // AccountInfo reads from the same top-level object, so the account fields sit beside
        // "tradingList" rather than being nested.
        this.accountInfo=new AccountInfo(jsonObject);
        JSONArray tradingArray=jsonObject.optJSONArray("tradingList");
        // tradingList stays null when the array is missing or empty, so callers get null, not an
        // empty list.
        if (tradingArray!=null&&tradingArray.length()>0){
            this.tradingList=new ArrayList<>();
            for (int i=0;i<tradingArray.length();i++){
                if (tradingList!=null){
                    tradingList.add(new TradingRecord(tradingArray.optJSONObject(i)));
                }
            }
        }
        }
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public List<TradingRecord> getTradingList() {
        return tradingList;
    }



}
