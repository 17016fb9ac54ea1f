/*
 * Keeps a per-user list of account names in preferences as one "|"-separated string, keyed by the
 * current username. Each operation reloads the username from UserInfoStore first, rewrites the
 * whole string, and returns the freshly stored value. splitAccounts turns that string back into a
 * list. checkStoragePermission is a separate helper that requests storage permission when it is
 * missing.
 */
package com.tortemex.fread.blockchain.config;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.util.PermissionUtils;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 功能：存储添加过的帐户信息
 */

public class BlockAccountStore {
    /**
     * This is set once at class load; the methods call refreshUsername before using it as the
     * preference key, so a change of logged-in user after class load is picked up.
     */
    public static String currentUser=new UserInfoStore().getUserInfo().getUsername();
    public static String accountDir =CommonUtils.getAppDataDir() + "/reader/blockaccount";
    public static String getStoredAccounts() {
        refreshUsername();
        Log.e("sessionKey" ,currentUser);
        return PreferenceUtils.getString(currentUser);
    }

    public static String addAccount(String accountName) {
        refreshUsername();
        String accounts = getStoredAccounts();
        // Compares whole stored names, so a name is present only when it equals a stored entry.
        if(splitAccounts(accounts).contains(accountName)){ //帐户已存在
            return getStoredAccounts();
        }
        // New names go in front, so the list reads newest first: adding "b" to the stored "a"
        // stores "b|a", and adding to an empty string stores just the name.
        if(accounts==null || accounts.equals("") || splitAccounts(accounts).contains(accountName)){
            accounts = accountName;
        }else{
            accounts = accountName + "|" + accounts;//保存的帐户分隔符
        }
        PreferenceUtils.putString(currentUser, accounts);
        return getStoredAccounts();
    }

    public static String removeFromList(List<String> list ,String accountName){
        refreshUsername();
        String accounts = "";
        for (int i = 0; i < list.size(); i++) {
            if(!list.get(i).equals(accountName)){
                // The string is rebuilt with separators only between kept entries: removing "a"
                // from [b, a, c] gives "b|c". Every entry equal to the name is dropped, duplicates
                // included.
                accounts += (accounts.isEmpty() ? "" : "|") + list.get(i);
            }
        }
        PreferenceUtils.putString(currentUser, accounts);
        return getStoredAccounts();
    }
    /**
     * 检查存储权限
     * @param activity 调用权限申请的 Activity 对象
     * @param accountInfo 帐户信息
     * @return 是否拥有存储权限
     */
    public static boolean checkStoragePermission(Activity activity , AccountInfo accountInfo){
        try {
            // The runtime check applies only from API 23 up; on lower versions the method returns
            // true. When the permission is missing, a request is launched and false is returned,
            // so the caller must try again after the permission result. Any exception also yields
            // false.
            if (Build.VERSION.SDK_INT >= 23 && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                PermissionUtils.checkAndRequestStorage(activity);
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String removeAccount(String accountName) {
        List<String> list = splitAccounts(getStoredAccounts());
        Log.e("sessionKey" ,"sessionKey");
        return removeFromList(list, accountName);
    }
    private static void  refreshUsername(){
        currentUser=new UserInfoStore().getUserInfo().getUsername();
    }
    public static List<String> splitAccounts(String accounts) {
        // split takes a regex, so the bar is wrapped in a character class; a bare "|" would split
        // between every character. Trailing empty strings are dropped, and an empty input gives a
        // one-element list holding "". Arrays.asList returns a fixed-size list, so callers cannot
        // add to it or remove from it.
        return Arrays.asList(accounts.split("[|]"));
    }
}
