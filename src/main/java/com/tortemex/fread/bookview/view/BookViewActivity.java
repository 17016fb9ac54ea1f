/*
 * Runs the reading screen for one book. It takes the book and start position from the launching
 * intent or saved state, then opens each chapter from the local cache or downloads it first. When
 * a chapter is paid, it sends the reader into a single-chapter, batch or whole-book purchase
 * dialog. A BookViewController draws pages and reports page events through bookViewListener, while
 * menuListener answers the settings menu. Presenter results come back by action string into
 * showValue, showStatus, showMessage and showToggle, and EventBus events trigger chapter jumps,
 * finish and user refresh. Shared fields such as bookInfo, bookType, isMonthly, the prefetch
 * counters and the static ad switch info tie these paths together.
 */
package com.tortemex.fread.bookview.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.config.SpecialActivityConfig;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.util.ToastUtils;
import com.melrevia.common.view.base.ActionCallback;
import com.melrevia.common.view.dialog.TextDialog;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.android.common.R;
import com.tortemex.android.routerlib.Router;
import com.tortemex.android.routerlib.c.ProgressListener;
import com.tortemex.fread.bookview.presenter.BookDetailPresenter;
import com.tortemex.fread.bookview.presenter.VotePresenter;
import com.tortemex.fread.bookview.contract.BookDetailView;
import com.tortemex.fread.bookview.contract.VoteView;
import com.tortemex.fread.bookview.launch.BookLauncher;
import com.tortemex.fread.bookview.launch.ShelfHistory;
import com.tortemex.fread.bookview.purchase.ActivityNavigator;
import com.tortemex.fread.bookview.request2.AdSwitchRequest;
import com.tortemex.fread.bookview.request2.AddHistoryRequest;
import com.tortemex.fread.bookview.request2.BatchListRequest;
import com.tortemex.fread.bookview.request2.BuyChapterRequest;
import com.tortemex.fread.bookview.request2.ChapterDownloadRequest;
import com.tortemex.fread.bookview.request2.GetHistoryRequest;
import com.tortemex.fread.bookview.model.AdSwichInfo;
import com.tortemex.fread.bookview.model.AddShelftEvent;
import com.tortemex.fread.bookview.model.BVMessageEvent;
import com.tortemex.fread.bookview.model.BatchListInfo;
import com.tortemex.fread.bookview.model.BookDetailInfo;
import com.tortemex.fread.bookview.model.VoteBean;
import com.tortemex.fread.bookview.view.bookView.BookViewController;
import com.tortemex.fread.bookview.view.bookView.BookViewListener;
import com.tortemex.fread.bookview.view.bookView.parser.layout.ChapterLayout;
import com.tortemex.fread.bookview.view.dialog.BatchBuyDialog;
import com.tortemex.fread.bookview.view.dialog.BookMenuDialog;
import com.tortemex.fread.bookview.view.dialog.BuyChapterDialog;
import com.tortemex.fread.bookview.view.dialog.BuySpecialOfferBookDialog;
import com.tortemex.fread.bookview.view.dialog.ListenDialog;
import com.tortemex.fread.bookview.view.dialog.VoteDialogFragment;
import com.tortemex.fread.bookview.view.dialog.DownloadDirectDialog;
import com.tortemex.fread.bookview.view.download.bean.DownloadRecord;
import com.tortemex.fread.bookview.view.download.state.DownloadPlaceholder;
import com.tortemex.fread.bookview.view.download.manager.DirectoryManager;
import com.tortemex.fread.bookview.view.download.manager.DownloadPrompter;
import com.tortemex.fread.bookview.view.control.BookViewControl;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.database.BookHistoryDb;
import com.tortemex.fread.commonlib.database.BookMarkDao;
import com.tortemex.fread.commonlib.database.ChapterDao;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.IsFirstRechargeBean;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.commonlib.model.ShareEntity;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.UserInfoBean;
import com.tortemex.fread.commonlib.model.VoteSuccessEvent;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;
import com.tortemex.fread.commonlib.presenter.IsFirstRechargePresenter;
import com.tortemex.fread.commonlib.presenter.SharePresenter;
import com.tortemex.fread.commonlib.presenter.UserInfoPresenter;
import com.tortemex.fread.commonlib.action.BookView;
import com.tortemex.fread.commonlib.action.ContentView;
import com.tortemex.fread.commonlib.action.PageView2;
import com.tortemex.fread.commonlib.view.purchase.BuyChapterListener;
import com.tortemex.fread.commonlib.view.other.RedPacketViewManager;
import com.tortemex.fread.commonlib.view.other.ShareDialog;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.BookUpdateChecker;
import com.tortemex.fread.framework.utils.ChargeReminder;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.fread.framework.utils.NumberUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.se.freadstyle.FreadStyleHelper;
import com.tortemex.http.util.CancelState;
import com.tortemex.mvp.presenter.Presenter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 书籍阅读页面。
 */
