/*
 * Static helpers that build explicit intents for the player page and the album detail page.
 */
package com.tortemex.audiobooklib.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortemex.audiobooklib.audio.view.activity.AlbumDetailActivity;
import com.tortemex.audiobooklib.audio.view.activity.PlayDetailActivity;

public class IntentLauncher {

    /**
     * Opens the player page with both flags false and null book and selection extras.
     */
    public static void startPlayDetail(Context context) {
        Intent intent = new Intent(context, PlayDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_fromalbum", false);
        bundle.putSerializable("book_info", null);

        bundle.putBoolean("is_fromlist", false);
        bundle.putSerializable("select_item", null);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The caller's bundle is passed unchanged. needNewTask adds FLAG_ACTIVITY_NEW_TASK, which a
     * non-Activity context needs to start an activity.
     */
    public static void startPlayDetailWithExtras(Context context, Bundle bundle, boolean needNewTask) {
        Intent intent = new Intent(context, PlayDetailActivity.class);
        if (needNewTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Both open methods pass the book id under intent_key_book_id; when a URI has no id query, the
     * id arrives here as null.
     */
    public static void openAlbumDetail(Context context, String bookId) {
        Intent intent = new Intent(context, AlbumDetailActivity.class);
        intent.putExtra("intent_key_book_id", bookId);
        context.startActivity(intent);
    }

    public static void openPlayDetail(Context context, String bookId) {
        Intent intent = new Intent(context, PlayDetailActivity.class);
        intent.putExtra("intent_key_book_id", bookId);
        context.startActivity(intent);
    }

}
