/*
 * One-shot receiver owned by GamePackageMonitor. When one hard-coded game package is installed, it
 * reads the stored JumpParams, launches its URI through PageLauncher with the monitor's
 * application context, then unregisters itself, so later installs trigger nothing.
 */
package com.vivo.sdkplugin.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.page.PageLauncher;

final class PackageAddedReceiver extends BroadcastReceiver {
  final GamePackageMonitor manager;

  PackageAddedReceiver(GamePackageMonitor manager) {
    this.manager = manager;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    String action = intent.getAction();

    Uri data = intent.getData();
    String pkgName = null;

    if (null != data) {
      // For "package:com.example.app" the scheme-specific part is the bare name "com.example.app".
      pkgName = data.getSchemeSpecificPart();
    }
    Logger.debug("JumpManager", "onReceive, action = " + action + ", pkgName = " + pkgName);

    if (!"com.vivo.game".equals(pkgName)) {
      return;
    }

    if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
      String id = null;
      String jumpUri = null;
      String pkg = null;

      // With no JumpParams set, launchUri receives a null URI and package.
      JumpParams info = this.manager.getJumpInfo();
      if (null != info) {
        id = info.getId();
        pkg = info.getPackageName();
        jumpUri = info.getUri();
      }

      Logger.info("JumpManager", "reJump, id = " + id + ""+ pkg + ", uri = " + jumpUri);
      PageLauncher.launchUri(this.manager.context, jumpUri, pkg, null);
      this.manager.context.unregisterReceiver(this.manager.packageReceiver);
    }
  }
}
