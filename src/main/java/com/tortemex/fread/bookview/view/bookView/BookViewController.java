/*
 * Drives the reading surface: it inflates the book view stub, owns the page view, the bookmark
 * pull-down view and the listen view, and feeds them chapter layouts from a BookLoader.
 * openChapter loads a chapter through the loader and answers its callbacks for file path, chapter
 * id and name from ChapterDao; when the loader reports ready, the page view is redrawn. Page turns
 * come back through pageListener, which moves the loader and stores the new offset in
 * chapterOffset, so showing or removing the ad banner can reopen the chapter at the same spot.
 * onTouch sorts gestures into center taps, a downward pull for the bookmark view and horizontal
 * page drags.
 */
package com.tortemex.fread.bookview.view.bookView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.melrevia.common.util.CommonUtils;
import com.tortemex.android.routerlib.Router;
import com.tortemex.android.routerlib.c.DialogCallback;
import com.tortemex.android.routerlib.a.ViewCallback;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.model.AdSwichInfo;
import com.tortemex.fread.bookview.view.BookViewActivity;
import com.tortemex.fread.bookview.view.bookView.bookmark.BookMarkListener;
import com.tortemex.fread.bookview.view.bookView.bookmark.BookMarkView;
import com.tortemex.fread.bookview.view.bookView.listenView.ListenControl;
import com.tortemex.fread.bookview.view.bookView.listenView.ListenView;
import com.tortemex.fread.bookview.view.bookView.pageView.PageNavigator;
import com.tortemex.fread.bookview.view.bookView.pageView.PageView;
import com.tortemex.fread.bookview.view.bookView.parser.BookLoader;
import com.tortemex.fread.bookview.view.bookView.parser.ChapterCallback;
import com.tortemex.fread.bookview.view.bookView.parser.layout.ChapterLayout;
import com.tortemex.fread.commonlib.database.ChapterDao;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.se.freadstyle.FreadStyleHelper;

import java.io.File;

/**
 * 阅读视图管理类
 */
public class BookViewController implements View.OnTouchListener {

    /**
     * Static, so shared by every controller. getPrevPage sets it from the previous layout's
     * chapter offset unless an ad change is running. closeAdAndOpen reopens from it when loadAllAd
     * is false.
     */
    public static int lastChapterOffset = 0;

    /**
     * Static guard set only while closeAdAndOpen or showAdLayout runs. It blocks re-entry into
     * either method and freezes lastChapterOffset in the meantime.
     */
    public static boolean adLoading = false;

    /**
     * Offset passed to the last openChapter call, or of the page turned to since, reused when an
     * ad layout change forces a reopen.
     */
    private int chapterOffset;

    private Activity activity;

    private View rootView;
    private BookViewListener viewCallback;

    private PageView pageView;
    private BookLoader pageParser;
    private BookMarkView bookMarkView;
    private ListenView listenView;

    /**
     * While this is null, showAdForChapter does nothing.
     */
    public AdSwichInfo adSwitchInfo;
    private String bookId;
    private String bookName;
    /**
     * Stored by openChapter and cleared after every page turn, so an ad-driven reopen after a turn
     * passes false.
     */
    private boolean fromCache;

    //判断中间轻点时是否需要消耗事件
    private boolean needConsumeCenterEvent = false;
    //是否响应换页
    private boolean performPageFlip = false;
    //是否在滑动
    private boolean onMoving = false;
    //触摸的最小间距
    private final int mTouchSlop = CommonUtils.dpToPx(5.0f);
    //按下时的X轴坐标
    private float lastMotionX = 0;
    //按下时的Y轴坐标
    private float lastMotionY = 0;

    /**
     * Inflating the ViewStub replaces it in the layout, so a second controller on the same
     * activity finds no stub.
     */
    public BookViewController(Activity activity, BookViewListener viewCallback) {
        this.activity = activity;
        this.viewCallback = viewCallback;
        ViewStub viewStub = (ViewStub) activity.findViewById(R.id.fy_book_view);
        rootView = viewStub.inflate();

        pageParser = new BookLoader();

        pageView = (PageView) rootView.findViewById(R.id.fy_bookview);
        pageView.setListener(pageListener);
        pageView.setOnTouchListener(this);
        bookMarkView = (BookMarkView) rootView.findViewById(R.id.fy_bookmarkview);
        bookMarkView.setListener(bookMarkListener);

        listenView = (ListenView) rootView.findViewById(R.id.fy_listenview);
        listenView.setListener(listenListener);

        // Draws once before any chapter is opened.
        pageView.refreshPage();
    }

