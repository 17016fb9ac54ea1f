/*
 * Holds one account's fields as strings, filled from JSON or by setters. It can carry
 * sub-accounts, which are parsed recursively with the same constructor from objects of the same
 * shape.
 */
package com.tortemex.fread.blockchain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo implements Serializable,Cloneable{
    private String wallet;              //所属币种
    private String accountTotalAmount;  //账户总共数量
    private String id;                  //id
    private String accountName;         //账户名
    private String balance;             //账户余额
    private String address;             //账户地址
    private String version;             //版本
    private String publicKey;           //公钥
    /**
     * Sub-accounts. This is null unless the JSON gave a non-empty array or setAccountList was
     * called.
     */
    private List<AccountInfo> accountList;

    public AccountInfo() {
        super();
    }
    /**
     * A null object leaves every field null. Keys missing from a non-null object become "",
     * because optString returns an empty string for absent keys.
     */
    public AccountInfo(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            this.wallet = jsonObject.optString("wallet");
            this.accountTotalAmount = jsonObject.optString("accountTotalAmount");
            this.id=jsonObject.optString("id");
            this.accountName = jsonObject.optString("accountName");
            this.balance = jsonObject.optString("balance");
            this.address = jsonObject.optString("address");
            this.version=jsonObject.optString("version");
            this.publicKey=jsonObject.optString("publicKey");
            // Each array element goes through this same constructor, so nesting can reach any
            // depth. The list stays null when the array is missing or empty.
            JSONArray accountListArray=jsonObject.optJSONArray("accountList");
            if (accountListArray!=null&&accountListArray.length()>0){
                accountList=new ArrayList<>();
                for (int i=0;i<accountListArray.length();i++){
                    JSONObject accountListObject=null;
                    // A non-object element gives null from optJSONObject, which adds an
                    // AccountInfo with all fields null instead of skipping it.
                    if (accountListArray != null)  accountListObject = accountListArray.optJSONObject(i);
                    if (accountList!=null) accountList.add(new AccountInfo(accountListObject));
                }
            }
        }
    }

    /**
     * Exposes the field filled from the JSON key "id".
     */
    public String getAccountId() {
        return id;
    }

    public List<AccountInfo> getAccountList() {
        return accountList;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountTotalAmount() {
        return accountTotalAmount;
    }

    /**
     * This is the one getter that replaces null, returning "" so callers can use the address
     * directly.
     */
    public String getAddress() {
        return address == null ? "" : address;
    }

    public String getBalance() {
        return balance;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getVersion() {
        return version;
    }

    public String getWallet() {
        return wallet;
    }

    public void setAccountId(String id) {
        this.id = id;
    }

    public void setAccountList(List<AccountInfo> accountList) {
        this.accountList = accountList;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountTotalAmount(String accountTotalAmount) {
        this.accountTotalAmount = accountTotalAmount;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }



}
