/*
 * Draws reading pages into full-screen bitmaps on a Canvas and hands them to a flip animation that
 * is drawn with OpenGL through the GLSurfaceView renderer callbacks. The view keeps three bitmaps
 * (previous, current, next), filled from the PageNavigator listener by loadChapterPages; after
 * each finished flip, onFlipComplete rotates them, recycles the one that drops out and renders a
 * fresh neighbour. handleTouchEvent uses canFlip and startFlip to pick a direction, then either
 * drives the flip object or, when the wanted neighbour bitmap is missing, asks the listener to
 * auto-turn. Rendering is on demand: setNeedRedraw and requestRender schedule onDrawFrame, which
 * clears to the page colour and lets the flip object draw. Page loading and touch handling call
 * the listener directly, so setListener has to come first.
 */
package com.tortemex.fread.bookview.view.bookView.pageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.util.ScreenUtils;
import com.tortemex.android.routerlib.Router;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.view.BookViewActivity;
import com.tortemex.fread.bookview.view.bookView.flipAnim.FlipAnimListener;
import com.tortemex.fread.bookview.view.bookView.flipAnim.FlipPage;
import com.tortemex.fread.bookview.view.bookView.flipAnim.HorizontalFlipPage;
import com.tortemex.fread.bookview.view.bookView.flipAnim.PageCurlFlip;
import com.tortemex.fread.bookview.view.bookView.parser.layout.ChapterLayout;
import com.tortemex.fread.bookview.view.bookView.parser.layout.TextLine;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.SystemLineUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 翻页视图
 */
@Instrumented
public class PageView extends GLSurfaceView implements GLSurfaceView.Renderer {

    /**
     * 接口回调
     */
    protected PageNavigator listener;

    /**
     * 书签标签高亮
     */
    private Bitmap bookMarkBitmap = null;

