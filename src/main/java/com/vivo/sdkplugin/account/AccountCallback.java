/*
 * Callback contract with two argument-free outcomes, completion or error.
 */
package com.vivo.sdkplugin.account;

public abstract interface AccountCallback {
	public abstract void onComplete();

	public abstract void onError();
}
