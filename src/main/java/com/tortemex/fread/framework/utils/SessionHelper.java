/*
 * Keeps the session id in a static cache backed by preferences under "ifeng_sid". It also shows a
 * connect dialog when a response carries code 172. setSid, clearSid and saveSidFrom write both
 * copies, while getSid reloads from preferences only when the cached value is empty.
 */
package com.tortemex.fread.framework.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.R;
import com.melrevia.common.view.dialog.TextDialog;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;

import org.json.JSONObject;

public class SessionHelper {
    private static String sid;

    /**
     * Private constructor, so the class is used only through its static members.
     */
    private SessionHelper() {
    }

    public static void clearSid() {
        PreferenceUtils.putString("ifeng_sid", "");
        sid = "";
    }

    public static void setSid(String sid) {
        SessionHelper.sid = sid;
        PreferenceUtils.putString("ifeng_sid", sid);
    }

    public static void saveSidFrom(JSONObject data) {
        // optString does not return null, so a missing field stores empty text, which getSid
        // treats as unset. A null data throws.
        sid = data.optString("");
        PreferenceUtils.putString("ifeng_sid", sid);
    }

    public static boolean handleDialogResult(final Activity activity, int openCode,
                                             String message, Object object) {
        // Any other code, or a null activity or object, returns false. object must be a
        // JSONObject, or the cast throws.
        if (openCode == 172 && object != null && activity != null) {
            JSONObject data = (JSONObject) object;
            final String url = data.optString("url");
            // closeUrl is saved before url is checked, so it is stored even when no dialog is
            // shown.
            PreferenceUtils.putString("pref_close_url", data.optString("closeUrl"));
            if (!TextUtils.isEmpty(url)) {
                final TextDialog dialog = new TextDialog(activity);
                dialog.setTitle(R.string.connect_message);
                dialog.setContent(message);
                dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, SessionHelper.class);
                        dialog.cancel();
                    }
                });
                dialog.setRightButton(R.string.certain, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, SessionHelper.class);
                        dialog.cancel();
                        // Cancels the dialog first, then opens url in the main browser.
                        FYBrowserHelper.openMainBrowser(activity, url, FYBrowserHelper.normalType);
                    }
                });
                // Returning true consumes every key, Back included, so keys cannot dismiss the
                // dialog.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });
                dialog.show();
                return true;
            }
        }
        return false;
    }

    public static String getSid() {
        // Both null and empty trigger the reload, so the first call after a process start reads
        // the saved value.
        if (TextUtils.isEmpty(sid)) {
            sid = PreferenceUtils.getString("ifeng_sid");
        }

        return sid;
    }

    public static String getCloseUrl() {
        return PreferenceUtils
                .getString("pref_close_url");
    }
}
