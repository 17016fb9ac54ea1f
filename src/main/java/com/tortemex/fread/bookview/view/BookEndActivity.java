/*
 * Shows the end-of-book screen for the book passed in the launching intent: it requests book-end
 * data, then fills module badges, up to eight recommended-book slots and one chat-book card, or
 * shows an error layout with a reload button. A single shared click listener routes each tap by
 * view id to navigation, comment routing, sharing, rewards, a book's detail page, reloading or
 * swapping the recommendations. Sharing and the first-recharge check run through two presenters,
 * whose results come back by action tag through showMessage, showStatus, showValue and showToggle.
 * The bookEndInfo field filled by the load is the state most handlers read, and the reward dialog
 * reads rewardInfo, which the reward callback sets before starting the recharge check.
 */
package com.tortemex.fread.bookview.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.view.base.ActionCallback;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.launch.BookLauncher;
import com.tortemex.fread.bookview.model.BVMessageEvent;
import com.tortemex.fread.bookview.model.BookEndInfo;
import com.tortemex.fread.bookview.request2.BookEndChangeRequest;
import com.tortemex.fread.bookview.request2.BookEndInfoRequest;
import com.tortemex.fread.commonlib.action.ContentView;
import com.tortemex.fread.commonlib.action.PageView2;
import com.tortemex.fread.commonlib.external.FYActivityManager;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.model.IsFirstRechargeBean;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.commonlib.model.ShareEntity;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.presenter.IsFirstRechargePresenter;
import com.tortemex.fread.commonlib.presenter.SharePresenter;
import com.tortemex.fread.commonlib.view.other.ShareDialog;
import com.tortemex.fread.framework.router.UriRouter;
import com.tortemex.fread.framework.utils.ImageLoader;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.mvp.presenter.Presenter;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements PageView2 and ContentView so the presenters returned by createPresenters can report
 * back through the show* callbacks, each keyed by an action tag string.
 */
public class BookEndActivity extends FYBaseFragmentActivity implements PageView2,ContentView{
    /**
     * Disabled while share info is fetched; every ACTION_SHARE outcome in showMessage, showStatus
     * and showValue enables it again.
     */
    private View shareButton;
    private View refreshIcon;
    /**
     * Set before a recommendation change request and cleared on both its success and its error, so
     * refreshRecommendBooks never runs two requests at once.
     */
    private boolean isRefreshing;

    /**
     * Looks up a resource id at run time by type and name in the app's own package;
     * Resources.getIdentifier returns 0 when no match exists. Example: target "id", name
     * "recommend_book_3" gives that slot's view id.
     */
    public static int getResourceId(Context packageContext, String target, String name) {
        return packageContext.getResources().getIdentifier(name, target, packageContext.getPackageName());
    }
    private BookInfo bookInfo;
    /**
     * Set only by a successful loadBookEnd; showBookEnd, the refresh and most click branches read
     * it.
     */
    private BookEndInfo bookEndInfo;
    /**
     * Set by the reward callback and read when the first-recharge answer arrives in showStatus or
     * showValue.
     */
    private RewardInfo rewardInfo;
    private IsFirstRechargePresenter rechargePresenter = new IsFirstRechargePresenter(this);
    private SharePresenter sharePresenter = new SharePresenter(this);
    /**
     * Stores the list index on the cover as a tag so the shared listener can map a tap back to
     * recommendBooks.get(index).
     */
    private void bindRecommendBook(View rootView, final BookEndInfo.RecommendBook recommendBook, int index) {
        ImageView recommendBookCover = rootView.findViewById(R.id.recommend_book_cover);
        TextView recommendBookTitle = rootView.findViewById(R.id.recommend_book_title);
        ImageLoader.loadImage(recommendBookCover, recommendBook.bookCoverUrl);
        recommendBookCover.setTag(R.id.tag_book_end_recommend_book_cover, index);
        recommendBookCover.setOnClickListener(clickListener);

        recommendBookTitle.setText(recommendBook.bookName);
    }

