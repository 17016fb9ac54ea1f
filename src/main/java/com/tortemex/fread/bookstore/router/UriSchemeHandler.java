/*
 * Handles incoming URIs whose authority is "fyreader", choosing a screen from the "type" query
 * parameter and passing other query parameters on as ids, titles or chapter numbers. Unknown types
 * and other authorities do nothing. The method returns false in every case, even after it has
 * opened a screen.
 */
package com.tortemex.fread.bookstore.router;

import android.app.Activity;
import android.net.Uri;
import android.webkit.URLUtil;

import com.tortemex.android.routerlib.Router;
import com.tortemex.fread.bookview.launch.BookLauncher;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.router.UriHandler;
import com.tortemex.fread.framework.utils.NumberUtils;

public class UriSchemeHandler implements UriHandler {

    @Override
    public boolean handle(Activity activity, Uri targetUri) {
        if ("fyreader".equals(targetUri.getAuthority())) {
            // A missing type gives null, which matches none of the branches below, so nothing
            // opens.
            String type = targetUri.getQueryParameter("type");
            if ("bookRoom".equals(type)) { //书城
                BookJumpHelper.openBookRoom(activity);
            } else if ("leaderBoard".equals(type)) { //排行榜
                BookJumpHelper.openRank(activity);
            } else if ("finishBook".equals(type)) { //完本
                BookJumpHelper.openFinishBook(activity,targetUri.getQueryParameter("id"));
            } else if ("hotSpot".equals(type)) { //资讯
                BookJumpHelper.openInformationFlow(activity);
            } else if ("bookDetail".equals(type)) { //书籍详情页
                BookJumpHelper.openBookDetail(activity, targetUri.getQueryParameter("id"));
            }else if ("bookComment".equals(type)) { //书评
                // For comments, "id" carries the book id and "cmID" carries the comment id, and
                // the helper takes the comment id first.
                String bookId = targetUri.getQueryParameter("id");
                String commentId = targetUri.getQueryParameter("cmID");
                BookJumpHelper.openComment(activity, commentId, bookId);
            } else if ("h5".equals(type) && URLUtil.isNetworkUrl(targetUri.getQueryParameter("id"))) { //H5
                // For "h5", the "id" parameter holds the page address that is passed to the
                // browser; only a web (http/https) address opens.
                FYBrowserHelper.openMainBrowserWithClose(activity,
                        targetUri.getQueryParameter("id"), "", FYBrowserHelper.normalType);
            } else if ("classify".equals(type)) { //分类
                String clsIds = targetUri.getQueryParameter("classfyIDs");
                String titleName = targetUri.getQueryParameter("titlename"), isShow = targetUri.getQueryParameter("isShow");
                BookJumpHelper.openClassify(activity, clsIds, titleName, isShow);
            } else if ("vip".equals(type)) { //VIP
                FYBrowserHelper.routerNavigate(activity);
            } else if ("recharge".equals(type)) { //充值
                Router.getPayService().unbindPayService(activity);
            } else if ("bookReader".equals(type)) { //阅读器界面
                String bookId = targetUri.getQueryParameter("bookId");
                String chapterNum = targetUri.getQueryParameter("chapterNum");
                // chapterNum arrives as text and is converted with NumberUtils.toInteger before
                // the reader opens the book, so ?type=bookReader&bookId=42&chapterNum=7 opens book
                // "42" at chapter 7.
                BookLauncher.openBookAtChapter(activity, bookId, NumberUtils.toInteger(chapterNum));
            }
        }
        // Reached for every URI, whether or not a branch ran.
        return false;
    }
}