    public ChapterInfo getCurrentChapter() {
        return pageParser != null ? pageParser.getChapterInfo() : null;
    }

    public void setAdSwitchInfo(AdSwichInfo adSwitchInfo) {
        this.adSwitchInfo = adSwitchInfo;
    }

    /**
     * The redraw goes through refreshPage(true), which first calls the loader's previousChapter
     * before the page view re-prepares the chapter. setTheme follows the same path.
     */
    public void setFontLine(float textSize, float lineSpace) {
        if (pageView != null) {
            pageView.setFontLine(textSize, lineSpace);
            refreshPage(true);
        }
    }

    public void setTheme(int background, int paraColor, int fontColor) {
        if (pageView != null) {
            pageView.setTheme(background, paraColor, fontColor);
            refreshPage(true);
        }
    }

    /**
     * Below the banner start chapter, or with the banner switch at 0, the banner is removed;
     * otherwise it is shown. For example, with a start of 5 and the switch on, chapter 3 removes
     * the banner and chapter 7 shows it.
     */
    public void showAdForChapter(final int chapterNum, final boolean loadAllAd) {
        if (adSwitchInfo == null) {
            return;
        }
        if (chapterNum < adSwitchInfo.getBannerFromNum() || adSwitchInfo.getBannerSwitch() == 0) {
            closeAdAndOpen(chapterNum, loadAllAd);
        } else {
            showAdLayout(chapterNum, loadAllAd);
        }
    }

    /**
     * Acts only while the banner is visible. It empties and hides the banner, restores the full
     * page size and reopens the chapter at chapterOffset when loadAllAd is true, or at
     * lastChapterOffset when it is false. When the banner is already hidden, only the guard flag
     * toggles.
     */
    private void closeAdAndOpen(int chapterNum, boolean loadAllAd) {
        if (adLoading) {
            return;
        }
        adLoading = true;
        ViewGroup adLayout = (ViewGroup) rootView.findViewById(R.id.ll_ad_layout);
        if (adLayout.getVisibility() == View.VISIBLE) {
            adLayout.removeAllViews();
            adLayout.setVisibility(View.GONE);
            pageView.resetPageConfig();
            if (loadAllAd) {
                openChapter(bookId, bookName, chapterNum, chapterOffset, fromCache, null);
            } else {
                openChapter(bookId, bookName, chapterNum, lastChapterOffset, fromCache, null);
            }
            Router.getViewCallback().dismiss();
        }
        adLoading = false;
    }

    /**
     * Acts only while the banner is hidden, asking the router to fill it. The chapter is reopened
     * later from the show callback, so adLoading is already false by the time that reopen happens.
     */
    private void showAdLayout(final int chapterNum, final boolean loadAllAd) {
        if (adLoading) {
            return;
        }
        adLoading = true;
        if (((ViewGroup) rootView.findViewById(R.id.ll_ad_layout)).getVisibility() == View.GONE) {
            ViewCallback adProvider = Router.getViewCallback();
            adProvider.showViewGroup(activity, (ViewGroup) rootView.findViewById(R.id.ll_ad_layout), -1,
                    adProvider.getLayoutId(), adProvider.getViewId(), adProvider.getTitle(),
                    adProvider.getSubtitle(), new DialogCallback() {
                        @Override
                        public void show() {
                            // Page size shrinks for the ad before reopening, so text is laid out
                            // in the smaller area, from the page being read.
                            pageView.resetPageConfigFromRouter();
                            // Reuses the arguments from the last openChapter. chapterOffset may
                            // since have moved with page turns.
                            openChapter(bookId, bookName, chapterNum, chapterOffset, fromCache, null);
                        }

                        @Override
                        public void close() {
                        }
                    });
        }
        adLoading = false;
    }

