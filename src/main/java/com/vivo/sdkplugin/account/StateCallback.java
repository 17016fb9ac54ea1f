/*
 * Callback receiving whether an operation succeeded and whether it was cancelled.
 */
package com.vivo.sdkplugin.account;

public interface StateCallback {

  void onStateChanged(boolean success, boolean isCancel);
}
