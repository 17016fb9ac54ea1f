// Stand-in for the Tencent GDT Action SDK (not served here): there is no ad attribution server, so
// actions are only written to the log (tag "GDTAction").
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

public class GDTAction {

    public static void init(Context context, String actionSetId, String secretKey) {
        Log.d("GDTAction", "init " + actionSetId);
    }

    public static void logAction(String actionType) {
        Log.d("GDTAction", "action " + actionType);
    }
}
