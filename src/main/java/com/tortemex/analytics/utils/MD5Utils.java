package com.tortemex.analytics.utils;

import com.tortemex.analytics.FyEventManager;

public class MD5Utils {

    /**
     * The 32-character lowercase hex MD5 of s; see {@link FyEventManager#md532(String)}.
     */
    public static String MD5(String s) {
        // Delegates, so both names give the same digest.
        return FyEventManager.md532(s);
    }
}
