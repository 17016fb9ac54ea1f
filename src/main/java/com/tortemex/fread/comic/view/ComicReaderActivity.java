/*
 * Shows a comic one chapter at a time and routes paid chapters into a purchase panel. The starting
 * chapter comes from the saved state or the launching intent's "ComicActivity" bundle. loadChapter
 * takes the chapter from local tables through prepareChapter, or from a ChapterInfoRequest, and
 * hands it to showChapter. Free chapters go straight to comicView. Paid chapters start the
 * first-recharge check, whose result arrives in showStatus or showValue and opens BuyChapterView,
 * and a successful purchase calls loadChapter again. comicInfo is the shared record of the book
 * and its current chapter that menus, saves and history sync read, while chapterComic holds the
 * latest chapter result for the purchase panel.
 */
package com.tortemex.fread.comic.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.view.dialog.TextDialog;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.comic.request.AddBookShelfRequest;
import com.tortemex.fread.comic.request.BuyChapterRequest;
import com.tortemex.fread.comic.request.ChapterInfoRequest;
import com.tortemex.fread.comic.request.HistoryAddRequest;
import com.tortemex.fread.comic.request.HistoryRequest;
import com.tortemex.fread.comic.view.directory.ComicBuyDialog;
import com.tortemex.fread.comic.view.directory.ChapterSelectListener;
import com.tortemex.fread.comic.view.comicView.ComicListener;
import com.tortemex.fread.comic.view.comicView.ComicView;
import com.tortemex.fread.comic.view.menu.MenuListener;
import com.tortemex.fread.comic.view.menu.MenuView;
import com.tortemex.fread.commonlib.database.BookHistoryDb;
import com.tortemex.fread.commonlib.database.ComicChapterDao;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.model.IsFirstRechargeBean;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;
import com.tortemex.fread.commonlib.model.read.ComicInfo;
import com.tortemex.fread.commonlib.action.BookView;
import com.tortemex.fread.commonlib.action.PageView2;
import com.tortemex.fread.commonlib.presenter.IsFirstRechargePresenter;
import com.tortemex.fread.commonlib.presenter.UserInfoPresenter;
import com.tortemex.fread.commonlib.view.purchase.BuyChapterListener;
import com.tortemex.fread.commonlib.view.purchase.BuyChapterView;
import com.tortemex.fread.commonlib.view.other.RedPacketViewManager;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.BookUpdateChecker;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.mvp.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PageView2 and BookView so the presenters can report results back through showStatus
 * and showValue.
 */
public class ComicReaderActivity extends FYBaseFragmentActivity implements PageView2, BookView {

    private ComicView comicView;
    private ComicInfo comicInfo;

    private MenuView menuView;
    private BuyChapterView buyChapterView;
    private RelativeLayout errorLayout;
    private RedPacketViewManager rootView;

    /**
     * Set when a ChapterInfoRequest reports onReady; the next onResume reloads the current chapter
     * and clears it.
     */
    private boolean needReload;
    /**
     * Reset on every onResume; saveReadingProgress sends the whole seconds since then, e.g.
     * resumed at 10,000 ms and saved at 75,500 ms gives (75,500 - 10,000) / 1000 = 65, with the
     * half second dropped by integer division.
     */
    private long readStartTime;
    /**
     * Mirrors the "pref_reader_is_landscape" preference, which applyOrientation reads back each
     * time it runs.
     */
    private boolean landscape;

    /**
     * Both presenters take this activity as their view and are handed to the base class through
     * createPresenters; payPresenter's answers arrive under "ACTION_POST_IS_FIRST_RECHARGE".
     */
    private UserInfoPresenter chapterPresenter = new UserInfoPresenter(this);
    private IsFirstRechargePresenter payPresenter = new IsFirstRechargePresenter(this);


    /**
     * The last non-null chapter passed to showChapter. While a paid chapter is unpurchased, its
     * chapter number can be ahead of comicInfo's, because showChapter only advances comicInfo for
     * free chapters.
     */
    private ComicInfo chapterComic;
    /**
     * Set once back is pressed, so onPause does not save again while exitWithPrompt is deciding
     * whether to save.
     */
    private boolean backPressed = false;

