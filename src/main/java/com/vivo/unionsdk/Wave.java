package com.vivo.unionsdk;

/**
 * Request signatures, made by the native signer (library vivo_sdk_wave, not in the project). Where
 * the library cannot be loaded no signature is made, and the requests go out without one.
 */
public final class Wave {
    /**
     * Set once, by the static block, when the class is first used.
     */
    private static boolean loaded;

    static {
        try {
            System.loadLibrary("vivo_sdk_wave");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            // Caught so that loading the class still succeeds; sign then returns "".
            Logger.warn("Wave", "no native signer: " + e.getMessage());
        }
    }

    /**
     * The signature of the text (a url or the joined parameter values), "" without the signer.
     */
    public static String sign(String text) {
        return loaded ? waveStringNet(text) : "";
    }

    /**
     * Calling this directly without the library throws UnsatisfiedLinkError, which is why sign
     * checks loaded first.
     */
    public static native String waveStringNet(String text);
}
