/*
 * Callback with one no-argument method, onComplete, signalling completion.
 */
package com.vivo.sdkplugin.account;

public interface CompleteCallback {

  void onComplete();
}
