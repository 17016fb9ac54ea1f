// Stand-in for the Aliyun Sophix hot-fix SDK (not served here): there is no patch server, so no
// patch is ever loaded; a query for a new patch answers "no new patch" through the listener.
package com.taobao.sophix;

import android.app.Application;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public final class SophixManager {

    /** The SDK's status code for "the server has no new patch". */
    private static final int CODE_REQ_NOUPDATE = 6;

    private static final SophixManager instance = new SophixManager();

    private Application application;
    private String appVersion;
    private PatchLoadStatusListener listener;

    private SophixManager() {
    }

    public static SophixManager getInstance() {
        return instance;
    }

    public SophixManager setContext(Application application) {
        this.application = application;
        return this;
    }

    /** The console's keys; nothing here checks them, since no server is asked. */
    public SophixManager setSecretMetaData(String appId, String appSecret, String rsaSecret) {
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    /** Loads the patch stored on the device: there is none, so nothing is loaded or reported. */
    public void initialize() {
    }

    public void queryAndLoadNewPatch() {
        if (listener != null) {
            // Answers at once on the caller's thread, unlike the SDK, which asks its server first.
            listener.onLoad(0, CODE_REQ_NOUPDATE, "no new patch for version " + appVersion, 0);
        }
    }
}
