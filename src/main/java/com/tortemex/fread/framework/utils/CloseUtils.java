package com.tortemex.fread.framework.utils;

import java.io.Closeable;

public class CloseUtils {

    /**
     * Closes what is open, ignoring null and any error on closing.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            // Any Exception from close is swallowed, not only IOException; Errors still propagate.
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
