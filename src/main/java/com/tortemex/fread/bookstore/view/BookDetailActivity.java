package com.tortemex.fread.bookstore.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.bumptech.glide.Glide;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.util.EventCenter;
import com.melrevia.common.util.ToastUtils;
import com.melrevia.common.view.base.ActionCallback;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookIBean;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.model.CommetIBean;
import com.tortemex.fread.bookstore.model.UserBean;
import com.tortemex.fread.bookstore.presenter.BookDetailPresenter;
import com.tortemex.fread.bookstore.presenter.LifecyclePresenter;
import com.tortemex.fread.bookstore.router.BookJumpHelper;
import com.tortemex.fread.bookstore.view.mvp.BookListView;
import com.tortemex.fread.bookstore.view.widget.BookTypeTextView;
import com.tortemex.fread.bookstore.view.widget.CommentItemView;
import com.tortemex.fread.bookstore.view.widget.CountDownView;
import com.tortemex.fread.bookstore.view.widget.VBookDetailItemView;
import com.tortemex.fread.bookview.launch.BookLauncher;
import com.tortemex.fread.bookview.launch.ShelfHistory;
import com.tortemex.fread.bookview.model.AddShelftEvent;
import com.tortemex.fread.bookview.model.VoteBean;
import com.tortemex.fread.bookview.presenter.VotePresenter;
import com.tortemex.fread.bookview.contract.VoteView;
import com.tortemex.fread.bookview.purchase.PurchaseDialogManager;
import com.tortemex.fread.bookview.view.dialog.BatchBuyDialog;
import com.tortemex.fread.bookview.view.dialog.BuySpecialOfferBookDialog;
import com.tortemex.fread.bookview.view.dialog.DownloadDirectDialog;
import com.tortemex.fread.bookview.view.dialog.VoteDialogFragment;
import com.tortemex.fread.bookview.view.download.bean.DownloadRecord;
import com.tortemex.fread.bookview.view.download.manager.DirectoryManager;
import com.tortemex.fread.bookview.view.download.manager.DownloadPrompter;
import com.tortemex.fread.bookview.view.download.state.DownloadState;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.listener.OnScrollChangedListener;
import com.tortemex.fread.commonlib.model.IsFirstRechargeBean;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.commonlib.model.ShareEntity;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.UserInfoBean;
import com.tortemex.fread.commonlib.model.VoteSuccessEvent;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.presenter.IsFirstRechargePresenter;
import com.tortemex.fread.commonlib.presenter.SharePresenter;
import com.tortemex.fread.commonlib.presenter.UserInfoPresenter;
import com.tortemex.fread.commonlib.action.BookView;
import com.tortemex.fread.commonlib.action.ContentView;
import com.tortemex.fread.commonlib.action.PageView2;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.view.other.ShareDialog;
import com.tortemex.fread.commonlib.view.widget.AutoScaleTextView;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.ExpandTextView;
import com.tortemex.fread.commonlib.view.widget.FlowLayout;
import com.tortemex.fread.commonlib.view.widget.ObservableScrollView;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.ImageLoader;
import com.tortemex.fread.framework.utils.NumberUtils;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.http.model.State;
import com.tortemex.mvp.presenter.Presenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 书籍详情页
 */

