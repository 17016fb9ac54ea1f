/*
 * Gathers what one response body holds for batch buying: the list of BatchInfo options plus
 * account, book and pay objects, each built from its own part of the body. getBalanceStr turns the
 * account balance and scrolls into HTML-style text with coloured font tags and localized unit
 * labels.
 */
package com.tortemex.fread.bookview.model;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.model.AccountInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchListInfo {
    /**
     * Neither value is parsed from the body; both start 0 and change only through their setters.
     */
    private int type, exit_type;
    private List<BatchInfo> batchInfoList = new ArrayList<>();

    private AccountInfo accountInfo;
    private BookInfo bookInfo;
    private PayInfo payInfo;

    /**
     * A missing batchList leaves the list empty, but an element that is not an object makes
     * getJSONObject throw JSONException. BookInfo reads the whole body, while AccountInfo and
     * PayInfo get sub-objects that may be null; PayInfo then keeps its defaults.
     */
    public BatchListInfo(JSONObject jsbody) throws JSONException {
        JSONArray batchList = jsbody.optJSONArray("batchList");
        if (batchList != null) {
            for (int i = 0; i < batchList.length(); i++) {
                batchInfoList.add(new BatchInfo(batchList.getJSONObject(i)));
            }
        }
        accountInfo = new AccountInfo(jsbody.optJSONObject("accountInfo"));
        bookInfo = new BookInfo(jsbody);
        payInfo = new PayInfo(jsbody.optJSONObject("payInfo"));
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * accountInfo is always set by the constructor. The two branches differ only after the coin
     * label: a balance of 1000000 or more gets the text 余额 there, while a smaller one such as 500
     * gets a tab instead.
     */
    public String getBalanceStr() {
        if (getAccountInfo().getBalance() >= 1000000) {
            return "<font color='#F34548'>" + getAccountInfo().getBalance()
                    + "</font>" + "\t" + FrameworkApp.application
                    .getString(R.string.fy_book_coin) + "余额<font color='#F34548'>" + getAccountInfo().getScrolls() + "</font>" + "\t" + FrameworkApp.application
                    .getString(R.string.fy_book_scroll);
        } else {
            return "<font color='#F34548'>" + getAccountInfo().getBalance() + "</font>" + "\t" + FrameworkApp.application
                    .getString(R.string.fy_book_coin) + "\t<font color='#F34548'>" + getAccountInfo().getScrolls() + "</font>" + "\t" + FrameworkApp.application
                    .getString(R.string.fy_book_scroll);
        }

    }

    public List<BatchInfo> getBatchInfoList() {
        return batchInfoList;
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public int getExit_type() {
        return exit_type;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public int getType() {
        return type;
    }

    public void setExit_type(int exit_type) {
        this.exit_type = exit_type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
