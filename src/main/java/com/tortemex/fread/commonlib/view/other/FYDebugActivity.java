/*
 * Debug screen that shows the host URL, the channel and whether hotfix is enabled. It can copy the
 * static deviceToken to the clipboard, and a toast reports "success" or "failed". The copy button
 * is hidden unless the channel is "10_test".
 */
package com.tortemex.fread.commonlib.view.other;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.FYAppConfigManager;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;

/**
 *debug调试模式页面
 */
public class FYDebugActivity extends Activity {
    private View copyButton;
    /**
     * Public static and empty by default; this class only reads it. While it is empty, a copy
     * attempt reports "failed".
     */
    public static String deviceToken = "";
    private View.OnClickListener copyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, FYDebugActivity.class);
            int id = v.getId();
            if (id == R.id.debug_page_device_token_copy_btn) {
                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                String copyMsg = "failed";
                // Copies only when a token exists and the clipboard service is available.
                // Otherwise nothing is copied and "failed" is shown.
                if (!TextUtils.isEmpty(deviceToken) && myClipboard != null) {
                    copyMsg = "success";
                    ClipData myClip = ClipData.newPlainText("token", deviceToken);
                    myClipboard.setPrimaryClip(myClip);
                }
                CommonUtils.showToast(copyMsg, false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fy_debug_activity_layout);
        String host = FYBrowserHelper.getHostUrl();
        String channel = FYBrowserHelper.getChannel();
        boolean isOpenHotfix = FYAppConfigManager.getInstance().isHotfixEnabled();
        ((TextView) findViewById(R.id.debug_page_application)).setText("application:" + host);
        ((TextView) findViewById(R.id.debug_page_channel)).setText("channel:" + channel);
        ((TextView) findViewById(R.id.debug_page_hotfix)).setText("isOpenHotfix:" + isOpenHotfix);
        copyButton = findViewById(R.id.debug_page_device_token_copy_btn);
        copyButton.setOnClickListener(copyClickListener);
        // Calling equals on the literal means a null channel also hides the button rather than
        // throwing.
        if (!"10_test".equals(channel)) {
            copyButton.setVisibility(View.GONE);
        }
    }
}
