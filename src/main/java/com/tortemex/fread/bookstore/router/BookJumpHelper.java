/*
 * Static helpers that start bookstore screens. Each one builds an explicit Intent for its target
 * activity, puts any ids or text as string extras under fixed keys, and starts it from the given
 * context. openExternalItem instead hands a scheme to UrlRouter, and openVipAudioBook adds a
 * new-task flag when the context is not an Activity.
 */
package com.tortemex.fread.bookstore.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortemex.fread.bookstore.view.BookClassifyActivity;
import com.tortemex.fread.bookstore.view.BookDetailActivity;
import com.tortemex.fread.bookstore.view.BookRoomActivity;
import com.tortemex.fread.bookstore.view.CommentAndReplyActivity;
import com.tortemex.fread.bookstore.view.FinishBookActivity;
import com.tortemex.fread.bookstore.view.InformationflowActivity;
import com.tortemex.fread.bookstore.view.RankActivity;
import com.tortemex.fread.bookstore.view.activity.VipAudioBookActivity;
import com.tortemex.fread.commonlib.external.UrlRouter;

public class BookJumpHelper {

    /**
     * Routing of the scheme is left entirely to UrlRouter; this method adds nothing of its own.
     */
    public static void openExternalItem(Activity activity, String scheme) {
        UrlRouter.openUrl(activity, scheme);
    }

    /**
     * Apart from openVipAudioBook, no screen opener here adds a new-task flag, so callers are
     * expected to pass an Activity context.
     */
    public static void openBookRoom(Context context) {
        Intent it = new Intent(context, BookRoomActivity.class);
        context.startActivity(it);
    }

    /**
     * The key string must match the one the detail screen reads; a null bookId is still put in as
     * an extra.
     */
    public static void openBookDetail(Context context, String bookId) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("intent_key_book_id", bookId);
        context.startActivity(intent);
    }

    /**
     * 打开评论
     */
    public static void openComment(Context context, String commentId,String bookId) {
        Intent intent = new Intent(context, CommentAndReplyActivity.class);
        intent.putExtra("comment_id_key", commentId);
        intent.putExtra("comment_book_id_key", bookId);
        context.startActivity(intent);
    }

    /**
     * All three values travel as strings, isShow included, so the classify screen receives
     * whatever text the caller gave, for example "1" or null.
     */
    public static void openClassify(Context context, String classfyIds, String titleName, String isShow) {
        Intent intent = new Intent(context, BookClassifyActivity.class);
        intent.putExtra("intent_key_cls_ids", classfyIds);
        intent.putExtra("intent_key_title_name", titleName);
        intent.putExtra("intent_key_is_show", isShow);
        context.startActivity(intent);
    }

    /**
     * 打开排行榜
     */
    public static void openRank(Context context) {
        Intent intent = new Intent(context, RankActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开完本
     */
    public static void openFinishBook(Context context, String id) {
        Intent intent = new Intent(context, FinishBookActivity.class);
        intent.putExtra("intent_key_id", id);
        context.startActivity(intent);
    }

    /**
     * 打开资讯
     */
    public static void openInformationFlow(Context context) {
        Intent intent = new Intent(context, InformationflowActivity.class);
        context.startActivity(intent);
    }

    public static void openVipAudioBook(Context context) {
        Intent intent = new Intent(context, VipAudioBookActivity.class);
        // From an application context (the router's callback) the screen needs a task of its own.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