    /**
     * 上一页内容
     */
    /**
     * 当前页内容的位图
     */
    /**
     * 下一页内容
     */
    private Bitmap prevBitmap, currentBitmap, nextBitmap;
    /**
     * Pattern for the footer clock drawn by drawFooter: 24-hour hours and minutes, such as 21:05.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Set by startFlip once a flip can go ahead. While it is true, canFlip returns true at once,
     * so the direction stays fixed for the rest of the gesture. Each ACTION_DOWN clears it.
     */
    public boolean animating = false;
    /**
     * Set on ACTION_UP when the gesture is handed to flipPage. It is cleared by onFlipReset, by a
     * blocked flip and by onPause.
     */
    public boolean dragging = false;
    /**
     * Set when startFlip finds no bitmap for the wanted direction. Until the next ACTION_DOWN,
     * move events are ignored and ACTION_UP asks the listener to auto-turn instead of animating.
     */
    public boolean flipBlocked = false;
    /**
     * Direction of the last blocked flip (true means next). ACTION_UP passes it to
     * listener.setAutoTurn.
     */
    public boolean pendingNext = true;
    /**
     * Direction picked by the last startFlip call. onFlipComplete reads it to decide which way to
     * rotate the three page bitmaps.
     */
    public boolean flipNext = false;
    /**
     * Animation object built by initFlipPage. It receives the page bitmaps and touch points and
     * draws each GL frame.
     */
    public FlipPage flipPage = null;
    /**
     * Sizes, paints, colours and the background bitmap used by all drawing. It is null after
     * release and replaced by the resetPageConfig methods.
     */
    protected PageStyle pageConfig;
    /**
     * The three renderers are each built with poolSize and shared with whichever flip object
     * initFlipPage creates. Their textures are deleted in onPause and onSurfaceChanged.
     */
    private PageRenderer textureCurl;
    private PageRenderer textureBack;
    private PageRenderer textureFront;
    /**
     * Read again from preferences on every initFlipPage call.
     */
    private FlipPage.FlipPageMode flipMode = FlipPage.FlipPageMode.HorizontalFlipPage;
    private final int poolSize = 20;
    /**
     * GL handle captured in onSurfaceChanged, so that the runnable queued by onPause can delete
     * textures on the rendering thread.
     */
    private GL10 gl = null;
    /**
     * Set after a surface change or a page load. onDrawFrame clears it through
     * setNeedRedraw(false), which requests one more frame.
     */
    private boolean needRedraw = false;
    private boolean tabShown = false;
    /**
     * 屏幕交互TouchSlop
     */
    private final int touchSlop = CommonUtils.dpToPx(5);
    /**
     * X position of the last ACTION_DOWN. canFlip measures horizontal travel from here against
     * touchSlop.
     */
    private float downX = 0;

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Allows the view's own draw pass to run, because a SurfaceView skips drawing by default.
        setWillNotDraw(false);
        // The view is its own renderer. With RENDERMODE_WHEN_DIRTY, frames are drawn only after
        // requestRender, which is why every state change goes through setNeedRedraw or
        // requestRender.
        setRenderer(this);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // pageConfig must exist before the renderers take its bgColor and before initFlipPage
        // reads the screen size from it.
        pageConfig = new PageStyle(context, this);
        bookMarkBitmap = BitmapFactoryInstrumentation.decodeResource(this.getResources(), R.mipmap.fy_book_mark_icon_h);
        textureCurl = new PageRenderer(poolSize);
        textureBack = new PageRenderer(poolSize);
        textureFront = new PageRenderer(poolSize);
        textureFront.setBgColor(pageConfig.bgColor);
        textureBack.setBgColor(pageConfig.bgColor);
        textureCurl.setBgColor(pageConfig.bgColor);
        initFlipPage();
    }

    /**
     * Fills the page with the flat background colour, then covers it from the top-left corner with
     * the background bitmap when one exists and has not been recycled.
     */
    private void drawBackground(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(pageConfig.bgColor);
        canvas.drawRect(0, 0, pageConfig.screenWidth, pageConfig.screenHeight, paint);
        Bitmap bitmapBg = pageConfig.getBgBitmap();
        if (bitmapBg != null && !bitmapBg.isRecycled()) {
            canvas.drawBitmap(bitmapBg, 0, 0, null);
        }
    }

    /**
     * Each TextLine draws itself with the shared text paint. Null lines are skipped rather than
     * ending the loop.
     */
    private void drawContent(Canvas canvas, ChapterLayout chapterLayout) {
        int lineCount = chapterLayout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            TextLine line = chapterLayout.getLine(i);
            if (line != null) {
                line.draw(canvas, pageConfig.textPaint);
            }
        }
    }

    /**
     * Decides the flip direction and starts it through startFlip; it returns false only when that
     * neighbour page is missing. (int)(x * 2 / width) is 0 for the left half and 1 for the right
     * half. For example, on a 1080px view, x = 300 gives 0 and x = 700 gives 1. Exceptions are
     * logged and the method returns true.
     */
    private boolean canFlip(float x, float y) {
        try {
            if (animating) {
                return true;
            } else {
                switch (flipMode) {
                    // Curl mode: any touch in the right half turns forward. In the left half, a
                    // leftward swipe past touchSlop turns forward, and a rightward swipe or a
                    // short movement turns back.
                    case SimulationFlipPage:
                        switch ((int) (x * 2 / this.getWidth())) {
                            case 0:
                                if (x - downX > touchSlop) {
                                    return startFlip(false);
                                } else {
                                    if (x - downX < -touchSlop) {
                                        return startFlip(true);
                                    } else {
                                        return startFlip(false);
                                    }
                                }
                            case 1:
                                return startFlip(true);
                        }
                        break;
                    // Slide mode: a swipe past touchSlop sets the direction, rightward meaning
                    // previous and leftward meaning next. Within the slop, the touch half decides:
                    // left is previous, right is next.
                    case HorizontalFlipPage:
                        if (x - downX > touchSlop) {
                            return startFlip(false);
                        } else {
                            if (x - downX < -touchSlop) {
                                return startFlip(true);
                            } else {
                                switch ((int) (x * 2 / this.getWidth())) {
                                    case 0:
                                        return startFlip(false);
                                    case 1:
                                        return startFlip(true);
                                }
                            }
                        }
                        break;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Records the direction first, so flipNext is correct even when the flip is blocked. A flip
     * starts only if the bitmap for that side exists. Otherwise the direction is saved for
     * auto-turn and the rest of the gesture is blocked.
     */
    private boolean startFlip(boolean flipToNext) {
        flipNext = flipToNext;
        Log.e("isFlipNextPage", "" + flipToNext);
        if (flipToNext ? nextBitmap != null : prevBitmap != null) {
            animating = true;
            flipPage.setFlipForward(flipToNext);
            return true;
        } else {
            pendingNext = flipToNext;
            flipBlocked = true;
            dragging = false;
            return false;
        }
    }

    /**
     * Draws a battery icon at the left of the footer: a 26x12dp outlined rounded rectangle, a 2dp
     * nub on its right edge over the middle third of its height, and a fill inset by 2dp. The fill
     * width is scaled by the ratio from CommonUtils. The inner width is 26 - 2*2 = 22dp, so a
     * ratio of 0.5 fills 11dp. The shared bottomPaint is left in FILL style with a 1dp stroke
     * width.
     */
    private void drawProgressBattery(Canvas canvas) {
        int width = CommonUtils.dpToPx(26);
        int height = CommonUtils.dpToPx(12);
        int round = CommonUtils.dpToPx(2);

        float left = pageConfig.leftPadding;
        // The icon top sits one footer text height above the footer baseline, moved down 5px so
        // that it lines up with the footer text row.
        float top = pageConfig.screenHeight - pageConfig.footerOffset - pageConfig.footerTextSize + 5;
        float right = left + width;
        float bottom = top + height;

        RectF rect = new RectF(left, top, right, bottom);
        pageConfig.bottomPaint.setStyle(Paint.Style.STROKE);
        pageConfig.bottomPaint.setStrokeWidth(CommonUtils.dpToPx(1));
        canvas.drawRoundRect(rect, round, round, pageConfig.bottomPaint);

        RectF rectF2 = new RectF(right, top + height / 3, right + CommonUtils.dpToPx(2F), top + height * 2 / 3);
        pageConfig.bottomPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectF2, round, round, pageConfig.bottomPaint);

        float ratio = CommonUtils.getRatio(getContext());
        int space = CommonUtils.dpToPx(2);

        RectF rectF3 = new RectF(rect.left + space, rect.top + space, rect.left + space + (rect.right - space - (rect.left + space)) * ratio, rect.bottom- space);
        canvas.drawRect(rectF3, pageConfig.bottomPaint);
    }

    /**
     * Cuts the chapter name to contentWidth / titleTextSize characters and appends "...". For
     * example, a width of 1000 and a size of 50 allow 20 characters, so a 21-character name keeps
     * 20 characters plus the ellipsis. The baseline sits one text size below the status bar.
     */
    private void drawTitle(Canvas canvas, ChapterLayout chapterLayout) {
        final String chapterText = chapterLayout.getChapterInfo().getChapterName();
        String title;
        if (chapterText.length() > pageConfig.contentWidth / pageConfig.titleTextSize) {
            title = chapterText.substring(0, (int) (pageConfig.contentWidth / pageConfig.titleTextSize)) + "...";
        } else {
            title = chapterText;
        }
        pageConfig.titlePaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(title, pageConfig.leftPadding, pageConfig.statusBarHeight + pageConfig.titleTextSize, pageConfig.titlePaint);
    }

    /**
     * Always requests a frame, whatever flag value is passed.
     */
    private void setNeedRedraw(boolean needRedraw) {
        this.needRedraw = needRedraw;
        requestRender();
    }

    private void drawFooter(Canvas canvas, ChapterLayout chapterLayout) {
        pageConfig.footerPaint.setTextAlign(Paint.Align.LEFT);
        // The clock starts 32dp right of the left padding, which clears the 26dp battery body and
        // its 2dp nub drawn at the same padding.
        canvas.drawText(timeFormat.format(new Date()), pageConfig.leftPadding + CommonUtils.dpToPx(32), pageConfig.screenHeight - pageConfig.footerOffset, pageConfig.footerPaint);
        pageConfig.footerPaint.setTextAlign(Paint.Align.RIGHT);
        // The page percentage is right-aligned against the right padding on the same baseline as
        // the clock.
        canvas.drawText(chapterLayout.getPercentText(), pageConfig.screenWidth - pageConfig.rightPadding, pageConfig.screenHeight - pageConfig.footerOffset, pageConfig.footerPaint);
    }

    private void drawBookMark(Canvas canvas, ChapterLayout chapterLayout) {
        try {
            // Whatever listener.jumpTo returns for this layout decides whether the highlighted
            // bookmark icon is drawn. The icon is placed 20dp in from the right screen edge, with
            // its top at the notch height. A null listener or any other exception is logged and
            // leaves the page without the icon.
            if (listener.jumpTo(chapterLayout)) {
                if (bookMarkBitmap != null && !bookMarkBitmap.isRecycled()) {
                    canvas.drawBitmap(bookMarkBitmap, CommonUtils.getScreenWidth() - bookMarkBitmap.getWidth() - CommonUtils.dpToPx(20), ScreenUtils.getNotchHeight(FrameworkApp.application), null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取一屏内容的图片
     */
    public Bitmap renderScreenBitmap(ChapterLayout chapterLayout, boolean isDrawBookMark) {
        SystemLineUtils.parseCode("getScreenBitmap");
        Bitmap bitmap = null;
        if (chapterLayout != null && pageConfig != null) {
            try {
                // Each page is a new full-screen RGB_565 bitmap. The method returns null when the
                // layout or pageConfig is null or when any drawing step throws.
                Bitmap screenBitmap = Bitmap.createBitmap(pageConfig.screenWidth, pageConfig.screenHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(screenBitmap);
                canvas.drawColor(pageConfig.bgColor, PorterDuff.Mode.CLEAR);
                drawBackground(canvas);
                /**广告插屏相关*/
                if ((null != chapterLayout.getChapterInfo() && null != BookViewActivity.adSwitchInfo
                        && 1 == BookViewActivity.adSwitchInfo.getInsertSwitch())) {
                    // When the insert switch is on, the chapter number is at least the configured
                    // start and the layout is at the chapter start, a chapter exactly one after
                    // adChapterNum gets a background-only page. For example, with adChapterNum 4,
                    // the first page of chapter 5 is returned blank.
                    int chapterNum = chapterLayout.getChapterInfo().getChapterNum();
                    SystemLineUtils.parseCode("screenChapterNum:" + chapterNum);
                    if (chapterNum >= BookViewActivity.adSwitchInfo.getInsertFromNum() && chapterLayout.isAtStart()) {
                        if (BookViewActivity.adChapterNum + 1 == chapterNum) {
                            SystemLineUtils.parseCode("showbg only:" + chapterNum);
                            return screenBitmap;
                        }
                    }
                }
                SystemLineUtils.parseCode(" getPercent:" + chapterLayout.getPercentText());
                SystemLineUtils.parseCode("showbg no only");

                // Layers are painted bottom to top: background, text lines, title, footer, battery
                // and, when asked for, the bookmark icon last.
                drawContent(canvas, chapterLayout);//绘制文字
                drawTitle(canvas, chapterLayout);
                drawFooter(canvas, chapterLayout);

                drawProgressBattery(canvas);
                if (isDrawBookMark) {
                    drawBookMark(canvas, chapterLayout);
                }
                // The result is assigned only after every layer is drawn, so a failure part-way
                // still returns null.
                bitmap = screenBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public void initFlipPage() {
        // The old flip object is reset before it is dropped, so that a mode change does not keep
        // its state.
        if (flipPage != null) {
            flipPage.reset();
            flipPage = null;
        }
        // The menu's flip mode: its second button (true) is the page curl.
        flipMode = PreferenceUtils.getBoolean("KEY_FLIPPAGEMODE", false) ? FlipPage.FlipPageMode.SimulationFlipPage : FlipPage.FlipPageMode.HorizontalFlipPage;
        // Both modes receive the same three renderers and the current screen size, so only the
        // animation style changes.
        switch (flipMode) {
            case SimulationFlipPage:
                flipPage = new PageCurlFlip(pageConfig.screenWidth, pageConfig.screenHeight, textureFront, textureBack,
                        textureCurl);
                break;
            case HorizontalFlipPage:
                flipPage = new HorizontalFlipPage(pageConfig.screenWidth, pageConfig.screenHeight, textureFront, textureBack,
                        textureCurl);
                break;
        }
        // Until loadChapterPages runs, all three slots show the plain background bitmap.
        flipPage.setPageBitmaps(pageConfig.getBgBitmap(), pageConfig.getBgBitmap(), pageConfig.getBgBitmap());
        flipPage.setListener(new FlipAnimListener() {
            @Override
            public void onFlipUpdate() {
                try {
                    // Called on each animation step. It requests a frame without raising
                    // needRedraw.
                    setNeedRedraw(false);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFlipReset() {
                dragging = false;
            }

            @Override
            public void onFlipComplete(boolean isNext) {
                // Bitmaps rotate only when isNext is true. The direction comes from flipNext,
                // which startFlip set.
                if (isNext) {
                    try {
                        if (flipNext) {
                            // Forward rotation: with previous A, current B and next C, the result
                            // is previous B, current C and next A. A is then recycled and replaced
                            // by a render of the page after the new current one.
                            Bitmap bitmapTemp = prevBitmap;
                            prevBitmap = currentBitmap;
                            currentBitmap = nextBitmap;
                            nextBitmap = bitmapTemp;
                            try {
                                if (nextBitmap != null && !nextBitmap.isRecycled()) {
                                    nextBitmap.recycle();
                                    nextBitmap = null;
                                }
                                // The listener must advance before getNextPage is asked, or the
                                // page rendered would be the one now on screen.
                                listener.nextPage();
                                nextBitmap = renderScreenBitmap(listener.getNextPage(), true);
                            } catch (Exception e) {
                                nextBitmap = null;
                            }

                            // Only the third slot is refreshed here, falling back to the
                            // background bitmap when rendering failed.
                            if (nextBitmap != null) {
                                flipPage.setPageBitmaps(null, null, nextBitmap);
                            } else {
                                flipPage.setPageBitmaps(null, null, pageConfig.getBgBitmap());
                            }
                            try {
                                ChapterLayout currentChapterLayout = listener.getCurrentPage();
                                int currentChapterNum = 0;
                                if (currentChapterLayout != null) {
                                    ChapterInfo chapterInfo = currentChapterLayout.getChapterInfo();
                                    if (chapterInfo != null) {
                                        currentChapterNum = chapterInfo.getChapterNum();
                                    }
                                }
                                if (currentChapterNum == 0) {
                                    return;
                                }

                                ChapterLayout nextChapterLayout = listener.getPrevPage();
                                int nextChapterNum = 0;
                                if (nextChapterLayout != null) {
                                    ChapterInfo chapterInfo = nextChapterLayout.getChapterInfo();
                                    if (chapterInfo != null) {
                                        nextChapterNum = chapterInfo.getChapterNum();
                                    }
                                }
                                if (nextChapterNum == 0) {
                                    return;
                                }

                            } catch (final Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Backward rotation mirrors the forward case. With previous A, current
                            // B and next C, the result is previous C, current A and next B. C is
                            // recycled and replaced by a render of the page before the new current
                            // one, after listener.prevPage().
                            Bitmap bitmap = nextBitmap;
                            nextBitmap = currentBitmap;
                            currentBitmap = prevBitmap;
                            prevBitmap = bitmap;
                            try {
                                if (prevBitmap != null && !prevBitmap.isRecycled()) {
                                    prevBitmap.recycle();
                                    prevBitmap = null;
                                }
                                listener.prevPage();
                                prevBitmap = renderScreenBitmap(listener.getPrevPage(), true);
                            } catch (final Exception e) {
                                prevBitmap = null;
                            }
                            if (prevBitmap != null) {
                                flipPage.setPageBitmaps(null, prevBitmap, null);
                            } else {
                                flipPage.setPageBitmaps(null, pageConfig.getBgBitmap(), null);
                            }
                            try {
                                ChapterLayout currentChapterLayout = listener.getCurrentPage();
                                int currentChapterNum = 0;
                                if (currentChapterLayout != null) {
                                    ChapterInfo chapterInfo = currentChapterLayout.getChapterInfo();
                                    if (chapterInfo != null) {
                                        currentChapterNum = chapterInfo.getChapterNum();
                                    }
                                }
                                if (currentChapterNum == 0) {
                                    return;
                                }

                                ChapterLayout nextChapterLayout = listener.getNextPage();
                                int nextChapterNum = 0;
                                if (nextChapterLayout != null) {
                                    ChapterInfo chapterInfo = nextChapterLayout.getChapterInfo();
                                    if (chapterInfo != null) {
                                        nextChapterNum = chapterInfo.getChapterNum();
                                    }
                                }
                                if (nextChapterNum == 0) {
                                    return;
                                }
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Always returns true, so the view keeps receiving the whole gesture. ACTION_DOWN resets the
     * per-gesture flags. The first ACTION_MOVE fixes the direction, because a successful startFlip
     * sets animating. A tap without movement fixes the direction only at ACTION_UP.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    try {
                        downX = event.getX();
                        dragging = false;
                        animating = false;
                        flipBlocked = false;
                        flipPage.onTouchDown(event.getX(), event.getY());
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    try {
                        if (!flipBlocked && canFlip(event.getX(), event.getY())) {
                            flipPage.onTouchMove(event.getX(), event.getY());
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    try {
                        // A blocked gesture, or one whose neighbour page is missing, ends with the
                        // listener asked to auto-turn in pendingNext's direction instead of
                        // finishing an animation.
                        if (flipBlocked || !canFlip(event.getX(), event.getY())) {
                            dragging = false;
                            listener.setAutoTurn(pendingNext);
                        } else {
                            dragging = true;
                            flipPage.onTouchUp(event.getX(), event.getY());
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Rebuilds all three page bitmaps around the given layout. Each old bitmap is recycled before
     * it is replaced. Render failures fall back to the background bitmap only in what is passed to
     * flipPage. The method returns false only for a null layout. Its lock is the view, shared with
     * refreshPage, prepareCurrentChapter and the resetPageConfig methods.
     */
    public synchronized boolean loadChapterPages(ChapterLayout chapterLayout) {
        boolean result = false;
        if (chapterLayout != null) {
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                currentBitmap.recycle();
                currentBitmap = null;
            }
            currentBitmap = renderScreenBitmap(chapterLayout, true);

            // the page fields stay null when rendering failed; only the shown page falls back to the background
            Bitmap current = currentBitmap == null ? pageConfig.getBgBitmap() : currentBitmap;

            Bitmap next;
            try {
                if (nextBitmap != null && !nextBitmap.isRecycled()) {
                    nextBitmap.recycle();
                    nextBitmap = null;
                }
                // Neighbour pages come from the listener, not from the given layout, so the
                // listener must already point at that layout as its current page.
                nextBitmap = renderScreenBitmap(listener.getNextPage(), true);
                next = nextBitmap;
            } catch (Exception e) {
                e.printStackTrace();
                next = null;
            }

            if (next == null) {
                next = pageConfig.getBgBitmap();
            }

            Bitmap prev = null;
            try {
                if (prevBitmap != null && !prevBitmap.isRecycled()) {
                    prevBitmap.recycle();
                    prevBitmap = null;
                }
                prevBitmap = renderScreenBitmap(listener.getPrevPage(), true);
                prev = prevBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (prev == null) {
                prev = pageConfig.getBgBitmap();
            }

            // flipPage takes the bitmaps in the order current, previous, next.
            flipPage.setPageBitmaps(current, prev, next);
            setNeedRedraw(true);

            result = true;
        }
        return result;
    }

    /**
     * Puts one background-only bitmap into all three slots, which blanks the pages until
     * loadChapterPages runs again. Only the back renderer gets the new background colour here.
     */
    public synchronized void refreshPage() {
        textureBack.setBgColor(pageConfig.bgColor);
        try {
            Bitmap createBitmap = Bitmap.createBitmap(pageConfig.screenWidth, pageConfig.screenHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(createBitmap);
            drawBackground(canvas);
            flipPage.setPageBitmaps(createBitmap, createBitmap, createBitmap);
            requestRender();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the pages around the listener's current page, using the same rules as
     * loadChapterPages.
     */
    public synchronized boolean prepareCurrentChapter() {
        return loadChapterPages(listener.getCurrentPage());
    }

    /**
     * Frees the background bitmap and all three page bitmaps, then sets pageConfig to null. After
     * that, renderScreenBitmap returns null, and onDrawFrame's work ends in its catch block.
     */
    public void release() {
        try {
            if (pageConfig != null) {
                pageConfig.recycleBgBitmap();
                pageConfig = null;
            }
            if (prevBitmap != null && !prevBitmap.isRecycled()) {
                prevBitmap.recycle();
                prevBitmap = null;
            }
            if (nextBitmap != null && !nextBitmap.isRecycled()) {
                nextBitmap.recycle();
                nextBitmap = null;
            }
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                currentBitmap.recycle();
                currentBitmap = null;
            }
            System.gc();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A fresh PageStyle replaces the old one. The renderers' colours and flipPage's size stay as
     * they were until setTheme or initFlipPage runs.
     */
    public synchronized void resetPageConfig() {
        pageConfig = new PageStyle(getContext(), this, 0);
    }

    /**
     * Same as resetPageConfig, but the third PageStyle argument is the view id from the router's
     * view callback.
     */
    public synchronized void resetPageConfigFromRouter() {
        pageConfig = new PageStyle(getContext(), this, Router.getViewCallback().getViewId());
    }

    public PageStyle getPaint() {
        return pageConfig;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (gl != null) {
            try {
                // Splits the ARGB colour into 0 to 1 floats for glClearColor. For example, a red
                // byte of 255 becomes 1.0 and 128 becomes about 0.502.
                int i = pageConfig.bgColor;
                gl.glClearColor((float) Color.red(i) / 255.0f, (float) Color.green(i) / 255.0f, (float) Color.blue(i) / 255.0f,
                        (float) Color.alpha(i) / 255.0f);
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
                gl.glLoadIdentity();
                if (flipPage != null) {
                    flipPage.drawFrame(gl);
                }
                // A pending redraw requests exactly one more frame and clears the flag, so the
                // loop stops after it.
                if (this.needRedraw) {
                    setNeedRedraw(false);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        if (this.dragging) {
            this.dragging = false;
        }
        // Texture deletion is queued to run on the GL rendering thread, where GL calls are valid,
        // rather than running here on the caller's thread.
        queueEvent(new Runnable() {
            @Override
            public synchronized void run() {
                try {
                    if (gl != null) {
                        if (textureFront != null) {
                            gl.glDeleteTextures(1, textureFront.getTextures(), 0);
                        }
                        if (textureBack != null) {
                            gl.glDeleteTextures(1, textureBack.getTextures(), 0);
                        }
                        if (textureCurl != null) {
                            gl.glDeleteTextures(1, textureCurl.getTextures(), 0);
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
        super.onPause();
    }

    @Override
    public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
        try {
            PageView.this.gl = gl;
            // The sizes passed in are replaced by the full screen size, so the viewport and page
            // bitmaps always cover the whole screen.
            width = CommonUtils.getScreenWidth();
            height = CommonUtils.getScreenHeight();
            gl.glViewport(0, 0, width, height);

            // Orthographic projection spanning -ratio..ratio horizontally and -1..1 vertically.
            // For example, 1080x2160 gives ratio 0.5, so x runs from -0.5 to 0.5.
            float ratio = (width / (float) height);
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();
            GLU.gluOrtho2D(gl, -ratio, ratio, -1, 1);
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadIdentity();

            // Old textures are deleted because a new surface size needs them rebuilt at the new
            // dimensions.
            try {
                if (textureFront != null && textureFront.getTextures() != null) {
                    gl.glDeleteTextures(1, textureFront.getTextures(), 0);
                }
                if (textureBack != null && textureBack.getTextures() != null) {
                    gl.glDeleteTextures(1, textureBack.getTextures(), 0);
                }
                if (textureCurl != null && textureCurl.getTextures() != null) {
                    gl.glDeleteTextures(1, textureCurl.getTextures(), 0);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }

            Bitmap bgBmp = pageConfig.getBgBitmap();
            // A mismatch between the screen size and either the background bitmap or the stored
            // page size updates the stored size and re-enables paging on the listener.
            if ((bgBmp != null && (width != bgBmp.getWidth() || height != bgBmp.getHeight()))
                    || width != pageConfig.screenWidth || height != pageConfig.screenHeight) {
                pageConfig.screenWidth = width;
                pageConfig.screenHeight = height;
                try {
                    listener.setPagingEnabled(true);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }

            if (flipPage != null) {
                flipPage.onSurfaceChanged(width, height);
            }

            // Set directly, without requestRender, because the GL framework draws a frame after a
            // surface change anyway.
            needRedraw = true;
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearColor(0f, 0f, 0f, 1f);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glEnable(GL10.GL_LINE_SMOOTH);
        // Depth test and face culling are turned off, so the flat page quads are drawn in
        // submission order whatever their winding.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_CULL_FACE);
    }

    /**
     * Does nothing after release, when pageConfig is null. Pages already rendered keep the old
     * font until they are rebuilt.
     */
    public void setFontLine(float fontSize, float lineSpace) {
        if (pageConfig != null) {
            pageConfig.updateFontSize(fontSize, lineSpace);
        }
    }

    public void setListener(PageNavigator pageNavigator) {
        listener = pageNavigator;
    }

    public void setTab(boolean tabShown) {
        this.tabShown = tabShown;
    }

    /**
     * pageConfig receives all three colours, while the renderers take lineColor as their
     * background colour. Existing page bitmaps are not redrawn here.
     */
    public void setTheme(int bgColor, int lineColor, int fontColor) {
        pageConfig.setBackground(bgColor, lineColor, fontColor);
        textureFront.setBgColor(lineColor);
        textureBack.setBgColor(lineColor);
        textureCurl.setBgColor(lineColor);
    }
}
