/*
 * Static helpers that open the catalog/bookmark screen with a Bundle and the book-end screen with
 * a BookInfo, each through an explicit Intent.
 */
package com.tortemex.fread.bookview.purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortemex.fread.bookview.view.BookEndActivity;
import com.tortemex.fread.bookview.view.activity.FYCatalogMarkActivity;
import com.tortemex.fread.commonlib.model.read.BookInfo;

public class ActivityNavigator {

    /**
     * 跳转到 目录/书签 界面
     *
     * @param activity 当前activity
     * @param bundle   数据
     */
    public static void startCatalogMark(Context activity, Bundle bundle) {
        Intent intent = new Intent(activity, FYCatalogMarkActivity.class);
        // The whole bundle travels under the single key bundle_data_key, so the receiving screen
        // must read that same key.
        intent.putExtra("bundle_data_key", bundle);
        // Android needs the new-task flag to start an activity from a Context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 跳转到书籍结束界面
     *
     * @param activity 当前activity
     * @param bookInfo 数据
     */
    public static void startBookEnd(Context activity, BookInfo bookInfo) {
        Intent intent = new Intent(activity, BookEndActivity.class);
        intent.putExtra("bookInfo", bookInfo);
        activity.startActivity(intent);
    }


}
