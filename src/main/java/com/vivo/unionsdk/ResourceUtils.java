package com.vivo.unionsdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The SDK looks its resources up by name, in the package of the app that hosts it: strings, ids,
 * layouts, drawables, colours and arrays. init gives it the app's context.
 */
public final class ResourceUtils {
    /**
     * The application context, so the static reference never holds an activity.
     */
    private static Context context;

    public static void init(Context ctx) {
        // Only the first call takes effect. Later contexts are ignored, whichever activity passes
        // them.
        if (context == null) {
            context = ctx.getApplicationContext();
        }
    }

    public static int getIdentifier(String name, String type) {
        // Returns 0 for an unknown name. Every getter below except getString passes that 0 on, and
        // Resources throws NotFoundException for it.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * The string with this name; a name that has none (the code leaves some names blank) reads as
     * itself.
     */
    public static String getString(String name) {
        int id = getIdentifier(name, "string");
        // id 0 means the host app has no string of this name.
        return id == 0 ? name : context.getString(id);
    }

    public static String getFormattedString(String name, Object... args) {
        // args fill the string's format specifiers, as String.format does.
        return context.getString(getIdentifier(name, "string"), args);
    }

    public static String[] getStringArray(String name) {
        return context.getResources().getStringArray(getIdentifier(name, "array"));
    }

    public static int[] getIntArray(String name) {
        return context.getResources().getIntArray(getIdentifier(name, "array"));
    }

    /**
     * The dimension with this name, in whole pixels.
     */
    public static int getDimension(String name) {
        // Rounded to whole pixels. A size that is not zero comes out as at least 1 pixel.
        return context.getResources().getDimensionPixelSize(getIdentifier(name, "dimen"));
    }

    public static int getColor(String name) {
        return context.getResources().getColor(getIdentifier(name, "color"));
    }

    public static Drawable getDrawable(String name) {
        return context.getResources().getDrawable(getIdentifier(name, "drawable"));
    }

    public static View inflate(String layout, ViewGroup parent) {
        // Uses the parent's context so that its theme applies. attachToRoot is false: parent only
        // supplies layout params, and the caller adds the view.
        return LayoutInflater.from(parent != null ? parent.getContext() : context)
                .inflate(getIdentifier(layout, "layout"), parent, false);
    }

    /**
     * The child of view whose id has this name, or null.
     */
    public static View findView(String idName, View view) {
        // The id is looked up in the view's own package, not in the context that init stored.
        Context viewContext = view.getContext();
        return view.findViewById(viewContext.getResources().getIdentifier(idName, "id", viewContext.getPackageName()));
    }
}
