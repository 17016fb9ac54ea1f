/*
 * Process-wide singleton that keeps a pending jump and listens for package installs. Callers call
 * init, set the JumpParams, then registerReceiver; PackageAddedReceiver reads getJumpInfo and
 * context back when the install arrives and unregisters packageReceiver itself.
 */
package com.vivo.sdkplugin.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class GamePackageMonitor {
    private static GamePackageMonitor instance;
    Context context;
    BroadcastReceiver packageReceiver = new PackageAddedReceiver(this);
    private JumpParams jumpInfo;

    private GamePackageMonitor() {
    }

    public synchronized static GamePackageMonitor getInstance() {
        if (instance == null)
            instance = new GamePackageMonitor();

        return instance;
    }

    /**
     * Only the first call takes effect, and the application context is kept so the singleton holds
     * no Activity.
     */
    public final void init(Context context) {
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
    }

    public final void setJumpInfo(JumpParams jumpInfo) {
        this.jumpInfo = jumpInfo;
    }


    public final void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        // Requires init first, because context is used here; the filter matches
        // ACTION_PACKAGE_ADDED broadcasts with a package: data URI.
        context.registerReceiver(packageReceiver, filter);

    }

    public final JumpParams getJumpInfo() {
        return jumpInfo;
    }

}
