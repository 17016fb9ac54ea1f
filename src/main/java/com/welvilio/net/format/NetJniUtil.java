package com.welvilio.net.format;

import com.welvilio.agent.log.Logger;
import com.welvilio.netevent.NetResultManager;

/**
 * The JNI side of the agent's native library (licence check and network hook), which is not in
 * the project: its native methods have no implementation here, so each call throws
 * UnsatisfiedLinkError and NativeLicenseChecker refuses. The library reports what it captures to
 * the result manager (NetResultManager.enqueueDnsEvent/enqueueSocketEvent).
 */
public final class NetJniUtil {
    /**
     * No Java method in this class reads these fields; they are held for the native side.
     */
    private final NetResultManager resultManager;
    private final Logger logger;
    private final boolean ptrace;

    public NetJniUtil(NetResultManager resultManager, Logger logger, boolean ptrace) {
        this.resultManager = resultManager;
        this.logger = logger;
        this.ptrace = ptrace;
    }

    /** Checks the licence and installs the hook: 0 valid, -1 wrong licence, -2 expired, -3 bad signature. */
    public native int DB559E062E10D35448AC161EE6542097(android.content.Context context, int mode);

    /** Removes the hook. */
    public native void A73B6E14A665E8A0757D352AB7D5CD06();

    /**
     * JNI binds each native method by class and method name, so renaming or moving any of them
     * unlinks it from the library.
     */
    public native String getSoVersion();
}
