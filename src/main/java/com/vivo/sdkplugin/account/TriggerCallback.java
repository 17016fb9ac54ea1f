/*
 * Callback with one no-argument method, onTrigger, invoked to signal an event.
 */
package com.vivo.sdkplugin.account;

public interface TriggerCallback {

  void onTrigger();
}
