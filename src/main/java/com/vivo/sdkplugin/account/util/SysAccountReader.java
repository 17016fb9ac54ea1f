/*
 * Reads the device's signed-in system account. AccountManager must hold an account of type
 * "BBKOnLineService". The account-info content provider is then queried, and the row with the
 * highest _id is decoded into an AccountInfo. If the first query throws, a second query without
 * the openid column is tried. null is returned when context is null, no such account exists, no
 * row is found, or both queries fail.
 */
package com.vivo.sdkplugin.account.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.sdkplugin.account.AccountHelpers;
import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.unionsdk.Logger;

public final class SysAccountReader {

    private static final Uri accountInfoUri = Uri.parse("content://com.evmerel.account.accountinfo/accountinfo");

    public static AccountInfo readAccountInfo(Context context) {
        AccountInfo accountInfo = null;
        boolean loggedIn = false;
        Account account = null;
        if (context != null) {
            // Only the first account of this type counts.
            Account[] accounts = AccountManager.get(context).getAccountsByType("BBKOnLineService");
            if (accounts != null && accounts.length > 0) {
                account = accounts[0];
            }
        }

        Logger.debug("SysAccountUtil", "isVivoAccountLogin, account = " + account);
        if (account != null) {
            loggedIn = true;
        }

        if (!loggedIn) {
            Logger.warn("SysAccountUtil", "getSystemUserInfo, but vivo account not login!");
            return accountInfo;
        }

        // context is non-null here, since loggedIn can only be true when the account lookup above
        // ran.
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        // The first query's name is passed through decryptAccountInfo; the fallback query keeps
        // the name as stored.
        boolean encryptedName = true;
        String sortOrder = "_id DESC";

        try {
            // With "_id DESC", moveToFirst lands on the row with the highest _id.
            cursor = resolver.query(accountInfoUri, new String[]{"name", "vivoToken", "id", "openid"}, null, null, sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                accountInfo = buildAccountInfo(cursor, encryptedName);
            }
        } catch (Exception e) {
            Logger.error("SysAccountUtil", "getSystemUserInfo exception: ", e);

            // older providers have no openid column
            Cursor fallbackCursor = null;
            try {
                // This query asks for three columns, so readColumn returns null for openid.
                fallbackCursor = resolver.query(accountInfoUri, new String[]{"name", "vivoToken", "id"}, null, null, sortOrder);
                if (fallbackCursor != null && fallbackCursor.moveToFirst()) {
                    accountInfo = buildAccountInfo(fallbackCursor, false);
                }
            } catch (Exception fallbackError) {
                Logger.error("SysAccountUtil", "getSystemUserInfo exception: ", fallbackError);
            } finally {
                if (fallbackCursor != null) {
                    fallbackCursor.close();
                }

            }
        } finally {
            // The first cursor is closed here even when the fallback path ran.
            if (cursor != null) {
                cursor.close();
            }

        }

        return accountInfo;
    }

    /**
     * token, id and openid always go through AccountHelpers.decryptAccountInfo; the name does so
     * only when encryptedName is true.
     */
    private static AccountInfo buildAccountInfo(Cursor cursor, boolean encryptedName) {
        String name = readColumn(cursor, "name");
        String token = readColumn(cursor, "vivoToken");
        String id = readColumn(cursor, "id");
        String openId = readColumn(cursor, "openid");
        AccountInfo info = new AccountInfo();
        info.setVivoToken(AccountHelpers.decryptAccountInfo(token));
        info.setUserId(AccountHelpers.decryptAccountInfo(id));
        info.setOpenId(AccountHelpers.decryptAccountInfo(openId));
        if (encryptedName) {
            info.setUserName(AccountHelpers.decryptAccountInfo(name));
        } else {
            info.setUserName(name);
        }

        return info;
    }

    /**
     * Returns null for a column the cursor lacks (getColumnIndex gives -1), instead of reading a
     * bad index.
     */
    private static String readColumn(Cursor cursor, String column) {
        int columnIndex = cursor.getColumnIndex(column);
        return columnIndex < 0 ? null : cursor.getString(columnIndex);
    }
}
