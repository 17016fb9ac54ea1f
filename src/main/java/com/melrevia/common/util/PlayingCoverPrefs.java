/*
 * Stores and reads one playing-cover string in a private SharedPreferences file named
 * "playingCover", under the key of the same name.
 */
package com.melrevia.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayingCoverPrefs {
    private static String mapValuesKey = "map_values";


    public static String getPlayingCover(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("playingCover", Context.MODE_PRIVATE);
        // Yields an empty string until a cover has been saved.
        return sharedPreferences.getString("playingCover", "");
    }

    public static void savePlayingCover(Context context,String cover) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("playingCover", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit writes synchronously, so a read straight after sees the new value.
        editor.putString("playingCover", cover).commit();
    }


}
