/*
 * Holds one account's fields and moves them between three forms: ContentValues and Cursor rows of
 * the userinfo table, where each non-empty value goes through AccountHelpers' encrypt and decrypt,
 * and a JSON string, where values stay as they are. Many getters and setters are aliases of one
 * field, so a value set under one name is returned by all its aliases. Empty strings read from
 * either store become null. subOpenId and subId survive only the JSON form, and the remaining
 * flags, counts and upgrade fields are in neither form.
 */
package com.vivo.sdkplugin.account;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.vivo.unionsdk.AppUtils;
import com.vivo.unionsdk.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One signed-in account: a main account, a visitor (guest) or a sub-account of a main one (which
 * then carries its sub id and the open id of its parent). The servers, the pages and the two stores
 * name the same fields in several ways, hence the aliases.
 */
public final class AccountInfo {
    private String openId;
    private String subOpenId;
    /**
     * The parent's open id, read and written under the names PrtOpenId, ParentOpenId and (setter
     * only) MainOpenId; null or empty marks a main account.
     */
    private String parentOpenId;
    private String userId;
    /**
     * Five getters and three setters share this field, and getPreferredAccount and
     * getOriginalPhoneNum read it too.
     */
    private String name;
    private String password;
    private String nickname;
    /**
     * The token, vivo token, auth token and main auth token accessors all share this one field,
     * which is stored under vivoToken in the table and vivotoken in JSON.
     */
    private String token;
    private String openToken;
    /**
     * getSk, getSessionKey and getYid all return this field.
     */
    private String sk;
    private String uuid;
    private String phoneNum;
    private String email;
    private String loginTime;
    private String expireTime;
    private String createTime;
    private String loginCode;
    private String msg;
    private String subId;
    private String subRole;
    private String subLevel;
    private int subMax;
    private int subCount;
    private boolean lastLogin;
    private boolean visitor;
    private boolean needAuth;
    private boolean redPoint;
    private int remindUpgrade;
    private int forceUpgrade;
    private ArrayList boundAccounts;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getSubOpenId() {
        return subOpenId;
    }

    public void setSubOpenId(String subOpenId) {
        this.subOpenId = subOpenId;
    }

    /**
     * The raw parent open id, empty for a main account.
     */
    public String getPrtOpenIdValue() {
        return parentOpenId;
    }

    public String getPrtOpenId() {
        return parentOpenId;
    }

    public String getParentOpenId() {
        return parentOpenId;
    }

    public boolean hasPrtOpenId() {
        return !TextUtils.isEmpty(parentOpenId);
    }

    public void setPrtOpenId(String prtOpenId) {
        this.parentOpenId = prtOpenId;
    }

    /**
     * Writes the parent field, so while it is non-empty getMainOpenId returns the value set here;
     * setting it to null or "" makes getMainOpenId fall back to openId.
     */
    public void setMainOpenId(String mainOpenId) {
        this.parentOpenId = mainOpenId;
    }

    /**
     * The open id of the main account: the parent's, else this account's own.
     */
    public String getMainOpenId() {
        // With parentOpenId "p1" and openId "o1" this returns "p1"; with parentOpenId null or ""
        // it returns "o1".
        return hasPrtOpenId() ? parentOpenId : openId;
    }

    /**
     * Sub-accounts whose parent open id is set share their parent's key.
     */
    public String getAccountKey() {
        return getMainOpenId();
    }

    /**
     * Returns the open id, not userId; getId and getUserId are the ones that return userId.
     */
    public String getUid() {
        return openId;
    }

    public String getUserId() {
        return userId;
    }

    public String getId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setId(String id) {
        this.userId = id;
    }

    public String getUserName() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getAccountName() {
        return name;
    }

    public String getLoginName() {
        return name;
    }

    public String getAccount() {
        return name;
    }

