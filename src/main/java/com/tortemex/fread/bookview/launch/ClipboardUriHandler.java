/*
 * Router handler for URIs whose authority is "clipboardRead". It collects bookId, chapterNum,
 * bookName and bookCover from the query, and shows ClipboardRouterDialog when id, name and cover
 * are all non-empty. The dialog's click listener opens the book at the parsed chapter through
 * BookLauncher.openBookAtChapter. handle returns true only when the dialog was created, and false
 * for other authorities or incomplete queries.
 */
package com.tortemex.fread.bookview.launch;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.tortemex.fread.bookview.view.dialog.ClipboardRouterDialog;
import com.tortemex.fread.framework.router.UriHandler;

import java.util.Set;

public class ClipboardUriHandler implements UriHandler {

    @Override
    public boolean handle(final Activity activity, Uri uri) {
        if (TextUtils.equals("clipboardRead", uri.getAuthority())) {
            Set<String> paramNameSet = uri.getQueryParameterNames();
            String bookId = "";
            int chapterNum = 0;
            String bookName = "";
            String bookCover = "";
            // Only these four names are read, and others are ignored. A missing chapterNum stays
            // 0, and a non-numeric one such as "abc" also leaves 0 because the
            // NumberFormatException is swallowed.
            for (String paramName : paramNameSet) {
                if (TextUtils.equals("bookId", paramName)) {
                    bookId = uri.getQueryParameter(paramName);
                }
                if (TextUtils.equals("chapterNum", paramName)) {
                    try {
                        chapterNum = Integer.parseInt(uri.getQueryParameter(paramName));
                    } catch (NumberFormatException ignored) {
                    }

                }
                if (TextUtils.equals("bookName", paramName)) {
                    bookName = uri.getQueryParameter(paramName);
                }
                if (TextUtils.equals("bookCover", paramName)) {
                    bookCover = uri.getQueryParameter(paramName);
                }
            }
            //校验
            if (!(TextUtils.isEmpty(bookId) || TextUtils.isEmpty(bookName) || TextUtils.isEmpty(bookCover))) {

                // Reached only when bookId, bookName and bookCover are all non-empty, though
                // chapterNum may still be 0. The copies are final so the anonymous listener can
                // capture them.
                final String finalBookId = bookId;
                final int finalChapterNum = chapterNum;
                new ClipboardRouterDialog(activity, bookName, bookCover, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the click to CrashTrail before launching the book.
                        CrashTrail.getInstance().onClickEventEnter(v, ClipboardUriHandler.class);
                        BookLauncher.openBookAtChapter(activity, finalBookId, finalChapterNum);
                    }
                });
                return true;
            }
        }
        return false;
    }
}