    /**
     * Each branch tests the id on its own; since the ids differ, one tap runs at most one branch.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, BookEndActivity.class);
            final int id = v.getId();
            if (id == R.id.nva_back) {
                finish();
            }

            // These two close more than this screen, through FYActivityManager.finishAllActivities
            // and exitApp.
            if (id == R.id.nva_bookshelf) {
                FYActivityManager.finishAllActivities();
            }

            if (id == R.id.nva_bookstore) {
                FYActivityManager.exitApp();
            }

            // Routing happens only when the loaded modules contain a "comment" entry; the break
            // means duplicate entries still route once, and a null bookInfo gives an empty id.
            if (id == R.id.book_end_comment_btn) {
                for (int i = 0; i < bookEndInfo.modules.size(); i++) {
                    final BookEndInfo.Module module = bookEndInfo.modules.get(i);
                    if (module.type.equals("comment")) {
                        String uri = "fread://fyreader?type=bookComment&id=" + (bookInfo == null ? "" : bookInfo.getBookId());
                        UriRouter.getInstance().dispatch(BookEndActivity.this, Uri.parse(uri));
                        break;
                    }
                }
            }

            // The button stays disabled until a share callback arrives, which blocks repeated
            // fetches; an empty id is sent when bookInfo or its id is null.
            if (id == R.id.book_end_share_btn) {
                shareButton.setEnabled(false);
                sharePresenter.fetchShareInfo(0,
                        (bookInfo == null) ? "" : ((bookInfo.getBookId() == null) ? "" : bookInfo.getBookId()));
            }

            if (id == R.id.book_end_reward_btn) {
                // The chosen reward is kept, then the recharge presenter is asked whether this is
                // a first recharge; its answer reaches showValue or showStatus, which open the
                // reward dialog.
                BookLauncher.requestReward(BookEndActivity.this, bookInfo.getBookId(), new BookLauncher.RewardCallback() {
                    @Override
                    public void onReward(RewardInfo info) {
                        rewardInfo = info;
                        if (rechargePresenter != null) {
                            rechargePresenter.fetchIsFirstRecharge((Context) BookEndActivity.this);
                        }
                    }
                });
            }

            if (id == R.id.recommend_book_cover) {
                int index = (int) v.getTag(R.id.tag_book_end_recommend_book_cover);
                // The index is checked against the current size because a refresh may have
                // replaced the list with fewer books. Example: a tap on index 5 after a refresh
                // that returned 4 books does nothing.
                if (bookEndInfo.recommendBooks.size() > index) {
                    BookEndInfo.RecommendBook recommendBook = bookEndInfo.recommendBooks.get(index);
                    openBookDetail(recommendBook.bookId);
                }
            }

            // The chat card only ever opens the first chat book.
            if (id == R.id.chat_book) {
                if (bookEndInfo.chatBooks.size() > 0) {
                    BookEndInfo.ChatBook chatBook = bookEndInfo.chatBooks.get(0);
                    openBookDetail(chatBook.bookId);
                }
            }

            if (id == R.id.webview_reload_btn) {
                loadBookEnd();
            }

            if (id == R.id.book_end_refresh_book) {
                FYAnalyticsHelper.recordEvent(BookEndActivity.this, "IF_CONTENT_CHANGE_CLICK");
                refreshRecommendBooks();
            }
        }
    };

    private void bindClickListener(int id) {
        findViewById(id).setOnClickListener(clickListener);
    }

    private void openBookDetail(String bookID) {
        EventBus.getDefault().post(new BVMessageEvent(1));
        String uri = "fread://fyreader?type=bookDetail&id=" + bookID + "&chapter=1";
        UriRouter.getInstance().dispatch(BookEndActivity.this, Uri.parse(uri));
    }

    /**
     * Both layouts are hidden while the request runs, so a reload from the error view clears it;
     * the callback then makes either the content or the error layout visible.
     */
    private void loadBookEnd() {
        findViewById(R.id.book_end_content_layout).setVisibility(View.GONE);
        findViewById(R.id.book_end_error_layout).setVisibility(View.GONE);
        new BookEndInfoRequest(bookInfo.getBookId(), this, new ResultCallback() {
            @Override
            public void onResult(String error) {
                showErrorView();
            }

            @Override
            public void onResult(Object result) {
                bookEndInfo = (BookEndInfo) result;
                showBookEnd();
            }
        });
    }

