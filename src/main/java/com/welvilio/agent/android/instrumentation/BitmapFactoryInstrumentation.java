/*
 * Wraps BitmapFactory decode calls so that each is reported to MetaDispatchThread.
 * startMetaMethodWithFlag runs with flag 0 before the real decode, and startMetaMethod with the
 * same class and method name after it. The real result, null included, is returned unchanged. An
 * exception from the decode propagates before the second call.
 */
package com.welvilio.agent.android.instrumentation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.welvilio.agent.core.MetaDispatchThread;

import java.io.InputStream;

/**
 * BitmapFactory calls made through the agent: each decode is traced as a method call.
 */
public class BitmapFactoryInstrumentation {
    /**
     * The class in slash-separated form, as each trace names it.
     */
    private static final String CLASS = "android/graphics/BitmapFactory";

    public static Bitmap decodeResource(Resources res, int id) {
        MetaDispatchThread.startMetaMethodWithFlag(CLASS, "decodeResource", 0);
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        MetaDispatchThread.startMetaMethod(CLASS, "decodeResource");
        return bitmap;
    }

    public static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
        MetaDispatchThread.startMetaMethodWithFlag(CLASS, "decodeFile", 0);
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
        MetaDispatchThread.startMetaMethod(CLASS, "decodeFile");
        return bitmap;
    }

    public static Bitmap decodeStream(InputStream stream) {
        // Delegates with null padding and options, which matches BitmapFactory's one-argument form
        // and records the decode once, under decodeStream.
        return decodeStream(stream, null, null);
    }

    public static Bitmap decodeStream(InputStream stream, Rect outPadding, BitmapFactory.Options options) {
        MetaDispatchThread.startMetaMethodWithFlag(CLASS, "decodeStream", 0);
        Bitmap bitmap = BitmapFactory.decodeStream(stream, outPadding, options);
        MetaDispatchThread.startMetaMethod(CLASS, "decodeStream");
        return bitmap;
    }

    public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
        MetaDispatchThread.startMetaMethodWithFlag(CLASS, "decodeByteArray", 0);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length);
        MetaDispatchThread.startMetaMethod(CLASS, "decodeByteArray");
        return bitmap;
    }
}