@Instrumented
public class BookDetailActivity extends FYBaseFragmentActivity implements View.OnClickListener, BookListView, VoteView, PurchaseDialogManager.DismissCallback
        , VoteDialogFragment.DismissListener, DownloadDirectDialog.DownloadDirectListener, PageView2, ContentView, BookView {

    /**
     * Each presenter is built with this activity as its view, and createPresenters hands all six
     * to the base activity. Results come back through the BookListView, VoteView and related
     * callbacks implemented below.
     */
    private BookDetailPresenter bookDetailPresenter = new BookDetailPresenter(this);
    /**
     * Starts empty and is replaced in initView by the intent extra, which may be null. That is why
     * most call sites pass bookId == null ? "" : bookId.
     */
    private String bookId = "";
    private UserInfoPresenter userInfoPresenter=new UserInfoPresenter(this);
    private IsFirstRechargePresenter rewardPresenter=new IsFirstRechargePresenter(this);
    private VotePresenter votePresenter = new VotePresenter(this);

    private LifecyclePresenter listPresenter = new LifecyclePresenter(this);
    private SharePresenter sharePresenter = new SharePresenter(this);

    private ObservableScrollView scrollView;
    private SmartRefreshLayout refreshLayout;
    private EmptyLayout emptyLayout;
    private TextView titleView;
    private ImageView bookImage;
    private BookTypeTextView bookTypeView;
    private AutoScaleTextView bookNameView;
    private TextView authorView;
    private TextView classifyView;
    private TextView stateView;
    private TextView contentNumView;
    private CountDownView countDownView;
    private RelativeLayout vipDescLayout;
    private ImageView vipDescIcon;
    private TextView vipDescView;
    private ImageView arrowYellowIcon;

    private LinearLayout shareButton;

    private RelativeLayout lookDirLayout;
    private TextView chapterNameView;
    private TextView chapterUpdateTimeView;
    private ExpandTextView descView;

    private TextView singlePriceView;
    private TextView rewardNumView;

    private RelativeLayout weeksVoteLayout;
    private RelativeLayout monthlyVoteLayout;
    private TextView weeksVoteCountView;
    private TextView monthlyVoteCountView;
    private TextView monthlyVoteDescView;
    private TextView weeksVoteDescView;

    private TextView commentNumView;
    private LinearLayout commentFloatLayout;
    private LinearLayout emptyCommentView;
    private LinearLayout moreCommentLayout;

    private FlowLayout recommendFlowLayout;

    private LinearLayout copyrightLayout;
    private TextView authorCopyrightView;
    private TextView copyrightNameView;

    /**
     * Holds the last non-null detail bound by bindBookInfo and stays null until the first one
     * arrives. Click handlers and callbacks check it, or fall back to empty strings, before
     * reading it.
     */
    private BookIBean bookBean;
    /**
     * Set only by bindUserInfo. bindBookInfo reads it to decide whether giveImage shows for book
     * type "4", where a null userBean counts as not monthly.
     */
    private UserBean userBean;
    /**
     * Created in initView and shared by startDownload, the user-info branch of showValue, onResume
     * and onDestroy. It owns the batch purchase, special offer and fail dialogs.
     */
    private PurchaseDialogManager downloadManager;

    private RelativeLayout subscribeLayout;
    private TextView addShelfText;
    private ImageView addShelfIcon;

    /**
     * Stored by the reward button callback and read again when the first-recharge check answers in
     * showValue or showStatus.
     */
    private RewardInfo rewardInfo;

    /**
     * These flags make bindBookInfo rebuild the recommendations, the vote and comment block, and
     * the description only while the flag is true, then clear it. Reloads from onResume leave them
     * false, so those sections keep their state. Pull-to-refresh and the error retry set the
     * recommend and vote flags back to true. descNeedsLoad is never set back, so the description
     * binds once per activity.
     */
    private boolean recommendNeedsLoad = true;
    private boolean voteInfoNeedsLoad = true;
    private boolean descNeedsLoad = true;
    /**
     * Set by onBottomClick before the login check. When user info next arrives with this flag set,
     * showValue reopens the batch purchase instead of only refreshing the dialogs. It is cleared
     * on both the success and the failure result of ACTION_POST_UPDATE_USERINFO.
     */
    private boolean needsRefresh = false;
    /**
     * Holds the latest vote dialog so it can be dismissed before a new one opens, on
     * VoteSuccessEvent, and in onDestroy.
     */
    private VoteDialogFragment voteDialog;

    private CommentItemView commentOneView;
    private CommentItemView commentTwoView;
    private CommentItemView commentThreeView;
    /**
     * 投票标志 0 周票 1 月票
     **/
    private int voteType;
    //下载相关
    private ImageView giveImage;
    /**
     * These two layouts act as alternates. updateDownloadProgress shows one and hides the other,
     * depending on whether a download for this book is running.
     */
    private RelativeLayout downloadContentLayout;
    private RelativeLayout downloadViewLayout;
    private TextView downloadTipsView;
    private TextView downloadStatusView;

    private ImageView monthlyTicketIcon;
    private ImageView weeksTicketIcon;

    /**
     * 加载按钮状态
     */
    private void loadAddShelfState() {
        // The shelf lookup answers through a callback. A non-null result means the book is already
        // on the shelf, so the button switches to the gray "added" icon, text and color; otherwise
        // it shows the add state. This runs from initView, onResume, after each add, and on
        // AddShelftEvent.
        ShelfHistory.getInstance().getBook(bookId, new ShelfHistory.ShelfCallback() {
            @Override
            public void onResult(Object bean) {
                if (bean != null) {
                    addShelfIcon.setImageDrawable(getResources().getDrawable(R.mipmap.book_detail_add_shelf_gray_icon));
                    addShelfText.setText(R.string.book_add_detail);
                    addShelfText.setTextColor(Color.parseColor("#BCBEC5"));
                } else {
                    addShelfIcon.setImageDrawable(getResources().getDrawable(R.mipmap.book_detail_add_shelf_icon));
                    addShelfText.setText(R.string.string_add_book);
                    addShelfText.setTextColor(Color.parseColor("#646977"));
                }
            }
        });
    }


    /**
     * Adds the book only when the shelf lookup finds nothing, so repeated taps on the subscribe
     * button never add it twice. After the add callback fires, the button state is reloaded.
     */
    private void addBookToShelf() {
        ShelfHistory.getInstance().getBook(bookId, new ShelfHistory.ShelfCallback() {
            @Override
            public void onResult(Object bean) {
                if (bean == null) {
                    final BookInfo bbean = new BookInfo();
                    bbean.setBookId(bookId == null ? "" : bookId);
                    bbean.setBookName(bookBean == null ? "" : bookBean.getBookName());
                    // The serial flag and the chapter total are parsed from the bean's string
                    // fields. Before any detail is bound, they are parsed from an empty string
                    // instead.
                    bbean.setSerial(CommonUtils.parseBoolean(bookBean == null ? "" : bookBean.getStatus()));
                    bbean.setChapterTotalSize(NumberUtils.toInteger(bookBean == null ? "" : bookBean.getChapterTotal()));
                    bbean.setBookCoverPicUrl(bookBean == null ? "" : bookBean.getImageUrl());
                    bbean.setTime(CommonUtils.getCurrentTime());
                    ShelfHistory.getInstance().addShelfHistory(bbean, new ShelfHistory.ShelfCallback() {
                        @Override
                        public void onResult(Object bean) {
                            loadAddShelfState();
                        }
                    });
                }
            }
        });
    }

    /**
     * The single entry point for loading the detail. It passes an empty string when bookId is
     * null.
     */
    private void requestBookDetail() {
        bookDetailPresenter.loadDetail(bookId == null ? "" : bookId);
    }

    /**
     * 更新下载进度
     *
     * @param state 下载状态信息 包括下载条目信息
     */
    private void updateDownloadProgress(final DownloadState state) {
        // The DownloadState subscriber runs on an ASYNC EventBus thread, so every view change here
        // is posted to the UI thread before it touches the layouts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state == null) {
                    return;
                }
                // The state's chapter id is compared with bookId, so events for other books are
                // ignored. An empty bookId ignores every event.
                String bid = state.getChapterId();
                if (TextUtils.isEmpty(bookId) || !bookId.equals(bid)) {
                    return;
                }
                // When the state is finished, the normal subscribe content comes back and the
                // progress row is hidden, whatever the progress fields hold.
                if (State.FINISH == state.getState()) {
                    downloadContentLayout.setVisibility(View.VISIBLE);
                    downloadViewLayout.setVisibility(View.GONE);
                    return;
                }

                downloadContentLayout.setVisibility(View.GONE);
                downloadViewLayout.setVisibility(View.VISIBLE);
                // Here getProgress supplies the case selector and getChapterNum supplies the
                // percentage. Type 0 shows the downloading tip; for example, a chapterNum of 42
                // shows "42%". Type 1 shows the finished tip only at exactly 100, and any other
                // value returns to the normal content. Any other type leaves the progress row
                // visible with its previous text.
                final int type = state.getProgress();
                final int progress = state.getChapterNum();
                switch (type) {
                    case 0:
                        downloadTipsView.setText(FrameworkApp.AppContext.getString(com.tortemex.android.common.R.string.fy_batch_download_doing_text));
                        downloadStatusView.setText(progress + "%");
                        break;
                    case 1:
                        if (progress == 100) {
                            downloadTipsView.setText(FrameworkApp.AppContext.getString(com.tortemex.android.common.R.string.fy_download_finish_tips));
                            downloadStatusView.setText(progress + "%");
                        } else {
                            downloadContentLayout.setVisibility(View.VISIBLE);
                            downloadViewLayout.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 布局id
     */
    @Override
    protected int getLayoutId() {
        // Every id looked up in initView and the init*Views methods must exist in this layout.
        return R.layout.activity_book_detail_layout;
    }


    /**
     * 布局view
     */
    @Override
    protected View getLayoutView() {
        return  null;
    }

    /**
     * 开始下载
     */
    private void startDownload(DownloadRecord downloadRecord) {
        // When the router is available, the subscribe button is disabled while the batch purchase
        // dialog is up, and onDismissed2 re-enables it. The callback is set first so that
        // onBottomClick and onDismissed2 reach this activity. Otherwise the fail dialog opens,
        // with flags saying whether the book type is "2" or "3".
        if (FYBrowserHelper.isRouterAvailable()) {
            subscribeLayout.setEnabled(false);
            downloadManager.setCallback(this);
            downloadManager.showBatchPurchase(0, 10, false, this, downloadRecord);
        } else {
            // Assumes bookBean is non-null here; the click path only reaches this after checking
            // bookBean. A null book type counts as neither type.
            downloadManager.showFailDialog(this, downloadRecord, "2".equals(bookBean.getBookType()), "3".equals(bookBean.getBookType()), this);
        }
    }

    /**
     * 显示评论
     *
     * @param commentList
     */
    private void showComments(List<CommetIBean> commentList) {
        // Shows up to three comment rows, filled from the list in order; entries after the third
        // are not shown. For example, two comments make rows one and two visible and row three
        // gone. Rows one and two always show their divider and row three hides its divider. A null
        // or empty list leaves the rows as they were.
        if (commentList != null && commentList.size() > 0) {
            commentOneView.setVisibility(commentList.size() > 0 ? View.VISIBLE : View.GONE);
            commentTwoView.setVisibility(commentList.size() > 1 ? View.VISIBLE : View.GONE);
            commentThreeView.setVisibility(commentList.size() > 2 ? View.VISIBLE : View.GONE);
            if (commentOneView != null && commentOneView.getVisibility() == View.VISIBLE) {
                commentOneView.setMaxLines(3);
                commentOneView.setCommentIBean(commentList.get(0));
                commentOneView.setDividerVisiable(View.VISIBLE);
                // Each row gets the book id for its click jump. The id is empty if no detail has
                // been bound yet.
                commentOneView.setItemJumpClickListener(bookBean == null ? "" : bookBean.getBookId());
            }

            if (commentTwoView != null && commentTwoView.getVisibility() == View.VISIBLE) {
                commentTwoView.setMaxLines(3);
                commentTwoView.setCommentIBean(commentList.get(1));
                commentTwoView.setDividerVisiable(View.VISIBLE);
                commentTwoView.setItemJumpClickListener(bookBean == null ? "" : bookBean.getBookId());
            }

            if (commentThreeView != null && commentThreeView.getVisibility() == View.VISIBLE) {
                commentThreeView.setMaxLines(3);
                commentThreeView.setCommentIBean(commentList.get(2));
                commentThreeView.setDividerVisiable(View.INVISIBLE);
                commentThreeView.setItemJumpClickListener(bookBean == null ? "" : bookBean.getBookId());
            }
        }
    }

    /**
     * @param eventId 点击统计id
     */
    private void reportClickEvent(String eventId) {
        // Records the event twice: once through FYAnalyticsHelper with only the id, and once
        // through AnalyticsReporter with a map. In the map, bookid stays empty until a detail with
        // an id is bound, url and chapter are always empty, and type is fixed to "bookDetail".
        FYAnalyticsHelper.recordEvent(this, eventId);
        Map<String, String> params = new HashMap<>();
        params.put("bookid", "" + (bookBean == null || TextUtils.isEmpty(bookBean.getBookId()) ? "" : bookBean.getBookId()));
        params.put("url", "");
        params.put("chapter", "");
        params.put("type", "bookDetail");
        AnalyticsReporter.reportEventWithMap(this, eventId, params);
    }

    /**
     * 绑定书籍详情数据
     *
     * @param bookBean 书籍详情
     */
    public void bindBookInfo(BookIBean bookBean) {
        // A null bean only hides the empty-layout overlays and keeps the previous bookBean and
        // views. A non-null bean replaces bookBean first, so the click handlers see the newest
        // detail, and then fills each section; the flagged sections are filled only on their first
        // pass after being set.
        if (bookBean == null) {
            emptyLayout.hideAll();
            return;
        }
        this.bookBean = bookBean;

        ImageLoader.loadTransformedImage(bookImage, bookBean.getImageUrl(), 3, R.mipmap.fy_big_book_default_icon);
        bookTypeView.setType(NumberUtils.toInteger(bookBean.getBookType()));
        bookNameView.setText(bookBean.getBookName());
        titleView.setText(bookBean.getBookName());
        authorView.setText(bookDetailPresenter.formatCount(bookBean.getAuthor()));
        classifyView.setText(bookBean.getCategory() == null ? "" : bookBean.getCategory().getName());
        stateView.setText(bookDetailPresenter.getStatusText(bookBean.getStatus()));
        contentNumView.setText(bookDetailPresenter.formatWordCount(NumberUtils.toLong(bookBean.getFontTotal())));
        singlePriceView.setText(bookBean.getPerWordPrice());
        rewardNumView.setText(bookDetailPresenter.formatCoinCount(bookBean.getScrollsCount()));
        // Types "1" and "3" get the countdown. It starts from the free date minus the current
        // time, divided by 1000. For example, a freeDate of 1,000,000 and a currentTime of 400,000
        // give 600,000, so the countdown starts at 600. Type "2" hides the vip row but leaves the
        // countdown visibility as it was.
        if ("1".equals(bookBean.getBookType()) || "3".equals(bookBean.getBookType())) {
            long time1 = NumberUtils.toLong(bookBean.getFreeDate());
            long time2 = NumberUtils.toLong(bookBean.getCurrentTime());
            long time = time1 - time2;
            countDownView.start(time / 1000);
            countDownView.setVisibility(View.VISIBLE);
            vipDescLayout.setVisibility(View.GONE);
            // Changes the existing layout params in place: the price row sits 8dp below the
            // countdown here and 20dp below the vip row in the last branch. Null params are
            // skipped.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) singlePriceView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = CommonUtils.dp2px(8f);
            }
        } else if ("2".equals(bookBean.getBookType())) {
            vipDescLayout.setVisibility(View.GONE);
        } else {
            countDownView.setVisibility(View.GONE);
            vipDescLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) singlePriceView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = CommonUtils.dp2px(20f);
            }
        }
        // The "look at directory" row appears only when a latest chapter exists. Without one, the
        // chapter title below is empty and the update time is computed from 0.
        if (bookBean.getLastestChapter() != null) {
            lookDirLayout.setVisibility(View.VISIBLE);
        } else {
            lookDirLayout.setVisibility(View.GONE);
        }
        if (descNeedsLoad) {
            descView.setTextStr(bookBean.getDesc());
            descNeedsLoad = false;
        }

        chapterNameView.setText(bookBean.getLastestChapter() == null ? "" : bookBean.getLastestChapter().getTitle());
        // The latest chapter's update date and the bean's current time are both parsed to long,
        // and the presenter formats the gap between them.
        long time = bookBean.getLastestChapter() == null ? 0 : NumberUtils.toLong(bookBean.getLastestChapter().getUpdateDate());
        chapterUpdateTimeView.setText(bookDetailPresenter.formatUpdateTime(time, NumberUtils.toLong(bookBean.getCurrentTime())));

        // A missing or zero count hides the number and shows the 14sp call-to-action label.
        // Otherwise the count is formatted with formatWan and shown beside the 12sp "have voted"
        // label. Both icons get fresh WRAP_CONTENT params in either case. The comment count and
        // comment rows share this flag, so they redraw together with the votes.
        if (voteInfoNeedsLoad) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (bookBean.getVoteInfo() == null || bookBean.getVoteInfo().getWeeksVote() == 0) {
                weeksTicketIcon.setLayoutParams(params);
                weeksVoteCountView.setVisibility(View.GONE);
                weeksVoteDescView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                weeksVoteDescView.setText(getString(R.string.fy_weeks_vote));
            } else {
                weeksTicketIcon.setLayoutParams(params);
                // The int vote count goes through a string and a double before formatWan formats
                // it. The null test on bookBean always passes here because the method returned
                // earlier on null.
                weeksVoteCountView.setText(bookBean==null || bookBean.getVoteInfo() == null ? "0" : NumberUtils.formatWan(NumberUtils.toDouble(bookBean.getVoteInfo().getWeeksVote() + "")));
                weeksVoteCountView.setVisibility(View.VISIBLE);
                weeksVoteDescView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                weeksVoteDescView.setText(getString(R.string.fy_weeks_have_vote));
            }
            if (bookBean.getVoteInfo() == null || bookBean.getVoteInfo().getMonthlyVote() == 0) {
                monthlyTicketIcon.setLayoutParams(params);
                monthlyVoteCountView.setVisibility(View.GONE);
                monthlyVoteDescView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                monthlyVoteDescView.setText(getString(R.string.fy_monthly_vote));
            } else {
                monthlyTicketIcon.setLayoutParams(params);
                monthlyVoteCountView.setText(bookBean==null ||  bookBean.getVoteInfo() == null ? "0" : NumberUtils.formatWan(NumberUtils.toDouble(bookBean.getVoteInfo().getMonthlyVote() + "")));
                monthlyVoteCountView.setVisibility(View.VISIBLE);
                monthlyVoteDescView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                monthlyVoteDescView.setText(getString(R.string.fy_monthly_have_vote));
            }
            // The total comment count is formatted with the presenter's ticket formatter.
            commentNumView.setText(bookDetailPresenter.formatTicketCount(bookBean.getTotalCommentCount()));
            List<CommetIBean> mCommentList = bookBean.getCommetList();
            if (mCommentList == null || mCommentList.isEmpty()) {
                emptyCommentView.setVisibility(View.VISIBLE);
                commentFloatLayout.setVisibility(View.GONE);
                moreCommentLayout.setVisibility(View.GONE);
            } else {
                emptyCommentView.setVisibility(View.GONE);
                commentFloatLayout.setVisibility(View.VISIBLE);
                // The "more comments" link appears only when at least three comments arrived,
                // which means all three rows are full.
                moreCommentLayout.setVisibility(mCommentList.size() < 3 ? View.GONE : View.VISIBLE);
                // Comment views are looked up here and in initVoteViews, so showComments from
                // ACTION_GET_COMMENT_LIST before the first bind finds the rows.
                commentOneView = (CommentItemView) findViewById(R.id.v_commet_one);
                commentTwoView = (CommentItemView) findViewById(R.id.v_commet_two);
                commentThreeView = (CommentItemView) findViewById(R.id.v_commet_three);
                showComments(mCommentList);
            }
            // Cleared so the next onResume reload does not redraw votes and comments.
            // VoteSuccessEvent, the web refresh event, pull-to-refresh and the error retry set it
            // back to true.
            voteInfoNeedsLoad = false;
        }

        if (recommendNeedsLoad) {
            // The recommendation rows are rebuilt from scratch. removeAllViews runs first so that
            // a refresh never appends duplicates, then one VBookDetailItemView is added per cell
            // and marked as coming from the detail page.
            recommendFlowLayout.removeAllViews();
            List<BookStoreCellBean> recommendBookList = bookBean.getRecommList();
            if (recommendBookList != null && !recommendBookList.isEmpty()) {
                for (int i = 0; i < recommendBookList.size(); i++) {
                    VBookDetailItemView bookDetailItemView = new VBookDetailItemView(this);
                    bookDetailItemView.setBookStoreCellBean(BookDetailActivity.this, recommendBookList.get(i));
                    bookDetailItemView.setIsFromBookDetail(true);
                    recommendFlowLayout.addView(bookDetailItemView);
                }
            }
            recommendNeedsLoad = false;
        }
        if (bookBean == null || NumberUtils.isBlank(bookBean.getCopyright())) {
            copyrightLayout.setVisibility(View.GONE);
        } else {
            copyrightLayout.setVisibility(View.VISIBLE);
            authorCopyrightView.setText(getResources().getString(R.string.fy_author) + "：" + bookBean.getAuthor());
            copyrightNameView.setText(getResources().getString(R.string.fy_copyright_name) + "：" + bookBean.getCopyright());
        }
        // Hides the loading, empty or error overlay and shows the content. This is what ends the
        // loading state shown at the end of initView.
        emptyLayout.hideAll();
        refreshLayout.setVisibility(View.VISIBLE);
        // Type "5" always shows giveImage, and type "4" shows it only when the user is not
        // monthly. Other non-empty types hide it, and an empty type leaves it unchanged. Because
        // userBean may arrive after this bind, the image follows whatever user was known at bind
        // time.
        if (null != bookBean) {
            String type = bookBean.getBookType();
            boolean isMonth = (userBean != null && userBean.getIsMonthly());
            if (!TextUtils.isEmpty(type)) {
                if (("4".equals(type) && !isMonth) || "5".equals(type)) {
                    giveImage.setVisibility(View.VISIBLE);
                } else {
                    giveImage.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 绑定数据
     *
     * @param userBean 用户详情
     */
    public void bindUserInfo(UserBean userBean) {
        // Reads userBean with no null check, so callers must pass a non-null bean. The stored user
        // also feeds the giveImage decision on the next bindBookInfo.
        this.userBean = userBean;
        vipDescView.setText(TextSpanUtils.isEmptyText(userBean.getMonthlyDes()) ?
                getString(R.string.fy_no_data) : userBean.getMonthlyDes());
        vipDescLayout.setClickable(true);
    }

    /**
     * Left empty: this screen opens its vote dialog from the ACTION_GET_VOTE branch of showValue
     * instead.
     */
    @Override
    public void onVoteLoaded(VoteBean bean) {
    }

    /**
     * Handles plain completion messages per action: it closes the loading dialog and re-enables
     * the buttons that showToggle or onClick disabled. Other actions are ignored.
     */
    @Override
    public void showMessage(String action) {
        switch (action) {
            case "ACTION_SHARE":
                dismissDialog();
                shareButton.setEnabled(true);
                break;
            case "ACTION_GET_VOTE":
                dismissDialog();
                //  释放投票按钮的多次点击
                monthlyVoteLayout.setEnabled(true);
                weeksVoteLayout.setEnabled(true);
            default:
                break;
        }
    }

    /**
     * Handles failures per action. A share failure re-enables the button and shows the no-network
     * toast, and a vote failure shows the message the presenter passed.
     */
    @Override
    public void showStatus(final String action, int code, final String msg) {
        switch (action) {
            case "ACTION_SHARE":
                dismissDialog();
                shareButton.setEnabled(true);
                SystemLineUtils.defaultCode();
                // 网络异常
                CommonUtils.showToast(getResources().getString(R.string.fy_no_net_work), false);
                break;
            case "ACTION_GET_VOTE":
                dismissDialog();
                ToastUtils.showTextToast(msg);
                //  释放投票按钮的多次点击
                monthlyVoteLayout.setEnabled(true);
                weeksVoteLayout.setEnabled(true);
                break;
            // Clearing the flag here stops a later successful user-info result from unexpectedly
            // reopening the batch purchase.
            case "ACTION_POST_UPDATE_USERINFO":
                needsRefresh = false;
                break;
            case "ACTION_POST_IS_FIRST_RECHARGE":
                // When the first-recharge check fails, the reward dialog still opens, with the
                // first-recharge flag passed as false. Nothing opens if no reward info was stored.
                if(rewardInfo!=null) {
                    rewardInfo.setCurrentChapterId("");
                    BookLauncher.showRewardDialog(BookDetailActivity.this, rewardInfo, bookId==null?"":bookId, false, 0, true);
                }
                break;
        }
    }

    /**
     * Handles success payloads. The value is cast according to the action, so each presenter must
     * deliver the type its branch expects.
     */
    @Override
    public void showValue(String action, Object value) {
        switch (action) {
            case "ACTION_GET_VOTE":
                dismissDialog();
                // Any vote dialog that is still showing is dismissed first, so only one is open at
                // a time. The arguments carry the tab position that onClick set, the book id, the
                // refresh flag and the vote data. This activity is registered as the dismiss
                // listener so that onDismissed re-enables the vote buttons.
                VoteBean bean = (VoteBean) value;
                if (bean != null) {
                    if (voteDialog != null && voteDialog.getDialog() != null && voteDialog.getDialog().isShowing()) {
                        voteDialog.dismiss();
                    }
                    voteDialog = new VoteDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", voteType);
                    bundle.putString("bookId", bookId);
                    bundle.putBoolean("is_refresh",true);
                    bundle.putSerializable("key_bundle", bean);
                    voteDialog.setArguments(bundle);
                    voteDialog.setDismissListener(this);
                    voteDialog.show(getSupportFragmentManager(), "");
                }
                break;
            case "ACTION_SHARE":
                dismissDialog();
                shareButton.setEnabled(true);
                ShareEntity entity = (ShareEntity) value;
                if (entity != null && entity.getAdInfo() != null) {
                    // No share dialog opens when the entity or its ad info is null. The share
                    // button was already re-enabled above.
                    new ShareDialog(this, entity.getAdInfo());
                }
                break;
            case "ACTION_GET_COMMENT_LIST":
                // The comment list replaces the three rows directly, without touching the empty
                // view, the comment count or the "more" link.
                showComments((ArrayList<CommetIBean>) value);
                break;
            case "ACTION_POST_UPDATE_USERINFO":
                // The new user info is stored first. When needsRefresh is set and the fail dialog
                // is showing, that dialog is replaced by a batch purchase for this book. Otherwise
                // the purchase dialogs are refreshed with the new info, flagged by whether the
                // book type is "4".
                UserInfoBean userInfoBean = (UserInfoBean) value;
                if (userInfoBean!=null){
                    UserInfoStore store=new UserInfoStore();
                    store.setUserInfo(userInfoBean.getUserInfo());
                    if(needsRefresh){
                        needsRefresh = false;
                        if (downloadManager != null) {
                            DownloadDirectDialog buyDialog = downloadManager.getFailDialog();
                            if (null!=buyDialog&&buyDialog.isShowing()){
                                buyDialog.dismiss();
                                // The record fields match the subscribe click: chapterUrl holds
                                // the book name, filePath holds the type, and both the status and
                                // the chapter number are 1.
                                String type = bookBean.getBookType() == null ? "" : bookBean.getBookType();
                                final DownloadRecord downloadRecord = new DownloadRecord();
                                downloadRecord.setBookId(bookId == null ? "" : bookId);
                                downloadRecord.setChapterUrl(bookBean == null ? "" : bookBean.getBookName());
                                downloadRecord.setFilePath(type);
                                downloadRecord.setDownloadStatus(1);
                                downloadRecord.setChapterNum(1);
                                downloadManager.setCallback(this);
                                downloadManager.showBatchPurchase(0, 10, false, this, downloadRecord);
                            }
                        }
                        // This break leaves the whole switch, so the refreshUserInfo step below
                        // runs only when needsRefresh was false.
                        break;
                    }
                    if (value != null) {
                        if (userInfoBean.getUserInfo() != null) {
                            UserInfo userInfo = userInfoBean.getUserInfo();
                            if (downloadManager != null) {
                                downloadManager.refreshUserInfo(userInfo, bookBean != null && !TextSpanUtils.isEmptyText(bookBean.getBookType()) && bookBean.getBookType().equals("4"));
                            }
                        }
                    }
                }
                break;
            case "ACTION_POST_IS_FIRST_RECHARGE":
                // The first-recharge result chooses the flag passed to the reward dialog, and a
                // null result passes false. rewardInfo comes from the reward button callback that
                // triggered this request.
                IsFirstRechargeBean firstBean= (IsFirstRechargeBean) value;
                rewardInfo.setCurrentChapterId("");
                if(firstBean!=null){
                BookLauncher.showRewardDialog(BookDetailActivity.this,rewardInfo,bookId==null?"":bookId,firstBean.getIsFirstRecharge(),0,true);
                }else{
                BookLauncher.showRewardDialog(BookDetailActivity.this,rewardInfo,bookId==null?"":bookId,false,0,true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showBookInfo(String bookId, String bookName, String summary, int allBooks, int updateStatus) {
    }

    /**
     * Called when a request starts. Vote and share requests show loading dialog "1", whose cancel
     * action just dismisses it. The share button stays disabled until a share result arrives; the
     * vote buttons were already disabled in onClick.
     */
    @Override
    public void showToggle(String action, boolean isFromMain) {
        switch (action) {
            case "ACTION_GET_VOTE":
                showDialog("1", true, new ActionCallback() {
                    @Override
                    public void onAction() {
                        dismissDialog();
                    }
                });
                break;
            case "ACTION_SHARE":
                shareButton.setEnabled(false);
                showDialog("1", true, new ActionCallback() {
                    @Override
                    public void onAction() {
                        dismissDialog();
                    }
                });
                break;
        }

    }

    /**
     * Sets up in order: it registers for events, creates downloadManager, and reads bookId before
     * the directory preload. Views are bound before the listeners that use them, and emptyLayout
     * shows its loading state before the shelf state loads. No detail request is made here;
     * onResume, pull-to-refresh, the retry button and the web refresh event call
     * requestBookDetail.
     */
    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        // The web refresh event reloads the detail with only the vote and comment flag set again,
        // so the recommendations are left as they are.
        EventCenter.getInstance().addListener("event_web_refresh", new EventCenter.EventListener() {
            @Override
            public void onEvent(Object object) {
                voteInfoNeedsLoad = true;
                requestBookDetail();
            }
        });
        downloadManager = new PurchaseDialogManager();
        bookId = getIntent().getStringExtra("intent_key_book_id");
        // The chapter directory for this book is preloaded before any detail request is made.
        DirectoryManager.getInstance().loadDirectory(this, bookId);
        titleView = (TextView) findViewById(R.id.nva_title);
        titleView.getPaint().setFakeBoldText(true);
        // The title bar text stays hidden until the scroll listener below reveals it.
        titleView.setVisibility(View.INVISIBLE);
        titleView.setText("");
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, BookDetailActivity.class);
                // Skips finish when the activity is already finishing, so repeated back taps do
                // nothing extra.
                if (!isFinishing())
                    finish();
            }
        });
        subscribeLayout = (RelativeLayout) findViewById(R.id.rl_subscribe_view);
        findViewById(R.id.rl_subscribe_view).setOnClickListener(this);
        giveImage = (ImageView) findViewById(R.id.img_give);

        //下载相关
        downloadContentLayout = (RelativeLayout) findViewById(R.id.rl_subscribe_content);
        downloadViewLayout = (RelativeLayout) findViewById(R.id.rl_download_view);
        downloadTipsView = (TextView) findViewById(R.id.tv_download_tips);
        downloadStatusView = (TextView) findViewById(R.id.tv_download_status);
        findViewById(R.id.tv_read_btn).setOnClickListener(this);
        addShelfIcon = (ImageView) findViewById(R.id.iv_add_shelf);
        addShelfText = (TextView) findViewById(R.id.tv_add_shelf);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        // Pull-to-refresh sets the recommend and vote flags so those sections redraw.
        // finishRefresh exists to stop the spinner once the reload completes.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                recommendNeedsLoad = true;
                voteInfoNeedsLoad = true;
                requestBookDetail();
            }
        });
        scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
        scrollView.setScrollViewListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Shows the title only after the content scrolls past 20dp. For example, where
                // 20dp is 60px, t = 61 shows it and t = 60 hides it.
                titleView.setVisibility(t > CommonUtils.dp2px(20f) ? View.VISIBLE : View.GONE);
            }
        });

        initBookViews();
        initChapterViews();
        initVoteViews();
        initRecommendViews();
        initCopyrightViews();

        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        // A tap on the empty state only logs the crash trail. A tap on the error state shows
        // loading and retries the detail with the section flags set again.
        emptyLayout.setEmptyOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, BookDetailActivity.class);
            }
        });
        emptyLayout.setErrorOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, BookDetailActivity.class);
                emptyLayout.showLoading();
                recommendNeedsLoad = true;
                voteInfoNeedsLoad = true;
                requestBookDetail();
            }
        });
        emptyLayout.showLoading();
        loadAddShelfState();
    }

    @Override
    protected Presenter[] createPresenters() {
        // Lists all six presenters held above, so the base activity can manage each of them.
        return new Presenter[]{userInfoPresenter,bookDetailPresenter,rewardPresenter,votePresenter,listPresenter,sharePresenter};
    }

    /**
     * Binds the header views, then sets this activity as the click listener for the directory,
     * reward, add-shelf, share and vip rows. These are handled in onClick.
     */
    public void initBookViews() {
        bookImage = (ImageView) findViewById(R.id.iv_book_image);
        bookTypeView = (BookTypeTextView) findViewById(R.id.tv_book_type);
        bookNameView = (AutoScaleTextView) findViewById(R.id.tv_book_name);
        bookNameView.getPaint().setFakeBoldText(true);
        authorView = (TextView) findViewById(R.id.tv_book_author);
        classifyView = (TextView) findViewById(R.id.tv_book_classify);
        stateView = (TextView) findViewById(R.id.tv_book_state);
        contentNumView = (TextView) findViewById(R.id.tv_book_content_num);
        singlePriceView = (TextView) findViewById(R.id.tv_single_price);
        rewardNumView = (TextView) findViewById(R.id.tv_reward_num);
        countDownView = (CountDownView) findViewById(R.id.count_down_view);
        vipDescLayout = (RelativeLayout) findViewById(R.id.rl_vip_desc);
        vipDescLayout.setOnClickListener(this);
        vipDescIcon = (ImageView) findViewById(R.id.iv_vip_desc);
        vipDescView = (TextView) findViewById(R.id.tv_vip_desc);
        arrowYellowIcon = (ImageView) findViewById(R.id.iv_arrow_yellow);
        shareButton = (LinearLayout) findViewById(R.id.ll_share_btn);
        findViewById(R.id.ll_directory_btn).setOnClickListener(this);
        findViewById(R.id.ll_reward_btn).setOnClickListener(this);
        findViewById(R.id.ll_add_shelf_btn).setOnClickListener(this);
        findViewById(R.id.ll_share_btn).setOnClickListener(this);
    }

    public void initChapterViews() {
        chapterNameView = (TextView) findViewById(R.id.tv_chapter_name);
        chapterUpdateTimeView = (TextView) findViewById(R.id.tv_chapter_update_time);
        descView = (ExpandTextView) findViewById(R.id.tv_content);
        // The description starts collapsed to four lines. The bound button switches between the
        // fold and expand icons.
        descView.setMaxLines(4);
        descView.bindExpandButton((ImageView) findViewById(R.id.iv_expand_btn), R.mipmap.fy_fold_arrow_icon, R.mipmap.fy_expand_arrow_icon);
        lookDirLayout = (RelativeLayout) findViewById(R.id.rl_look_dir_root);
        lookDirLayout.setOnClickListener(this);
    }


    /**
     * Binds the vote tiles, the comment rows and the comment controls, and routes their taps to
     * onClick. The comment rows looked up here are the ones showComments fills.
     */
    public void initVoteViews() {
        weeksVoteLayout = (RelativeLayout) findViewById(R.id.rl_weeks_vote);
        monthlyVoteLayout = (RelativeLayout) findViewById(R.id.rl_monthly_vote);
        weeksVoteCountView = (TextView) findViewById(R.id.tv_weeks_vote);
        monthlyVoteCountView = (TextView) findViewById(R.id.tv_monthly_vote);
        weeksVoteDescView = (TextView) findViewById(R.id.tv_weeks_vote_dec);
        monthlyVoteDescView = (TextView) findViewById(R.id.tv_monthlys_vote_dec);
        weeksTicketIcon = (ImageView) findViewById(R.id.iv_ticket_week);
        monthlyTicketIcon = (ImageView) findViewById(R.id.iv_ticket_monthlyek);
        weeksVoteLayout.setOnClickListener(this);
        monthlyVoteLayout.setOnClickListener(this);
        commentNumView = (TextView) findViewById(R.id.tv_comment_num);
        commentFloatLayout = (LinearLayout) findViewById(R.id.comment_float_layout);
        commentOneView = (CommentItemView) findViewById(R.id.v_commet_one);
        commentTwoView = (CommentItemView) findViewById(R.id.v_commet_two);
        commentThreeView = (CommentItemView) findViewById(R.id.v_commet_three);
        emptyCommentView = (LinearLayout) findViewById(R.id.empty_view);
        moreCommentLayout = (LinearLayout) findViewById(R.id.ll_more_comment);
        moreCommentLayout.setOnClickListener(this);
        findViewById(R.id.tv_send_comment).setOnClickListener(this);
    }

    /**
     * The recommendation container that bindBookInfo clears and refills.
     */
    public void initRecommendViews() {
        recommendFlowLayout = (FlowLayout) findViewById(R.id.recommend_book_float_layout);
    }

    public void initCopyrightViews() {
        copyrightLayout = (LinearLayout) findViewById(R.id.ll_module5_root);
        authorCopyrightView = (TextView) findViewById(R.id.tv_copyright_author);
        copyrightNameView = (TextView) findViewById(R.id.tv_copyright_name);
    }


    /**
     * Shows the empty state with the "no book" message. It shares its icon with showLowFrameEmpty
     * and differs only in the message. The empty-tap handler set in initView does not reload.
     */
    public void showNoBookEmpty() {
        if (emptyLayout != null) {
            emptyLayout.setEmptyMsg(getResources().getString(R.string.fy_no_book_empty_desc));
            emptyLayout.setImgEmptyIcon(R.mipmap.fy_search_empty_icon);
            emptyLayout.showEmpty();
        }
    }

    /**
     * 无网络情况处理
     */
    public void hideEmptyState() {
        // Shows the error state of emptyLayout. Its retry handler from initView shows loading and
        // requests the detail again.
        if (emptyLayout != null) {
            emptyLayout.showError();
        }
    }

    /**
     * Shows the empty state with the low-frame message and the same icon as showNoBookEmpty.
     */
    public void showLowFrameEmpty() {
        if (emptyLayout != null) {
            emptyLayout.setEmptyMsg(getResources().getString(R.string.fy_book_low_frame_desc));
            emptyLayout.setImgEmptyIcon(R.mipmap.fy_search_empty_icon);
            emptyLayout.showEmpty();
        }
    }

    /**
     * Dispatches each tap by view id after logging the crash trail. Branches that pass the id
     * substitute an empty string for a null bookId.
     */
    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, BookDetailActivity.class);
        if (view.getId() == R.id.ll_directory_btn) {
            FYAnalyticsHelper.recordEvent(this, "IF_BOOKCOVER_CATALOG_CLICK");
            BookLauncher.showReadFragment(getSupportFragmentManager(), bookId == null ? "" : bookId, 0);
        } else if (view.getId() == R.id.ll_reward_btn) {
            FYAnalyticsHelper.recordEvent(this,"IF_BOOKCOVER_REWARD_CLICK");
            // The reward tap requests reward info first. When that arrives, the first-recharge
            // check runs, and the dialog opens from its result in showValue or showStatus.
            BookLauncher.requestReward(this,bookId==null?"":bookId,new BookLauncher.RewardCallback() {
                @Override
                public void onReward(RewardInfo info) {
                    rewardInfo=info;
                    if(rewardPresenter!=null)
                    rewardPresenter.fetchIsFirstRecharge(BookDetailActivity.this);
                }
            });
        } else if (view.getId() == R.id.ll_add_shelf_btn) {
            // Unlike addBookToShelf, this adds without checking the shelf first. The success toast
            // appears only when the add callback returns null, and the button state reloads in
            // every case.
            BookInfo bbean = new BookInfo();
            bbean.setBookId(bookId == null ? "" : bookId);
            bbean.setBookName(bookBean == null ? "" : bookBean.getBookName());
            bbean.setSerial(CommonUtils.parseBoolean(bookBean == null ? "" : bookBean.getStatus()));
            bbean.setChapterTotalSize(NumberUtils.toInteger(bookBean == null ? "" : bookBean.getChapterTotal()));
            bbean.setBookCoverPicUrl(bookBean == null ? "" : bookBean.getImageUrl());
            bbean.setTime(CommonUtils.getCurrentTime());
            ShelfHistory.getInstance().addShelfHistory(bbean, new ShelfHistory.ShelfCallback() {
                @Override
                public void onResult(Object bean) {
                    if (bean == null) {
                        ToastUtils.showTextToast(FrameworkApp.AppContext.getString(com.tortemex.android.common.R.string.fy_add_bookshelf_success));
                    }
                    loadAddShelfState();
                }
            });
            FYAnalyticsHelper.recordEvent(this, "IF_BOOKCOVER_ADDSHELF_CLICK");
            Map<String, String> params = new HashMap<>();
            params.put("bookid", "" + bookId);
            params.put("url", "");
            params.put("chapter", "");
            params.put("type", "bookDetail");
            AnalyticsReporter.reportEventWithMap(this, "IF_BOOKCOVER_ADDSHELF_CLICK", params);
        } else if (view.getId() == R.id.ll_share_btn) {
            sharePresenter.fetchShareInfo(0, bookId == null ? "" : bookId);
        } else if (view.getId() == R.id.rl_look_dir_root) {
            // Opens the book at the latest chapter's part number, or at 0 when no latest chapter
            // is known.
            int num = bookBean == null || bookBean.getLastestChapter() == null ? 0 : NumberUtils.toInteger(bookBean.getLastestChapter().getPartNum());
            BookLauncher.openBookAtChapter(this, bookId == null ? "" : bookId, num);
        } else if (view.getId() == R.id.tv_send_comment) {
            FYAnalyticsHelper.recordEvent(this, "IF_BOOKCOVER_COMMENT_CLICK");
            BookLauncher.showCommentDialog(this,bookId==null?"":bookId);
        } else if (view.getId() == R.id.rl_weeks_vote) {
            // Each vote tile needs a login. It disables itself until a result or a dialog
            // dismissal re-enables it, then loads the votes. The weekly tile calls loadVote(1) and
            // sets voteType 0, while the monthly tile calls loadVote(0) and sets voteType 1.
            if(FYBrowserHelper.checkRouterLogin(this)) {
                reportClickEvent("IF_BOOK_DETAIL_RECOMMEND_TICKE_CLICK");
                if (weeksVoteLayout != null) {
                    weeksVoteLayout.setEnabled(false);
                }
                votePresenter.loadVote(1);
                voteType = 0;
            }
        } else if (view.getId() == R.id.rl_monthly_vote) {
            if(FYBrowserHelper.checkRouterLogin(this)) {
                reportClickEvent("IF_BOOK_DETAIL_MONTH_TICKE_CLICK");
                if (monthlyVoteLayout != null) {
                    monthlyVoteLayout.setEnabled(false);
                }
                votePresenter.loadVote(0);
                voteType = 1;
            }
        } else if (view.getId() == R.id.ll_more_comment) {
            BookJumpHelper.openComment(this,"",bookId==null?"":bookId);
        } else if (view.getId() == R.id.rl_subscribe_view) {
            // The shelf add and the analytics run before the null check, so they happen even
            // without a detail. After that, the record is built and DownloadPrompter checks the
            // network. Only onProceed starts the download; the other outcomes just report their
            // events.
            addBookToShelf();
            FYAnalyticsHelper.recordEvent(this,"IF_BOOKDETAIL_SUSCRIBE_CLICK");
            FYAnalyticsHelper.recordEvent(this, "IF_BOOK_DETAIL_DOWN_CLICK");
            Map<String, String> params = new HashMap<>();
            params.put("bookid", "" + bookId);
            params.put("url", "");
            params.put("chapter", "");
            params.put("type", "bookDetail");
            AnalyticsReporter.reportEventWithMap(this, "IF_BOOK_DETAIL_DOWN_CLICK", params);
            if (bookBean == null) return;
            String type = bookBean.getBookType() == null ? "" : bookBean.getBookType();
            final DownloadRecord downloadRecord = new DownloadRecord();
            downloadRecord.setBookId(bookId == null ? "" : bookId);
            downloadRecord.setChapterUrl(bookBean == null ? "" : bookBean.getBookName());
            downloadRecord.setFilePath(type);
            downloadRecord.setDownloadStatus(1);
            downloadRecord.setChapterNum(1);
            DownloadPrompter.getInstance().checkNetworkAndConfirm(this, new DownloadPrompter.PromptListener() {
                @Override
                public void onProceed() {
                    startDownload(downloadRecord);
                }

                @Override
                public void onSkipNotify() {
                    reportClickEvent("IF_FLOW_POPUP_CONTINUE");
                }

                @Override
                public void onCancel() {
                    reportClickEvent("IF_FLOW_POPUP_NO_REMIND");
                }

                @Override
                public void onNoNetwork() {
                    reportClickEvent("IF_FLOW_POPUP_CLOSE");
                }
            });
        } else if (view.getId() == R.id.tv_read_btn) {
            FYAnalyticsHelper.recordEvent(this,"IF_BOOKCOVER_OPENREAD_CLICK");
            BookLauncher.openBook(this,bookId==null?"":bookId);
        } else if (view.getId() == R.id.rl_vip_desc) {
            FYAnalyticsHelper.recordEvent(this, "IF_EQUITY_ENTER_READER_CLICK");
            AnalyticsReporter.reportEvent(this, "IF_EQUITY_ENTER_READER_CLICK");
            FYBrowserHelper.routerNavigate(this);
        }
    }


    /**
     * Calls super first, then dismisses any vote dialog, clears the download callback, cancels the
     * countdown and unregisters from both event buses. Glide requests are paused only on the main
     * thread and while the activity is not finishing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (voteDialog != null && voteDialog.getDialog() != null && voteDialog.getDialog().isShowing()) {
            voteDialog.getDialog().dismiss();
        }
        if (downloadManager != null) {
            downloadManager.clearCallback();
        }
        if (countDownView != null) {
            countDownView.cancel();
        }
        EventBus.getDefault().unregister(this);
        EventCenter.getInstance().clearListeners("event_web_refresh");
        // isDestroyed only exists from JELLY_BEAN_MR1, so older versions check isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!com.bumptech.glide.util.Util.isOnMainThread() || isFinishing() || isDestroyed()) {
                return;
            }
            Glide.with(this).pauseRequests();
        } else {
            if (!com.bumptech.glide.util.Util.isOnMainThread() || isFinishing()) {
                return;
            }
            Glide.with(this).pauseRequests();
        }
    }

    /**
     * Any shelf change posted on the bus refreshes the add-shelf button.
     */
    @Subscribe
    public void onEventMainThread(AddShelftEvent event) {
        loadAddShelfState();
    }

    /**
     * Runs on an EventBus background thread. updateDownloadProgress moves the view work onto the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(DownloadState state) {
        SystemLineUtils.isValid(state);
        updateDownloadProgress(state);
    }

    /**
     * After a login, fresh user info is fetched. The result lands in the
     * ACTION_POST_UPDATE_USERINFO branch, which may reopen the batch purchase when needsRefresh is
     * set.
     */
    @Subscribe
    public void onEventMainThread(LoginInOutEvent bean) {
        if(bean.isLogin()&&userInfoPresenter!=null){
            userInfoPresenter.fetchUserInfo(this);
        }
    }


    /**
     * Closes the vote dialog and sets the vote flag again. The detail reloads right away only when
     * the event came from posting a comment; otherwise the next onResume reload redraws the vote
     * section.
     */
    @Subscribe
    public void onEventMainThread(VoteSuccessEvent event) {
        if (voteDialog != null && voteDialog.getDialog() != null && voteDialog.getDialog().isShowing()) {
            voteDialog.dismiss();
        }
        if (event.isPostComment()) {
            voteInfoNeedsLoad = true;
            if (bookDetailPresenter != null) {
                bookDetailPresenter.loadDetail(bookId);
            }
        } else {
            voteInfoNeedsLoad = true;
        }
    }

    /**
     * Reloads the detail and the shelf state on every resume, while the flagged sections redraw
     * only when their flags were set again. When initViews returns true on either purchase dialog,
     * user info is fetched so the open dialog gets refreshed data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestBookDetail();
        loadAddShelfState();
        if (downloadManager != null) {
            BatchBuyDialog dialog = downloadManager.getNormalDialog();
            BuySpecialOfferBookDialog specialOfferBookDialog = downloadManager.getBuyDialog();
            if ((null!=dialog && dialog.initViews()) || (null!=specialOfferBookDialog && specialOfferBookDialog.initViews())) {
                if(userInfoPresenter!=null){
                    userInfoPresenter.fetchUserInfo(this);
                }
            }
        }

    }
    @Override
    public void showLoading(){
    }
    /**
     * Ends the pull-to-refresh spinner with success. It does nothing before the layout is bound.
     */
    public void finishRefresh(){
        if(refreshLayout!=null)refreshLayout.finishRefresh(true);
    }
    /**
     * Sets needsRefresh before the login check so that the next successful user-info result
     * reopens the batch purchase for this book.
     */
    @Override
    public void onBottomClick() {
        needsRefresh = true;
        FYBrowserHelper.checkRouterLogin(this);
        reportClickEvent("IF_BOOK_DETAIL_DOWN_POPUP_ALL");
    }

    /**
     * Re-enables the subscribe button that startDownload disabled while the purchase dialog was
     * open.
     */
    @Override
    public void onDismissed2() {
        subscribeLayout.setEnabled(true);
    }

    /**
     * Called when the vote dialog closes. It re-enables both vote tiles, since onClick disabled
     * whichever one was tapped.
     */
    @Override
    public void onDismissed() {
        monthlyVoteLayout.setEnabled(true);
        weeksVoteLayout.setEnabled(true);
    }
}