    /**
     * Badges are loaded only for module types comment, share and reward with a non-empty badgeUrl;
     * other types are skipped.
     */
    private void showBookEnd() {
        findViewById(R.id.book_end_content_layout).setVisibility(View.VISIBLE);
        for (int i = 0; i < bookEndInfo.modules.size(); i++) {
            BookEndInfo.Module module = bookEndInfo.modules.get(i);
            switch (module.type) {
                case "comment":
                    if (!TextUtils.isEmpty(module.badgeUrl)) {
                        ImageView badge = (ImageView) findViewById(R.id.book_end_comment_badge);
                        ImageLoader.loadImage(badge, module.badgeUrl);
                    }
                    break;
                case "share":
                    if (!TextUtils.isEmpty(module.badgeUrl)) {
                        ImageView badge = (ImageView) findViewById(R.id.book_end_share_badge);
                        ImageLoader.loadImage(badge, module.badgeUrl);
                    }
                    break;
                case "reward":
                    if (!TextUtils.isEmpty(module.badgeUrl)) {
                        ImageView badge = (ImageView) findViewById(R.id.book_end_reward_badge);
                        ImageLoader.loadImage(badge, module.badgeUrl);
                    }
                    break;
            }
        }

        bindRecommendBooks();

        // The chat card becomes visible only when at least one chat book is present.
        if (bookEndInfo.chatBooks.size() > 0) {
            findViewById(R.id.chat_book).setVisibility(View.VISIBLE);
            BookEndInfo.ChatBook book = bookEndInfo.chatBooks.get(0);
            ImageView chatBookCover = (ImageView) findViewById(R.id.chat_book_cover);
            ImageLoader.loadImage(chatBookCover, book.bookCoverUrl);
            TextView chatBookName = (TextView) findViewById(R.id.chat_book_name);
            chatBookName.setText(book.bookName);
            TextView chatBookAuthor = (TextView) findViewById(R.id.chat_book_author);
            chatBookAuthor.setText(book.author);
            TextView chatBookRecommend = (TextView) findViewById(R.id.chat_book_recommend);
            chatBookRecommend.setText(book.recommend);
        }
    }

    /**
     * Binds min(8, list size) slots; slots past that count keep whatever they showed before.
     */
    private void bindRecommendBooks() {
        // Up to 8 slots, looked up by their resource names recommend_book_1 .. recommend_book_8
        for (int i = 0; i < 8 && i < bookEndInfo.recommendBooks.size(); i++) {
            View recommendBook = findViewById(getResourceId(this, "id", "recommend_book_" + (i + 1)));
            bindRecommendBook(recommendBook, bookEndInfo.recommendBooks.get(i), i);
        }
    }