    /**
     * Turns reader gestures into chapter moves and menu visibility changes.
     */
    private ComicListener comicViewListener = new ComicListener() {
        @Override
        public void onNextChapter() {
            // Steps one chapter forward from comicInfo's number and starts at offset 0, e.g.
            // chapter 5 loads 6; the refresh flag only matters on the network path.
            loadChapter(comicInfo.getChapterNum() + 1, 0, true);
        }

        @Override
        public void onPrevChapter() {
            loadChapter(comicInfo.getChapterNum() - 1, 0, false);
        }

        // Hides the menu once a page turn finishes, so it does not stay over the new page.
        @Override
        public void onPageSettled() {
            menuView.hide();
        }

        @Override
        public void onCenterTap() {
            menuView.toggle();
        }

    };

    /**
     * Handles the reader menu buttons; each handler is described by what it does.
     */
    private MenuListener menuListener = new MenuListener() {
        @Override
        public void onBackClick() {

            exitWithPrompt();

        }

        @Override
        public void onPrevClick() {
            // Opens the chapter directory dialog for this book, marked with the current chapter;
            // picking an entry loads that chapter from its first page.
            new ComicBuyDialog(ComicReaderActivity.this, comicInfo.getBookId(), comicInfo.getChapterNum(), new ChapterSelectListener() {
                @Override
                public void onChapterSelected(int chapterIndex) {
                    loadChapter(chapterIndex, 0, true);
                }
            });
            FYAnalyticsHelper.recordEvent(ComicReaderActivity.this, "IF_COMIC_DIRECTORY_BTN_CLICK");

        }

        @Override
        public void onCatalogClick() {//屏幕方向
            // Flips the orientation and stores it before applyOrientation runs, because
            // applyOrientation reads the preference, not the field.
            landscape = !landscape;
            PreferenceUtils.putBoolean("pref_reader_is_landscape", landscape);
            applyOrientation(true);
        }

        @Override
        public void onFlipClick() {
            comicView.switchTurnMode();
        }


    };

    /**
     * Chapter changes go through here. The offset is the image position to open at, and refresh is
     * passed only to the network request.
     */
    private void loadChapter(int chapterIndex, int offset, boolean refresh) {

        // The red packet overlay is told of every chapter change, before either the local or the
        // remote path runs.
        rootView.onOpenChapter();

        // True only when both the chapter row and a history entry exist locally; in that case
        // comicInfo already holds the chapter's name, URLs and number.
        if (prepareChapter(chapterIndex)) {
            // Once a load succeeds, the error layout is hidden and the field is nulled, so later
            // failures and null checks no longer show it.
            if (errorLayout != null) {
                errorLayout.setVisibility(View.GONE);
                errorLayout = null;
            }
            // On the local path comicInfo itself becomes chapterComic inside showChapter, so both
            // fields name the same object.
            showChapter(comicInfo, offset, chapterIndex);
        } else {
            new ChapterInfoRequest(true, this, comicInfo.getBookId(), chapterIndex, refresh, new ResultCallback() {
                @Override
                public void onResult(Object object) {
                    if (errorLayout != null) {
                        errorLayout.setVisibility(View.GONE);
                        errorLayout = null;
                    }
                    // If the response is null, the requested index is kept and showChapter shows
                    // the acquisition-failure toast.
                    int chapterNum = chapterIndex;
                    if (object != null) {
                        ComicInfo info = (ComicInfo) object;
                        chapterNum = info.getChapterNum();
                        // Copies the current book id onto the result, so code that reads
                        // chapterComic.getBookId() (the onResume refresh) targets this book.
                        info.setBookId(comicInfo.getBookId());
                    }
                    showChapter((ComicInfo) object, offset, chapterNum);
                }

                @Override
                public void onResult(String errorMsg) {
                    // The layout can only reappear while no load has yet succeeded, because a
                    // success nulls the field.
                    if (errorLayout != null)
                        errorLayout.setVisibility(View.VISIBLE);
                    CommonUtils.showToast(errorMsg, true);
                }
            }, new ChapterInfoRequest.ChapterLoadCallback() {
                @Override
                public void onReady() {
                    // Defers a reload to the next onResume instead of running it inside this
                    // callback.
                    needReload = true;
                }
            });
        }
    }