    /**
     * zh_CN switches FreadStyleHelper on and zh_TW switches it off. Any other value leaves it
     * unchanged, but the current chapter is re-prepared in every case.
     */
    public void setLanguage(String language) {
        switch (language) {
            case "zh_CN":
                FreadStyleHelper.enabled = true;
                break;
            case "zh_TW":
                FreadStyleHelper.enabled = false;
                break;
        }
        pageView.prepareCurrentChapter();
    }

    /**
     * Stores the arguments before loading so later ad-driven reopens can repeat the call. The
     * loader asks back through the ChapterCallback for the file path, id and name, and calls
     * onChapterReady when done.
     */
    public void openChapter(final String bookId, final String bookName, final int chapterNum, final int chapterOffset, final boolean fromCache, final BookViewActivity.ChapterLoadCallback callback) {
        SystemLineUtils.parseCode("openChapter chapterNum:" + chapterNum + " chapterOffset:" + chapterOffset);
        this.bookId = bookId;
        this.bookName = bookName;
        this.chapterOffset = chapterOffset;
        this.fromCache = fromCache;
        // One-slot holder so getChapterId can pass the chapter name to onChapterReady, which hands
        // it to the caller's callback.
        final String[] chapterName = new String[1];
        pageParser.openBook(pageView.getPaint(), bookId, bookName, chapterNum, chapterOffset, fromCache, new ChapterCallback() {
            @Override
            public void onError(String errorMsg) {
                // The toast is posted to the UI thread because onError may be called from another
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SystemLineUtils.parseCode("read error:" + errorMsg);
                        CommonUtils.showToast(CommonUtils.getString(R.string.error_read_sdcard), true);
                    }
                });
            }

            // Returns the chapter file path, checking internal storage before external for
            // /fread/books/<bookId>/<bookId>_<chapterNum>.ifz. Returns null when the DAO has no
            // such chapter or neither file exists. When the DAO has no such chapter, the host is
            // told the loader's current chapter number, not the requested one.
            @Override
            public String getChapterName(String bookId, int chapterNum) {
                SystemLineUtils.defaultCode();
                ChapterDao chapterDao = new ChapterDao();
                if (chapterDao.existsChapter(bookId, chapterNum)) {
                    SystemLineUtils.parseCode("bookViewManagerListener if");
                    String path = "/fread/books/" + bookId + "/" + bookId + "_" + chapterNum + ".ifz";
                    if (new File(CommonUtils.getInternalStoragePath() + path).exists()) {
                        return CommonUtils.getInternalStoragePath() + path;
                    } else if (new File(CommonUtils.getExternalStoragePath() + path).exists()) {
                        return CommonUtils.getExternalStoragePath() + path;
                    }
                } else {
                    SystemLineUtils.parseCode("bookViewManagerListener else");
                    if (viewCallback != null) {
                        SystemLineUtils.parseCode("bookViewManagerListener not null");
                        ChapterInfo chapterInfo = getCurrentChapter();
                        if (chapterInfo != null) {
                            SystemLineUtils.parseCode("chapterInfo not null");
                            SystemLineUtils.parseCode("flipChapter chapterNum:" + chapterNum);
                            viewCallback.onChapterNumChanged(chapterInfo.getChapterNum());
                        }
                    }
                }
                return null;
            }

            // Returns the directory entry's chapter ID, or "" when it is blank, missing, or any
            // exception occurs. Along the way it stores the chapter name in chapterName for
            // onChapterReady.
            @Override
            public String getChapterId(String bookId, int chapterNum) {
                try {
                    SystemLineUtils.defaultCode();
                    SystemLineUtils.matchCode("openBookchapterNum", "chapterNum:" + chapterNum);
                    ChapterDao chapterDao = new ChapterDao();
                    BookDirectoryInfo chapterInfo = chapterDao.queryChapter(bookId, chapterNum);
                    chapterName[0] = chapterInfo.getChapterName();
                    if (chapterInfo == null) {
                        SystemLineUtils.parseCode("chapterInfo is null");
                    } else {
                        SystemLineUtils.parseCode("chapterInfo is not null");
                    }
                    return null != chapterInfo && !TextSpanUtils.isEmptyText(chapterInfo.getChapterID()) ? chapterInfo.getChapterID() : "";
                } catch (Exception e) {
                    return "";
                }
            }

