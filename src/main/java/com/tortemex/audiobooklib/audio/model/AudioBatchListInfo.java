/*
 * Wraps a batch-list response. The constructor turns each element of the batchList array into an
 * AudioBatchInfo and builds an AccountInfo from the accountInfo object. getBalanceStr formats that
 * account's balance and scrolls as font-tagged text.
 */
package com.tortemex.audiobooklib.audio.model;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.model.AccountInfo;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioBatchListInfo {
    private AccountInfo accountInfo;
    private List<AudioBatchInfo> batchInfoList = new ArrayList<>();

    public AudioBatchListInfo(JSONObject jsonObject) throws JSONException {
        JSONArray array = jsonObject.optJSONArray("batchList");
        // A missing or non-array batchList leaves the list empty rather than null.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws if an element is not an object, and that aborts the whole
                // constructor.
                batchInfoList.add(new AudioBatchInfo(array.getJSONObject(i)));
            }
        }
        accountInfo = new AccountInfo(jsonObject.optJSONObject("accountInfo"));
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * Wraps the balance and the scrolls count in red font tags, follows each with its localized
     * unit string, and separates the two parts with tabs.
     */
    public String getBalanceStr() {
        return "<font color='#F34548'>"
                + getAccountInfo().getBalance() + "</font>\t" + FrameworkApp.instance.getString(R.string.fy_book_coin)
                + "\t\t\t<font color='#F34548'>" + getAccountInfo().getScrolls() + "</font>\t"
                + FrameworkApp.instance.getString(R.string.fy_book_scroll);
    }

    public List<AudioBatchInfo> getBatchInfoList() {
        return batchInfoList;
    }
}
