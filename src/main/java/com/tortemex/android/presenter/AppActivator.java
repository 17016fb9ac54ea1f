/*
 * Decides at startup which activation events to send, based on which channel ChannelChecker
 * reports and on flags kept in preferences. activate first runs the two first-active checks, each
 * of which tracks its own timestamp key. It then sends the one-time start events, guarded by the
 * isActive flag. For the default channel it binds a channel-info service, and when that service
 * connects and returns a non-blank channel string, a type 4 report carries it. Reports go through
 * ActiveReporter, and their outcomes are not observed here.
 */
package com.tortemex.android.presenter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.huawei.android.hms.ppskit.IPPSChannelInfoService;
import com.tortemex.android.activeapi.ActiveReporter;
import com.tortemex.fread.framework.utils.ChannelChecker;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.TimeUtils;
import com.tortemex.fread.framework.utils.NumberUtils;
import com.qq.gdt.action.GDTAction;

public class AppActivator {

    private Activity activity;
    private ServiceConnection serviceConnection;

    public AppActivator(Activity activity) {
        super();
        // One connection object is created per activator and handed to bindService. Any exception
        // from the remote call is swallowed, and in that case no report is sent.
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                try {
                    IPPSChannelInfoService activeChlInfoService = IPPSChannelInfoService.Stub.asInterface(binder);
                    String channelInfo = activeChlInfoService.getChannelInfo();
                    if(!NumberUtils.isBlank(channelInfo)) {
                        // Sends an empty isNextDay. Type 4 matches no ping case in ActiveReporter,
                        // so only the lookup request is made.
                        new ActiveReporter().reportActive(4, "", channelInfo);
                    }
                }
                catch(Exception exp) {}
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        this.activity = activity;
    }

    /**
     * The first-active checks run on every call, before the isActive gate, so a later launch can
     * still send their next-day reports. Everything after the gate runs once while the stored flag
     * persists. Because the flag is written before any report is sent, a failed report is not
     * retried.
     */
    public void activate() {
        this.reportFirstActiveTime();
        this.reportGdtFirstActive();
        String appIsActive = PreferenceUtils.getString("isActive");
        if((appIsActive != null) && (appIsActive.equals("true"))) {
            return;
        }

        PreferenceUtils.putString("isActive", "true");
        if(ChannelChecker.isChannelOne()) {
            // Below API level 23 the permission is granted at install time, so only newer devices
            // check it at runtime; 0 is PackageManager.PERMISSION_GRANTED. Without the permission
            // the start action is skipped for good, because isActive is already set.
            if(Build.VERSION.SDK_INT < 23 || this.activity.checkSelfPermission("android.permission.READ_PHONE_STATE") == 0) {
                GDTAction.logAction("START_APP");
            }
        }

        // The channel checks are independent ifs, so every check that returns true sends its own
        // report.
        if(ChannelChecker.isChannelTwo()) {
            ActiveReporter activeReporter = new ActiveReporter();
            activeReporter.reportActive(1, "", "");
        }

        if(ChannelChecker.isChannelThree()) {
            ActiveReporter activeReporter1 = new ActiveReporter();
            activeReporter1.reportActive(2, "", "");
        }

        if(ChannelChecker.isDefaultChannel()) {
            this.bindChannelService();
        }
    }

    /**
     * first_ActiveTime holds 0 when the app has never been seen, then the first launch time in
     * milliseconds, then 1 after the next-day report. Example: the first launch stores the current
     * time and calls activateScheme. A launch whose stored time TimeUtils.isYesterday accepts
     * writes 1 and sends type 3 with isNextDay "1". Any later launch reads 1 and returns.
     */
    public void reportFirstActiveTime() {
        if(!ChannelChecker.isChannelFour()) {
            return;
        }

        long firstActiveTime = PreferenceUtils.getLong("first_ActiveTime", 0);
        if(firstActiveTime == 0) {
            PreferenceUtils.putLong("first_ActiveTime", System.currentTimeMillis());
            ChannelChecker.activateScheme();
        }
        else {
            if((firstActiveTime <= 1) || (!TimeUtils.isYesterday(firstActiveTime))) {
                return;
            }

            // Writing the sentinel 1 before reporting makes the next-day report one-shot, even if
            // the request fails.
            PreferenceUtils.putLong("first_ActiveTime", 1);
            ActiveReporter activeReporter = new ActiveReporter();
            activeReporter.reportActive(3, "1", "");
        }
    }

    /**
     * Uses the same state machine as reportFirstActiveTime on its own key, but the first launch
     * also reports, as type 5 with isNextDay "0". The next-day report is type 5 with "1". Type 5
     * triggers no follow-up ping.
     */
    public void reportGdtFirstActive() {
        if(!ChannelChecker.isChannelFive()) {
            return;
        }

        long firstActiveTime = PreferenceUtils.getLong("gdtbc_FirstActiveTime", 0);
        if(firstActiveTime == 0) {
            PreferenceUtils.putLong("gdtbc_FirstActiveTime", System.currentTimeMillis());
            ActiveReporter activeReporter = new ActiveReporter();
            activeReporter.reportActive(5, "0", "");
        }
        else {
            if((firstActiveTime <= 1) || (!TimeUtils.isYesterday(firstActiveTime))) {
                return;
            }

            PreferenceUtils.putLong("gdtbc_FirstActiveTime", 1);
            ActiveReporter activeReporter1 = new ActiveReporter();
            activeReporter1.reportActive(5, "1", "");
        }
    }

    /**
     * Flag value 1 is Context.BIND_AUTO_CREATE, so the service is created if needed. Any exception
     * while binding is swallowed, and then no channel report follows.
     */
    public void bindChannelService() {
        try {
            Intent intent = new Intent("com.huawei.android.hms.CHANNEL_SERVICE");
            intent.setPackage("com.huawei.hwid");
            this.activity.bindService(intent, this.serviceConnection, 1);
        }
        catch(Exception e) {
        }
    }
}
