/*
 * Watches the clipboard for text starting with "fread" and wipes it. clearClipboard blanks the
 * clip and opens a three-second window through pendingCheck. During that window, the listener
 * registered by startWatching also clears any new fread clip, and outside it the listener ignores
 * changes.
 */
package com.tortemex.fread.framework.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.tortemex.fread.framework.FrameworkApp;

public class ClipboardHelper {
    private static boolean pendingCheck;

    /**
     * Each call adds another listener, and all of them share pendingCheck.
     */
    public static void startWatching() {
        ClipboardManager clipboard = (ClipboardManager) FrameworkApp.application
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }

        clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                if (!pendingCheck) {
                    return;
                }

                try {
                    Uri uri = readClipUri();
                    if (uri != null) {
                        clearClipboard();
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    public static Uri readClipUri() {
        ClipboardManager cmb = (ClipboardManager) FrameworkApp.application
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb == null) {
            return null;
        }
        ClipData cData = cmb.getPrimaryClip();
        // Only the first item's text is used, and a clip without text gives null.
        if (cData != null && cData.getItemCount() != 0 && cData.getItemAt(0) != null && cData.getItemAt(0).getText() != null) {
            String clipTxt = cData.getItemAt(0).getText().toString().trim();
            if (!TextUtils.isEmpty(clipTxt) && clipTxt.startsWith("fread")) {
                return Uri.parse(clipTxt);
            }
        }
        return null;
    }

    public static void clearClipboard() {
        ClipboardManager cmb = (ClipboardManager) FrameworkApp.application
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb == null) {
            return;
        }
        ClipData cData = cmb.getPrimaryClip();
        if (cData == null || cData.getItemCount() == 0) {
            return;
        }
        try {
            // Setting empty text also fires the listener, but readClipUri returns null for it, so
            // this does not recurse.
            cmb.setPrimaryClip(ClipData.newPlainText("data", ""));
            // A window that is already open is not extended, and the first timer still closes it
            // 3000 ms after it began.
            if (!pendingCheck) {
                pendingCheck = true;
                // Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pendingCheck = false;
                    }
                }, 3000);
            }
        } catch (Exception e) {
        }
    }
}
