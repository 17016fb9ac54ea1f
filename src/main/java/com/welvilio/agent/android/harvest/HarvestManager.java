/*
 * Keeps the device details in one shared instance. init must run first: it takes the context and
 * fills kv, mi and the first state. start then registers the battery receiver, whose broadcasts
 * store the level and rebuild the state through refresh, until unregisterDeviceReceiver removes
 * it.
 */
package com.welvilio.agent.android.harvest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.welvilio.agent.android.util.ContextHolder;

/**
 * The device's details for reports: its state (battery level and network, kept up to date by a
 * battery receiver), the mobile operator (mi) and the system version (kv).
 */
public final class HarvestManager {
    private static final HarvestManager INSTANCE = new HarvestManager();
    private Context context;
    private String mi = "";
    private String kv = "";
    private int batteryLevel = -1;
    private String deviceState = "";
    private final BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // This is the raw EXTRA_LEVEL value, not scaled by EXTRA_SCALE. A broadcast without
            // the extra sets the level back to -1.
            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            refresh();
        }
    };
    private boolean registered;

    public static HarvestManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        context = ContextHolder.getContext();
        kv = "Android " + Build.VERSION.RELEASE;
        try {
            // A missing service or a failing call lands in the catch and leaves mi empty.
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            mi = telephony.getNetworkOperatorName();
        } catch (Exception e) {
            mi = "";
        }
        refresh();
    }

    public synchronized void start() {
        // Without init the context is null and nothing registers. The flag keeps a second call
        // from registering the same receiver twice.
        if (context != null && !registered) {
            context.registerReceiver(deviceReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            registered = true;
        }
    }

    /** "battery level@network", e.g. "80@WIFI"; -1 before the battery is known. */
    public void refresh() {
        deviceState = batteryLevel + "@" + NetState.getInstance().getNetworkInfo();
    }

    public synchronized void unregisterDeviceReceiver() {
        // Skipped when not registered, since Android throws when asked to unregister a receiver it
        // does not know.
        if (registered) {
            context.unregisterReceiver(deviceReceiver);
            registered = false;
        }
    }

    public String getDeviceState() {
        return deviceState;
    }

    public String getMi() {
        return mi;
    }

    public String getKv() {
        return kv;
    }
}
