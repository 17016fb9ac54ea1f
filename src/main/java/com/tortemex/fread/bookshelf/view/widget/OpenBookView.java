/*
 * Plays a book-opening animation from the cover image R.id.history_scroll_iv in this layout and
 * then opens the book. open copies the cover into a full-screen overlay window added through
 * WindowManager, places a background copy and a cover copy at the cover's screen position, and
 * animates them to fill the screen while the cover swings open. onAnimationEnd counts finished
 * animators in endAnimationCount; when every open animator has ended, it marks the view opened and
 * calls the listener or launches the book. close plays the reverse, and when the count falls back
 * to zero the overlay window is removed.
 */
package com.tortemex.fread.bookshelf.view.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.e.viewutil.ViewPivot;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.tortemex.fread.bookshelf.R;
import com.tortemex.fread.bookshelf.util.DensityUtil;
import com.tortemex.fread.bookview.launch.BookLauncher;
import com.tortemex.fread.comic.launch.ComicNavigator;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class OpenBookView extends RelativeLayout implements Animator.AnimatorListener {

    private ImageView centerImage;
    private ImageView backgroundImage;
    private ImageView coverImage;
    private Context context;
    private FrameLayout overlayContainer;
    private WindowManager windowManager;
    private int screenWidth, screenHeight;
    private ImageView historyIcon = null;
    /**
     * Static list references shared by all instances; set in open and cleared on detach.
     */
    private static RecyclerView recyclerView = null;
    private static ListView listView = null;
    private String bookId;
    private int bookType;
    /**
     * Cover's screen position from getLocationOnScreen, used as the start point of the open
     * animation.
     */
    private int[] location = new int[2];
    /**
     * False until every open animator has ended; onAnimationEnd uses it to decide whether to count
     * up or down.
     */
    private AtomicBoolean isOpened = new AtomicBoolean(false);
    /**
     * Rises by one for each open animator that ends and falls by one for each close animator that
     * ends.
     */
    private AtomicInteger endAnimationCount = new AtomicInteger(0);
    /**
     * Number of animators started by the current open or close run; reset to 0 before each.
     */
    private int animationCount;
    public static OpenBookView instance;
    /**
     * End translation of the opened copies. openEndBgY stays 0, and openEndBgX is set only when
     * the screen is taller relative to the cover than it is wide.
     */
    private float openEndBgX = 0, openEndBgY = 0;
    public interface OpenBookListener
    {
        public void onOpenFinished();
    }
    private OpenBookListener openListener;
    private float bgScaleX, bgScaleY;
    private float coverScaleX, coverScaleY;

    public OpenBookView(Context context) {
        this(context, null);
        this.context = context;
        init();
    }

    public OpenBookView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        this.context = context;
        init();
    }

    public OpenBookView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = DensityUtil.getScreenWidth(context);
        screenHeight = DensityUtil.getScreenHeight(context);
        init();
    }

    private void animateProperty(View target, String name, float startValue, float endValue, boolean isOpenAnimation)
    {
        animationCount++;
        Log.e("tag", "startValue="+startValue +",endValue="+endValue);
        ObjectAnimator a = ObjectAnimator.ofFloat(target, name, startValue, endValue).setDuration(800);
        a.addListener(this);
        a.start();
    }

    private void init() {
    }

    private void startOpenAnimation() {
        Log.e("openview", "mOpenBookEndBgX==" + openEndBgX + ",location0" + location[0]+",mBgScaleX=="+bgScaleX);
        // Pivots at 0,0 make scaling grow from the top-left corner and make the rotation swing the
        // cover about its left edge. Eleven animators are counted, so the open finishes when
        // endAnimationCount reaches 11.
        ViewPivot.setPivotX(backgroundImage, 0);
        ViewPivot.setPivotY(backgroundImage, 0);
        ViewPivot.setPivotX(coverImage, 0);
        ViewPivot.setPivotY(coverImage, 0);
        ViewPivot.setPivotX(backgroundImage, 0);
        ViewPivot.setPivotY(backgroundImage, 0);
        ViewPivot.setPivotX(coverImage, 0);
        ViewPivot.setPivotY(coverImage, 0);
        animationCount = 0;
        animateProperty(centerImage, "scaleX",0.0f, 1.0f, true);
        animateProperty(centerImage, "scaleY",0.0f, 1.0f, true);
        animateProperty(backgroundImage, "translationX",location[0], openEndBgX, true);
        animateProperty(backgroundImage, "translationY", location[1], openEndBgY,true);
        animateProperty(backgroundImage, "scaleX",1.0f, bgScaleX, true);
        animateProperty(backgroundImage, "scaleY", 1.0f, bgScaleY,true);
        animateProperty(coverImage, "translationX", location[0], openEndBgX,true);
        animateProperty(coverImage, "translationY",location[1], openEndBgY, true);
        animateProperty(coverImage, "scaleX", 1.0f, coverScaleX,true);
        animateProperty(coverImage, "scaleY", 1.0f, coverScaleY,true);
        // Rotating to -100 degrees turns the cover past edge-on, so its face leaves view.
        animateProperty(coverImage, "rotationY", 0.0f, -100,true);
    }

    private void openBookDetail() {
        // bookType 0 opens through BookLauncher; any other value opens through ComicNavigator.
        if (bookType == 0) {
            BookLauncher.openBook(getContext(), bookId);
        }else{
            ComicNavigator.openComic(getContext(), bookId);
        }
    }

    private WindowManager.LayoutParams getDefaultWindowParams() {
        // Full-screen sub-window layout with an RGBA_8888 surface so that transparent parts of the
        // overlay let the screen below show through.
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, 0, 0, WindowManager.LayoutParams.FIRST_SUB_WINDOW,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, PixelFormat.RGBA_8888);
    }

    public synchronized void open() {
        // Uses the grandparent as the list container, so this view must be attached two levels
        // deep.
        open(null, getParent().getParent());
    }

    @SuppressLint("NewApi")
    public synchronized void open(OpenBookListener openListener, ViewParent recyclerView) {
        this.openListener = openListener;
        try {
            // The container is first cast to RecyclerView; if that fails it is cast to ListView,
            // and a failure there is thrown to the caller.
            OpenBookView.recyclerView = recyclerView != null ? (RecyclerView)recyclerView : null;
        } catch (ClassCastException e) {
            OpenBookView.listView = recyclerView != null ? (ListView)recyclerView : null;
        }

        // Blocks a second open while the book is open or while an overlay still exists, for
        // example during close.
        if (!isOpened.get() && overlayContainer == null) {
            historyIcon = (ImageView) findViewById(R.id.history_scroll_iv);
            if (historyIcon == null) {
                // Without the cover view nothing is shown and the listener is never called.
                return;
            }
            overlayContainer = new FrameLayout(context);

            historyIcon.getLocationOnScreen(location);
            // The overlay window is added here and stays until removeOverlay removes it.
            windowManager.addView(overlayContainer, getDefaultWindowParams());
            coverImage = new ImageView(context);
            coverImage.setScaleType(historyIcon.getScaleType());
            coverImage.setImageDrawable(historyIcon.getDrawable());
            backgroundImage = new ImageView(context);
            backgroundImage.setScaleType(historyIcon.getScaleType());
            backgroundImage.setImageResource(R.mipmap.fy_openbook_bg);
            // Tapping the opened background runs the closing animation.
            backgroundImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, OpenBookView.class);
                    close();
                }
            });
            centerImage = new ImageView(context);
            centerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            // Both copies take the cover's layout params so they start at the cover's size.
            RelativeLayout.LayoutParams relativeLayoutParam = (LayoutParams) historyIcon.getLayoutParams();
            overlayContainer.addView(backgroundImage, relativeLayoutParam);
            overlayContainer.addView(coverImage, relativeLayoutParam);
            overlayContainer.addView(centerImage, params);
            // The larger ratio makes the copies cover the whole screen; for example a 1080×1920
            // screen and a 180×240 cover give scaleW 6, scaleH 8 and baseScale 8.
            float scaleW = (float)screenWidth / historyIcon.getWidth();
            float scaleH = (float)screenHeight / historyIcon.getHeight();
            float baseScale = Math.max(scaleW, scaleH);
            bgScaleX = baseScale;
            bgScaleY = baseScale;
            // The cover copy gets only a third of the width scale, narrowing it as it swings open.
            coverScaleX = baseScale/3;
            coverScaleY = baseScale;

            // With the example numbers, openEndBgX = (1080 − 180×8)/2 = −180, which centres the
            // wider copy horizontally.
            if (scaleW < scaleH)
            {
                openEndBgX = (screenWidth - (historyIcon.getWidth() * scaleH))/2;
            }

            Log.e("bookview", "screenWidth="+screenWidth+",screenHeight="+screenHeight+",scaleW="+scaleW+",scaleH="+scaleH+",baseScale="+baseScale+",mBgscalewX="+bgScaleX+",mBgScaleY="+bgScaleY
                    +",mCoverScaleX="+coverScaleX+",mCoverScaleY="+coverScaleY+",mOpenBookEndBgX="+openEndBgX+",mLocation0=="+location[0]+",mLocation1="+location[1]);
            startOpenAnimation();
        }
    }

    public synchronized void close() {
        // Runs only after the open has finished; it reverses startOpenAnimation, but the copies
        // return to DensityUtil.getBookLocation rather than to location.
        if (isOpened.get()){
            if (centerImage != null) {
                // The centre image is hidden at once; its two scale animators still count toward
                // the eleven ends.
                centerImage.setVisibility(View.GONE);
            }
            animationCount = 0;
            animateProperty(centerImage, "scaleX", 1.0f, 0.0f, false);
            animateProperty(centerImage, "scaleY", 1.0f, 0.0f, false);
            animateProperty(backgroundImage, "translationX", openEndBgX, DensityUtil.getBookLocation(getContext())[0], false);
            animateProperty(backgroundImage, "translationY", openEndBgY, DensityUtil.getBookLocation(getContext())[1], false);
            animateProperty(backgroundImage, "scaleX", bgScaleX, 1.0f, false);
            animateProperty(backgroundImage, "scaleY", bgScaleY, 1.f, false);
            animateProperty(coverImage, "translationX", openEndBgX, DensityUtil.getBookLocation(getContext())[0],  false);
            animateProperty(coverImage, "translationY", openEndBgY, DensityUtil.getBookLocation(getContext())[1],  false);
            animateProperty(coverImage, "scaleX", coverScaleX,  1.0f, false);
            animateProperty(coverImage, "scaleY", coverScaleY, 1.0f, false);
            animateProperty(coverImage, "rotationY", -100,  0, false);
        }
    }

    public void removeOverlay()
    {
        isOpened.set(false);
        if (overlayContainer != null) {
            windowManager.removeView(overlayContainer);
            overlayContainer = null;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!isOpened.get()) {
            if (endAnimationCount.incrementAndGet() >= animationCount) {
                isOpened.set(true);
                if (this.openListener != null)
                    this.openListener.onOpenFinished();
                else
                    openBookDetail();
            }
        }else{
            if (endAnimationCount.decrementAndGet() <= 0) {
                removeOverlay();
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    public void setBookId(String bookId,int bookType) {
        this.bookId = bookId;
        this.bookType = bookType;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        OpenBookView.recyclerView = null;
        OpenBookView.listView = null;
    }
}