    /**
     * The bundle keys match those written by onSaveInstanceState. A missing "chapterNum" reads as
     * 0, so chapter < 1 means no chapter was given. The reader then resumes from the history
     * table, e.g. a stored chapter 7 at offset 12 gives loadChapter(7, 12, true), or it starts a
     * new record at chapter 1, and in both cases it checks the server's progress. An explicit
     * chapter opens directly and skips that check. syncBookshelf runs after whichever branch was
     * taken.
     */
    private void loadFromBundle(Bundle savedInstanceState) {
        try {
            if (savedInstanceState != null) {
                String comicId = savedInstanceState.getString("comicId");//漫画ID
                int chapter = savedInstanceState.getInt("chapterNum"); //第几章节
                int offset = savedInstanceState.getInt("offset");
                String coverUrl = savedInstanceState.getString("coverUrl");
                //加载漫画
                if (chapter < 1) {
                    comicInfo = new BookHistoryDb().getComic(comicId);
                    if (comicInfo != null) {
                        loadChapter(comicInfo.getChapterNum(), comicInfo.getChapterOffset(), true);
                    } else {
                        comicInfo = new ComicInfo();
                        comicInfo.setBookId(comicId);
                        comicInfo.setChapterNum(1);
                        comicInfo.setChapterOffset(0);
                        comicInfo.setBookCoverPicUrl(coverUrl);
                        comicInfo.setType(1);
                        loadChapter(1, 0, true);
                    }
                    // 检查远端阅读进度
                    checkRemoteProgress();
                } else {
                    comicInfo = new ComicInfo();
                    comicInfo.setBookId(comicId);
                    comicInfo.setChapterNum(chapter);
                    comicInfo.setChapterOffset(offset);
                    comicInfo.setBookCoverPicUrl(coverUrl);
                    comicInfo.setType(1);
                    loadChapter(chapter, offset, true);
                }
            } else {
                if (errorLayout != null) {
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null bundle or any exception while reading it leaves only the error layout with
            // its retry button.
            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        }

        //请求后台，更新书架阅读章节信息
        syncBookshelf();
    }

    /**
     * Cover and name are merged into comicInfo only when the chapter result carries them, so an
     * empty field keeps the earlier value.
     */
    private void showChapter(ComicInfo info, int offset, int chapterNum) {

        if (info != null) {
            chapterComic = info;
            // The explicit chapterNum overrides the number inside info; on the network path it is
            // the response's own number unless the response was null.
            chapterComic.setChapterNum(chapterNum);
            if (!TextUtils.isEmpty(chapterComic.getBookCoverPicUrl())) {
                comicInfo.setBookCoverPicUrl(chapterComic.getBookCoverPicUrl());
            }
            if (!TextUtils.isEmpty(chapterComic.getBookName())) {
                comicInfo.setBookName(chapterComic.getBookName());
            }
            comicInfo.setType(1);

            //免费章节，直接加载
            if (!chapterComic.isPay()) {
                // Only free chapters advance comicInfo's chapter number, which later saves, the
                // retry button and the next/previous moves use.
                comicInfo.setChapterNum(chapterComic.getChapterNum());
                menuView.setTitle(chapterComic.getChapterName());
                comicView.setChapter(chapterComic.getChapterNum(), chapterComic.getChapterUrlList(), offset);
            } else {
                //章节收费，开始计费流程
                startPayment();
            }

        } else {
            // A null chapter leaves the current view as it is and only shows a toast.
            CommonUtils.showToast(FrameworkApp.appContext.getString(R.string.fy_text_acquisition_failure), true);
        }

    }


    /**
     * On success the panel is hidden and the bought chapter is reloaded from offset 0 with
     * refresh; on failure only a toast appears and the panel stays open.
     */
    private void buyChapter(String bookId, int chapterNum, String chapterId, boolean autoPay) {
        new BuyChapterRequest(this, bookId, chapterId, autoPay, new ResultCallback() {
            @Override
            public void onResult(Object object) {
                FYAnalyticsHelper.recordEvent(ComicReaderActivity.this, "IF_BOOK_BUY_CHAPTER_SUC_CLICK");
                buyChapterView.hide();
                CommonUtils.showToast(FrameworkApp.appContext.getString(R.string.fy_purchase_success), false);
                loadChapter(chapterNum, 0, true);
            }

            @Override
            public void onResult(String errorMsg) {
                CommonUtils.showToast(errorMsg, false);
            }
        });
    }

    /**
     * Defaults to portrait when the preference is unset. onCreate calls this with false so no
     * event is recorded, and the menu toggle passes true.
     */
    private void applyOrientation(boolean trackEvent) {
        landscape = PreferenceUtils.getBoolean("pref_reader_is_landscape", false);
        setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (trackEvent) {
            FYAnalyticsHelper.recordEvent(this, landscape ? "IF_COMIC_SCREEN_ORITATION_LANDSCAPE" : "IF_COMIC_SCREEN_ORITATION_PORTRAIT");
        }
    }

    /**
     * Returns true only if the chapter row and a history entry both exist. The chapter fields of
     * comicInfo are written as soon as the row is found, so when the history entry is missing,
     * comicInfo is already changed before the network path runs.
     */
    private boolean prepareChapter(int chapterNum) {
        ComicChapterDao dao = new ComicChapterDao();
        ChapterInfo chapter = dao.getChapter(comicInfo.getBookId(), chapterNum);
        if (chapter != null) {
            comicInfo.setChapterName(chapter.getChapterName());
            comicInfo.setChapterUrlList(chapter.getChapterUrl());
            comicInfo.setChapterNum(chapterNum);
            ComicInfo remoteComic = new BookHistoryDb().getComic(comicInfo.getBookId());
            if (remoteComic != null) {
                comicInfo.setBookCoverPicUrl(remoteComic.getBookCoverPicUrl());
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the server for updates to this single book and, once the fetch completes, applies
     * them to comicInfo.
     */
    private void syncBookshelf() {
        List<BookInfo> list = new ArrayList<>();
        list.add(comicInfo);
        final BookUpdateChecker updateChecker = new BookUpdateChecker();
        updateChecker.fetchUpdates(this, list, new BookUpdateChecker.UpdateFetchCallback() {
            @Override
            public void onComplete() {
                updateChecker.applyUpdate(comicInfo, 1, null);
            }
        });
    }

    /****************************************** 以下是缴费相关代码逻辑 ***************************************************/
    private void startPayment() {
        // The answer does not come back here; it arrives through showStatus or showValue, which
        // open the purchase panel for chapterComic.
        if (payPresenter != null) {
            payPresenter.fetchIsFirstRecharge(this);
        }
    }

    /**
     * If no images are loaded, the activity finishes without saving. A book already in the history
     * table is saved and the activity closes. Any other book with a non-empty id gets a dialog:
     * cancel closes without saving, and confirm saves, adds the book to the shelf and closes. If
     * an exception is thrown here, it is printed and the activity stays open.
     */
    private void exitWithPrompt() {
        if (comicView == null || !comicView.hasImages()) {
            finish();
            return;
        }

        try {
            if (new BookHistoryDb().getBook(comicInfo.getBookId()) != null) {
                //追读只保存阅读时长、历史记录
                saveReadingProgress();
                finish();

            } else if (comicInfo != null && comicInfo.getBookId() != null && comicInfo.getBookId().length() > 0) {
                final TextDialog dialog = new TextDialog(this);
                dialog.setTitle(com.melrevia.common.R.string.connect_message);
                dialog.setContent(FrameworkApp.appContext.getString(R.string.fy_if_join_the_bookshelf));
                dialog.setLeftButton(com.melrevia.common.R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, ComicReaderActivity.class);
                        dialog.cancel();
                        finish();
                    }
                });
                dialog.setRightButton(com.melrevia.common.R.string.certain, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, ComicReaderActivity.class);
                        dialog.cancel();
                        //退出保存进度
                        saveReadingProgress();
                        //加入书架
                        addBookToShelf();
                        finish();
                    }
                });
                // Any key event reaching the dialog cancels it, closes the activity without
                // saving, and consumes the event.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        dialogInterface.cancel();
                        finish();
                        return true;
                    }
                });
                dialog.show();
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveReadingProgress() {
        // Saves nothing until images are shown and the book id is non-empty.
        if (comicView == null || !comicView.hasImages() || comicInfo == null || comicInfo.getBookId() == null || comicInfo.getBookId().length() <= 0) {
            return;
        }

        //保存书籍
        comicInfo.setChapterOffset(comicView.getCurrentPosition());
        // After this call the book exists in the history table, so later onPause calls and exits
        // save without asking.
        new BookHistoryDb().saveBook(comicInfo, true);


        //同步阅读记录
        long delta = (CommonUtils.currentTimeMillis() - readStartTime) / 1000;
        new HistoryAddRequest(this, comicInfo.getBookId(), comicInfo.getChapterNum(), comicInfo.getChapterOffset(), delta);
    }

    /**
     * Requires comicView and a non-empty book id, but not loaded images.
     */
    private void addBookToShelf() {
        if (comicView == null || comicInfo == null || comicInfo.getBookId() == null || comicInfo.getBookId().length() <= 0) {
            return;
        }

        new AddBookShelfRequest(this, comicInfo.getBookId());
    }

    /**
     * Runs only when the reader resumes without an explicit chapter. If the server's chapter
     * differs from the one open when the response arrives, a dialog offers it with the server's
     * tip text. Confirm jumps to that chapter and offset, and back or cancel keeps the current
     * place.
     */
    private void checkRemoteProgress() {
        new HistoryRequest(this, comicInfo.getBookId(), new ResultCallback() {
            @Override
            public void onResult(Object object) {
                if (null == object) return;
                final ComicInfo progress = (ComicInfo) object;
                if (progress.getChapterNum() != comicInfo.getChapterNum()) {
                    final TextDialog dialog = new TextDialog(ComicReaderActivity.this);
                    dialog.setTitle(FrameworkApp.appContext.getString(R.string.fy_dialog_title_progress));
                    dialog.setContent(progress.getTip());
                    dialog.setLeftButton(com.melrevia.common.R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CrashTrail.getInstance().onClickEventEnter(v, ComicReaderActivity.class);
                            dialog.cancel();
                        }
                    });
                    dialog.setRightButton(com.melrevia.common.R.string.certain, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CrashTrail.getInstance().onClickEventEnter(v, ComicReaderActivity.class);
                            dialog.cancel();
                            loadChapter(progress.getChapterNum(), progress.getChapterOffset(), true);
                        }
                    });
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Only back closes this dialog; other keys are returned as unhandled.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.cancel();
                                return true;
                            }
                            return false;
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onResult(String errorMsg) {
                CommonUtils.showToast(errorMsg, false);
            }
        });
    }

    /**
     * showMessage, showToggle, showLoading and showBookInfo do nothing here; only the
     * first-recharge action is acted on.
     */
    @Override
    public void showMessage(String action) {

    }

    @Override
    public void showToggle(String action, boolean isSuccess) {

    }

    @Override
    public void showLoading() {

    }

    /**
     * A status result carries no first-recharge flag, so the panel is shown or refreshed with that
     * flag false. The panel is inflated from its ViewStub on first use and cached, because a
     * ViewStub can be inflated only once.
     */
    @Override
    public void showStatus(String action, int type, String msg) {
        switch (action) {
            case "ACTION_POST_IS_FIRST_RECHARGE":

                if (chapterComic != null) {
                    if (buyChapterView == null) {
                        ViewStub viewStub = findViewById(R.id.fy_buy_chapter_view);
                        View view = viewStub.inflate();
                        // A purchase always uses comicInfo's book id with the chapter the panel
                        // reports; choosing auto-buy records one extra event.
                        buyChapterView = new BuyChapterView(this, view, new BuyChapterListener() {
                            @Override
                            public void onBuyChapter(int chapterNum, String chapterId, boolean autoBuyNext) {
                                buyChapter(comicInfo.getBookId(), chapterNum, chapterId, autoBuyNext);

                                FYAnalyticsHelper.recordEvent(ComicReaderActivity.this, "IF_COMIC_PAY_CHAPTER_EVENT");
                                if (autoBuyNext) {
                                    FYAnalyticsHelper.recordEvent(ComicReaderActivity.this, "IF_COMIC_AUTO_PAY_CANCEL_EVENT");
                                }
                            }

                            @Override
                            public void onBatchBuy(String batches) {
                            }
                        });

                    }
                    // Nothing happens when no chapter result exists yet.
                    chapterComic.setType(1);
                    if (buyChapterView.isShowing()) {
                        buyChapterView.refreshBalance(chapterComic, false, false);
                    } else {
                        buyChapterView.show(chapterComic, false);
                    }
                }
                break;
        }

    }

    /**
     * Same flow as showStatus, but with the recharge bean. The first-recharge flag is true only
     * when the bean is non-null and getIsFirstRecharge is true, and refreshBalance gets true as
     * its second argument here, not false.
     */
    @Override
    public void showValue(String action, Object object) {
        switch (action) {
            case "ACTION_POST_IS_FIRST_RECHARGE":
                IsFirstRechargeBean isFirstRechargeBean = (IsFirstRechargeBean) object;
                if (chapterComic != null) {
                    if (buyChapterView == null) {
                        ViewStub viewStub = findViewById(R.id.fy_buy_chapter_view);
                        View view = viewStub.inflate();
                        buyChapterView = new BuyChapterView(this, view, new BuyChapterListener() {
                            @Override
                            public void onBuyChapter(int chapterNum, String chapterId, boolean autoBuyNext) {
                                buyChapter(comicInfo.getBookId(), chapterNum, chapterId, autoBuyNext);
                                FYAnalyticsHelper.recordEvent(ComicReaderActivity.this, "IF_COMIC_PAY_CHAPTER_EVENT");
                                if (autoBuyNext) {
                                    FYAnalyticsHelper.recordEvent(ComicReaderActivity.this, "IF_COMIC_AUTO_PAY_CANCEL_EVENT");
                                }
                            }

                            @Override
                            public void onBatchBuy(String batches) {
                            }
                        });
                    }
                    chapterComic.setType(1);
                    if (buyChapterView.isShowing()) {
                        buyChapterView.refreshBalance(chapterComic, true, isFirstRechargeBean != null && isFirstRechargeBean != null && isFirstRechargeBean.getIsFirstRecharge());
                    } else {
                        buyChapterView.show(chapterComic, isFirstRechargeBean != null && isFirstRechargeBean != null && isFirstRechargeBean.getIsFirstRecharge());
                    }

                }
                break;
        }
    }

    @Override
    public void showBookInfo(String livedId, String width, String height, int favoriteLabelId, int titleColor) {

    }

    //***************************************************************** 界面初始化、销毁、生命周期相关**************************************************************************

    @Override
    protected int getLayoutId() {
        // getLayoutView returns null, leaving the layout to this resource id.
        return R.layout.activity_comic_reader_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    /**
     * Creates the menu, the comic view, the error layout and the red packet overlay, all of which
     * loadChapter and the lifecycle methods use without null checks.
     */
    @Override
    protected void initView() {
        //初始化菜单
        menuView = new MenuView(this, menuListener);
        menuView.hide();

        //初始化漫画视图
        comicView = new ComicView(this, comicViewListener, (FrameLayout) findViewById(R.id.creader_content_fl));

        //错误页面
        errorLayout = findViewById(R.id.fy_book_view_error_rl);

        // Retries the current chapter at its stored offset; without a comicInfo it can only show a
        // toast.
        findViewById(R.id.fy_book_view_error_btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ComicReaderActivity.class);
                if (comicInfo != null) {
                    loadChapter(comicInfo.getChapterNum(), comicInfo.getChapterOffset(), true);
                } else {
                    CommonUtils.showToast(FrameworkApp.appContext.getString(R.string.fy_failure_of_book_information_acquisition), false);
                }
            }
        });

        //初始化红包
        rootView = new RedPacketViewManager(this, (ViewGroup) findViewById(R.id.fy_comic_view_root));
    }

    /**
     * Applies the saved brightness setting, falling back to the system brightness; any failure is
     * ignored and the brightness stays as it was.
     */
    @Override
    protected void applyNightTheme() {
        try {
            int def = CommonUtils.getSystemBrightness();
            int value = PreferenceUtils.getInt2("SettingLightValue", def);
            CommonUtils.setScreenBrightness(this, value);
        } catch (Exception ex) {

        }
    }

    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[]{chapterPresenter, payPresenter};
    }

    @Override
    public void onBackPressed() {
        // The red packet overlay handles back first; only if it declines does back start the exit
        // flow.
        if (rootView != null && rootView.handleBackPressed()) {
            return;
        }
        backPressed = true;
        exitWithPrompt();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {//竖屏转换为横屏，横屏转换为竖屏
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate.
        markDeepLinkHandled();
        super.onCreate(savedInstanceState);

        applyOrientation(false);   //设置屏幕方向

        // Saved state takes priority over the intent bundle. After a restore, "chapterNum" is
        // always present, so the explicit-chapter branch runs and no server progress check is
        // made.
        loadFromBundle(savedInstanceState == null ? getIntent().getBundleExtra("ComicActivity") : savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing saves only for books already in the history table, and only when the exit did
        // not start from back.
        if (comicInfo != null && !backPressed) {
            if (new BookHistoryDb().getBook(comicInfo.getBookId()) != null) {
                saveReadingProgress();
            }

        }
        rootView.onActivityPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the reading-time window used by saveReadingProgress.
        readStartTime = CommonUtils.currentTimeMillis();
        if (needReload) {
            // If the router is unavailable, the reader closes instead of reloading.
            if (!FYBrowserHelper.isRouterAvailable()) {
                finish();
                return;
            }
            loadChapter(comicInfo.getChapterNum(), comicInfo.getChapterOffset(), true);
            needReload = false;
        }

        rootView.onActivityResume();

        // While the purchase panel is open, returning to the reader fetches the chapter again to
        // refresh the balance and vouchers. It then reruns the first-recharge check so the panel
        // is redrawn with the new figures; errors are ignored.
        if (buyChapterView != null && buyChapterView.isShowing() && chapterComic != null && !TextUtils.isEmpty(chapterComic.getBookId())) {

            new ChapterInfoRequest(false, this, chapterComic.getBookId(), chapterComic.getChapterNum(), true, new ResultCallback() {
                @Override
                public void onResult(Object object) {
                    if (errorLayout != null) {
                        errorLayout.setVisibility(View.GONE);
                        errorLayout = null;
                    }
                    ComicInfo info = (ComicInfo) object;
                    if (info != null) {
                        //更新余额和代金券个数
                        if (chapterComic != null && chapterComic.getAccountInfo() != null
                                && info.getAccountInfo() != null) {
                            chapterComic.getAccountInfo().setBalance(info.getAccountInfo().getBalance());
                            chapterComic.getAccountInfo().setScrolls(info.getAccountInfo().getScrolls());

                            // 重新走第一次充值条件判断
                            startPayment();
                        }
                    }
                }

                @Override
                public void onResult(String errorMsg) {

                }
            }, new ChapterInfoRequest.ChapterLoadCallback() {
                @Override
                public void onReady() {
                    needReload = true;
                }
            });

        }
    }

    /**
     * Writes the keys loadFromBundle reads. The offset is taken from the live view, and nothing is
     * written when no book has been set up.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        if (comicInfo == null) {
            return;
        }

        outState.putString("comicId", comicInfo.getBookId());
        outState.putInt("chapterNum", comicInfo.getChapterNum());
        outState.putInt("offset", comicView.getCurrentPosition());
        outState.putString("coverUrl", comicInfo.getBookCoverPicUrl());

    }

}
