package com.tortemex.fread.bookstore.view.storecontrol;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.util.ToastUtils;
import com.talnoria.tapRead.picture.ActivityNavigator;
import com.tortemex.android.routerlib.Router;
import com.tortemex.android.routerlib.b.PayService;
import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.android.routerlib.c.ResultListener;
import com.tortemex.fread.blockchain.config.AccountNavigator;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.router.BookJumpHelper;
import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.bookview.launch.BookLauncher;
import com.tortemex.fread.bookview.launch.ShelfHistory;
import com.tortemex.fread.comic.launch.ComicNavigator;
import com.tortemex.fread.comic.request.AddBookShelfRequest;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.external.WeChatShare;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.model.IsFirstRechargeBean;
import com.tortemex.fread.commonlib.model.NewShareInfo;
import com.tortemex.fread.commonlib.model.PauseMusicEvent;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.model.read.ComicInfo;
import com.tortemex.fread.commonlib.request.interaction.FirstRechargeRequest;
import com.tortemex.fread.commonlib.request.pay.AliPayInfoRequest;
import com.tortemex.fread.commonlib.view.other.FYBindPhoneActivity;
import com.tortemex.fread.commonlib.view.other.ShareDialog;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.SystemLineUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stateless dispatcher apart from the shared static callback field, so every entry point is a
 * static method.
 */
public class UrlActionHandler {