    /**
     * The reload button's listener is bound here rather than in initView.
     */
    private void showErrorView() {
        findViewById(R.id.book_end_error_layout).setVisibility(View.VISIBLE);
        View reloadButton = findViewById(R.id.webview_reload_btn);
        reloadButton.setOnClickListener(clickListener);
    }
    /**
     * A successful change replaces only the recommendation list and keeps modules and chat books;
     * an error message is shown as a toast. The spinning icon stops on both outcomes.
     */
    private void refreshRecommendBooks() {
        if (isRefreshing) {
            return;
        }

        isRefreshing = true;
        Animation rotateAnim = AnimationUtils.loadAnimation(BookEndActivity.this, R.anim.fy_rotate_anim);
        refreshIcon.startAnimation(rotateAnim);

        new BookEndChangeRequest(bookInfo.getBookId(), this, new ResultCallback() {
            @Override
            public void onResult(String error) {
                CommonUtils.showToast(error, false);
                isRefreshing = false;
                refreshIcon.clearAnimation();
            }

            @Override
            public void onResult(Object result) {
                BookEndInfo newBookEndInfo = (BookEndInfo) result;
                // The list is emptied and refilled in place inside the existing bookEndInfo rather
                // than replacing that object.
                bookEndInfo.recommendBooks.clear();
                bookEndInfo.recommendBooks.addAll(newBookEndInfo.recommendBooks);
                bindRecommendBooks();

                isRefreshing = false;
                refreshIcon.clearAnimation();
            }
        });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fy_book_end_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        // loadBookEnd and the refresh both call getBookId on this value.
        bookInfo = getIntent().getParcelableExtra("bookInfo");

        bindClickListener(R.id.nva_back);
        bindClickListener(R.id.nva_bookshelf);
        bindClickListener(R.id.nva_bookstore);
        bindClickListener(R.id.book_end_share_btn);
        bindClickListener(R.id.book_end_comment_btn);
        bindClickListener(R.id.book_end_reward_btn);
        bindClickListener(R.id.chat_book);

        bindClickListener(R.id.book_end_refresh_book);
        refreshIcon = findViewById(R.id.book_end_refresh_icon);
        shareButton = findViewById(R.id.book_end_share_btn);
        // Runs last, after the listeners and the refreshIcon and shareButton views are in place.
        loadBookEnd();
    }

    @Override
    public void showMessage(String tag) {
        switch (tag){
            case "ACTION_SHARE":
                shareButton.setEnabled(true);
                dismissDialog();
                break;
        }
    }


    @Override
    public void showStatus(String tag, int status, String message) {
        switch (tag) {
            case "ACTION_POST_IS_FIRST_RECHARGE":
                rewardInfo.setCurrentChapterId("");
                if(bookInfo != null)
                    BookLauncher.showRewardDialog(BookEndActivity.this, rewardInfo, bookInfo.getBookId()==null?"":bookInfo.getBookId(), false,1,false);
                break;
            case "ACTION_SHARE":
                shareButton.setEnabled(true);
                dismissDialog();
                SystemLineUtils.defaultCode();
                CommonUtils.showToast(BookEndActivity.this.getResources().getString(R.string.fy_no_net_work), false);
                break;
        }
    }

    @Override
    public void showValue(String tag, Object value) {
        switch (tag) {
            case "ACTION_POST_IS_FIRST_RECHARGE":
                IsFirstRechargeBean bean = (IsFirstRechargeBean) value;
                rewardInfo.setCurrentChapterId("");
                if(bean != null && bookInfo != null)
                    BookLauncher.showRewardDialog(BookEndActivity.this, rewardInfo, bookInfo.getBookId()==null?"":bookInfo.getBookId(),bean.getIsFirstRecharge(),1,false);
                else BookLauncher.showRewardDialog(BookEndActivity.this, rewardInfo, bookInfo.getBookId()==null?"":bookInfo.getBookId(), false,1,false);
                break;
            case "ACTION_SHARE":
                shareButton.setEnabled(true);
                dismissDialog();
                ShareEntity entity = (ShareEntity) value;
                // A ShareDialog is built only when the entity and its ad info are both non-null.
                if(entity !=null && entity.getAdInfo()!=null)
                    new ShareDialog(this,entity.getAdInfo());
                break;
        }
    }

    @Override
    protected Presenter[] createPresenters() {
        // Returns the same instances held in the fields, so their results reach this activity's
        // callbacks.
        return new Presenter[]{rechargePresenter,sharePresenter};
    }

    @Override
    public void showToggle(String tag, boolean toggle) {
        switch (tag) {
            case "ACTION_GET_VOTE":
                showDialog("1", true, new ActionCallback() {
                    @Override
                    public void onAction() {
                        dismissDialog();
                    }
                });
                break;
            case "ACTION_SHARE":
                showDialog("1", true, new ActionCallback() {
                    @Override
                    public void onAction() {
                        dismissDialog();
                    }
                });
                break;
        }
    }
}
