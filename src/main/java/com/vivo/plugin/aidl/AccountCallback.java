package com.vivo.plugin.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The callback that a client package in another process hands the SDK when it binds.
 */
public interface AccountCallback extends IInterface {
    /**
     * Throws RemoteException when the call to the other process fails.
     */
    void onLoginCancel() throws RemoteException;
}