public class BookViewActivity extends FYBaseFragmentActivity implements DialogInterface.OnDismissListener, BookDetailView,
        VoteView, VoteDialogFragment.DismissListener, DownloadDirectDialog.DownloadDirectListener, PageView2, ContentView, BookView {
    /**
     * Action keys carried by presenter callbacks; showMessage, showToggle, showStatus and
     * showValue switch on them to decide which loading dialog to close and which result dialog to
     * open.
     */
    private static final String ACTION_SHARE = "ACTION_SHARE";
    private static final String ACTION_GET_VOTE = "ACTION_GET_VOTE";


    /**
     * 章节广告策略需要的参数
     */
    public static AdSwichInfo adSwitchInfo;
    /**
     * Static, so it outlives this activity and is shared by every instance; within this class it
     * is only written back to -1, when the chapter ad view finishes with a progress other than 1.
     * The static adSwitchInfo above is nulled at the start of initBook and filled by
     * loadRecommendState once the switch request succeeds.
     */
    public static int adChapterNum = -1;
    /**
     * Action keys for the first-recharge and user-info results; showValue matches the user-info
     * key by its literal string, so the two must keep the same text.
     */
    private static final String ACTION_POST_IS_FIRST_RECHARGE = "ACTION_POST_IS_FIRST_RECHARGE";
    private static final String ACTION_POST_UPDATE_USERINFO = "ACTION_POST_UPDATE_USERINFO";
    /**
     * Created with the activity, and used to post ad and view-helper work so that it runs after
     * the current page callback returns; onDestroy removes every pending post so none runs against
     * a destroyed screen.
     */
    private Handler handler = new Handler();
    /**
     * Upper bound on how many chained calls prefetchChapter makes before it resets; 20 when the
     * KEY_CacheMax preference flag is true, otherwise 4, read once when the activity object is
     * built.
     */
    private final int maxCacheCount = PreferenceUtils.getBoolean("KEY_CacheMax", false) ? 20 : 4;
    /**
     * Error panel shown when a chapter cannot be loaded. Once a cached chapter opens,
     * openChapterInternal hides it and sets this field to null, so for the rest of the activity
     * later failure paths skip showing it.
     */
    private RelativeLayout errorLayout;
    /**
     * Number of steps taken by the current prefetch chain; it is compared with maxCacheCount and
     * reset to 0 when the chain ends or a download fails.
     */
    private int prefetchCount = 0;
    /**
     * True while one prefetch download is in flight; prefetchChapter returns at once while it is
     * set, so at most one prefetch request runs at a time.
     */
    private boolean isPrefetching = false;
    /**
     * Set when the single-chapter dialog hands off to a batch purchase. When the batch or
     * whole-book dialog is then dismissed, its listener shows the single-chapter dialog again and
     * clears this flag, so the dialog returns once.
     */
    private boolean resumeBuyDialog = false;
    /**
     * Created lazily by refreshPage and reused; clearPageCache sets it back to null, so the next
     * listen request builds a fresh dialog.
     */
    private ListenDialog listenDialog;
    /**
     * Whether the user has a monthly subscription, taken from the book detail or user-info
     * results. Together with bookType "4" it lets the download action skip the directory lookup,
     * the same way a free book does.
     */
    private boolean isMonthly;
    /**
     * Last book detail result; the user-info refresh path reads the book type from it again after
     * a login.
     */
    private BookDetailInfo bookDetailInfo;
    /**
     * The Book type.
     * 书籍类型
     */
    private String bookType;
    /**
     * The Page view.
     * 负责绘制书籍阅读界面
     */
    private BookViewController bookView;
    /**
     * The book being read. initBook replaces it, and mergeBookInfo and the menu callbacks update
     * it in place. Most chapter paths dereference it without a null check, so it must be set
     * before any chapter is opened.
     */
    private BookInfo bookInfo;
    /**
     * Set in every onResume; saveReadingProgress subtracts it from the current time to report the
     * seconds spent reading since the screen last resumed.
     */
    private long startTime;
    /**
     * Single-chapter purchase dialog; recreated for every paid chapter in onBookInfoLoaded and
     * reshown after a batch dialog when resumeBuyDialog is set.
     */
    private BuyChapterDialog buyChapterDialog;
    /**
     * Batch purchase dialog; reused across loadBatchInfo calls while non-null, and dropped to null
     * when the reader closes it or its intercept callback fires.
     */
    private BatchBuyDialog buyBookDialog;
    /**
     * Download options dialog; any showing instance is dismissed before a new one is created, and
     * its dismiss listener releases it.
     */
    private DownloadDirectDialog downloadDialog;

    /**
     * 全本购买弹窗
     */
    private BuySpecialOfferBookDialog purchaseDialog;

    /**
     * Set only when the reader confirms the add-to-shelf prompt on exit. That handler has already
     * saved progress, so onPause then skips saveReadingProgress.
     */
    private boolean addedToShelf;

    /**
     * Helper attached to the root layout in initView. It is told when each chapter opens and when
     * the activity pauses or resumes, and it gets the first chance to consume the back key.
     */
    private RedPacketViewManager viewHelper;

    /**
     * The Menu dialog.
     */
    private BookMenuDialog settingDialog;

    /**
     * Vote dialog fragment currently shown; it is replaced on each vote result and dismissed when
     * a VoteSuccessEvent arrives.
     */
    private VoteDialogFragment voteDialog;

    /**
     * Reward data saved by the menu's reward callback; it is read when the first-recharge result
     * or failure arrives, to open the reward dialog.
     */
    private RewardInfo rewardInfo;

    /**
     * Each presenter gets this activity as its view, so its results come back through showValue
     * and the other show methods; createPresenters hands all five to the base class.
     */
    private UserInfoPresenter loginPresenter = new UserInfoPresenter(this);
    private BookDetailPresenter chapterPresenter = new BookDetailPresenter(this);
    private IsFirstRechargePresenter rewardPresenter = new IsFirstRechargePresenter(this);
    private VotePresenter ticketPresenter = new VotePresenter(this);
    private SharePresenter sharePresenter = new SharePresenter(this);

    // 点击菜单栏的处理方法
    private BookViewControl menuListener = new BookViewControl() {
        // Reward flow. It records the click, asks BookLauncher for reward info and stores the
        // result. It then requests the first-recharge status, and showValue or showStatus opens
        // the reward dialog under ACTION_POST_IS_FIRST_RECHARGE once that answer or its failure
        // arrives.
        @Override
        public void initListenView() {
            trackEventWithChapter("IF_CONTENT_AWARD_CLICK");
            BookLauncher.requestReward(BookViewActivity.this,
                    bookInfo.getBookId(),
                    new BookLauncher.RewardCallback() {
                        @Override
                        public void onReward(RewardInfo rewardInfo) {
                            BookViewActivity.this.rewardInfo = rewardInfo;
                            // 获取是否首充，再弹出打赏弹窗
                            if (rewardPresenter != null) {
                                rewardPresenter.fetchIsFirstRecharge((Context) BookViewActivity.this);
                            }
                        }
                    });
        }

        // Records the ticket click and loads vote data with argument 1 only when the router login
        // check returns true; the result arrives in showValue under ACTION_GET_VOTE.
        @Override
        public void releaseViews() {
            trackEvent("IF_READ_TICKET_CLICK");
            if (FYBrowserHelper.checkRouterLogin(BookViewActivity.this)) {
                ticketPresenter.loadVote(1);
            }
        }

        // Records the click with the current chapter id and opens the comment dialog for this
        // book; bookInfo must be non-null here.
        @Override
        public void checkCurrentPage() {
            trackEventWithChapter("IF_CONTENT_COMMENT_CLICK");
            BookLauncher.showCommentDialog(BookViewActivity.this, bookInfo.getBookId());
        }

        // Requests share data for this book, passing an empty id when no book is known; the result
        // is handled in showValue under ACTION_SHARE.
        @Override
        public void showBookMark() {
            trackEventWithChapter("IF_CONTENT_SHARE_CLICK");
            sharePresenter.fetchShareInfo(0, bookInfo != null && bookInfo.getBookId() != null ? bookInfo.getBookId() : "");
        }

        // Records the menu-mark event and asks the controller to show its bookmark view.
        @Override
        public void turnToNextPage() {
            trackEventWithChapter("IF_READER_MENU_MARK");
            bookView.showBookMarkView();
        }

        // Download action from the menu. The book is first added to the shelf history if it is
        // missing. A free book, or a type "4" book for a monthly user, goes through the network
        // confirmation and then loadChapterAfterCheck. Any other book shows a loading dialog and
        // looks up the current chapter in the directory, which then picks the download or purchase
        // path.
        @Override
        public void turnToPreviousPage() {
            trackEventWithChapter("IF_READER_MENU_DOWN");
            saveBookToShelf();
            //加载下载目录
            int chapterNum = (bookView != null && bookView.getCurrentChapter() != null) ? bookView.getCurrentChapter().getChapterNum() : 1;
            if ((bookInfo != null && bookInfo.isFree()) || (!TextUtils.isEmpty(bookType) && bookType.equals("4") && isMonthly)) {
                DownloadPrompter.getInstance().checkNetworkAndConfirm(BookViewActivity.this, new DownloadPrompter.PromptListener() {
                    // Only the proceed answer continues to the batch-info or download dialog step;
                    // the other three answers just record an analytics event.
                    @Override
                    public void onProceed() {
                        loadChapterAfterCheck(1, chapterNum);
                    }

                    @Override
                    public void onSkipNotify() {
                        trackEvent("IF_FLOW_POPUP_CONTINUE");
                    }

                    @Override
                    public void onCancel() {
                        trackEvent("IF_FLOW_POPUP_NO_REMIND");
                    }

                    @Override
                    public void onNoNetwork() {
                        trackEvent("IF_FLOW_POPUP_CLOSE");
                    }
                });
            } else {
                // Loading dialog whose action does nothing; it stays up until openDirectoryChapter
                // or the directory error callback calls dismissDialog.
                showDialog(FrameworkApp.application.getString(R.string.fy_load_data), false, new ActionCallback() {
                    @Override
                    public void onAction() {
                        // do nothing...
                    }
                });
                loadCurrentDirectory();
            }
        }

        // Leaves the book through confirmExit, so the add-to-shelf prompt still applies.
        @Override
        public void reloadPage() {
            BookViewActivity.this.confirmExit();
        }

        // Starts listen mode on the controller, builds the listen dialog on first use, and sets
        // its paused state from autoFlip. It then opens the dialog with this menu listener so the
        // dialog's buttons call back into the methods below.
        @Override
        public void refreshPage(final boolean autoFlip) {
            trackEventWithChapter("IF_CONTENT_LISTEN_CLICK");
            bookView.initListenView();
            if (listenDialog == null) {
                listenDialog = new ListenDialog(BookViewActivity.this);
            }
            listenDialog.setPaused(autoFlip);
            listenDialog.open(this);
        }

        // Stops listening and drops the dialog, so the next refreshPage call creates a new one.
        @Override
        public void clearPageCache() {
            bookView.stopListening();
            listenDialog = null;
        }

        // Reports the controller's listening state to the caller.
        @Override
        public boolean resetPageView() {
            return bookView.isListening();
        }

        // These three pass straight through to the controller's resume, start and reset calls.
        @Override
        public void playListen(String playingName) {
            bookView.resumeListening(playingName);
        }

        @Override
        public void setLanguage(String fromUrl) {
            bookView.startListening(fromUrl);
        }

        @Override
        public void isListenPaused() {
            bookView.resetPageView();
        }

        // Jumps to a chapter by index, raising anything below 1 to 1 (for example 0 becomes 1). It
        // downloads book info for that chapter and hands it to onBookInfoLoaded at offset 0. The
        // chapter number used is the one in the result, so the result decides whether the chapter
        // opens or a purchase dialog appears.
        @Override
        public void setFontSize(int index, float progress) {
            if (index < 1) {
                index = 1;
            }
            new ChapterDownloadRequest(bookInfo.getBookId(), index, true, BookViewActivity.this, new ResultCallback() {
                @Override
                public void onResult(Object resultObject) {
                    if (resultObject != null) {
                        BookInfo bookInfoTmp = (BookInfo) resultObject;
                        onBookInfoLoaded(resultObject, bookInfoTmp.getChapterNum(), 0, false);
                    }
                }

                @Override
                public void onResult(String errorMessage) {
                    // A failed request only shows its message; the current page stays as it is.
                    CommonUtils.showToast(errorMessage, false);
                }
            });

        }

        // Opens the chapter after the current one at offset 0; does nothing when no chapter is on
        // screen.
        @Override
        public void stopListening() {
            if (bookView != null && bookView.getCurrentChapter() != null) {
                int chapterNum = bookView.getCurrentChapter().getChapterNum();
                SystemLineUtils.defaultCode();
                openChapter(chapterNum + 1, 0, false, false);
            }
        }

        // Opens the previous chapter at offset 0, or shows the first-chapter toast when already at
        // chapter 1. For example, chapter 5 opens chapter 4, while chapter 1 only shows the toast.
        @Override
        public void isListenPlaying() {
            if (bookView != null && bookView.getCurrentChapter() != null) {
                int chapterNum = bookView.getCurrentChapter().getChapterNum();
                if (chapterNum > 1) {
                    SystemLineUtils.defaultCode();
                    openChapter(chapterNum - 1, 0, false, false);
                } else {
                    CommonUtils.showToast(FrameworkApp.application.getString(com.tortemex.fread.bookview.R.string.fy_the_first_chapter), false);
                }
            }
        }

        // Opens the given chapter at the given offset inside it, with checks and the chapter ad
        // left on.
        @Override
        public void setPageTheme(final int chapterIndex, final int chapterOffset) {
            SystemLineUtils.defaultCode();
            openChapter(chapterIndex, chapterOffset, false, false);
        }

        // Opens the catalog and bookmark screen. It passes the book id, the current chapter number
        // and this class's full name as the from_location_str extra, and returns silently when the
        // controller has no current chapter.
        @Override
        public void isListening() {
            FYAnalyticsHelper.recordEvent(BookViewActivity.this, "IF_CONTENT_DIRECTORY_CLICK");
            if (bookView == null) {
                return;
            }
            if (bookView.getCurrentChapter() == null) {
                return;
            }
            int chapterNum = bookView.getCurrentChapter().getChapterNum();
            Bundle bundle = new Bundle();
            bundle.putString("bookId", bookInfo.getBookId());
            bundle.putInt("chapterNum", chapterNum);
            bundle.putString("from_location_str", "com.tortemex.fread.bookview.view.BookViewActivity");
            ActivityNavigator.startCatalogMark(BookViewActivity.this, bundle);// 目录和书签进入
        }

        // Returns true unless the controller reports that the current page's ad is ready; a null
        // controller also gives true.
        @Override
        public boolean isBookMarked() {
            return !(bookView != null && bookView.isCurrentPageAdReady());
        }

        // The lineSpace value only goes into the analytics map; size and line are what reach the
        // controller. It always returns true.
        @Override
        public boolean isTouchInCenter(float size, float line, int lineSpace) {
            HashMap<String, String> map = new HashMap<>();
            map.put("lineSpace", lineSpace + "");
            FYAnalyticsHelper.recordEventWithParams(BookViewActivity.this, "IF_CONTENT_SPACING_CLICK", map);
            bookView.setFontLine(size, line);
            return true;
        }

        // Id 0 records the night-mode event, and any other id records the theme event with that
        // id. The three colors are then applied in either case.
        @Override
        public void setPageMargins(boolean useAny, int textColor, int bgColor, int shadowColor, int id) {
            if (id == 0) {
                FYAnalyticsHelper.recordEvent(BookViewActivity.this, "IF_CONTENT_NIGHTMODE_CLICK");
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("theme", id + "");
                FYAnalyticsHelper.recordEventWithParams(BookViewActivity.this, "IF_CONTENT_ITEM_CLICK", map);
            }
            bookView.setTheme(textColor, bgColor, shadowColor);
        }

        // Adds the book to the shelf history only when the history lookup returns null. The new
        // entry copies id, name, serial flag, chapter total and cover URL from bookInfo and is
        // stamped with the current time. Existing entries are left unchanged, and the result of
        // the add is ignored.
        private void saveBookToShelf() {
            if (bookInfo != null) {
                ShelfHistory.getInstance().getBook(bookInfo.getBookId(), new ShelfHistory.ShelfCallback() {
                    @Override
                    public void onResult(Object obj) {
                        if (obj == null) {
                            BookInfo curBook = new BookInfo();
                            curBook.setBookId(bookInfo.getBookId());
                            curBook.setBookName(bookInfo.getBookName());
                            curBook.setSerial(bookInfo.isSerial());
                            curBook.setChapterTotalSize(bookInfo.getChapterTotalSize());
                            curBook.setBookCoverPicUrl(bookInfo.getBookCoverPicUrl());
                            curBook.setTime(CommonUtils.getCurrentTime());
                            ShelfHistory.getInstance().addShelfHistory(curBook, new ShelfHistory.ShelfCallback() {
                                @Override
                                public void onResult(Object state) {
                                }
                            });
                        }
                    }
                });
            }
        }
    };
    /**
     * Set by a login event or the download dialog's bottom action. When the next user-info result
     * arrives, it selects the branch that reruns the download flow with the new account state, and
     * that branch clears it again.
     */
    private boolean needRefreshUser = false;
    /**
     * 处理PageView的回调事件，比如弹窗问题,刷新当前页面等等问题
     */
    private BookViewListener bookViewListener = new BookViewListener() {
        // Deletes every bookmark that the DAO's offset-range query returns for this book and
        // chapter, then redraws the page with refreshPage(false) so the mark indicator disappears.
        @Override
        public void removeBookMark(int chapterIndex, int startLine, int startOffset, int endLine, int endOffset) {
            // 书签删除
            BookMarkDao dao = new BookMarkDao();
            List<BookMarkInfo> marks = dao.queryByChapterOffsetRange(bookInfo.getBookId(), chapterIndex + "", startOffset, endOffset);
            for (int i = 0; i < marks.size(); i++) {
                dao.deleteById(marks.get(i).get_id());
            }
            bookView.refreshPage(false);

        }

        // Uses the same range query as removal and returns true when at least one bookmark exists
        // for this page range.
        @Override
        public boolean checkAdReady(int chapterIndex, int startLine, int startOffset, int endLine, int endOffset) {
            BookMarkDao dao = new BookMarkDao();
            List<BookMarkInfo> marks = dao.queryByChapterOffsetRange(bookInfo.getBookId(), chapterIndex + "", startOffset, endOffset);
            return marks.size() > 0;
        }

        // Builds one bookmark row from the page's chapter, start offset and first line, and saves
        // it. The stored offset is twice startOffset; for example, 150 is saved as 300. The page
        // is then redrawn to show the mark.
        @Override
        public void addBookMark(String chapterName, int index, int startOffset, String firstLine) {
            // 保存书签并刷新页面
            BookMarkInfo inf = new BookMarkInfo();
            inf.setBookId(bookInfo.getBookId());
            inf.setChapterNum(index);
            inf.setOffset(startOffset * 2);
            inf.setChapterName(chapterName);
            inf.setFirstLine(firstLine);
            inf.setTime(CommonUtils.getCurrentTime());

            List<BookMarkInfo> marks = new ArrayList<BookMarkInfo>();
            marks.add(inf);
            BookMarkDao bookMarkDao = new BookMarkDao();
            bookMarkDao.saveBookMarks(marks);
            bookView.refreshPage(false);
        }

        // Builds the menu dialog once and keeps it until it is dismissed or closed with back.
        // Before showing, it copies the on-screen chapter number and offset into bookInfo so the
        // menu shows the live position, then passes the listen states and the monthly flag.
        @Override
        public void onCenterTap() {
            // 弹出设置窗口
            if (settingDialog == null) {
                settingDialog = new BookMenuDialog(BookViewActivity.this);
                settingDialog.init(BookViewActivity.this, menuListener, BookViewActivity.this);
            }
            ChapterInfo chapterInfo = bookView.getCurrentChapter();
            if (chapterInfo != null) {
                bookInfo.setChapterNum(chapterInfo.getChapterNum());
                bookInfo.setChapterOffset(chapterInfo.getChapterOffset());
            }
            bookInfo.setBookType(bookType);
            settingDialog.showForBook(bookInfo, bookView.isListenPlaying(), bookView.isListenPaused(), isMonthly);
        }

        // Hides the menu dialog if one exists.
        @Override
        public void onListenStopped() {
            // 隐藏设置窗口
            if (settingDialog != null) {
                settingDialog.hideMenu();
            }
        }

        // Runs when the controller lays out an earlier chapter. It checks the shelf recommend tag
        // against the chapter before the layout's chapter, and posts the ad update for that
        // chapter so it runs after this callback. Prefetching then restarts from the chapter now
        // on screen, and the red packet helper is notified.
        @Override
        public void composePre(ChapterLayout chapterLayout) {

            SystemLineUtils.compareValues("PageView", "openToOldChapter");
            SystemLineUtils.parseCode("openChapter === openToOldChapter");
            if (chapterLayout != null && chapterLayout.getChapterInfo() != null) {
                loadCachedChapter(chapterLayout.getChapterInfo().getChapterNum() - 1);
                if (bookView != null) {
                    // For example, a layout of chapter 8 yields prevChapter 7, which is the
                    // chapter whose ad state is updated.
                    final int prevChapter = chapterLayout.getChapterInfo().getChapterNum() - 1;
                    SystemLineUtils.parseCode("BookChapterNum openOrCloseBannerAd:" + prevChapter);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bookView != null) {
                                bookView.showAdForChapter(prevChapter, false);
                            }
                        }
                    });
                }
            }

            // 预缓存当前章之后的章节
            if (bookView != null && bookView.getCurrentChapter() != null) {
                prefetchChapter(bookView.getCurrentChapter().getChapterNum());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        viewHelper.onOpenChapter();
                    }
                });

                // Only logs the chapter number; no ad state is stored.
                recordAdChapterNum(bookView.getCurrentChapter().getChapterNum());

            }

        }

        // Mirror of composePre for a later chapter. It uses the layout's chapter plus one for the
        // recommend-tag check and the ad post, then prefetches from the current chapter. When the
        // ad switch info has loaded, it also runs the insert-ad check on the controller's next
        // chapter.
        @Override
        public void composeNext(ChapterLayout chapterLayout) {
            SystemLineUtils.defaultCode();
            SystemLineUtils.parseCode("openChapter === openToNewChapter");
            if (chapterLayout != null && chapterLayout.getChapterInfo() != null) {
                loadCachedChapter(chapterLayout.getChapterInfo().getChapterNum() + 1);
                if (bookView != null) {
                    final int nextChapter = chapterLayout.getChapterInfo().getChapterNum() + 1;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bookView != null) {
                                bookView.showAdForChapter(nextChapter, false);
                            }
                        }
                    });
                }
            }

            // 检测下一章是否已缓存，若未缓存，则重新下载下一章
            if (bookView != null && bookView.getCurrentChapter() != null) {
                prefetchChapter(bookView.getCurrentChapter().getChapterNum());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        viewHelper.onOpenChapter();
                    }
                });

                // showAdPage applies the switch and start-chapter rules itself; this check only
                // avoids calling it before the switch info has loaded.
                if (chapterLayout != null && adSwitchInfo != null) {
                    SystemLineUtils.parseCode("openChapter === showChapterAd openToNewChapter");
                    // 做广告策略
                    showAdPage(bookView.getNextChapter(), adSwitchInfo);
                }
            }
        }

        // Chapter numbers below 1 show the already-first toast. Valid numbers open at offset 0,
        // with buyChapter passed as chainToNextBook, so a download error opens the book-end screen
        // instead of a toast.
        @Override
        public void openChapter(int chapter, boolean ignoreChapterCheck, boolean buyChapter) {
            SystemLineUtils.defaultCode();
            if (chapter >= 1) {
                openChapterInternal(chapter, 0, ignoreChapterCheck, false, buyChapter);
            } else {
                CommonUtils.showToast(FrameworkApp.application.getString(com.tortemex.fread.bookview.R.string.fy_alfine),
                        false);
            }

        }

        // Restarts the forward prefetch from the chapter the controller now reports.
        @Override
        public void onChapterNumChanged(int chapterIndex) {
            SystemLineUtils.parseCode("chapterNum:" + chapterIndex);
            SystemLineUtils.compareValues("PageView", "chapterNum:" + chapterIndex);
            prefetchChapter(chapterIndex);
        }

    };

    static {
        // Runs once, when the class is loaded, and records this activity's simple class name in
        // the shared special-activity config.
        SpecialActivityConfig.activityName = BookViewActivity.class.getSimpleName();
    }

    /**
     * Only acts while the menu is showing. The result is a percentage: chapter 1 or less gives 0,
     * a chapter above the total gives 100, and otherwise it is 100 times chapter over total. For
     * example, chapter 5 of 20 gives 25, and chapter 5 with a total of 0 gives 100.
     */
    private void updateProgress(float chapter, float totalChapter) {
        if (settingDialog != null && settingDialog.isShowing()) {
            float progress;
            if (chapter <= 1) {
                progress = 0;
            } else if (chapter > totalChapter) {
                progress = 100;
            } else if (chapter > 0 && totalChapter > 0) {
                progress = 100 * (chapter / totalChapter);
            } else {
                progress = 0;
            }
            settingDialog.updateProgress(progress);
        }
    }

    /**
     * 路由可用时请求批量购买信息，否则弹出下载弹窗
     *
     * @param chapterIndex the chapter index
     */
    private void loadChapterAfterCheck(int bookId, final int chapterIndex) {
        // When the router is available, it requests batch info for the chapter (values of 0 or
        // less become 1) as type 0 with exit type 11. Otherwise it goes straight to the download
        // options dialog.
        if (FYBrowserHelper.isRouterAvailable()) {
            loadBatchInfo(chapterIndex <= 0 ? 1 : chapterIndex, 0, 11);
        } else {
            showDownloadDialog(BookViewActivity.this, bookInfo.getChapterNum(), BookViewActivity.this);
        }
    }

    /**
     * 请求批量购买信息
     *
     * @param chapterNum 参数
     * @param exitType   参数
     * @param type       参数
     */
    private void loadBatchInfo(final int chapterNum, final int type, final int exitType) {
        // Type 0 comes from the download path and type 1 from a VIP or single-chapter batch
        // request. Type decides the record status passed on (3 for type 0, 2 otherwise) and
        // whether a failure shows a toast or falls back to the download dialog. On success, a book
        // sold only as a whole goes to the special-offer dialog, and any other book goes to the
        // batch dialog.
        BatchListRequest request = new BatchListRequest(this, bookInfo.getBookId(), chapterNum,
                new ResultCallback() {
                    @Override
                    public void onResult(Object resultObject) {
                        final BatchListInfo batchListInfo = (BatchListInfo) resultObject;
                        if (batchListInfo != null) {
                            batchListInfo.setType(type);
                            batchListInfo.setExit_type(exitType);
                            // The single-chapter dialog is closed first so it does not sit under
                            // the batch dialog; resumeBuyDialog decides whether it comes back
                            // afterwards.
                            if (buyChapterDialog != null && buyChapterDialog.isShowingDialog()) {
                                buyChapterDialog.dismiss();
                            }
                            if (batchListInfo.getBookInfo().isBuyBook()) {
                                String bookInfoTitle = "";
                                if (bookInfo != null) {
                                    bookInfoTitle = bookInfo.getBookName();
                                }
                                // A showing special-offer dialog is closed and replaced, so only
                                // one instance is live at a time.
                                if (purchaseDialog != null && purchaseDialog.initViews()) {
                                    purchaseDialog.dismiss();
                                    purchaseDialog = null;
                                }
                                purchaseDialog = new BuySpecialOfferBookDialog(BookViewActivity.this);
                                purchaseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface arg0) {
                                        // Unregisters the dialog from EventBus when it closes. If
                                        // a single-chapter purchase started this batch, that
                                        // dialog is shown again and the flag cleared, so it
                                        // returns only once.
                                        EventBus.getDefault().unregister(purchaseDialog);//取消订阅事件
                                        if (resumeBuyDialog && buyChapterDialog != null) {
                                            buyChapterDialog.show();
                                            resumeBuyDialog = false;
                                        }
                                    }
                                });
                                // Record handed to the dialog: the chapter URL slot holds the book
                                // name and the file path slot holds bookType. Status is 3 for type
                                // 0 and 2 for any other type, and the chapter is the requested
                                // one.
                                DownloadRecord downloadRecord = new DownloadRecord();
                                downloadRecord.setBookId(bookInfo.getBookId());
                                downloadRecord.setChapterUrl(bookInfo.getBookName());
                                downloadRecord.setFilePath(bookType);
                                downloadRecord.setDownloadStatus(type == 0 ? 3 : 2);
                                downloadRecord.setChapterNum(chapterNum);
                                purchaseDialog.showBatchDialog(batchListInfo, downloadRecord, bookInfo, type, batchListInfo.getAccountInfo());
                            } else {
                                // The batch dialog is reused while it exists, but the dismiss
                                // listener and the purchase listener are set again on every call,
                                // so each callback sees this call's chapterNum and type.
                                if (buyBookDialog == null) {
                                    buyBookDialog = new BatchBuyDialog(BookViewActivity.this);
                                }
                                buyBookDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (resumeBuyDialog && buyChapterDialog != null) {
                                            buyChapterDialog.show();
                                            resumeBuyDialog = false;
                                        }
                                    }
                                });
                                buyBookDialog.onDownloadEvent(new BatchBuyDialog.BatchBuyListener() {
                                    @Override
                                    public boolean shouldIntercept() {
                                        buyBookDialog.dismiss();
                                        EventBus.getDefault().unregister(buyBookDialog);//取消订阅事件
                                        buyBookDialog = null;
                                        return true;
                                    }

                                    @Override
                                    public void onBuySuccess() {
                                        int chapterNumTmp = 1;
                                        if (bookView != null && bookView.getCurrentChapter() != null) {
                                            chapterNumTmp = bookView.getCurrentChapter().getChapterNum();
                                        }
                                        if ((bookInfo != null && bookInfo.isFree()) || (!TextUtils.isEmpty(bookType) && bookType.equals("4") && isMonthly)) {
                                            if (FYBrowserHelper.isRouterAvailable()) {
                                                loadBatchInfo(chapterNumTmp <= 0 ? 1 : chapterNumTmp, 0, 11);
                                            } else {
                                                showDownloadDialog(BookViewActivity.this, bookInfo.getChapterNum(), BookViewActivity.this);
                                            }
                                        } else {
                                            showDialog(FrameworkApp.application.getString(R.string.fy_load_data), false, new ActionCallback() {
                                                @Override
                                                public void onAction() {
                                                    // do nothing...
                                                }
                                            });
                                            loadCurrentDirectory();
                                        }
                                    }

                                    @Override
                                    public void onClose() {
                                        resumeBuyDialog = false;
                                        SystemLineUtils.defaultCode();
                                        openChapter(chapterNum, 0, false, false);
                                        buyBookDialog.dismiss();
                                        EventBus.getDefault().unregister(buyBookDialog);// 取消订阅事件
                                        buyBookDialog = null;
                                    }

                                });
                                DownloadRecord downloadRecord = new DownloadRecord();
                                downloadRecord.setBookId(bookInfo.getBookId());
                                downloadRecord.setChapterUrl(bookInfo.getBookName());
                                downloadRecord.setFilePath(bookType);
                                downloadRecord.setDownloadStatus(type == 0 ? 3 : 2);
                                downloadRecord.setChapterNum(chapterNum);
                                buyBookDialog.showBatch(batchListInfo, downloadRecord);
                            }
                        }
                    }

                    @Override
                    public void onResult(String errorMessage) {
                        // Type 1 requests only show the error. Any other type falls back to a
                        // download dialog for the requested chapter, offering all three options.
                        if (type == 1) {
                            CommonUtils.showToast(errorMessage, false);
                        } else {
                            //弹出下载弹窗
                            if (downloadDialog != null && downloadDialog.isShowing()) {
                                downloadDialog.dismiss();
                            }
                            downloadDialog = new DownloadDirectDialog(BookViewActivity.this);
                            //设置下载弹窗关闭监听
                            downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Releases the dialog's resources once it closes, whatever
                                    // closed it.
                                    downloadDialog.release();
                                }
                            });
                            if (bookInfo != null) {
                                DownloadRecord downloadRecord = new DownloadRecord();
                                downloadRecord.setBookId(bookInfo.getBookId());
                                downloadRecord.setChapterUrl(bookInfo.getBookName());
                                downloadRecord.setFilePath(bookType);
                                downloadRecord.setDownloadStatus(3);
                                downloadRecord.setChapterNum(chapterNum);
                                downloadDialog.showDownloadOptions(downloadRecord, true, true, true);
                            }
                        }
                    }
                });
    }

    /**
     * openChapter.
     *
     * @param chapterIndex the chapter index
     * @param startOffset  the start offset
     * @param ignoreCheck  the ignore check
     */
    private void openChapter(final int chapterIndex, final int startOffset, final boolean ignoreCheck, final boolean stopAd) {
        // Plain chapter open: a download error shows a toast and does not move on to the book-end
        // screen.
        openChapterInternal(chapterIndex, startOffset, ignoreCheck, stopAd, false);
    }

    /**
     * Open chapter internal.
     *
     * @param chapterIndex     the chapter index
     * @param startOffset      the start offset
     * @param ignoreCheck      the ignore check
     * @param stopAd           the stop ad
     * @param chainToNextBook  the chain to next book
     */
    private void openChapterInternal(final int chapterIndex, final int startOffset, final boolean ignoreCheck, final boolean stopAd,
                                     final boolean chainToNextBook) {

        // Shared entry for every chapter jump. It checks the shelf recommend tag, posts the ad
        // update for the target chapter, and tells the red packet helper a chapter is opening. It
        // then either shows the chapter from the local cache or downloads its info first.
        loadCachedChapter(chapterIndex);

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bookView != null) {
                    bookView.showAdForChapter(chapterIndex, true);
                }
            }
        });
        viewHelper.onOpenChapter();

        // Reads the cache when the chapter is cached and either the network is down, or it is up
        // and stopAd is false. For example, a cached chapter with stopAd true opens locally only
        // when offline; online it takes the download branch, which then reopens through
        // onBookInfoLoaded with stopAd false.
        if (isChapterCached(chapterIndex) && (CommonUtils.isNetworkAvailable() && !stopAd || !CommonUtils.isNetworkAvailable())) {
            // Once cleared here, the error layout stays null for the rest of the activity, so
            // later failure paths skip showing it.
            if (errorLayout != null) {
                errorLayout.setVisibility(View.GONE);
                errorLayout = null;
            }
            // The chapter name is cleared until the controller reports the loaded name.
            bookInfo.setChapterNum(chapterIndex);
            bookInfo.setChapterName("");

            // 即使有缓存，也需要预缓存下一章
            prefetchChapter(chapterIndex);

            updateProgress(chapterIndex, bookInfo.getChapterTotalSize());
            bookView.openChapter(bookInfo.getBookName(), bookInfo.getBookId(),
                    chapterIndex, startOffset, ignoreCheck, new ChapterLoadCallback() {
                        @Override
                        public void onLoaded(String chapterName) {
                            // Only a chapter opened at its start, with stopAd false, runs the
                            // insert-ad check; jumps to a saved offset inside a chapter never show
                            // the chapter ad.
                            if (startOffset == 0) {
                                SystemLineUtils.defaultCode();
                                ChapterInfo info = new ChapterInfo();
                                if (!TextUtils.isEmpty(chapterName)) {
                                    info.setChapterName(chapterName);
                                }
                                info.setChapterNum(chapterIndex);
                                if (!stopAd) {
                                    SystemLineUtils.parseCode("openChapter === showChapterAd showChapterAd");

                                    showAdPage(info, adSwitchInfo);

                                }
                            }
                        }
                    });
        } else {
            // Download branch. The fetched book info goes to onBookInfoLoaded, which either
            // reopens the chapter or shows a purchase dialog. Full-screen bars are applied again
            // after each reply.
            final String bookId = bookInfo.getBookId();
            new ChapterDownloadRequest(bookId, chapterIndex, true, BookViewActivity.this, new ChapterDownloadRequest.ChapterDownloadListener() {

                @Override
                public void onResult(Object resultObject) {
                    onBookInfoLoaded(resultObject, chapterIndex, startOffset, ignoreCheck);
                    ImmersionBar.with(BookViewActivity.this).fullScreen(true)
                            .hideBar(BarHide.FLAG_HIDE_BAR)
                            .init();
                }

                // A reported failure shows the error panel (if it is still set) and a long toast.
                @Override
                public void onResult(String errorMessage) {
                    if (errorLayout != null) {
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                    CommonUtils.showToast(errorMessage, true);
                    ImmersionBar.with(BookViewActivity.this).fullScreen(true)
                            .hideBar(BarHide.FLAG_HIDE_BAR)
                            .init();

                }

                @Override
                public void onError(String errorMessage) {
                    // When the caller asked to chain, the error opens the book-end screen for this
                    // book instead of showing a toast.
                    if (!chainToNextBook) {
                        CommonUtils.showToast(errorMessage, false);

                    } else {
                        ActivityNavigator.startBookEnd(BookViewActivity.this, bookInfo);
                    }
                }

            });
        }

    }

    /**
     * Reads bookId, chapterNum and offset from the "BookActivity" bundle extra. Missing ints come
     * back as 0, which initBook treats as resume from history. A missing bundle or any exception
     * shows the error panel instead of opening a book.
     */
    private void restoreFromIntent(Intent intent) {
        try {
            Bundle extras = intent.getBundleExtra("BookActivity");
            if (extras != null) {
                String bookId;
                int chapterIndex, startOffset;

                bookId = extras.getString("bookId");
                chapterIndex = extras.getInt("chapterNum");
                startOffset = extras.getInt("offset");

                SystemLineUtils.parseCode("chapterNum:" + chapterIndex);

                initBook(bookId, chapterIndex, startOffset);
            } else if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Uses the same keys that onSaveInstanceState writes. A missing bundle or any exception shows
     * the error panel.
     */
    private void restoreFromBundle(Bundle savedInstanceState) {
        try {
            String bookId;
            int chapterIndex, startOffset;

            if (savedInstanceState != null) {
                bookId = savedInstanceState.getString("bookId");
                chapterIndex = savedInstanceState.getInt("chapterNum");
                startOffset = savedInstanceState.getInt("offset");

                SystemLineUtils.parseCode("chapterNum:" + chapterIndex);

                initBook(bookId, chapterIndex, startOffset);
            } else if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Update user state.
     * 用户信息更新后刷新正在显示的购买弹窗或菜单
     *
     * @param curUser 当前用户信息
     */
    private void updateUserState(UserInfo curUser, boolean hasTicket) {
        // update purchase or batchBuy
        if (purchaseDialog != null && purchaseDialog.initViews()) {
            // Only the first showing dialog is updated, in this order: special-offer, batch,
            // single-chapter, then the menu. The menu only gets its ticket button, set to true
            // when the user's monthly value is "1".
            purchaseDialog.refreshUserInfo(curUser, hasTicket);
        } else if (buyBookDialog != null && buyBookDialog.initViews()) {
            buyBookDialog.onUserInfoUpdated(curUser, hasTicket);
        } else { // update singlebuy and read setting
            if (buyChapterDialog != null && buyChapterDialog.isShowingDialog()) { // update singlebuy
                buyChapterDialog.onAccountUpdated(curUser, hasTicket);
            } else if (settingDialog != null && settingDialog.isShowing()) { // update read setting
                settingDialog.updateTicketButton(curUser != null && !TextUtils.isEmpty(curUser.isMonthly()) && curUser.isMonthly().equals("1"));
            }
        }
    }

    /**
     * A non-VIP entry asks for network confirmation before continuing, while a VIP entry continues
     * at once. In both cases the VIP flag (0 or 1) becomes the batch type, which sets the record
     * status and error handling in loadBatchInfo. A null entry makes it fetch the whole directory
     * and retry with the entry for the current chapter.
     */
    private void openDirectoryChapter(final BookDirectoryInfo directoryChapter) {
        if (directoryChapter != null) {
            // Closes the loading dialog started by the download action before any follow-up dialog
            // opens.
            dismissDialog();
            final int isVipChapter = directoryChapter.getIsVipChapter() ? 1 : 0;
            if (isVipChapter == 0) {
                DownloadPrompter.getInstance().checkNetworkAndConfirm(this, new DownloadPrompter.PromptListener() {
                    @Override
                    public void onProceed() {
                        if (FYBrowserHelper.isRouterAvailable()) {
                            loadBatchInfo(directoryChapter.getChapterNum() <= 0 ? 1 : directoryChapter.getChapterNum(), isVipChapter, 11);
                        } else {
                            showDownloadDialog(BookViewActivity.this, directoryChapter.getChapterNum(), BookViewActivity.this);
                        }
                    }

                    @Override
                    public void onSkipNotify() {
                        trackEvent("IF_FLOW_POPUP_CONTINUE");
                    }

                    @Override
                    public void onCancel() {
                        trackEvent("IF_FLOW_POPUP_NO_REMIND");
                    }

                    @Override
                    public void onNoNetwork() {
                        trackEvent("IF_FLOW_POPUP_CLOSE");
                    }
                });
            } else if (FYBrowserHelper.isRouterAvailable()) {
                loadBatchInfo(directoryChapter.getChapterNum() <= 0 ? 1 : directoryChapter.getChapterNum(), isVipChapter, 11);
            } else {
                showDownloadDialog(BookViewActivity.this, directoryChapter.getChapterNum(), BookViewActivity.this);
            }
        } else {
            // Request complete directory, and then find chapter
            DirectoryManager.getInstance().requestDirectory(this, bookInfo.getBookId(), false,
                    new DirectoryManager.DirectoryCallback() {
                        @Override
                        public void onSuccess(BookDirectoryList bookDirectoryList) {
                            SystemLineUtils.isValid(bookDirectoryList);
                            // Looks for the chapter on screen, or chapter 1 when nothing is shown.
                            int chapterNum = 1;
                            if (bookView != null && bookView.getCurrentChapter() != null) {
                                chapterNum = bookView.getCurrentChapter().getChapterNum();
                            }
                            if (bookDirectoryList != null) {
                                List<BookDirectoryInfo> directoryChapters = bookDirectoryList.getList();
                                // Every entry whose chapter number equals the current chapter is
                                // passed back into this method, which now takes the non-null
                                // branch.
                                for (int i = 0; i < directoryChapters.size(); i++) {
                                    BookDirectoryInfo info = directoryChapters.get(i);
                                    if (info != null && info.getChapterNum() == chapterNum) {
                                        openDirectoryChapter(info);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            // On a directory failure only the loading dialog is closed; no
                            // download or purchase dialog follows.
                            dismissDialog();
                        }
                    });
        }
    }

    /**
     * Copies fresh fields from a server result into bookInfo. Name, author and cover URL are
     * copied only when non-empty, and the chapter total only when above 0, so a sparse reply
     * cannot blank them. Serial, chapter name, number and URL, file type, free, special-offer and
     * buy-book flags are always overwritten. The argument must be non-null.
     */
    private void mergeBookInfo(BookInfo book) {
        if (!TextUtils.isEmpty(book.getBookName())) {
            bookInfo.setBookName(book.getBookName());
        }
        if (!TextUtils.isEmpty(book.getBookAuthor())) {
            bookInfo.setBookAuthor(book.getBookAuthor());
        }
        if (book.getChapterTotalSize() > 0) {
            bookInfo.setChapterTotalSize(book.getChapterTotalSize());
        }
        if (!TextUtils.isEmpty(book.getBookCoverPicUrl())) {
            bookInfo.setBookCoverPicUrl(book.getBookCoverPicUrl());
        }
        bookInfo.setSerial(book.isSerial());
        bookInfo.setChapterName(book.getChapterName());
        bookInfo.setChapterNum(book.getChapterNum());
        bookInfo.setChapterUrl(book.getChapterUrl());
        bookInfo.setFileType(book.getFileType());
        bookInfo.setFree(book.isFree());
        bookInfo.setBookSpecialOffer(book.isBookSpecialOffer());
        bookInfo.setBuyBook(book.isBuyBook());
    }

    /**
     * showChapterAd.
     *
     * @param info       the info
     * @param switchInfo the switch info
     */
    private void showAdPage(final ChapterInfo info, final AdSwichInfo switchInfo) {
        // Shows the insert-ad view only when the chapter is known, the switch info exists, its
        // insert switch is not 0, and the chapter number is at least the switch's start chapter.
        // For example, with a start chapter of 5, chapter 4 shows nothing and chapter 5 shows the
        // ad.
        SystemLineUtils.defaultCode();
        ChapterInfo chapterInfo = info;
        if (chapterInfo == null) {
            return;
        }
        if (switchInfo == null) {

            return;
        }

        if (switchInfo.getInsertSwitch() == 0) {
            // 广告开关关闭
            return;
        }

        if (chapterInfo.getChapterNum() >= switchInfo.getInsertFromNum()) {
            // Posted so the ad view opens after the current layout or load callback returns. If
            // listen mode is playing, the controller's isListening call is made before the ad view
            // opens, and it is made again afterwards if listen mode reports paused.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (bookView.isListenPlaying()) {
                        bookView.isListening();
                    }
                    SystemLineUtils.compareValues("PageView", "showAdPagePop");
                    Router.getViewCallback().showView(BookViewActivity.this, getWindow().getDecorView(), bookInfo.getBookName(), chapterInfo.getChapterName(), new ProgressListener() {
                        @Override
                        public void onProgress(int progress) {
                            // Full-screen UI flags are applied again when the ad view reports
                            // back, since it may have changed them.
                            applyImmersiveUi();
                            SystemLineUtils.compareValues("PageView", "hide showAdPagePop");
                            // Progress 1 turns to the next page. Any other value resets
                            // adChapterNum and redraws the current page.
                            if (progress == 1) {
                                bookView.turnToNextPage();
                            } else {
                                adChapterNum = -1;
                                bookView.refreshPage(false);
                            }
                            if (bookView.isListenPaused()) {
                                bookView.isListening();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * onBookInfoLoaded.
     *
     * @param resultObject the result object
     * @param chapterIndex the chapter index
     * @param startOffset  the start offset
     * @param ignoreCheck  the ignore check
     */
    private void onBookInfoLoaded(Object resultObject, final int chapterIndex, final int startOffset, final boolean ignoreCheck) {
        // The server result is cast to BookInfo, forced to the current book id and merged into
        // bookInfo. A chapter that must be paid for and is not free opens a purchase dialog: the
        // special-offer dialog when the book is sold as a whole, or a fresh single-chapter dialog
        // otherwise. Anything else reopens the chapter. A null result only shows a failure toast.
        if (resultObject != null) {
            BookInfo book = (BookInfo) resultObject;
            book.setBookId(bookInfo.getBookId());
            mergeBookInfo(book);
            final BookInfo curBookInfo = book;
            if (curBookInfo.isPay() && !curBookInfo.isFree()) {
                if (curBookInfo.isBuyBook()) {
                    purchaseDialog = new BuySpecialOfferBookDialog(BookViewActivity.this);
                    DownloadRecord downloadRecord = new DownloadRecord();
                    downloadRecord.setBookId(bookInfo.getBookId());
                    downloadRecord.setChapterUrl(bookInfo.getBookName());
                    downloadRecord.setFilePath(bookType);
                    downloadRecord.setDownloadStatus(2);
                    downloadRecord.setChapterNum(chapterIndex);
                    // Type 1 with no batch list, so the dialog works from the book info and its
                    // account data alone.
                    purchaseDialog.showBatchDialog(null, downloadRecord, curBookInfo, 1, curBookInfo.getAccountInfo());
                } else {
                    // Any showing single-chapter dialog is closed and replaced, so its listener
                    // always refers to this chapter.
                    if (buyChapterDialog != null && buyChapterDialog.isShowingDialog()) {
                        buyChapterDialog.dismiss();
                        buyChapterDialog = null;
                    }
                    buyChapterDialog = new BuyChapterDialog(BookViewActivity.this, new BuyChapterListener() {
                        @Override
                        public void onBuyChapter(int bookId, String startChapterId, boolean autoFlag) {
                            buyChapter(bookInfo.getBookId(), bookId, startChapterId, autoFlag);
                        }

                        @Override
                        public void onBatchBuy(String chapterId) {
                            Map<String, String> map = new HashMap<>();
                            map.put("bookid", (bookInfo == null || TextSpanUtils.isEmptyText(bookInfo.getBookId())) ? "" : bookInfo.getBookId());
                            map.put("url", "");
                            map.put("chapter", TextSpanUtils.isEmptyText(chapterId) ? "" : chapterId);
                            map.put("type", "bookDetail");
                            AnalyticsReporter.reportEventWithMap(BookViewActivity.this, "IF_READER_ALONE_BUY_READER", map);
                            FYAnalyticsHelper.recordEvent(BookViewActivity.this, "IF_READER_ALONE_BUY_READER");
                            // Makes the batch dialog's dismiss listener show this single-chapter
                            // dialog again when the batch dialog closes.
                            resumeBuyDialog = true;//标志位 批量购买弹窗关闭时恢复单章购买弹窗
                            // Type 1 with exit type 13: a failure only shows a toast, and the
                            // record status becomes 2.
                            loadBatchInfo(chapterIndex, 1, 13);
                        }

                    });
                    buyChapterDialog.showForBook(curBookInfo);
                }

            } else {
                SystemLineUtils.defaultCode();
                openChapter(chapterIndex, startOffset, ignoreCheck, false);
            }

        } else {
            CommonUtils.showToast(FrameworkApp.application.getString(com.tortemex.fread.bookview.R.string.fy_text_acquisition_failure),
                    true);
        }
    }

    /**
     * Loads a book afresh: it clears the static ad switch, requests the book detail, picks the
     * start chapter, opens it, and then refreshes the directory and book info. The start event
     * uses the bookInfo held before this call, so on first launch, when it is still null, no start
     * event is sent.
     */
    private void initBook(String bookId, int chapterIndex, int startOffset) {

        adSwitchInfo = null;

        SystemLineUtils.parseCode("chapterNum:" + chapterIndex);

        if (bookInfo != null) {
            trackReadEvent(bookInfo.getBookId(), chapterIndex + "", 0);
        }

        // load book detail information
        if (chapterPresenter != null) {
            chapterPresenter.loadBookDetail(this, bookId);
        }
        // A chapter below 1 means no explicit position was given. A history entry resumes at its
        // saved chapter and offset. With no entry, a new BookInfo starts at chapter 1, offset 0,
        // with stopAd true, so online it downloads the chapter info first even if cached.
        if (chapterIndex < 1) {
            BookHistoryDb bookHistoryDb = new BookHistoryDb();
            bookInfo = bookHistoryDb.getBook(bookId);
            if (bookInfo != null) {
                chapterIndex = bookInfo.getChapterNum();
                startOffset = bookInfo.getChapterOffset();
                SystemLineUtils.defaultCode();

                openChapter(chapterIndex, startOffset, false, false);
            } else {
                chapterIndex = 1;
                bookInfo = new BookInfo();
                bookInfo.setBookId(bookId);
                // Only this branch loads the ad switch for the resumed chapter and compares the
                // local position with the server's saved progress.
                bookInfo.setBookId(bookId);
                bookInfo.setChapterNum(1);
                bookInfo.setChapterOffset(0);
                SystemLineUtils.defaultCode();

                openChapter(1, 0, false, true);
            }
            loadCachedChapter(chapterIndex);

            SystemLineUtils.parseCode("chapterNum:" + chapterIndex);

            // 广告开关策略
            loadRecommendState(chapterIndex);

            // Check progress progress
            checkProgressJump();

        } else {
            // An explicit chapter wins over history. History only supplies metadata, the stored
            // offset is set to 0, and the chapter still opens at the passed startOffset with
            // stopAd true.
            BookHistoryDb bookHistoryDb = new BookHistoryDb();
            bookInfo = bookHistoryDb.getBook(bookId);
            if (bookInfo == null) {
                bookInfo = new BookInfo();
                bookInfo.setBookId(bookId);
            }
            bookInfo.setChapterNum(chapterIndex);
            bookInfo.setChapterOffset(0);

            SystemLineUtils.parseCode("chapterNum:" + chapterIndex);

            loadRecommendState(chapterIndex);

            SystemLineUtils.defaultCode();
            openChapter(chapterIndex, startOffset, false, true);
        }

        // Refresh the bookDirectory when get into the book detail page
        refreshDirectory(bookId);
        refreshBookInfo();

    }

    /**
     * Buys chapters starting at startChapterId, with autoFlag passed through. On success it
     * refreshes the directory and posts a DownloadPlaceholder event once that succeeds, records
     * the purchase, closes the single-chapter dialog, and reopens the chapter at offset 0. A
     * failure only shows the message. buyChapterDialog must still be set when the reply arrives.
     */
    private void buyChapter(final String bookId, final int chapterIndex, String startChapterId, boolean autoFlag) {
        new BuyChapterRequest(bookId, startChapterId, autoFlag, this, new ResultCallback() {
            @Override
            public void onResult(Object resultObject) {
                if (bookInfo != null) {
                    DirectoryManager.getInstance().requestDirectory(BookViewActivity.this, bookId, false,
                            new DirectoryManager.DirectoryCallback() {
                                @Override
                                public void onSuccess(BookDirectoryList bookDirectoryList) {
                                    // Push delivery message via EventBus
                                    EventBus.getDefault().post(new DownloadPlaceholder());
                                }

                                @Override
                                public void onError(String errorMessage) {
                                    // do nothing
                                }
                            });
                }
                FYAnalyticsHelper.recordEvent(BookViewActivity.this, "IF_BOOK_BUY_CHAPTER_SUC_CLICK");
                buyChapterDialog.closeDialog();
                CommonUtils.showToast(FrameworkApp.application.getString(com.tortemex.fread.bookview.R.string.fy_purchase_success), false);
                SystemLineUtils.defaultCode();
                openChapter(chapterIndex, 0, false, false);
            }

            @Override
            public void onResult(String errorMessage) {
                CommonUtils.showToast(errorMessage, false);
            }
        });
    }

    /**
     * isOpen 0 sends the start-reading event and any other value the end-reading event. Failures
     * while reporting are swallowed so they never interrupt opening or leaving a book.
     */
    private void trackReadEvent(String bookId, String chapterNum, int isOpen) {
        try {
            String eventName = isOpen == 0 ? "IF_READ_ADD_HISTORY_START_COMMON" : "IF_READ_ADD_HISTORY_END_COMMON";
            Map<String, String> map = new HashMap<>();
            map.put("bookid", bookId);
            map.put("url", "");
            map.put("chapter", chapterNum);
            map.put("type", "bookDetail");
            AnalyticsReporter.reportEventWithMap(this, eventName, map);
        } catch (Exception e) {

        }
    }

    /**
     * Refresh directory.
     *
     * @param bookId the book id
     */
    private void refreshDirectory(final String bookId) {
        // Checks the current book alone for updates. After applying update index 0 it requests the
        // directory again with no callback, only to refresh what DirectoryManager holds.
        SystemLineUtils.defaultCode();
        List<BookInfo> bookInfos = new ArrayList<BookInfo>();
        bookInfos.add(bookInfo);
        BookUpdateChecker checker = new BookUpdateChecker();
        checker.fetchUpdates(this, bookInfos, new BookUpdateChecker.UpdateFetchCallback() {
            @Override
            public void onComplete() {

                checker.applyUpdate(bookInfo, 0, new BookUpdateChecker.UpdateCallback() {
                    @Override
                    public void onComplete() {
                        SystemLineUtils.parseCode("refresh getNetDiretoryByBookId");
                        DirectoryManager.getInstance().requestDirectory(BookViewActivity.this, bookId, false, null);
                    }
                });
            }
        });
    }

    /**
     * 加载广告开关策略。
     *
     * @param openBookNum the open book num
     */
    private void loadRecommendState(final int openBookNum) {

        // On success it stores the switch in the static field, gives it to the controller and
        // refreshes the ad for the opening chapter. On failure nothing changes, adSwitchInfo stays
        // null, and the insert-ad checks do nothing.
        SystemLineUtils.parseCode("openBookNum:" + openBookNum);

        new AdSwitchRequest(this, new ResultCallback() {
            @Override
            public void onResult(Object resultObject) {
                if (resultObject != null) {
                    adSwitchInfo = (AdSwichInfo) resultObject;
                    if (bookView != null) {
                        bookView.setAdSwitchInfo(adSwitchInfo);
                        bookView.showAdForChapter(openBookNum, true);
                    }

                }
            }

            @Override
            public void onResult(String errorMessage) {
            }
        });
    }

    /**
     * Track event.
     * 统计
     *
     * @param eventId the event id
     */
    private void trackEvent(String eventId) {

        // The chapter id comes from the controller when a chapter is on screen; otherwise the map
        // gets empty strings for the chapter and, if unknown, the book id.
        String chapterId = "";
        if (bookView != null && bookView.getCurrentChapter() != null) {
            chapterId = bookView.getCurrentChapter().getChapterId();
        }
        FYAnalyticsHelper.recordEvent(BookViewActivity.this, eventId);
        Map<String, String> map = new HashMap<>();
        map.put("bookid", (bookInfo == null || TextUtils.isEmpty(bookInfo.getBookId())) ? "" : bookInfo.getBookId());
        map.put("url", "");
        map.put("chapter", NumberUtils.isBlank(chapterId) ? "" : chapterId);
        map.put("type", "bookDetail");
        AnalyticsReporter.reportEventWithMap(BookViewActivity.this, eventId, map);
    }

    /**
     * Walks forward from chapterIndex. Each call increments prefetchCount, and while it stays
     * within maxCacheCount, a cached next chapter is skipped at once while an uncached one is
     * downloaded before the walk continues. A failed download or passing the limit resets the
     * count. For example, with a limit of 4 at chapter 10 and nothing cached, chapters 11 to 14
     * download, and the fifth call resets the count to 0 and stops.
     */
    private synchronized void prefetchChapter(final int chapterIndex) {
        SystemLineUtils.defaultCode();
        // A call made while a download is in flight returns without counting, so page events
        // during prefetching do not start a second chain.
        if (isPrefetching) {
            return;
        }
        prefetchCount++;
        if (prefetchCount <= maxCacheCount) {
            final int next = chapterIndex + 1;
            // Chapters already cached still use up one step of the limit.
            if (isChapterCached(next)) {
                prefetchChapter(next);
            } else {
                isPrefetching = true;
                new ChapterDownloadRequest(bookInfo.getBookId(),
                        next,
                        false,
                        BookViewActivity.this, new ResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        isPrefetching = false;
                        prefetchChapter(next);

                    }

                    @Override
                    public void onResult(String message) {
                        isPrefetching = false;
                        prefetchCount = 0;
                    }
                });
            }
        } else { //上限清空
            prefetchCount = 0;
        }
    }

    // 统计事件并附带当前章节信息
    private void trackEventWithChapter(String eventId) {

        String chapterId = "";

        if (bookView != null && bookView.getCurrentChapter() != null) {
            chapterId = bookView.getCurrentChapter().getChapterId();
        }

        FYAnalyticsHelper.recordEvent(BookViewActivity.this, eventId);
        Map<String, String> map = new HashMap<>();
        map.put("bookid", (bookInfo == null || NumberUtils.isBlank(bookInfo.getBookId())) ? "" : bookInfo.getBookId());
        map.put("url", "");
        map.put("chapter", NumberUtils.isBlank(chapterId) ? "" : chapterId);
        map.put("type", "bookDetail");
        AnalyticsReporter.reportEventWithMap(BookViewActivity.this, eventId, map);
    }

    /**
     * 查找书籍文件是否在本地存在,其中包括判断书籍文件是否存在和书籍文件是否完整
     *
     * @param chapterIndex the chapter index
     */
    private boolean isChapterCached(int chapterIndex) {
        // A chapter counts as cached only when its file exists at BookLauncher's path and the
        // chapter DAO also has a record for it; either one alone is not enough.
        boolean isBookFileExisted;
        SystemLineUtils.defaultCode();
        String bookFilePath = BookLauncher.bookPath(bookInfo.getBookId(), chapterIndex);

        ChapterDao dao = new ChapterDao();
        boolean chapterCompletePackage = dao.existsChapter(bookInfo.getBookId(), chapterIndex);

        File bookFile = new File(bookFilePath);
        isBookFileExisted = bookFile.exists();
        return isBookFileExisted && chapterCompletePackage;
    }

    /**
     * Only logs the chapter number.
     */
    private void recordAdChapterNum(int chapterIndex) {
        SystemLineUtils.compareValues("PageView", "recordAdChapterNum:" + chapterIndex);
    }

    /**
     * 阅读超过第3章时移除书架推荐标记
     *
     * @param chapterIndex the chapter index
     */
    private void loadCachedChapter(int chapterIndex) {
        // Only runs once a chapter is on screen. Past chapter 3, a book still marked as a shelf
        // recommendation has its mark removed in history and its type set to 0, and the removal is
        // reported once. For example, chapter 4 with type 2 clears the mark, and later calls skip
        // it because the type is now 0.
        SystemLineUtils.parseCode("chapterNum:" + chapterIndex);
        if (this.bookView != null && bookView.getCurrentChapter() != null) {
            if (chapterIndex > 3 && bookInfo != null && bookInfo.getRecommendType() > 0) {
                ShelfHistory.getInstance().updateRecommendHistory(bookInfo.getBookId());
                bookInfo.setRecommendType(0);
                AnalyticsReporter.reportCommon(this, "IF_BOOK_SHELF_BOOK_RECOMMEND_REMOVE_TAG", new HashMap<String, String>());
                FYAnalyticsHelper.recordEvent(this, "IF_BOOK_SHELF_BOOK_RECOMMEND_REMOVE_TAG");
            }
        }
    }

    /**
     * Closes every dialog that is still showing so none outlives the destroyed window; the menu
     * and special-offer dialogs are not handled here.
     */
    private void dismissDialogs() {
        if (voteDialog != null && voteDialog.getDialog() != null && voteDialog.getDialog().isShowing()) {
            voteDialog.getDialog().dismiss();
        }
        if (buyChapterDialog != null && buyChapterDialog.isShowingDialog()) {
            buyChapterDialog.dismiss();
        }
        if (buyBookDialog != null && buyBookDialog.initViews()) {
            buyBookDialog.dismiss();
        }
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        if (listenDialog != null && listenDialog.isShowing()) {
            listenDialog.dismiss();
        }
    }

    /**
     * Fetches info for the current chapter and merges it into bookInfo. Because the merge
     * overwrites the chapter number and name, the reply also replaces those. Errors are ignored.
     */
    private void refreshBookInfo() {
        new ChapterDownloadRequest(bookInfo.getBookId(), bookInfo.getChapterNum(), false, BookViewActivity.this, new ResultCallback() {
            @Override
            public void onResult(Object resultObject) {
                if (resultObject instanceof BookInfo) {
                    BookInfo book = (BookInfo) resultObject;
                    mergeBookInfo(book);
                }
            }

            @Override
            public void onResult(String errorMessage) {

            }
        });
    }

    /**
     * Sends the end-reading event, then decides how to leave. When the book is not in local
     * history and a chapter with a book id is on screen, a prompt offers to add it to the shelf.
     * Cancel finishes without saving. Confirm marks addedToShelf, posts AddShelftEvent, saves
     * progress and the book, then finishes. Any exception is only printed, and the activity stays
     * open.
     */
    private void confirmExit() {
        try {
            if (bookInfo != null) {
                trackReadEvent(bookInfo.getBookId(), bookInfo.getChapterNum() + "", 1);
            }
            BookHistoryDb bookHistoryDb = new BookHistoryDb();
            if (bookHistoryDb.getBook(bookInfo.getBookId()) == null) {
                ChapterInfo chapter = bookView.getCurrentChapter();
                if (chapter != null && chapter.getBookID() != null && chapter.getBookID().length() > 0) {
                    final TextDialog dialog = new TextDialog(this);
                    dialog.setTitle(com.melrevia.common.R.string.connect_message);
                    dialog.setContent(FrameworkApp.application.getString(com.tortemex.fread.bookview.R.string.fy_if_join_the_bookshelf));
                    dialog.setLeftButton(com.melrevia.common.R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CrashTrail.getInstance().onClickEventEnter(v, BookViewActivity.class);
                            dialog.cancel();
                            finish();
                        }
                    });
                    dialog.setRightButton(com.melrevia.common.R.string.certain, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CrashTrail.getInstance().onClickEventEnter(v, BookViewActivity.class);
                            addedToShelf = true;
                            dialog.cancel();
                            EventBus.getDefault().post(new AddShelftEvent());
                            saveReadingProgress();
                            BookHistoryDb bookHistoryDb = new BookHistoryDb();
                            bookHistoryDb.saveBook(bookInfo, false);
                            finish();
                        }
                    });
                    // The key listener consumes every key, so back cannot dismiss the prompt; only
                    // its two buttons close it.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return true;
                        }
                    });
                    dialog.show();
                    return;
                }
            }
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Copies the on-screen chapter, offset, name and id into bookInfo. Local history is written
     * only when the book is already there, but the position and seconds read are always reported
     * to the server. For example, 90500 ms since onResume gives 90 seconds. Any exception is only
     * logged.
     */
    private void saveReadingProgress() {
        try {
            if (bookView != null) {
                ChapterInfo chapter = bookView.getCurrentChapter();
                if (chapter != null && chapter.getBookID() != null && chapter.getBookID().length() > 0) {
                    if (bookInfo == null) {
                        bookInfo = new BookInfo();
                    }
                    bookInfo.setChapterNum(chapter.getChapterNum());
                    bookInfo.setChapterOffset(chapter.getChapterOffset());
                    bookInfo.setChapterName(chapter.getChapterName());
                    bookInfo.setChapterId(chapter.getChapterId());
                    BookHistoryDb bookHistoryDb = new BookHistoryDb();
                    if (bookHistoryDb.getBook(bookInfo.getBookId()) != null) {
                        bookHistoryDb.saveBook(bookInfo, true);
                    }
                    // Upload the record
                    long readTime = (CommonUtils.currentTimeMillis() - startTime) / 1000;
                    new AddHistoryRequest(bookInfo.getBookId(), bookInfo.getChapterNum(), bookInfo.getChapterOffset(), readTime, this);
                }
            }
        } catch (Exception ex) {
            SystemLineUtils.parseCode("Exception:" + ex.toString());
        }
    }

    /**
     * Asks the server for saved progress and compares only chapter numbers. When they differ, a
     * prompt shows the server's tip and offers to jump to the saved chapter and offset. Back or
     * cancel keeps the local position, and errors are ignored.
     */
    private void checkProgressJump() {
        new GetHistoryRequest(bookInfo.getBookId(), this, new ResultCallback() {
            @Override
            public void onResult(Object resultObject) {
                if (resultObject != null) {
                    final BookInfo info = (BookInfo) resultObject;
                    if (info != null) {
                        if (info.getChapterNum() != bookInfo.getChapterNum()) {
                            final TextDialog dialog = new TextDialog(BookViewActivity.this);
                            dialog.setTitle(FrameworkApp.application.getString(com.tortemex.fread.bookview.R.string.fy_progress_jump_prompt));
                            dialog.setContent(info.getTip());
                            dialog.setLeftButton(com.melrevia.common.R.string.cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CrashTrail.getInstance().onClickEventEnter(v, BookViewActivity.class);
                                    dialog.cancel();
                                }
                            });
                            dialog.setRightButton(com.melrevia.common.R.string.certain, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CrashTrail.getInstance().onClickEventEnter(v, BookViewActivity.class);
                                    dialog.cancel();
                                    SystemLineUtils.defaultCode();
                                    openChapter(info.getChapterNum(), info.getChapterOffset(), false, false);
                                }
                            });
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (android.view.KeyEvent.KEYCODE_BACK == keyCode) {
                                        dialog.cancel();
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            dialog.show();
                        }
                    }
                }
            }

            @Override
            public void onResult(String errorMessage) {

            }
        });
    }

    /**
     * 加载当前章节的目录信息，再按目录信息打开下载或购买流程
     */
    private void loadCurrentDirectory() {
        // Looks up the current chapter (1 if none) in the directory. A found entry is opened on
        // the UI thread, switching threads when the callback arrives off it. With no entry,
        // openDirectoryChapter(null) runs on the callback's own thread and fetches the whole
        // directory.
        int chapterNum = 1;
        if (bookView != null && bookView.getCurrentChapter() != null) {
            chapterNum = bookView.getCurrentChapter().getChapterNum();
        }
        final int finalChapterNum = chapterNum;
        DirectoryManager.getInstance().fetchChapterInfo(bookInfo.getBookId(), finalChapterNum, new DirectoryManager.ChapterCallback() {
            @Override
            public void onResult(final BookDirectoryInfo chapterInfo) {
                if (chapterInfo != null) {
                    if (CancelState.isMainThread()) {
                        openDirectoryChapter(chapterInfo);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                openDirectoryChapter(chapterInfo);
                            }
                        });
                    }

                } else {
                    openDirectoryChapter(null);
                }
            }
        });
    }

    /**
     * EventsBus接收到各层面发来的事件，然后开始执行订阅事件
     *
     * @param event 在BookViewActivity中传递参数的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(BVMessageEvent event) {
        // Event types: 1 closes the screen, 2 opens the given chapter at its start, 3 opens the
        // chapter and offset in the attached info (ignored when the info is null), and 4 redraws
        // the page with refreshPage(true). Other types are ignored.
        if (event == null) {
            return;
        }
        switch (event.getType()) {
            case 1:
                finish();
                break;
            case 2:
                SystemLineUtils.defaultCode();
                openChapter(event.getChapterNum(), 0, false, false);
                break;
            case 3:
                if (event.getInfo() != null) {
                    int chapterId = event.getInfo().getChapterNum();
                    int startOffset = event.getInfo().getOffset();
                    SystemLineUtils.defaultCode();
                    openChapter(chapterId, startOffset, false, false);
                }
                break;
            case 4:
                bookView.refreshPage(true);
                break;
            default:
                break;
        }
    }

    /**
     * 显示下载弹窗
     */
    public void showDownloadDialog(AppCompatActivity activity, int bookType, DownloadDirectDialog.DownloadDirectListener listener) {
        // Replaces any showing download dialog. It does nothing further when no book is loaded.
        // The record always starts at chapter 1 with status 3, and the book's free flag is passed
        // for two of the dialog's options.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        if (bookInfo == null) {
            return;
        }
        downloadDialog = new DownloadDirectDialog(activity);
        downloadDialog.onDownloadEvent(listener);
        //设置下载弹窗关闭监听
        downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                downloadDialog.release();
            }
        });
        DownloadRecord downloadRecord = new DownloadRecord();
        downloadRecord.setBookId(bookInfo.getBookId());
        downloadRecord.setChapterUrl(bookInfo.getBookName());
        downloadRecord.setFilePath(this.bookType);
        downloadRecord.setDownloadStatus(3);
        downloadRecord.setChapterNum(1);
        downloadDialog.showDownloadOptions(downloadRecord, false, bookInfo.isFree(), bookInfo.isFree());
    }

    @Override
    public void showMessage(String action) {
        // A vote message closes the loading dialog and re-enables the menu's vote button; a share
        // message only closes the loading dialog. Other actions are ignored.
        switch (action) {
            case ACTION_GET_VOTE: {
                dismissDialog();
                onDismissed();
                break;
            }
            case ACTION_SHARE: {
                dismissDialog();
                break;
            }
        }
    }

    @Override
    public void showToggle(String action, boolean canCancel) {
        // Only vote and share requests show a cancelable loading dialog whose action closes it;
        // any other action shows nothing.
        ActionCallback callback = null;
        switch (action) {
            case ACTION_GET_VOTE: {
                callback = new ActionCallback() {
                    @Override
                    public void onAction() {
                        dismissDialog();
                    }
                };
                break;
            }
            case ACTION_SHARE: {
                callback = new ActionCallback() {
                    @Override
                    public void onAction() {
                        dismissDialog();
                    }
                };
                break;
            }
        }
        if (callback != null) {
            showDialog("1", true, callback);
        }
    }

    @Override
    public void showStatus(String action, int code, String desc) {
        // Failure handling by action. A first-recharge failure still opens the reward dialog,
        // treating the user as not first-recharge. A user-info failure clears needRefreshUser. A
        // vote failure shows the message and re-enables voting. A share failure shows the
        // no-network toast.
        switch (action) {
            case ACTION_POST_IS_FIRST_RECHARGE: {
                if (bookInfo != null) {
                    if (rewardInfo != null) {
                        String currentChapterId = bookView != null && bookView.getCurrentChapter() != null ? (TextUtils.isEmpty(bookView.getCurrentChapter().getChapterId()) ? "" : bookView.getCurrentChapter().getChapterId()) : "";
                        rewardInfo.setCurrentChapterId(currentChapterId);
                        BookLauncher.showRewardDialog(BookViewActivity.this, rewardInfo, bookInfo.getBookId(),
                                false, 1, false);
                    }
                }
                break;
            }
            case ACTION_POST_UPDATE_USERINFO: {
                needRefreshUser = false;
                break;
            }
            case ACTION_GET_VOTE: {
                dismissDialog();
                ToastUtils.showTextToast(desc);
                onDismissed();
                break;
            }
            case ACTION_SHARE: {
                dismissDialog();
                SystemLineUtils.defaultCode();
                CommonUtils.showToast(getResources().getString(com.tortemex.fread.bookview.R.string.fy_no_net_work), false);
                break;
            }
        }
    }

    @Override
    public void showValue(String action, Object obj) {
        // Cases that break fall through to the ticket-button update at the end; cases that return
        // skip it. The book-detail case reaches that update only while the menu is showing.
        String currentChapterId;
        switch (action) {
            case "API_GET_BOOK_DETAIL_DATE": {
                bookDetailInfo = (BookDetailInfo) obj;
                if (bookDetailInfo == null || bookDetailInfo.getBookInfo() == null || TextSpanUtils.isEmptyText(bookDetailInfo.getBookInfo().getBookType())) {
                    return;
                }
                bookType = bookDetailInfo.getBookInfo().getBookType();
                // Assumes the detail result always carries user info once its book type is
                // present.
                isMonthly = bookDetailInfo.getUserInfo().getIsMonthly();
                if (settingDialog == null || !settingDialog.isShowing()) {
                    return;
                }
                break;
            }
            // Opens the reward dialog with the saved reward info and the current chapter id. The
            // first-recharge flag comes from the bean when both the bean and the book are known,
            // and is false otherwise.
            case ACTION_POST_IS_FIRST_RECHARGE: {
                IsFirstRechargeBean bean = (IsFirstRechargeBean) obj;
                currentChapterId = "";
                if (bookView != null && bookView.getCurrentChapter() != null) {
                    currentChapterId = TextUtils.isEmpty(bookView.getCurrentChapter().getChapterId()) ? "" : bookView.getCurrentChapter().getChapterId();
                }
                if (this.rewardInfo != null) {
                    this.rewardInfo.setCurrentChapterId(currentChapterId);
                    if (bean != null && bookInfo != null) {
                        BookLauncher.showRewardDialog(BookViewActivity.this, this.rewardInfo, bookInfo.getBookId(),
                                bean.getIsFirstRecharge(), 1, false);
                    } else {
                        BookLauncher.showRewardDialog(BookViewActivity.this, rewardInfo, bookInfo.getBookId(),
                                false, 1, false);
                    }
                }
                return;
            }
            case "ACTION_POST_UPDATE_USERINFO": {
                UserInfoBean userInfoBean = (UserInfoBean) obj;
                if (userInfoBean != null && userInfoBean.getUserInfo() != null) {
                    UserInfoStore userInfoStore = new UserInfoStore();
                    userInfoStore.setUserInfo(userInfoBean.getUserInfo());
                    // After a login or a download-dialog sign-in, a showing download dialog is
                    // closed and the directory lookup is rerun, so the download choice is made
                    // again with the new account.
                    if (needRefreshUser) {

                        needRefreshUser = false;
                        if (downloadDialog != null && downloadDialog.isShowing()) {
                            downloadDialog.dismiss();
                            loadCurrentDirectory();
                        }
                        if (bookDetailInfo == null || bookDetailInfo.getBookInfo() == null || TextSpanUtils.isEmptyText(bookDetailInfo.getBookInfo().getBookType())) {
                            return;
                        }
                        bookType = bookDetailInfo.getBookInfo().getBookType();
                        // Monthly status is the string "1"; the menu's ticket button is then
                        // updated if the menu is showing.
                        isMonthly = userInfoBean.getUserInfo().isMonthly().equals("1");
                        if (settingDialog == null || !settingDialog.isShowing()) {
                            return;
                        }
                    } else {
                        // Plain refresh, as after onResume with a purchase dialog or the menu
                        // open: it updates the monthly flag and the showing dialog's account data,
                        // with type "4" books passed as having tickets.
                        if (obj != null && userInfoBean.getUserInfo() != null) {
                            UserInfo currentUser = userInfoBean.getUserInfo();
                            isMonthly = currentUser != null && (currentUser.isMonthly()).equals("1");
                            updateUserState(currentUser, !TextUtils.isEmpty(bookType) && bookType.equals("4"));
                        }
                        return;
                    }
                } else {
                    return;
                }
                break;
            }
            case ACTION_GET_VOTE: {
                dismissDialog();
                VoteBean bean = (VoteBean) obj;
                if (bean != null) {
                    if (voteDialog != null && voteDialog.getDialog() != null && voteDialog.getDialog().isShowing()) {
                        voteDialog.dismiss();
                    }
                    // A new fragment is built for each vote result, and any showing one is closed
                    // first. Closing it calls onDismissed through the dismiss listener, which
                    // re-enables the vote button.
                    voteDialog = new VoteDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", 0);
                    bundle.putString("bookId", bookInfo == null || TextSpanUtils.isEmptyText(bookInfo.getBookId()) ? "" : bookInfo.getBookId());
                    bundle.putBoolean("is_refresh", false);
                    bundle.putSerializable("key_bundle", bean);
                    voteDialog.setArguments(bundle);
                    voteDialog.setDismissListener(BookViewActivity.this);
                    voteDialog.show(getSupportFragmentManager(), "");
                }
                return;
            }
            case ACTION_SHARE: {
                dismissDialog();
                // A share result without ad info is dropped after the loading dialog closes.
                ShareEntity shareEntity = (ShareEntity) obj;
                if (shareEntity != null && shareEntity.getAdInfo() != null) {
                    ShareDialog shareDialog = new ShareDialog(this, shareEntity.getAdInfo());
                }
                return;
            }
            default: {
                return;
            }
        }
        settingDialog.updateTicketButton(isMonthly);
    }

    @Override
    public void showBookInfo(String page, String action, String title, int code, int position) {

    }

    public void onStatusChanged(int code) {

    }

    @Override
    public void showLoading() {

    }

    /**
     * Re-enables the vote button in the menu once a vote dialog or vote request finishes.
     */
    @Override
    public void onDismissed() {
        if (settingDialog != null) {
            settingDialog.enableVote();
        }
    }

    @Override
    public void onVoteLoaded(VoteBean bean) {
    }

    /**
     * Marks that the next user-info result must rerun the download flow, then runs the router
     * login check and records the click.
     */
    @Override
    public void onBottomClick() {
        needRefreshUser = true;
        FYBrowserHelper.checkRouterLogin(BookViewActivity.this);
        trackEvent("IF_READER_DOWN_POPUP_ALL");
    }

    @Override
    protected int getLayoutId() {
        return com.tortemex.fread.bookview.R.layout.fy_activity_bookview_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        // Sets up the reading window: full screen, screen kept on, the page controller wired to
        // bookViewListener, and the error panel. Retry reopens bookInfo's saved chapter and
        // offset. Tapping the panel opens the menu the same way a center tap does. The red packet
        // helper is attached to the root layout, and the current display language is applied.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置可以全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bookView = new BookViewController(this, bookViewListener);
        errorLayout = (RelativeLayout) findViewById(com.tortemex.fread.bookview.R.id.fy_book_view_error_rl);
        findViewById(com.tortemex.fread.bookview.R.id.fy_book_view_error_btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, BookViewActivity.class);
                if (bookInfo != null) {
                    int chapterNum = bookInfo.getChapterNum();
                    int offset = bookInfo.getChapterOffset();
                    openChapter(chapterNum, offset, false, false);
                } else {
                    CommonUtils.showToast(FrameworkApp.application.getString(com.tortemex.fread.bookview.R.string.fy_failure_of_book_information_acquisition),
                            false);
                }
            }
        });
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, BookViewActivity.class);
                if (settingDialog == null) {
                    settingDialog = new BookMenuDialog(BookViewActivity.this);
                    settingDialog.init(BookViewActivity.this, menuListener, BookViewActivity.this);
                }
                ChapterInfo chapterInfo = bookView.getCurrentChapter();
                if (chapterInfo != null) {
                    bookInfo.setChapterNum(chapterInfo.getChapterNum());
                    bookInfo.setChapterOffset(chapterInfo.getChapterOffset());
                }
                bookInfo.setBookType(bookType);
                settingDialog.showForBook(bookInfo, bookView.isListenPlaying(), bookView.isListenPaused(), isMonthly);
            }
        });
        viewHelper = new RedPacketViewManager(this, (ViewGroup) findViewById(com.tortemex.fread.bookview.R.id.fy_book_view_root));
        bookView.setLanguage(FreadStyleHelper.getLocaleName());
    }

    @Override
    protected void applyImmersiveUi() {
        Window window = getWindow();
        if (null == window) {
            SystemLineUtils.parseCode("error: getWindow null");
        } else {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Requests sticky immersive mode with the status and navigation bars hidden, while
            // content keeps its full-screen layout.
            lp.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN// hide status bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            window.setAttributes(lp);
        }
    }

    @Override
    protected void applyNightTheme() {
        // With the system-light flag on (the default), system brightness is used. Otherwise the
        // saved day brightness applies (default: the current system value), or the night value
        // (default 20) when the night theme flag is set. Failures are only printed.
        try {
            boolean isDayMode = !PreferenceUtils.getBoolean("SettingThemeNight", false);
            if (PreferenceUtils.getBoolean("KeySystemLight", true)) {
                CommonUtils.useSystemBrightness(this);
            } else {
                CommonUtils.setScreenBrightness(this, isDayMode ?
                        PreferenceUtils.getInt2("SettingLightValue", CommonUtils.getSystemBrightness())
                        : PreferenceUtils.getInt2("SettingNightLightValue", 20));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // Releases the controller's views before the base class finishes the activity.
        if (bookView != null) {
            bookView.releaseViews();
        }
        super.finish();
    }

    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[]{chapterPresenter, loginPresenter, rewardPresenter, ticketPresenter, sharePresenter};
    }

    @Override
    public void onBackPressed() {
        // The red packet helper gets the back key first. Otherwise back closes, in order, the
        // special-offer dialog, batch dialog, single-chapter dialog or menu, and drops its
        // reference. Only when none is showing does it leave through confirmExit.
        if (viewHelper == null || !viewHelper.handleBackPressed()) {
            if (purchaseDialog != null && purchaseDialog.initViews()) {
                purchaseDialog.initEmptyLayout();
                purchaseDialog = null;
            } else if (buyBookDialog != null && buyBookDialog.initViews()) {
                buyBookDialog.initEmptyLayout();
                buyBookDialog = null;
            } else if (buyChapterDialog != null && buyChapterDialog.isShowingDialog()) {
                buyChapterDialog.closeDialog();
                buyChapterDialog = null;
            } else if (settingDialog != null && settingDialog.isShowing()) {
                settingDialog.hideMenu();
                settingDialog = null;
            } else {
                confirmExit();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags are applied before the base onCreate. The activity subscribes to EventBus,
        // then restores the book from the intent on a fresh launch or from the saved bundle after
        // recreation.
        disableStatusBar();

        markDeepLinkHandled();

        applyImmersiveUi();

        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        if (null == savedInstanceState) {
            restoreFromIntent(getIntent());
        } else {
            restoreFromBundle(savedInstanceState);
        }
        //是调节媒体音量，并不单指“音乐”声音。
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

    }

    @Override
    protected void onDestroy() {
        // Drops pending posted work first so no ad or helper runnable reaches a destroyed view. It
        // then closes dialogs, unsubscribes, releases the bar helper, clears the controller and
        // dismisses the router's view.
        super.onDestroy();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        dismissDialogs();

        EventBus.getDefault().unregister(this);
        ImmersionBar.with(this).destroy();

        if (bookView != null) {
            bookView = null;
        }

        Router.getViewCallback().dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only reacts while a menu dialog exists. It drops the menu so the next tap builds a new
        // one, and applies the immersive flags again.
        if (settingDialog != null) {
            settingDialog = null;
            applyImmersiveUi();
        }
    }

    @Subscribe
    public void onEventMainThread(final LoginInOutEvent event) {
        // Only a login, not a logout, triggers a user-info reload, and it marks the reload so
        // showValue reruns the download flow.
        if (event.isLogin()) {
            if (loginPresenter != null) {
                needRefreshUser = true;
                loginPresenter.fetchUserInfo((Context) this);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(VoteSuccessEvent event) {
        // Closes the vote dialog once a vote succeeds.
        if (voteDialog != null && voteDialog.getDialog() != null && voteDialog.getDialog().isShowing()) {
            voteDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume down turns back a page and volume up turns forward. Both are consumed so the
        // media volume does not change; other keys go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                bookView.turnToPrevPage();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                bookView.turnToNextPage();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Loads the book from the new intent and clears resumeBuyDialog, then closes any purchase
        // dialog left from the previous book.
        super.onNewIntent(intent);

        // 切换要载入的新图书
        restoreFromIntent(intent);

        resumeBuyDialog = false;
        if (purchaseDialog != null && purchaseDialog.initViews()) {
            purchaseDialog.initEmptyLayout();
        }

        if (buyBookDialog != null && buyBookDialog.initViews()) {
            buyBookDialog.initEmptyLayout();
        }

        if (buyChapterDialog != null && buyChapterDialog.isShowingDialog()) {
            buyChapterDialog.closeDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Progress is saved on every pause unless the shelf confirmation already saved it.
        if (!addedToShelf) {
            saveReadingProgress();
        }
        viewHelper.onActivityPause();
    }

    @Override
    protected void onResume() {
        // Applies a pending language conversion once and clears the flag, and restarts the reading
        // timer. When a purchase dialog or the menu is showing, it reloads user info so that
        // dialog gets current account data.
        super.onResume();
        if (FreadStyleHelper.converted) {
            bookView.setLanguage(FreadStyleHelper.getLocaleName());
            FreadStyleHelper.converted = false;
        }

        startTime = CommonUtils.currentTimeMillis();
        viewHelper.onActivityResume();
        ChargeReminder.showIfNeeded(this);

        ImmersionBar.with(this).fullScreen(true)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();

        if (((purchaseDialog != null && purchaseDialog.initViews())
                || (buyBookDialog != null && buyBookDialog.initViews()))
                || (buyChapterDialog != null && buyChapterDialog.isShowingDialog())
                || (settingDialog != null && settingDialog.isShowing())) {
            if (loginPresenter != null) {
                loginPresenter.fetchUserInfo((Context) this);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        try {
            // Stores the book id and on-screen position under the keys restoreFromBundle reads.
            // With no chapter on screen nothing is stored, and a later restore gets a null id and
            // zeros.
            ChapterInfo chapter = bookView.getCurrentChapter();
            if (chapter != null) {
                outState.putString("bookId", bookInfo.getBookId());
                outState.putInt("chapterNum", chapter.getChapterNum());
                outState.putInt("offset", chapter.getChapterOffset());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * The interface Chapter load callback.
     */
    public interface ChapterLoadCallback {
        /**
         * Loaded.
         *
         * @param chapterName the chapter name
         */
        void onLoaded(String chapterName);
    }
}