    public void setUserName(String name) {
        this.name = name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAccountName(String name) {
        this.name = name;
    }

    /**
     * The names to recover the account by, in order: its login name, its phone, its e-mail.
     */
    public String getPreferredAccount() {
        return name;
    }

    public String getSecondaryAccount() {
        return phoneNum;
    }

    public String getFallbackAccount() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getPwd() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPwd(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNickName(String nickname) {
        this.nickname = nickname;
    }

    public String getToken() {
        return token;
    }

    public String getVivoToken() {
        return token;
    }

    public String getAuthToken() {
        return token;
    }

    public String getMainAuthToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVivoToken(String token) {
        this.token = token;
    }

    public void setAuthToken(String token) {
        this.token = token;
    }

    public void setMainAuthToken(String token) {
        this.token = token;
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public String getSk() {
        return sk;
    }

    public String getSessionKey() {
        return sk;
    }

    public String getYid() {
        return sk;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    /**
     * The name the account signs in with, which for a phone account is its number.
     */
    public String getOriginalPhoneNum() {
        // String.valueOf turns a null name into the text "null", whereas the other name getters
        // return null.
        return String.valueOf(name);
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public String getTime() {
        return loginTime;
    }

    public String getLastLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setTime(String time) {
        this.loginTime = time;
    }

    public void setLastLoginTime(String time) {
        this.loginTime = time;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLoginCode() {
        return loginCode;
    }

    public void setLoginCode(String loginCode) {
        this.loginCode = loginCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setSubRole(String subRole) {
        this.subRole = subRole;
    }

    public void setSubLevel(String subLevel) {
        this.subLevel = subLevel;
    }

    public void setSubMax(int subMax) {
        this.subMax = subMax;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    public boolean isLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(boolean lastLogin) {
        this.lastLogin = lastLogin;
    }

    /**
     * Decided by subId alone, not by the parent open id: an account with a parent open id but no
     * subId counts as primary. fromCursor never sets subId, so an account just read from the table
     * is primary.
     */
    public boolean isSubAccount() {
        return !TextUtils.isEmpty(subId);
    }

    public boolean isPrimary() {
        return !isSubAccount();
    }

    public boolean isVisitor() {
        return visitor;
    }

    public void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }

    public boolean isNeedVerify() {
        return needAuth;
    }

    public void setNeedAuth(boolean needAuth) {
        this.needAuth = needAuth;
    }

    public boolean hasRedPoint() {
        return redPoint;
    }

    public int getRemindUpgrade() {
        return remindUpgrade;
    }

    public void setRemindUpgrade(int remindUpgrade) {
        this.remindUpgrade = remindUpgrade;
    }

    public int getForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(int forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public void setBoundAccounts(ArrayList boundAccounts) {
        this.boundAccounts = boundAccounts;
    }

    /**
     * The row of the app's account table (userinfo), each value obscured like the shared store's.
     */
    public void fillContentValues(ContentValues values) {
        // Null or empty fields are not put into values, so an update built from them leaves those
        // columns as they are. visitor is never empty and is always written as "1" or "0".
        put(values, "openid", openId);
        put(values, "uuid", uuid);
        put(values, "name", name);
        put(values, "vivoToken", token);
        put(values, "id", userId);
        put(values, "pwd", password);
        put(values, "nick", nickname);
        put(values, "visitor", visitor ? "1" : "0");
        put(values, "time", loginTime);
        put(values, "phonenum", phoneNum);
        put(values, "email", email);
        put(values, "sk", sk);
        put(values, "parentopenid", parentOpenId);
    }

    private static void put(ContentValues values, String column, String value) {
        if (!TextUtils.isEmpty(value)) {
            // The encrypted text is what gets stored; read in fromCursor undoes it with
            // decryptAccountInfo.
            values.put(column, AccountHelpers.encryptAccountInfo(value));
        }
    }

    public static AccountInfo fromCursor(Cursor cursor) {
        AccountInfo info = new AccountInfo();
        // Reads the same thirteen columns that fillContentValues writes, under the same names.
        info.openId = read(cursor, "openid");
        info.uuid = read(cursor, "uuid");
        info.name = read(cursor, "name");
        info.token = read(cursor, "vivoToken");
        info.userId = read(cursor, "id");
        info.password = read(cursor, "pwd");
        info.nickname = read(cursor, "nick");
        // Only the decrypted text "1" means visitor; a missing or empty value reads as false.
        info.visitor = "1".equals(read(cursor, "visitor"));
        info.loginTime = read(cursor, "time");
        info.phoneNum = read(cursor, "phonenum");
        info.email = read(cursor, "email");
        info.sk = read(cursor, "sk");
        info.parentOpenId = read(cursor, "parentopenid");
        return info;
    }

    private static String read(Cursor cursor, String column) {
        String value = AppUtils.getColumnString(cursor, column);
        // Empty text becomes null without being decrypted.
        return TextUtils.isEmpty(value) ? null : AccountHelpers.decryptAccountInfo(value);
    }

    /**
     * The account as AccountConfig keeps it.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json drops a key whose value is null, so unset fields are left out of the text.
            // Some keys differ from the table's, such as nickname against nick and vivotoken
            // against vivoToken.
            json.put("openid", openId).put("subopenid", subOpenId).put("parentopenid", parentOpenId)
                    .put("id", userId).put("name", name).put("pwd", password).put("nickname", nickname)
                    .put("vivotoken", token).put("sk", sk).put("uuid", uuid).put("phonenum", phoneNum)
                    .put("email", email).put("time", loginTime).put("subid", subId).put("visitor", visitor);
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }

    public static AccountInfo fromJson(String text) {
        try {
            // Text that isn't a JSON object makes the constructor throw, and the method returns
            // null.
            JSONObject json = new JSONObject(text);
            AccountInfo info = new AccountInfo();
            info.openId = opt(json, "openid");
            info.subOpenId = opt(json, "subopenid");
            info.parentOpenId = opt(json, "parentopenid");
            info.userId = opt(json, "id");
            info.name = opt(json, "name");
            info.password = opt(json, "pwd");
            info.nickname = opt(json, "nickname");
            info.token = opt(json, "vivotoken");
            info.sk = opt(json, "sk");
            info.uuid = opt(json, "uuid");
            info.phoneNum = opt(json, "phonenum");
            info.email = opt(json, "email");
            info.loginTime = opt(json, "time");
            info.subId = opt(json, "subid");
            // A missing visitor key reads as false.
            info.visitor = json.optBoolean("visitor");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    private static String opt(JSONObject json, String key) {
        String value = JsonUtils.getString(json, key);
        return TextUtils.isEmpty(value) ? null : value;
    }

    @Override
    public String toString() {
        // Prints only the open id, name, visitor flag, subId and parent; the password, tokens and
        // sk are not included.
        return "AccountInfo{openId=" + openId + ", name=" + name + ", visitor=" + visitor + ", subId=" + subId
                + ", parent=" + parentOpenId + "}";
    }
}
