package com.tortemex.fread.bookshelf.util;

import android.content.Context;

import com.melrevia.common.util.CommonUtils;

import java.io.File;

/**
 * Screen sizes and dp conversions of the shelf, and the folder where the splash ad's picture or
 * video is downloaded (ApkDownloadThread's folder under the storage root).
 */
public class DensityUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The dp helpers all round to the nearest pixel. For example, 10 dp at density 2.75 is 27.5 +
     * 0.5 = 28.0, which gives 28.
     */
    public static int dip2px(Context context, int dp) {
        return dip2pxFloat(context, dp);
    }

    public static int dip2pxFloat(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dip2pxFloat(context, dp);
    }

    public static int dp2px(Context context, int dp) {
        return dip2pxFloat(context, dp);
    }

    /**
     * Where a book closes to when the reader returns to the shelf: the first cell of the grid
     * (an opened book moves to the front and the shelf scrolls to its top), below the 48 dp title
     * bar and the 250 dp carousel, 15 dp from the left.
     */
    public static int[] getBookLocation(Context context) {
        // At density 3 this is {45, 894}; the 298 dp are the title bar and the carousel together.
        return new int[]{dip2px(context, 15), dip2px(context, 48 + 250)};
    }

    public static String getCacheDir() {
        return CommonUtils.getStoragePath() + "/fread/";
    }

    /** The file name of a download: the text after the last slash of its address. */
    public static String getFileName(String url) {
        // For example, "a/b/v.mp4" gives "v.mp4". An address with no slash is its own name, since
        // lastIndexOf gives -1.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** The downloaded copy of a video when it is there, else its address. */
    public static String getPlayUrl(String url) {
        File file = new File(getCacheDir(), getFileName(url));
        // Only the file name is matched, so two addresses ending in the same name share one
        // downloaded copy.
        return file.exists() ? file.getPath() : url;
    }
}