            // Answers with the directory entry's chapter name. It gives "" when there is no entry
            // or the query throws.
            @Override
            public String getChapterText(String bookId, int chapterNum) {
                try {
                    SystemLineUtils.defaultCode();
                    ChapterDao chapterDao = new ChapterDao();
                    BookDirectoryInfo chapterInfo = chapterDao.queryChapter(bookId, chapterNum);
                    return null != chapterInfo ? chapterInfo.getChapterName() : "";
                } catch (Exception e) {
                    return "";
                }
            }

            // Redraws with refreshPage(false), so previousChapter is not called. Any exception,
            // including one from the caller's callback, is printed and not passed back into the
            // loader.
            @Override
            public void onChapterReady() {
                try {
                    SystemLineUtils.parseCode("renderFinish");
                    refreshPage(false);
                    if (null != callback) {
                        callback.onLoaded(chapterName[0]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null layout counts as false. Otherwise the host decides from the chapter number, chapter
     * offset and absolute offset, the same values removeBookMark sends. The bookmark view, jumpTo
     * and shouldDrawBookmark all use this check.
     */
    private boolean isAdReady(ChapterLayout chapterLayout) {
        return chapterLayout == null ? false : viewCallback.checkAdReady(chapterLayout.getChapterInfo().getChapterNum(),
                1, chapterLayout.getChapterOffset(),
                1, chapterLayout.getAbsoluteOffset());
    }

    /**
     * Returns false on every path. With flip set, a throwing previousChapter makes the page view
     * redraw as it is and skips re-preparing the chapter.
     */
    public boolean refreshPage(boolean flip) {
        if (flip) {
            try {
                pageParser.previousChapter();
            } catch (Exception e) {
                pageView.refreshPage();
                e.printStackTrace();
                return false;
            }
        }
        pageView.prepareCurrentChapter();
        CommonUtils.markTrace("BVM:repaint");
        return false;
    }

    /**
     * Null when there is no loader, no next layout, or the loader throws.
     */
    public ChapterInfo getNextChapter() {
        try {
            return pageParser != null && pageParser.getNextChapter() != null ? pageParser.getNextChapter().getChapterInfo() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public void startListening(String line) {
        listenView.setSpeed(line);
    }

    public void resumeListening(String speaker) {
        listenView.setSpeaker(speaker);
    }

    /**
     * Replays a tap 20 px inside the right edge at mid-height through onTouch, so the same rules
     * apply. It is ignored while a drag is running or listening is on. The down sets
     * performPageFlip, so the up reaches the page view. Both events are recycled after use.
     */
    public void turnToNextPage() {
        SystemLineUtils.defaultCode();
        long downTime = SystemClock.uptimeMillis();
        MotionEvent downEvent = MotionEvent.obtain(downTime, downTime,
                MotionEvent.ACTION_DOWN, pageView.getWidth() - 20, pageView.getHeight() / 2, 0);
        onTouch(pageView, downEvent);
        long upTime = SystemClock.uptimeMillis();
        MotionEvent upEvent = MotionEvent.obtain(upTime, upTime,
                MotionEvent.ACTION_UP, pageView.getWidth() - 20, pageView.getHeight() / 2, 0);
        onTouch(pageView, upEvent);
        upEvent.recycle();
        downEvent.recycle();
    }

    /**
     * Mirror of turnToNextPage, with the tap 20 px from the left edge.
     */
    public void turnToPrevPage() {
        SystemLineUtils.defaultCode();
        long downTime = SystemClock.uptimeMillis();
        MotionEvent downEvent = MotionEvent.obtain(downTime, downTime,
                MotionEvent.ACTION_DOWN, 20, pageView.getHeight() / 2, 0);
        onTouch(pageView, downEvent);
        long upTime = SystemClock.uptimeMillis();
        MotionEvent upEvent = MotionEvent.obtain(upTime, upTime,
                MotionEvent.ACTION_UP, 20, pageView.getHeight() / 2, 0);
        onTouch(pageView, upEvent);
        upEvent.recycle();
        downEvent.recycle();
    }

    public boolean isCurrentPageAdReady() {
        return isAdReady(pageParser.getCurrentChapter());
    }

    /**
     * Opens the bookmark view with the current page as a bitmap, starting from a finger position
     * of 0, without any gesture.
     */
    public void showBookMarkView() {
        Bitmap pageBm = pageView.renderScreenBitmap(pageParser.getCurrentChapter(), false);
        bookMarkView.showBookmark(pageBm, isAdReady(pageParser.getCurrentChapter()), 0.0f);
        bookMarkView.notifyListener();
    }

    /**
     * Splits the screen into a 3x3 grid and accepts only the middle cell. For example, on a 1080
     * px wide screen x=540 gives (int)1.5=1, inside, while x=300 gives (int)0.83=0, outside.
     */
    private boolean isCenterTap(MotionEvent event) {
        int centerX = (int) (event.getX() * 3.0f / CommonUtils.getScreenWidth());
        int centerY = (int) (event.getY() * 3.0f / CommonUtils.getScreenHeight());

        return centerY == 1 && centerX == 1;
    }

    private BookMarkListener bookMarkListener = new BookMarkListener() {
        @Override
        public void onAddBookmark() {
            // The bookmark is labelled with the text of the layout's first line and placed by the
            // chapter info's offset. Nothing is sent when there is no layout or no chapter info.
            ChapterLayout chapterLayout = pageParser.getCurrentChapter();
            if (chapterLayout != null && chapterLayout.getChapterInfo() != null) {
                viewCallback.addBookMark(chapterLayout.getChapterInfo().getChapterName(),
                        chapterLayout.getChapterInfo().getChapterNum(),
                        chapterLayout.getChapterInfo().getChapterOffset(),
                        chapterLayout.getLine(0).toString()
                );
            }
        }

        @Override
        public void onDeleteBookmark() {
            // Removal identifies the bookmark by the same chapter number and offsets that
            // isAdReady checks.
            ChapterLayout chapterLayout = pageParser.getCurrentChapter();
            if (chapterLayout != null && chapterLayout.getChapterInfo() != null) {
                viewCallback.removeBookMark(chapterLayout.getChapterInfo().getChapterNum(),
                        1, chapterLayout.getChapterOffset(), 1,
                        chapterLayout.getAbsoluteOffset());
            }
        }
    };

    private PageNavigator pageListener = new PageNavigator() {

        // With no current layout, reopens the loader's chapter. With prev false, opens the
        // previous chapter; for example, from chapter 7 it opens 6 with flags (true, false). With
        // prev true at the chapter end, it opens 8 with (false, true); otherwise it reopens 7 with
        // (false, false).
        @Override
        public void setAutoTurn(boolean prev) {
            CommonUtils.markTrace("BVM:flipChapter:" + prev);
            ChapterLayout currentChapter = pageParser.getCurrentChapter();
            ChapterInfo chapterInfo;
            if (currentChapter == null) {
                chapterInfo = pageParser.getChapterInfo();
            } else {
                int chapterNum = currentChapter.getChapterInfo().getChapterNum();
                if (!prev) {
                    viewCallback.openChapter(chapterNum - 1, true, false);
                    return;
                }
                chapterInfo = currentChapter.getChapterInfo();
                if (currentChapter.isAtEnd()) {
                    viewCallback.openChapter(chapterNum + 1, false, true);
                    return;
                }
            }
            viewCallback.openChapter(chapterInfo.getChapterNum(), false, false);
        }

        @Override
        public boolean jumpTo(ChapterLayout attachedChapter) {
            return isAdReady(attachedChapter);
        }

        @Override
        public void setPagingEnabled(boolean forever) {
            refreshPage(forever);
        }

        // Before returning the next layout, notes the chapter number in
        // BookViewActivity.adChapterNum when the current layout sits at its chapter's end.
        @Override
        public ChapterLayout getNextPage() {
            CommonUtils.markTrace("BVM:NextSrc");
            ChapterInfo chapterInfo = pageParser.getChapterInfo();
            if (chapterInfo != null && pageParser.getCurrentChapter().isAtEnd()) {
                BookViewActivity.adChapterNum = chapterInfo.getChapterNum();
            }
            return pageParser.getNextChapter();
        }

        // Saves the previous layout's chapter offset for closeAdAndOpen, but not while an ad
        // change is in progress.
        @Override
        public ChapterLayout getPrevPage() {
            CommonUtils.markTrace("BVM:PreSrc");
            ChapterLayout pageChapterLayout = pageParser.getPrevChapter();
            if (pageChapterLayout != null && !adLoading) {
                lastChapterOffset = pageChapterLayout.getChapterInfo().getChapterOffset();
            }
            return pageParser.getPrevChapter();
        }

        @Override
        public ChapterLayout getCurrentPage() {
            return pageParser.getCurrentChapter();
        }

        // At a chapter end, the host gets the current layout before the loader refreshes. The new
        // position then becomes chapterOffset, and fromCache is cleared so later reopens start
        // from here.
        @Override
        public void nextPage() throws Exception {
            CommonUtils.markTrace("BVM:composeNext");
            SystemLineUtils.compareValues("PageView", "composeNext");
            if (pageParser.getChapterInfo() != null && pageParser.getCurrentChapter().isAtEnd()) {
                viewCallback.composeNext(pageParser.getCurrentChapter());
            }
            pageParser.refresh();
            chapterOffset = pageParser.getChapterInfo().getChapterOffset();
            fromCache = false;
        }

        // Mirror of nextPage: at a chapter start the host gets composePre, then the loader's
        // nextChapter runs and the offset is stored the same way.
        @Override
        public void prevPage() throws Exception {
            CommonUtils.markTrace("BVM:composePre");
            SystemLineUtils.compareValues("PageView", "composePre");
            if (pageParser.getChapterInfo() != null && pageParser.getCurrentChapter().isAtStart()) {
                viewCallback.composePre(pageParser.getCurrentChapter());
            }
            pageParser.nextChapter();
            chapterOffset = pageParser.getChapterInfo().getChapterOffset();
            fromCache = false;
        }
    };

    /**
     * Each view is checked for null, so this can be called more than once.
     */
    public void releaseViews() {
        if (pageView != null)
            pageView.release();
        if (bookMarkView != null) {
            bookMarkView.recycleBitmaps();
        }
        if (listenView != null) {
            listenView.release();
        }
    }

    public void initListenView() {
        listenView.start(pageView.getPaint());
    }

    /**
     * Toggles the listen pause state and returns what togglePause reports.
     */
    public boolean isListening() {
        return listenView.togglePause();
    }

    public void stopListening() {
        listenView.stop();
    }

    /**
     * onTouch treats a showing listen view as listening and drops page drags while it is shown.
     */
    public boolean isListenPlaying() {
        return listenView.isShowing();
    }

    public boolean isListenPaused() {
        return listenView.isPaused();
    }

    /**
     * Re-initialises page flipping, then redraws through refreshPage(true).
     */
    public void resetPageView() {
        pageView.initFlipPage();
        refreshPage(true);
    }

    /**
     * Callbacks for the listen view. loadNextChapter advances the loader like nextPage but leaves
     * chapterOffset and fromCache unchanged.
     */
    private ListenControl listenListener = new ListenControl() {
        @Override
        public ChapterLayout getCurrentChapter() {
            return pageParser.getCurrentChapter();
        }

        @Override
        public void setChapterNum(int chapterNum) {
            viewCallback.onChapterNumChanged(chapterNum);
        }

        @Override
        public void setListenEnded(boolean forever) {
            refreshPage(forever);
        }

        @Override
        public boolean shouldDrawBookmark(ChapterLayout chapterLayout) {
            return isAdReady(chapterLayout);
        }

        @Override
        public ChapterLayout getPrefetchChapter() {
            return pageParser.getNextChapter();
        }

        // Returns the layout after the refresh, so the listen view can continue into it.
        @Override
        public ChapterLayout loadNextChapter() throws Exception {
            if (pageParser.getChapterInfo() != null && pageParser.getCurrentChapter().isAtEnd()) {
                viewCallback.composeNext(pageParser.getCurrentChapter());
            }
            pageParser.refresh();
            return pageParser.getNextChapter();
        }

        @Override
        public void stopListen() {
            viewCallback.onListenStopped();
        }
    };

    /**
     * Returns true on every path, so the page view never gets events it was not handed here.
     * Exceptions are printed and the event is still consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        try {
            // Everything is ignored while a page animation is dragging.
            if(pageView.dragging){//正在翻页，不要响应
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://按下事件
                    // The down point is the origin for the slop checks in later moves.
                    lastMotionX = event.getX();
                    lastMotionY = event.getY();
                    // A center press is passed to the page view but held as a possible tap.
                    // Outside the center, a flip is armed unless listening is on, in which case
                    // the press is dropped.
                    if (isCenterTap(event)) {//按下位置在中间区域时
                        pageView.handleTouchEvent(event);
                        needConsumeCenterEvent = true;
                    } else if (!isListenPlaying()) {//按下时没处于听书中
                        performPageFlip = true;
                        pageView.handleTouchEvent(event);
                    }else if(isListenPlaying()){
                        return  true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE://滑动事件
                    //按下在中间区域
                    if (needConsumeCenterEvent) {
                        //消耗按下事件时，判断移动距离轻点事件是否响应
                        if((float) Math.hypot(event.getX() - lastMotionX, event.getY() - lastMotionY) > mTouchSlop){
                            // Beyond the slop, the center press stops being a tap and becomes a
                            // flip. That move itself is consumed; later moves take the flip path.
                            // For example, with a 10 px slop a move of (6, 8) is exactly 10 px and
                            // stays a tap.
                            performPageFlip = true;
                            needConsumeCenterEvent = false;
                        }else{
                            needConsumeCenterEvent = true;
                        }
                        return  true;
                    }
                    //按下时处于听书中,屏蔽掉拖拽事件
                    if(isListenPlaying()){
                        return true;
                    }
                    //按下时处于打标中，响应滑动打标事件，废弃滑动换页事件
                    if (bookMarkView.isReady()) {
                        bookMarkView.handleTouch(event);
                        return true;
                    }
                    // Once the bookmark view reports ready, moves go to it instead of turning
                    // pages.
                    if(performPageFlip){
                        final float dx = Math.abs(event.getX() - lastMotionX);
                        final float dy = event.getY() - lastMotionY;
                        //向下滑动时显示打标view
                        if (!onMoving && dx < mTouchSlop && dy >= mTouchSlop) {
                            // A mostly vertical downward pull within the slop sideways opens the
                            // bookmark view at the finger's y. The page is captured before it
                            // opens.
                            Bitmap pageBm = pageView.renderScreenBitmap(pageParser.getCurrentChapter(), false);
                            bookMarkView.showBookmark(pageBm, isAdReady(pageParser.getCurrentChapter()), event.getY());
                            return true;
                        }
                        //横向滑动超过最小间距时开启换页
                        if (!onMoving) {
                            // Horizontal travel past the slop starts the drag. From then on every
                            // move goes to the page view, even if it falls back within the slop.
                            if (dx > mTouchSlop) {
                                onMoving = true;
                                pageView.handleTouchEvent(event);
                            }
                        } else {
                            pageView.handleTouchEvent(event);
                        }
                        return  true;
                    }
                    break;
                case MotionEvent.ACTION_UP://抬起事件
                    // A center press that never left the slop reports a center tap to the host.
                    if (needConsumeCenterEvent) {//按下时中间位置消耗位
                        viewCallback.onCenterTap();
                        needConsumeCenterEvent = false;
                    } else {
                        if (isListenPlaying()) {//听书时屏蔽掉滑动事件
                            return true;
                        }
                        //打标时不进行滑动换页，而是滑动执行打标
                        if (bookMarkView.isReady()) {
                            bookMarkView.handleTouch(event);
                        } else if (performPageFlip) {//执行换页滑动事件
                            pageView.handleTouchEvent(event);
                        }
                    }
                    // Flags reset on every up, so each gesture starts fresh.
                    performPageFlip = false;
                    onMoving = false;
                    return true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
