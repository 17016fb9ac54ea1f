/*
 * Static entry points for the comic screens: opening the reader and starting the purchase, reward,
 * share, comment and reply flows. Opening a comic posts a PauseMusicEvent and then launches
 * ComicReaderActivity with the comic id and chapter number. The reward and share flows first run a
 * network request and build their dialog only from the callback result. Reward also chains a
 * FirstRechargeRequest before RewardPayDialog is built. The reward, comment and reply flows go
 * ahead only when FYBrowserHelper.checkRouterLogin returns true.
 */
package com.tortemex.fread.comic.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.comic.request.RewardInfoRequest;
import com.tortemex.fread.comic.request.ShareInfoRequest;
import com.tortemex.fread.comic.view.ComicReaderActivity;
import com.tortemex.fread.comic.view.dialog.CommentDialog;
import com.tortemex.fread.comic.view.dialog.RewardPayDialog;
import com.tortemex.fread.comic.view.directory.ComicBuyDialog;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.request.interaction.FirstRechargeRequest;
import com.tortemex.fread.commonlib.model.IsFirstRechargeBean;
import com.tortemex.fread.commonlib.model.PauseMusicEvent;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.commonlib.model.ShareInfo;
import com.tortemex.fread.commonlib.view.other.BookShareDialog;

import org.greenrobot.eventbus.EventBus;

public class ComicNavigator {

    /**
     * Opens the comic at chapter 0 by delegating to the three-argument overload.
     */
    public static void openComic(Context context, String bookId) {
        openComic(context, bookId, 0);
    }

    public static void openComic(Context context, String bookId, int chapterNum) {
        // Posted on the default EventBus before the reader activity is started.
        EventBus.getDefault().post(new PauseMusicEvent());
        Bundle bundle = new Bundle();
        bundle.putString("comicId", bookId);
        bundle.putInt("chapterNum", chapterNum);
        Intent intent = new Intent();
        // The reader gets both values nested in one Bundle under the key "ComicActivity", not as
        // top-level extras, so the receiving side must unwrap that bundle first.
        intent.putExtra("ComicActivity", bundle);
        intent.setClass(context, ComicReaderActivity.class);
        context.startActivity(intent);
    }

    public static void showComicDialog(final AppCompatActivity activity, String comicId) {
        // Builds a ComicBuyDialog for the comic with 1 as its third argument; nothing else is done
        // with the instance here.
        ComicBuyDialog buyChapterDialog = new ComicBuyDialog(activity, comicId, 1);
    }

    /**
     * Called only from rewardComic once RewardInfo has arrived. It asks FirstRechargeRequest for
     * the first-recharge flag and passes that flag into RewardPayDialog together with the reward
     * data.
     */
    private static void showRewardPayDialog(AppCompatActivity activity, RewardInfo rewardInfo, String comicId) {
        new FirstRechargeRequest(activity, new ResultCallback() {

            @Override
            public void onResult(Object object) {
                if (object != null) {
                    IsFirstRechargeBean firstRechargeBean = (IsFirstRechargeBean) object;
                    // A non-null result is cast to IsFirstRechargeBean and its flag is read; a
                    // null result builds no dialog at all.
                    boolean isFirstRecharge = firstRechargeBean != null && firstRechargeBean != null && firstRechargeBean.getIsFirstRecharge();
                    RewardPayDialog payDialog = new RewardPayDialog(activity, rewardInfo, comicId, isFirstRecharge);
                }
            }

            @Override
            public void onResult(String message) {
                // When the request reports an error message, the dialog is still built, with the
                // first-recharge flag forced to false.
                RewardPayDialog payDialog = new RewardPayDialog(activity, rewardInfo, comicId, false);
            }
        });

    }

    public static void rewardComic(final AppCompatActivity activity, final String comicId) {
        // If the login check returns false, no reward request is sent.
        if(FYBrowserHelper.checkRouterLogin(activity)) {
            new RewardInfoRequest(activity, comicId, new ResultCallback() {

                @Override
                public void onResult(Object object) {
                    // A null result, which RewardInfoRequest.parseObject returns when parsing
                    // throws, leads to no dialog.
                    if (object != null) {
                        RewardInfo rewardInfo = (RewardInfo) object;
                        showRewardPayDialog(activity, rewardInfo, comicId);
                    }
                }


                @Override
                public void onResult(String message) {
                    // Error text from RewardInfoRequest is shown to the user as a toast.
                    CommonUtils.showToast(message, false);
                }
            });
        }
    }

    /**
     * Runs with no login check and builds BookShareDialog from the ShareInfo returned. The string
     * callback is empty, so errors produce no feedback here.
     */
    public static void shareComic(final  AppCompatActivity activity, String comicId) {
        new ShareInfoRequest(activity, comicId, new ResultCallback() {
            @Override
            public void onResult(Object object) {
                if (object != null) {
                    ShareInfo shareInfo = (ShareInfo) object;
                    BookShareDialog shareDialog = new BookShareDialog(activity, shareInfo);
                }
            }
            @Override
            public void onResult(String message) {
            }
        });
    }

    public static void showCommentDialog(AppCompatActivity activity, String comicId) {
        if(FYBrowserHelper.checkRouterLogin(activity)) {
            // Comment mode passes 0, an empty comment id and the comic id; showReplyDialog below
            // passes 1, the comment id and an empty comic id.
            CommentDialog commentDialog = new CommentDialog(activity, 0, "", comicId);
        }
    }

    public static void showReplyDialog(AppCompatActivity activity, String commentId) {
        if(FYBrowserHelper.checkRouterLogin(activity)) {
            CommentDialog commentDialog = new CommentDialog(activity, 1, commentId, "");
        }
    }
}