    /**
     * Matches each prefix with startsWith, and the first matching branch returns; a URL that
     * matches no prefix is ignored without feedback. If UTF-8 decoding fails, the stack trace is
     * printed and the raw URL is parsed as it is.
     */
    public static void handleFreadLink(final AppCompatActivity activity, String url) {
        SystemLineUtils.parseCode("url:" + url);
        try {
            url = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, Object> params = CommonUtils.parseUrlParams(url);
        if (url.startsWith("fread://readcomic")) {
            String comicId = (String) params.get("comicId");
            // Kept as Object and parsed through toString; when it is absent the comic opens
            // without a chapter, and a non-numeric value throws NumberFormatException, which this
            // method does not catch.
            Object chapterNum = params.get("chapterNum");
            if (chapterNum == null) {
                ComicNavigator.openComic(activity, comicId);
            } else {
                ComicNavigator.openComic(activity, comicId, Integer.parseInt(chapterNum.toString()));
            }

            return;
        }
        if (url.startsWith("fread://addcomicToBookshelf")) {
            final String bookId = (String) params.get("comicId");
            String bookName = (String) params.get("comicName");
            String isSerial = (String) params.get("isSerial");
            String chapterTotalNum = (String) params.get("chapterTotalNum");
            String coverUrl = (String) params.get("coverUrl");

            ComicInfo info = new ComicInfo();
            info.setBookId(bookId);
            info.setBookName(bookName);
            // Boolean.valueOf(String) gives true only for "true" in any letter case; a missing or
            // any other value becomes false, so "1" gives false.
            info.setSerial(Boolean.valueOf(isSerial));
            // Unlike the serial flag, a missing or non-numeric count falls back to 0 here: "12"
            // gives 12, while "abc" or null gives 0.
            try {
                info.setChapterTotalSize(Integer.valueOf(chapterTotalNum));
            } catch (NumberFormatException e) {
                info.setChapterTotalSize(0);
            }
            info.setBookCoverPicUrl(coverUrl);
            info.setType(1);
            info.setTime(CommonUtils.getCurrentTime());
            // A non-null result means the comic is already recorded, which selects the repeat
            // toast; in both cases the toast shows after the branch has run.
            ShelfHistory.getInstance().addShelfHistory(info, new ShelfHistory.ShelfCallback() {
                @Override
                public void onResult(Object o) {
                    int res = R.string.fy_add_bookshelf_success;
                    if (o == null) {
                        // 本地不存在时发送加入书架请求
                        new AddBookShelfRequest(activity, bookId);
                    } else {
                        res = R.string.fy_add_bookshelf_repeat;
                    }
                    CommonUtils.showToast(res, false);
                }
            });
            // Both analytics events are sent right away, before the shelf callback may have run,
            // so they are recorded whether or not the comic was already on the shelf.
            FYAnalyticsHelper.recordEvent(activity, "IF_BOOKCOVER_ADDSHELF_CLICK");
            Map<String, String> map = new HashMap<>();
            map.put("bookid", bookId);
            map.put("url", "");
            map.put("chapter", "");
            map.put("type", "comicBookDetail");
            AnalyticsReporter.reportEventWithMap(UrlActionHandler.class.getName(),"IF_COMICBOOK_ADDSHELF_CLICK",map);
            return;
        }
        if (url.startsWith("fread://comicDirectory")) {
            String comicId = (String) params.get("comicId");
            ComicNavigator.showComicDialog(activity, comicId);
            return;
        }
        if (url.startsWith("fread://comicReward")) {
            String comicId = (String) params.get("comicId");
            ComicNavigator.rewardComic(activity, comicId);
            return;
        }

        if (url.startsWith("fread://comicComment")) {
            String comicId = (String) params.get("comicId");
            ComicNavigator.showCommentDialog(activity, comicId);
            return;
        }
        if (url.startsWith("fread://comicReply")) {
            String commentId = (String) params.get("commentId");
            ComicNavigator.showReplyDialog(activity, commentId);
            return;
        }

        if (url.startsWith("fread://comicShare")) {
            String comicId = (String) params.get("comicId");
            ComicNavigator.shareComic(activity, comicId);
            return;
        }

        // Every share field comes straight from the query and may be null when it is absent; the
        // dialog receives them unchanged.
        if (url.startsWith("fread://share")) {
            String title = (String) params.get("title");
            String content = (String) params.get("content");
            String iconUrl = (String) params.get("iconUrl");
            String linkUrl = (String) params.get("linkUrl");

            NewShareInfo info = new NewShareInfo();
            info.setTitle(title);
            info.setContent(content);
            info.setIconUrl(iconUrl);
            info.setLinkUrl(linkUrl);
            new ShareDialog(activity, info);
            return;
        }
        if (url.startsWith("fread://danWallet")) {
            // The account list opens only after checkRouterLogin returns true; otherwise the link
            // is handled with no further action.
            if (FYBrowserHelper.checkRouterLogin(activity)) {
                AccountNavigator.openAccountList(activity);
            }
            return;
        }
        if (url.startsWith("fread://tapread")) {
            // The action, bid and cid values are passed through without checks, so any that are
            // absent arrive as null.
            String action = (String) params.get("action");
            String bid = (String) params.get("bid");
            String cid = (String) params.get("cid");
            ActivityNavigator.openStoryActivity(activity,action,bid,cid);
            return;
        }
        if(url.startsWith("fread://openBindPage")){
            // Starts the bind-phone screen with no extras; no query parameters are read for this
            // link.
            Intent x = new Intent(activity, FYBindPhoneActivity.class);
            activity.startActivity(x);
            return;
        }
        if(url.startsWith("fread://hotspot")){
            BookJumpHelper.openInformationFlow(activity);
            return;
        }
    }

    /**
     * Shared between handleBookUrl, which overwrites it on every call, and the Alipay result
     * listener, which reads it when the payment finishes, possibly much later.
     */
    private static Transformer callback;

    /**
     * Works in two stages: AliPayInfoRequest fetches order data for the key and token, and only a
     * non-null PayInfoNew is handed to the pay service. A null result gives the order-failure
     * toast, and the String overload of onResult shows the request's error message.
     */
    private static void startAliPay(final AppCompatActivity activity, String payKey, String accessToken) {
        new AliPayInfoRequest(activity, payKey, accessToken, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                PayInfoData.PayInfoNew payInfo = (PayInfoData.PayInfoNew) result;
                if (null == payInfo) {
                    ToastUtils.showTextToast(FrameworkApp.application.getResources().getString(R.string.fy_order_fail));
                } else {
                    Router.getPayService().startPay(activity, payInfo, new ResultListener() {
                        @Override
                        public void onResult(String code, String resultStr) {
                            // Only non-empty result strings are forwarded, and only when some
                            // earlier handleBookUrl call has stored a callback.
                            if (null != callback && !TextUtils.isEmpty(resultStr)) {
                                callback.apply(resultStr);
                            }
                        }

                        @Override
                        public void onResultDetail(String code, String result, String resultStr) {
                            // Shows the detail as text followed by the result in parentheses, for
                            // example resultStr "msg" and result "x" give "msg(x)".
                            CommonUtils.showToast(resultStr + "(" + result + ")", false);
                        }
                    });
                }
            }

            @Override
            public void onResult(String msg) {
                CommonUtils.showToast(msg, false);
            }
        });
    }

    /**
     * Returns true for every recognized prefix, even when the branch only shows a parse-failure
     * toast. It returns false for unknown prefixes and when any exception is thrown inside, for
     * example a bad substring bound or a non-numeric number, because the outer catch swallows it.
     */
    public static boolean handleBookUrl(final AppCompatActivity activity, String url, Transformer callback) {
        SystemLineUtils.parseCode("url:" + url);
        try {
            UrlActionHandler.callback = callback;
            // Both separator positions are computed once for all branches and are -1 when absent;
            // for "ifeng:readchapter|123|45|v", first is 17 and second is 21.
            int first = url.indexOf("|");
            int second = url.indexOf("|", first + 1);
            if (url.startsWith("ifeng:readbook")) {
                // Music is paused before the book is opened, and this happens even when the URL
                // carries no book id.
                EventBus.getDefault().post(new PauseMusicEvent());
                if (first != -1) {
                    // Everything after the first '|' becomes the book id, including any later '|'
                    // characters.
                    String bookId = url.substring(first + 1);
                    BookLauncher.openBook(activity, bookId);
                    callback.apply(new String("close_popBrower"));
                } else {
                    CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_parsing_failure), true);
                }
                FYAnalyticsHelper.recordEvent(activity, "IF_BOOKCOVER_OPENREAD_CLICK");
                return true;
            }

            if (url.startsWith("ifeng:addToBookshelf")) {
                SystemLineUtils.compareValues("Fy", "add shelf");
                // Expects "ifeng:addToBookshelf|id|name|serial|total|cover", for example
                // "|7|Name|true|30|c.jpg". Only the first two separators are checked. If a later
                // one is missing, or the total is not numeric, substring or parseInt throws, the
                // outer catch absorbs it, and the method returns false with no toast.
                if (first != -1 && second != -1) {
                    SystemLineUtils.compareValues("Fy", "add shelf start - 1");
                    String bookId = url.substring(first + 1, second);

                    int third = url.indexOf("|", second + 1);
                    int fourth = url.indexOf("|", third + 1);
                    int fifth = url.indexOf("|", fourth + 1);
                    String bookName = url.substring(second + 1, third);
                    String isSerial = url.substring(third + 1, fourth);
                    String chapterTotalNum = url.substring(fourth + 1, fifth);
                    String coverUrl = url.substring(fifth + 1);

                    BookInfo info = new BookInfo();
                    info.setBookId(bookId);
                    info.setBookName(bookName);
                    info.setSerial(Boolean.parseBoolean(isSerial));
                    info.setChapterTotalSize(Integer.parseInt(chapterTotalNum));
                    info.setBookCoverPicUrl(coverUrl);
                    info.setTime(CommonUtils.getCurrentTime());
                    // Here the callback only chooses the toast text; this branch sends no
                    // server-side shelf request.
                    ShelfHistory.getInstance().addShelfHistory(info, new ShelfHistory.ShelfCallback() {
                        @Override
                        public void onResult(Object o) {
                            int res = R.string.fy_add_bookshelf_success;
                            if (null != o) {
                                res = R.string.fy_add_bookshelf_repeat;
                            }
                            CommonUtils.showToast(res, false);
                        }
                    });
                    FYAnalyticsHelper.recordEvent(activity, "IF_BOOKCOVER_ADDSHELF_CLICK");
                    Map<String, String> map = new HashMap<>();
                    map.put("bookid", bookId);
                    map.put("url", "");
                    map.put("chapter", "");
                    map.put("type", "");
                    AnalyticsReporter.reportEventWithMap(UrlActionHandler.class.getName(),"IF_BOOKCOVER_ADDSHELF_CLICK",map);

                } else {
                    CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_parsing_failure), true);
                }

                return true;
            }
            if (url.startsWith("ifeng:bookdirectory")) {
                String bookId = "";
                if (first != -1) {
                    // Once a first '|' exists, a second one is also required; without it
                    // substring(first + 1, -1) throws and the method returns false. With no '|' at
                    // all, the directory opens with an empty book id.
                    bookId = url.substring(first + 1, second);
                    String videoUrl = url.substring(second + 1, url.length());
                    try {
                        URLDecoder.decode(videoUrl, "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                FYAnalyticsHelper.recordEvent(activity, "IF_BOOKCOVER_CATALOG_CLICK");
                BookLauncher.showReadFragment(activity.getSupportFragmentManager(), bookId, 0);
                return true;
            }
            if (url.startsWith("ifeng:readchapter")) {
                if (first != -1 && second != -1) {
                    // Continuing the example above, three is 24, bookId is "123" and chapterId is
                    // "45". A missing third '|' makes three -1 and the substring throws.
                    int three = url.indexOf("|", second + 1);
                    String bookId = url.substring(first + 1, second);
                    String chapterId = url.substring(second + 1, three);
                    if (!TextUtils.isEmpty(url)) {
                        if (three + 1 >= 0 && three + 1 < url.length()) {
                            String videoUrl = url.substring(three + 1);
                        }
                    }
                    // Integer.valueOf throws on a non-numeric chapter id, which the outer catch
                    // turns into a false return.
                    BookLauncher.openBookAtChapter(activity, bookId, Integer.valueOf(chapterId));
                } else {
                    CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_parsing_failure), true);
                }
                return true;
            }
            if (url.startsWith("ifeng:reward")) {
                String bookId = "";
                if (first != -1) {
                    bookId = url.substring(first + 1, url.length());
                }
                FYAnalyticsHelper.recordEvent(activity, "IF_BOOKCOVER_REWARD_CLICK");
                // Copied into a final local so the anonymous callback can capture it; the dialog
                // opens only after the reward info arrives.
                final String rewardBookId = bookId;
                BookLauncher.requestReward(activity, bookId, new BookLauncher.RewardCallback() {
                    @Override
                    public void onReward(RewardInfo rewardInfo) {
                        showRewardDialog(activity, rewardInfo, rewardBookId);
                    }
                });
                return true;
            }
            if (url.startsWith("ifeng:comment")) {
                String bookId = "";
                // With no '|' the comment dialog still opens, with an empty book id; the reply
                // branch below behaves the same way.
                if (first != -1) {
                    bookId = url.substring(first + 1, url.length());
                }
                FYAnalyticsHelper.recordEvent(activity, "IF_BOOKCOVER_COMMENT_CLICK");
                BookLauncher.showCommentDialog(activity, bookId);
                return true;
            }
            if (url.startsWith("ifeng:reply")) {
                String bookId = "";
                if (first != -1) {
                    bookId = url.substring(first + 1, url.length());
                }
                FYAnalyticsHelper.recordEvent(activity, "IF_BOOKCOVER_COMMENT_CLICK");
                BookLauncher.showReplyDialog(activity, bookId);
                return true;
            }
            if (url.startsWith("ifeng:share")) {
                String bookId = "";
                if (first != -1) {
                    bookId = url.substring(first + 1, url.length());
                }
                BookLauncher.shareBook(activity, bookId);
                return true;
            }
            // Handled here rather than in handleFreadLink. The analytics are sent even when no pay
            // service is registered, and the URL still counts as handled.
            if (url.startsWith("fread://charge")) {
                FYAnalyticsHelper.recordEvent(activity, "IF_EQUITY_ENTER_WEB_CLICK");
                AnalyticsReporter.reportEventWithMap(activity,"IF_EQUITY_ENTER_WEB_CLICK",new HashMap<String,String>());
                PayService payService = Router.getPayService();
                if (null != payService) {
                    payService.checkPayEnvironment(activity);
                }
                return true;
            }
            if (url.startsWith("ifeng:login")) {
                // When no pay service is available nothing happens, but true is still returned;
                // sessionFailRefresh below makes the same bindPayService call.
                PayService payService = Router.getPayService();
                if (null != payService) {
                    payService.bindPayService(activity);
                }
                return true;
            }

            if (url.startsWith("ifeng:newbieLogin")) {
                PayService payService = Router.getPayService();
                if (null != payService) {
                    // Calls registerPayReceiver, unlike the plain login branch, which calls
                    // bindPayService.
                    payService.registerPayReceiver(activity);
                }
                return true;
            }
            if (url.startsWith("ifeng:finish") || url.startsWith("ifeng:openMonthly")) {
                // The activity finishes only when it is a MainBrowserActivity, but the callback is
                // applied with null in every case.
                if (activity instanceof MainBrowserActivity) {
                    activity.finish();
                }
                callback.apply(null);
                return true;
            }
            if(url.startsWith("ifeng:flushPage")){
                callback.apply(null);
                return true;
            }
            if (url.startsWith("ifeng:invokebrowser")) {
                // With no '|', first is -1 and substring(0) passes the whole command string to
                // openBrowser.
                String subUrl = url.substring(first + 1);
                CommonUtils.openBrowser(activity, subUrl);
                return true;
            }
            if (url.startsWith("ifeng:huaweiPay")) {
                String createUrl = url.substring(first + 1);

                return true;
            }
            if (url.startsWith("ifeng:wechatPay")) {
                // Everything after the first '|' is handed to the WeChat payment call as the
                // creation URL.
                String createUrl = url.substring(first + 1);
                WeChatShare wxapi = new WeChatShare();
                WeChatShare.payWithWeChat(activity, createUrl);
                return true;
            }
            if (url.startsWith("ifeng:aliPay")) {
                // Expects "ifeng:aliPay|order|token"; without the second '|' substring(first + 1,
                // -1) throws and false is returned. The payment result later reaches the callback
                // stored at the top of this method.
                String orderId = url.substring(first + 1, second);
                String accessToken = url.substring(second + 1);
                startAliPay((AppCompatActivity) activity, orderId, accessToken);
                return true;
            }
            if (url.startsWith("ifeng:sessionFailRefresh")) {
                PayService payService = Router.getPayService();
                if (null != payService) {
                    payService.bindPayService(activity);
                }
                return true;
            }
            if (url.startsWith("ifeng:invokebrowser")) {
                String subUrl = url.substring(first + 1);
                CommonUtils.openBrowser(activity, subUrl);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Asks whether this is a first recharge before opening the reward dialog. A successful
     * non-null answer supplies the flag, and the error path uses false. Nothing is shown when
     * rewardInfo is null or the success result is null. The current chapter id is always reset to
     * "" before the dialog opens, and a null book id is passed as "".
     */
    private static void showRewardDialog(final AppCompatActivity activity, final RewardInfo rewardInfo, final String bookId) {
        new FirstRechargeRequest(activity, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                if (o != null && null != rewardInfo) {
                    rewardInfo.setCurrentChapterId("");
                    // The cast result cannot be null here because o was checked above, so the else
                    // branch below is only reached through that check.
                    IsFirstRechargeBean bean = (IsFirstRechargeBean) o;
                    if (null != bean) {
                        boolean isFirstReward = bean.getIsFirstRecharge();
                        BookLauncher.showRewardDialog(activity, rewardInfo, null == bookId ? "" : bookId, isFirstReward, 2, true);
                    } else {
                        BookLauncher.showRewardDialog(activity, rewardInfo, null == bookId ? "" : bookId, false, 2, true);
                    }

                }
            }

            @Override
            public void onResult(String msg) {
                if (null != rewardInfo) {
                    rewardInfo.setCurrentChapterId("");
                    BookLauncher.showRewardDialog(activity, rewardInfo, null == bookId ? "" : bookId, false, 2, true);
                }
            }
        });
    }

}
