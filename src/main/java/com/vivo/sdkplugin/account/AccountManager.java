/*
 * Holds the SDK's in-memory account state as a single process-wide instance: accounts keyed by
 * open id, the open id each client package is logged in with, a per-package flag, and four
 * listener lists. init reads stored accounts asynchronously; AccountListCallback then fills the
 * map and sets initialized. The login paths store the account, persist it, record the package
 * mapping, and notify listeners and trackers. The field setters change one stored account and,
 * through notifyUserInfoChanged, persist it and tell user-info listeners. A restored login also
 * starts a token exchange, whose reply returns through TokenExchangeCallback.
 */
package com.vivo.sdkplugin.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.sdkplugin.account.storage.AccountShareModel;
import com.vivo.sdkplugin.account.storage.UserInfoTasks;
import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.UrlBuilder;
import com.vivo.unionsdk.callback.AccountTrackDispatcher;
import com.vivo.unionsdk.callback.LoginCancelCallback;
import com.vivo.unionsdk.event.LoginEvent;
import com.vivo.unionsdk.settings.UnionSettings;
import com.vivo.unionsdk.callback.LogoutCallback;
import com.vivo.unionsdk.request.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class AccountManager {
    /**
     * Created lazily by getInstance. Its context stays null until init runs, and every method that
     * persists or dispatches uses that context.
     */
    private static AccountManager instance;

    /**
     * Each listener list is created on its first add and stays null until then; each is guarded by
     * locking on the list itself.
     */
    private ArrayList<UserInfoListener> userInfoListeners;
    private ArrayList<AccountListener> accountListeners;
    private ArrayList<LoginStateListener> loginStateListeners;
    private ArrayList<LogoutListener> logoutListeners;
    /**
     * Maps a client package name to the open id it logged in with. Login paths and
     * saveOwnPackageAccount fill it; onAccountLogout and removeClientPkg clear entries.
     */
    private HashMap<String, String> pkgToOpenId = new HashMap<>();
    /**
     * Package-private so AccountListCallback can fill it at init; writes lock on the map itself.
     */
    HashMap<String, AccountInfo> accountsByOpenId = new HashMap<>();
    /**
     * Per-package flag read by isLoggedIn. onAccountLogin sets it false; a logout with code 0 or
     * 1, or markLoggedIn, sets it true.
     */
    private HashMap<String, Boolean> loginStates = new HashMap<>();
    /**
     * Set from storage at init, and by a login whose account is not primary, in which case the
     * account key is stored rather than the open id.
     */
    String currentOpenId;
    Context context;
    boolean initialized = false;

    private AccountManager() {
    }

    /**
     * Synchronized so two first calls cannot create two instances.
     */
    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    // code 0 reports a login/update, code 2 a logout; other codes notify nobody
    private void notifyAccountListeners(String pkgName, int code, AccountInfo info) {
        if (accountListeners == null) {
            return;
        }
        // Listeners run while the list's lock is held, so adds and removes from other threads wait
        // until the loop finishes.
        synchronized (accountListeners) {
            ArrayList<AccountListener> listeners = accountListeners;
            for (AccountListener l : listeners) {
                if (l != null) {
                    if (code == 0) {
                        l.onAccountUpdated(pkgName, info);
                    } else {
                        if (code == 2) {
                            l.onAccountLogout(pkgName);
                        }
                    }
                }
            }
        }
    }

    /**
     * Records a login for a client package. It stores the account under its open id, maps the
     * package to it, and persists it to the user table, the per-package config and the shared
     * model. It then tells account listeners with code 0, dispatches a LoginEvent and informs the
     * settings. The parent account is looked up in the map, so it must already be stored for the
     * event to carry it; the restore path stores it first.
     */
    private void onAccountLogin(String pkgName, AccountInfo accountInfo, boolean restoreByClient) {
        synchronized (accountsByOpenId) {
            accountsByOpenId.put(accountInfo.getOpenId(), accountInfo);
        }
        pkgToOpenId.put(pkgName, accountInfo.getOpenId());
        // A non-primary account makes its account key current; a primary one leaves currentOpenId
        // as it was.
        if (!accountInfo.isPrimary()) {
            currentOpenId = accountInfo.getAccountKey();
        }
        UserInfoTasks.upsertUserInfo(context, accountInfo);
        AccountConfig.getInstance(context).saveOpenId(pkgName, accountInfo.getOpenId());
        AccountShareModel.transferUserInfo(context, accountInfo, pkgName);
        notifyAccountListeners(pkgName, 0, accountInfo);

        Logger.info("UnionAccountManager", "onAccountLogin, clientPkgName = " + pkgName + ", loginUserInfo = " + accountInfo
                + ", restoreByclient = " + restoreByClient);
        LoginEvent loginEvent = new LoginEvent();
        AccountInfo prtAccountInfo = accountInfo.hasPrtOpenId() ? getAccount(accountInfo.getPrtOpenId()) : null;
        loginEvent.setLoginInfo(accountInfo, prtAccountInfo, restoreByClient);
        AccountTrackDispatcher.getInstance(context).dispatch(pkgName, loginEvent);
        UnionSettings.getInstance(context).onClientLogin(pkgName, accountInfo.getOpenId(), restoreByClient);
        // isLoggedIn reports false for this package until a logout with code 0 or 1, or
        // markLoggedIn.
        loginStates.put(pkgName, false);
    }

    /**
     * Before the request, the account may take the stored main open id and main token from the
     * shared preferences file, but only if the stored open id matches its own. The request then
     * sends the account key and token. AccountInfoParser parses the reply and
     * TokenExchangeCallback applies it.
     */
    private void exchangeVivoToken(String pkgName, AccountInfo accountInfo) {
        Logger.info("UnionAccountManager", "exchangVivoToken, opid=" + accountInfo.getOpenId() + ", prtid=" + accountInfo.getPrtOpenId()
                + ", uuid=" + accountInfo.getUuid());
        SharedPreferences accountInfoPreferences = context.getSharedPreferences("VivoBaseAccount", Context.MODE_PRIVATE);
        if (accountInfoPreferences != null) {
            // The global key is tried first, then the package-prefixed one; for package name p,
            // the fallback key is p_openid.
            String openId = accountInfoPreferences.getString("openid", null);
            if (TextUtils.isEmpty(openId)) {
                openId = accountInfoPreferences.getString(pkgName + "_openid", null);
            }

            // take over the stored main account data when it belongs to this account
            if (!TextUtils.isEmpty(openId) && openId.equals(accountInfo.getOpenId())) {
                String mainOpenId = accountInfoPreferences.getString("mainopenid", null);
                if (TextUtils.isEmpty(mainOpenId)) {
                    mainOpenId = accountInfoPreferences.getString(pkgName + "_mainopenid", null);
                }
                // Taken only when it differs from both the open id and the account key, so an
                // account never records itself as its own main account.
                if (!TextUtils.isEmpty(mainOpenId) && !mainOpenId.equals(openId)
                        && !mainOpenId.equals(accountInfo.getAccountKey())) {
                    accountInfo.setMainOpenId(mainOpenId);
                }
                String mainauthtoken = accountInfoPreferences.getString("mainauthtoken", null);
                if (TextUtils.isEmpty(mainauthtoken)) {
                    mainauthtoken = accountInfoPreferences.getString(pkgName + "_mainauthtoken", null);
                }
                // The stored main token replaces the account's own, so the exchange below is sent
                // with it.
                if (!TextUtils.isEmpty(mainauthtoken) && !mainauthtoken.equals(accountInfo.getAuthToken())) {
                    accountInfo.setAuthToken(mainauthtoken);
                }
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("openid", accountInfo.getAccountKey());
        params.put("authtoken", accountInfo.getAuthToken());
        params.put("writeCookie", "0");
        UrlBuilder.addCommonParams(context, pkgName, params);
        RequestManager.addEntityRequest(context, 1, Constants.URL_EXCHANGE_TOKEN, params,
                new TokenExchangeCallback(this, accountInfo), new AccountInfoParser(this, context));
    }

    /**
     * Acts only when the account exists and the time is non-empty and new, so repeating the same
     * time changes nothing.
     */
    private void updateLoginTime(String openId, String loginTime) {
        AccountInfo acct = accountsByOpenId.get(openId);
        if ((acct != null) && (!TextUtils.isEmpty(loginTime)) && (!loginTime.equals(acct.getLoginTime()))) {
            acct.setLoginTime(loginTime);
            notifyUserInfoChanged(openId);
        }
    }

    /**
     * Persists the map's copy of the account to the user table and the shared model, then tells
     * every user-info listener; an open id not in the map is only logged.
     */
    private void notifyUserInfoChanged(String openId) {
        AccountInfo account = accountsByOpenId.get(openId);
        if (account != null) {
            UserInfoTasks.upsertUserInfo(context, account);
            AccountShareModel.moveUserInfoToDatabase(context, account);
            if (userInfoListeners != null) {
                synchronized (userInfoListeners) {
                    ArrayList<UserInfoListener> listeners = userInfoListeners;
                    for (UserInfoListener l : listeners) {
                        if (l != null) {
                            l.onUserInfoChanged(openId);
                        }
                    }
                }
            }
        } else {
            Logger.error("UnionAccountManager", "onUserInfoChanged, but info is null, openId = " + openId);
        }
    }

    /**
     * Only the first call takes effect, keyed on context being unset; the application context is
     * kept rather than the caller's. The stored-data read then runs AccountInitCallback.
     */
    public final void init(Context context) {
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
        AccountShareModel.readUserInfoFromSdCard(context, new AccountInitCallback(this));
    }

    /**
     * Null is ignored and duplicates are kept, so a listener added twice is called twice; the
     * other add methods behave the same way.
     */
    public final void addLoginStateListener(LoginStateListener listener) {
        if (listener == null) {
            return;
        }
        if (loginStateListeners == null) {
            loginStateListeners = new ArrayList<>();
        }
        synchronized (loginStateListeners) {
            loginStateListeners.add(listener);
        }
    }

    public final void addLogoutListener(LogoutListener listener) {
        if (listener == null) {
            return;
        }
        if (logoutListeners == null) {
            logoutListeners = new ArrayList<>();
        }
        synchronized (logoutListeners) {
            logoutListeners.add(listener);
        }
    }

    public final void addUserInfoListener(UserInfoListener listener) {
        if (listener == null) {
            return;
        }
        if (userInfoListeners == null) {
            userInfoListeners = new ArrayList<>();
        }
        synchronized (userInfoListeners) {
            userInfoListeners.add(listener);
        }
    }

    public final void addAccountListener(AccountListener listener) {
        if (listener == null) {
            return;
        }
        if (accountListeners == null) {
            accountListeners = new ArrayList<>();
        }
        synchronized (accountListeners) {
            accountListeners.add(listener);
        }
    }

    /**
     * Replaces the stored account under its open id, then persists it and notifies; a null account
     * or an empty open id is ignored.
     */
    public final void updateAccount(AccountInfo accountInfo) {
        if (accountInfo == null) {
            return;
        }
        String openId = accountInfo.getOpenId();
        if (TextUtils.isEmpty(openId)) {
            return;
        }
        synchronized (accountsByOpenId) {
            accountsByOpenId.put(openId, accountInfo);
        }
        notifyUserInfoChanged(openId);
    }

    /**
     * The in-memory entry is removed by the account's open id; the separate openId argument goes
     * only to the shared-model delete.
     */
    public final void removeAccount(AccountInfo accountInfo, String openId) {
        accountsByOpenId.remove(accountInfo.getOpenId());
        AccountShareModel.deleteAccountInfo(context, accountInfo, openId);
        UserInfoTasks.deleteUserInfo(context, accountInfo);
    }

    public final void removeClientPkg(String sendto) {
        pkgToOpenId.remove(sendto);
    }

    /**
     * Unless the code is 1, a logout for a package with no recorded open id is only logged.
     * Otherwise the mapping is removed, account listeners get onAccountLogout, and a
     * LogoutCallback carrying the code is dispatched. Example: code 1 for an unmapped package
     * still dispatches and sets the flag true, while code 2 for an unmapped package only logs a
     * warning.
     */
    public final void onAccountLogout(String pkgName, int code) {
        if (pkgToOpenId.get(pkgName) == null && code != 1) {
            Logger.warn("UnionAccountManager", "onAccountLogout but not login yet. logout code = " + code);
        } else {
            pkgToOpenId.remove(pkgName);
            notifyAccountListeners(pkgName, 2, null);
            LogoutCallback logoutCallback = new LogoutCallback();
            logoutCallback.setLogoutCode(code);
            AccountTrackDispatcher.getInstance(context).dispatch(pkgName, logoutCallback);
            if (code == 0 || code == 1) {
                loginStates.put(pkgName, true);
            }
        }
    }

    /**
     * Stamps the current time as the login time, replaces the account's config entry and runs the
     * login path. It then pushes the same time onto the parent account, if it has one, and onto
     * the account itself; updateLoginTime ignores ids that are not in the map.
     */
    public final void saveAccount(String pkg, AccountInfo accountInfo) {
        long loginTime = System.currentTimeMillis();
        if (loginTime > 0) {
            accountInfo.setLoginTime(String.valueOf(loginTime));
        }
        AccountConfig.getInstance(context).removeAccount(accountInfo.getOpenId());
        AccountConfig.getInstance(context).saveAccount(pkg, accountInfo);

        onAccountLogin(pkg, accountInfo, false);

        if (loginTime > 0) {
            String prtId = accountInfo.getPrtOpenId();
            if (accountInfo.hasPrtOpenId() && (!TextUtils.isEmpty(prtId))) {
                updateLoginTime(prtId, String.valueOf(loginTime));
            }
            updateLoginTime(accountInfo.getOpenId(), String.valueOf(loginTime));
        }
    }

    /**
     * A null user means the client request failed and is only logged. When a parent account is
     * given, it is stored and persisted before onAccountLogin so the LoginEvent can find it, and
     * the token exchange then runs for the parent instead of the user.
     */
    public final void onClientRequestRestoreLoginState(String pkg, AccountInfo userInfo, AccountInfo prtUserInfo) {
        if (userInfo != null) {
            // Token and sk are logged only as *** or as empty, never as their values.
            Logger.info("UnionAccountManager", "onClientRequestRestoreLoginState, openid=" + userInfo.getOpenId()
                    + ", prtOpenid=" + userInfo.getPrtOpenId()
                    + ", authToken=" + (TextUtils.isEmpty(userInfo.getVivoToken()) ? "" : "***")
                    + ", sk=" + (TextUtils.isEmpty(userInfo.getSk()) ? "" : "***"));
            if (prtUserInfo != null) {
                synchronized (accountsByOpenId) {
                    accountsByOpenId.put(prtUserInfo.getOpenId(), prtUserInfo);
                }
                UserInfoTasks.upsertUserInfo(context, prtUserInfo);
                AccountShareModel.moveUserInfoToDatabase(context, prtUserInfo);
                onAccountLogin(pkg, userInfo, true);
                exchangeVivoToken(pkg, prtUserInfo);
            } else {
                onAccountLogin(pkg, userInfo, true);
                exchangeVivoToken(pkg, userInfo);
            }
        } else {
            Logger.error("UnionAccountManager", "onClientRequestRestoreLoginState request failed! clientPkg = " + pkg);
        }
    }

    /**
     * Compared against getPrtOpenIdValue, so nothing happens when the raw stored value already
     * matches.
     */
    public final void setPrtOpenId(String openId, String prtOpenId) {
        AccountInfo account = accountsByOpenId.get(openId);

        if ((account != null) && (!TextUtils.isEmpty(prtOpenId)) && (!prtOpenId.equals(account.getPrtOpenIdValue()))) {
            account.setPrtOpenId(prtOpenId);
            notifyUserInfoChanged(openId);
        }
    }

    /**
     * A null or empty list is ignored, so this cannot clear the bound accounts.
     */
    public final void setBoundAccounts(String openId, ArrayList relatedAccounts) {
        AccountInfo acct = accountsByOpenId.get(openId);
        if ((acct != null) && (relatedAccounts != null) && (relatedAccounts.size() > 0)) {
            acct.setBoundAccounts(relatedAccounts);
            notifyUserInfoChanged(openId);
        }
    }

    /**
     * Stores and persists each non-null account without notifying anyone; an empty list does
     * nothing and a null list throws NullPointerException.
     */
    public final void saveAccounts(List<AccountInfo> accountInfoList) {
        AccountInfo accountInfo;
        if (accountInfoList.size() > 0) {
            Iterator<AccountInfo> it = accountInfoList.iterator();
            while (it.hasNext()) {
                accountInfo = it.next();
                if (accountInfo != null) {
                    synchronized (accountsByOpenId) {
                        accountsByOpenId.put(accountInfo.getOpenId(), accountInfo);
                    }
                    UserInfoTasks.upsertUserInfo(context, accountInfo);
                }
            }
        }
    }

    /**
     * Does nothing before the first login-state listener is added.
     */
    public final void notifyLoginState(boolean state) {
        if (loginStateListeners == null) {
            return;
        }
        synchronized (loginStateListeners) {
            ArrayList<LoginStateListener> listeners = loginStateListeners;
            for (LoginStateListener l : listeners) {
                if (l != null) {
                    l.onLoginStateChanged(state);
                }
            }
        }
    }

    public final void removeLoginStateListener(LoginStateListener loginStateListener) {
        if (loginStateListener == null || loginStateListeners == null) {
            return;
        }
        synchronized (loginStateListeners) {
            loginStateListeners.remove(loginStateListener);
        }
    }

    public final void removeLogoutListener(LogoutListener logoutListener) {
        if (logoutListener == null || logoutListeners == null) {
            return;
        }
        synchronized (logoutListeners) {
            logoutListeners.remove(logoutListener);
        }
    }

    public final void removeUserInfoListener(UserInfoListener userInfoListener) {
        if (userInfoListener == null || userInfoListeners == null) {
            return;
        }
        synchronized (userInfoListeners) {
            userInfoListeners.remove(userInfoListener);
        }
    }

    public final void removeAccountListener(AccountListener accountListener) {
        if (accountListener == null || accountListeners == null) {
            return;
        }
        synchronized (accountListeners) {
            accountListeners.remove(accountListener);
        }
    }

    /**
     * Code 1 notifies no account listener, so the only effect is the LoginCancelCallback dispatch;
     * the package mapping and the flag are left as they are.
     */
    public final void logout(String pkg) {
        notifyAccountListeners(pkg, 1, null);
        AccountTrackDispatcher.getInstance(context).dispatch(pkg, new LoginCancelCallback());
    }

    /**
     * The field setters share one pattern: they act only when the account is in the map and the
     * value is non-empty and different, then persist and notify. setPhoneNum accepts an empty
     * string, and setEmail skips the difference check.
     */
    public final void setVivoToken(String openId, String authToken) {
        AccountInfo accountInfo = accountsByOpenId.get(openId);
        if (accountInfo != null && !TextUtils.isEmpty(authToken) && !authToken.equals(accountInfo.getVivoToken())) {
            accountInfo.setVivoToken(authToken);
            notifyUserInfoChanged(openId);
        }
    }

    /**
     * Acts only for this app's own package. It stores the account and the optional parent, maps
     * the package, and persists both without notifying anyone.
     */
    public final void saveOwnPackageAccount(String pkgName, AccountInfo accountInfo, AccountInfo prtAccount) {
        if (context.getPackageName().equals(pkgName)) {
            synchronized (accountsByOpenId) {
                accountsByOpenId.put(accountInfo.getOpenId(), accountInfo);
                if (prtAccount != null) {
                    accountsByOpenId.put(prtAccount.getOpenId(), prtAccount);
                }
            }
            pkgToOpenId.put(pkgName, accountInfo.getOpenId());
            UserInfoTasks.upsertUserInfo(context, accountInfo);
            if (prtAccount != null) {
                UserInfoTasks.upsertUserInfo(context, prtAccount);
            }
        }
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final String getCurrentOpenId() {
        return currentOpenId;
    }

    public final void setSk(String openId, String sk) {
        AccountInfo accountInfo = accountsByOpenId.get(openId);
        if (accountInfo != null && !TextUtils.isEmpty(sk) && !sk.equals(accountInfo.getSk())) {
            accountInfo.setSk(sk);
            notifyUserInfoChanged(openId);
        }
    }

    /**
     * A package with no recorded flag gives false.
     */
    public final boolean isLoggedIn(String sendto) {
        Boolean loginState = loginStates.get(sendto);
        if (loginState == null) {
            return false;
        }
        return loginState;
    }

    public final AccountInfo getAccount(String openId) {
        return accountsByOpenId.get(openId);
    }

    /**
     * Returns a new list, so callers can change it without touching the map; the order follows
     * HashMap iteration and is unspecified.
     */
    public final ArrayList<AccountInfo> getAllAccounts(){
        ArrayList<AccountInfo> accountInfos = new ArrayList<AccountInfo>();
        Iterator<Map.Entry<String, AccountInfo>> iter = accountsByOpenId.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = iter.next();
            AccountInfo accountInfo  = (AccountInfo)entry.getValue();
            if (accountInfo != null) {
                accountInfos.add(accountInfo);
            }
        }
        return accountInfos;
    }
    public final void setUuid(String openId, String uuid) {
        AccountInfo accountInfo = accountsByOpenId.get(openId);
        if (accountInfo != null && !TextUtils.isEmpty(uuid) && !uuid.equals(accountInfo.getUuid())) {
            accountInfo.setUuid(uuid);
            notifyUserInfoChanged(openId);
        }
    }

    /**
     * Returns null when the package is empty or unknown, maps to an empty id, or that id has no
     * stored account.
     */
    public final AccountInfo getAccountByPkg(String pkgname) {
        if (TextUtils.isEmpty(pkgname) || pkgToOpenId.size() <= 0) {
            return null;
        }
        String openId = pkgToOpenId.get(pkgname);
        if (TextUtils.isEmpty(openId)) {
            return null;
        }
        return accountsByOpenId.get(openId);
    }

    /**
     * Example: if the original and current numbers are both A, setting B also sets the user name
     * to B. If the current number C differs from the original A, only the number changes. An empty
     * number is stored but never becomes the user name.
     */
    public final void setPhoneNum(String openId, String phoneNum) {
        AccountInfo accountInfo = accountsByOpenId.get(openId);
        if (accountInfo != null && phoneNum != null && !phoneNum.equals(accountInfo.getPhoneNum())) {
            // follow the phone number change where the value still matched the old number
            if (accountInfo.getOriginalPhoneNum().equals(accountInfo.getPhoneNum()) && !TextUtils.isEmpty(phoneNum)) {
                accountInfo.setUserName(phoneNum);
            }
            accountInfo.setPhoneNum(phoneNum);
            notifyUserInfoChanged(openId);
        }
    }

    /**
     * Unlike onAccountLogout, this only tells logout listeners; no mapping or flag changes.
     */
    public final void notifyLogout(String pkgName) {
        if (logoutListeners != null) {
            synchronized (logoutListeners) {
                ArrayList<LogoutListener> listeners = logoutListeners;
                for (LogoutListener l : listeners) {
                    if (l != null) {
                        l.onLogout(pkgName);
                    }
                }
            }
        }
    }

    /**
     * Null is ignored, but an unchanged email still persists and notifies.
     */
    public final void setEmail(String openId, String email) {
        AccountInfo accountInfo = accountsByOpenId.get(openId);
        if (accountInfo != null && email != null) {
            accountInfo.setEmail(email);
            notifyUserInfoChanged(openId);
        }
    }

    /**
     * An empty package name is ignored.
     */
    public final void markLoggedIn(String pkgName) {
        if (loginStates != null && !TextUtils.isEmpty(pkgName)) {
            loginStates.put(pkgName, true);
        }
    }
}
