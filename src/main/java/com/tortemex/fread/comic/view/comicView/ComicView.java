/*
 * Displays one chapter of comic page images inside a host FrameLayout, either as a vertically
 * scrolling list or as a horizontal pager, chosen by the stored page-turn preference. setChapter
 * stores the image URLs and start page, rebuilds whichever view is active, then preloads every
 * image through Glide. Both modes share imageUrls, currentPosition and chapterNumber, so switching
 * mode keeps the reader on the same page. User actions go back through ComicListener: centre taps,
 * the footer's prev/next chapter buttons, swipes past either end of the pager, and the start of
 * each scroll or drag as onPageSettled.
 */
package com.tortemex.fread.comic.view.comicView;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.comic.view.widget.ScrollZoomListView;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ComicView  {
    /**
     * Page image URLs for the current chapter; setChapter replaces the list reference and both
     * adapters read it directly.
     */
    private List<String> imageUrls = new ArrayList<String>();
    private Activity activity;

    /**
     * Index of the page in view, shared by both modes: the list's scroll listener and the pager's
     * page listener write it, and each mode restores it when shown.
     */
    private int currentPosition;
    private ScrollZoomListView listView;
    private SwipeOutViewPager pager;

    private FrameLayout container;
    /**
     * Chapter number last passed to setChapter; chapter 1 disables the previous-chapter button and
     * the swipe back from the first page.
     */
    private int chapterNumber = 1;
    /**
     * Set when the pager is swiped back past its first page, so the next setChapter opens the
     * previous chapter at its last image; setChapter clears it.
     */
    private boolean jumpToLastPage;
    /**
     * 0 for the vertical list and 1 for the pager, read from the pref_reader_page_turn preference;
     * any other value shows neither.
     */
    private int turnMode;

    private ComicListener listener;

    private VerticalAdapter verticalAdapter;
    private HorizontalAdapter horizontalAdapter;
    /**
     * Created on the constructing thread and used to delay the retry prompt after a failed load.
     */
    private Handler handler;

    public ComicView(Activity activity, ComicListener listener, FrameLayout container) {
        this.activity = activity;
        this.container = container;
        this.listener = listener;
        handler = new Handler();

        // Builds the first view from the stored mode without recording an analytics event.
        initMode();
    }

    /**
     * Loads one page image into image with Glide. When holder and content are given, holder is
     * first stretched to full screen size and shown with a loading text, so an unloaded page still
     * takes up space. Both callbacks return false, so Glide still delivers the result or error to
     * the target itself.
     */
    private void loadImage(final String url, final ImageView image, final View holder, final TextView content) {

        if(holder != null && content != null) {
            content.setText(R.string.comic_loading);
            ViewGroup.LayoutParams params = holder.getLayoutParams();
            params.height = CommonUtils.getScreenHeight();
            params.width = CommonUtils.getScreenWidth();
            holder.setLayoutParams(params);
            holder.setVisibility(View.VISIBLE);
        }

        Glide.with(activity).load(url).listener(new RequestListener<String, GlideDrawable>() {
                          @Override
                          public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                              // The loaded image replaces the placeholder.
                              if(holder != null) {
                                  holder.setVisibility(View.GONE);
                              }

                              // In list mode the row is sized to the screen width, with height
                              // scaled by the image's aspect ratio and capped at 4096 pixels; e.g.
                              // a 1080 px screen and an 800 x 2400 image give 1080 x 3240, while
                              // an 800 x 4000 image would give 5400 and is cut to 4096.
                              if(turnMode == 0) {
                                  int width = CommonUtils.getScreenWidth();
                                  int height = (int) (width * ((float) resource.getIntrinsicHeight() / (float) resource.getIntrinsicWidth()));
                                  height = Math.min(height, 4096);
                                  ViewGroup.LayoutParams params = image.getLayoutParams();
                                  params.width = width;
                                  params.height = height;
                                  image.setLayoutParams(params);
                              }

                              return false;
                          }

                          @Override
                          public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                              // After one second the placeholder text becomes a tappable retry
                              // prompt; a tap calls loadImage again with the same views, which
                              // resets the text to the loading message.
                              if(holder != null && content != null) {
                                  handler.postDelayed(new Runnable() {
                                      @Override
                                      public void run() {
                                          content.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  CrashTrail.getInstance().onClickEventEnter(v, ComicView.class);
                                                  loadImage(url, image, holder, content);
                                              }
                                          });
                                          Spanned spanned = Html.fromHtml(activity.getString(R.string.comic_retry));
                                          content.setText(spanned);
                                      }
                                  }, 1000);
                              }

                              return false;
                          }
                      }
        ) .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
    }

    /**
     * Reads the stored mode and rebuilds the container for it; feedBack records an analytics
     * event, used only for a switch the user asks for.
     */
    private void applyTurnMode(boolean feedBack) {
        turnMode = PreferenceUtils.getInt2("pref_reader_page_turn", 0);
        if(turnMode == 1) {
            showHorizontalMode();
            if(feedBack) {
                FYAnalyticsHelper.recordEvent(activity, "IF_COMIC_TURN_MODE_HORIZON");
            }
        } else if (turnMode == 0) {
            showVerticalMode();
            if(feedBack) {
                FYAnalyticsHelper.recordEvent(activity, "IF_COMIC_TURN_MODE_VERTICAL");
            }
        }
    }

    /**
     * Used by the vertical list: a confirmed single tap counts as a centre tap only in the middle
     * third of the screen height, e.g. on a 1920 px screen only when 640 < y < 1280. It returns
     * true, so every single tap is consumed.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            final int height = CommonUtils.getScreenHeight();
            if(listener != null && e.getY() > height / 3 && e.getY() < height * 2 / 3) {
                listener.onCenterTap();
            }
            return true;
        }
    };

    /**
     * In pager mode any tap on the photo counts as a centre tap, with no position check.
     */
    private PhotoViewAttacher.OnPhotoTapListener photoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {
        @Override
        public void onPhotoTap(View view, float v, float v2) {
            if(listener != null) {
                listener.onCenterTap();
            }
        }
    };

    /**
     * Shared click handler: the footer's prev/next buttons move chapters and record an analytics
     * event, and a click on a page image counts as a centre tap. listener is called here without a
     * null check.
     */
    private View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, ComicView.class);
            int vid = v.getId();
            if(vid == R.id.btn_prev) {
                listener.onPrevChapter();
                FYAnalyticsHelper.recordEvent(activity, "IF_COMIC_PREV_BTN_CLICK");
            } else if(vid == R.id.btn_next) {
                listener.onNextChapter();
                FYAnalyticsHelper.recordEvent(activity, "IF_COMIC_NEXT_BTN_CLICK");
            } else if(vid == R.id.pic_iv) {
                listener.onCenterTap();
            }
        }
    };

    /**
     * Puts the vertical list into the container, building it once on first use and reusing it
     * after. Setting the adapter again on every call makes the list rebuild its rows from the
     * current imageUrls before it jumps to currentPosition.
     */
    private void showVerticalMode() {
        container.removeAllViews();

        if(listView == null) {
            verticalAdapter = new VerticalAdapter();
            listView = new ScrollZoomListView(activity);
            listView.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));

            listView.setAdapter(verticalAdapter);
            listView.setVerticalScrollBarEnabled(false);
            listView.setDividerHeight(0);
            listView.setBackgroundResource(R.color.bg_gray);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The top visible row becomes the current page.
                    currentPosition = firstVisibleItem;
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Reports onPageSettled when the user starts dragging the list.
                    if(scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                        listener.onPageSettled();
                    }
                }
            });
        }

        listView.setAdapter(verticalAdapter);
        listView.setSimpleOnGestureListener(gestureListener);
        listView.setSelection(currentPosition);
        container.addView(listView);
        listener.onPageSettled();
    }

    /**
     * Puts the pager into the container, building it and its listeners once on first use. The
     * adapter is set again on every call so the page count and pages come from the current
     * imageUrls before the pager moves to currentPosition.
     */
    private void showHorizontalMode() {
        container.removeAllViews();

        if(pager == null) {
            horizontalAdapter = new HorizontalAdapter();
            pager = new SwipeOutViewPager(activity);
            pager.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));
            pager.setAdapter(horizontalAdapter);
            // Keeps two pages on each side of the current one alive.
            pager.setOffscreenPageLimit(2);
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {}

                @Override
                public void onPageSelected(int i) {
                    CrashTrail.getInstance().onPageSelectedEnter(i, ComicView.class);
                    currentPosition = i;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Reports onPageSettled when a drag begins, matching the list's touch-scroll
                    // case.
                    if(state == ViewPager.SCROLL_STATE_DRAGGING && listener != null) {
                        listener.onPageSettled();
                    }
                }
            });

            pager.setOnSwipeOutListener(new SwipeOutViewPager.SwipeOutListener() {
                @Override
                public void onSwipeOutStart() {
                    // Swiping back past the first page asks for the previous chapter, except in
                    // chapter 1, and marks that it should open at its last page.
                    if(listener != null && chapterNumber != 1) {
                        jumpToLastPage = true;
                        listener.onPrevChapter();
                    }
                }

                @Override
                public void onSwipeOutEnd() {
                    // Swiping forward past the last page asks for the next chapter; no chapter
                    // limit is checked here.
                    if(listener != null) {
                        listener.onNextChapter();
                    }
                }
            });
        }

        pager.setAdapter(horizontalAdapter);
        pager.setCurrentItem(currentPosition);
        container.addView(pager);

        listener.onPageSettled();
    }

    /**
     * Asks Glide to fetch every page of the chapter at original size (Integer.MIN_VALUE for width
     * and height) through the application context, so the requests are not bound to the activity's
     * lifecycle.
     */
    private void preloadImages() {
        Application context = FrameworkApp.application;
        for(String url : imageUrls) {
            Glide.with(context).load(url).preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }

    }

    private void initMode() {
        applyTurnMode(false);
    }

    /**
     * Loads a new chapter: a null images list keeps the previous one, and startFrom is ignored
     * while jumpToLastPage is set, e.g. 12 images then give position 11. initMode then rebuilds
     * the active view so it shows the new pages.
     */
    public void setChapter(int chapterNum, List<String> images, int startFrom) {
        if(images != null) {
            imageUrls = images;
        }
        chapterNumber = chapterNum;
        currentPosition = jumpToLastPage ? imageUrls.size() - 1 : startFrom;
        jumpToLastPage = false;
        initMode();
        preloadImages();
    }

    public boolean hasImages() {
        return imageUrls != null && imageUrls.size() > 0;
    }

    public void switchTurnMode() {
        applyTurnMode(true);
    }

    /**
     * Index last reached in either mode; in list mode it is the first visible row.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * List rows: one per image plus a footer row of chapter buttons after the last image. With 20
     * images getCount is 21 and row 20 is the footer (view type 1); an empty chapter has no rows
     * at all, not even the footer.
     */
    private class VerticalAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if(imageUrls.size() == 0) {
                return 0;
            } else {
                return imageUrls.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            return imageUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position == imageUrls.size() ? 1 : 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Inflates a row only when no recycled view is passed; with two view types the list only
         * passes back a view of the same type, so the tag cast matches. Every bind reloads the
         * image and rewires the footer buttons.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int type = getItemViewType(position);
            if(convertView == null) {
                switch(type) {
                    case 0:
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comic_item_vertical, parent, false);
                        PageHolder pageHolder = new PageHolder();
                        pageHolder.image = (ImageView) convertView.findViewById(R.id.pic_iv);
                        pageHolder.container = convertView.findViewById(R.id.comic_view_holder_container);
                        pageHolder.content = (TextView) convertView.findViewById(R.id.comic_view_holder_content);
                        pageHolder.progress = (TextView) convertView.findViewById(R.id.comic_view_holder_progress);

                        convertView.setTag(pageHolder);
                        break;
                    case 1:
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comic_bottom_item, parent, false);
                        BottomHolder bottomHolder = new BottomHolder();
                        bottomHolder.prevButton = convertView.findViewById(R.id.btn_prev);
                        bottomHolder.nextButton = convertView.findViewById(R.id.btn_next);
                        convertView.setTag(bottomHolder);
                        break;
                }
            }

            switch(type) {
                case 0:
                    PageHolder pageHolder = (PageHolder)convertView.getTag();
                    // The progress text is 1-based.
                    pageHolder.progress.setText(activity.getString(R.string.comic_progress, String.valueOf(position + 1)));
                    loadImage((String)getItem(position), pageHolder.image, pageHolder.container, pageHolder.content);
                    break;
                case 1:
                    BottomHolder bottomHolder = (BottomHolder)convertView.getTag();
                    bottomHolder.prevButton.setOnClickListener(pageClickListener);
                    bottomHolder.nextButton.setOnClickListener(pageClickListener);
                    // The previous-chapter button is off in chapter 1.
                    bottomHolder.prevButton.setEnabled(chapterNumber == 1 ? false : true);
                    break;
            }

            return convertView;
        }
    }

    /**
     * Pager pages, one per image with no footer row; each page is inflated fresh, and the page
     * view itself is the key object, which isViewFromObject compares by identity.
     */
    private class HorizontalAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        /**
         * Builds one page: inflates the layout, sets its 1-based progress, adds it to the pager
         * before loading its image, and wires both the photo-tap and click listeners.
         */
        public View createPage(ViewGroup container, int position) {

            View view = LayoutInflater.from(activity).inflate(R.layout.comic_item_horizon, container, false);
            PhotoView image = (PhotoView) view.findViewById(R.id.pic_iv);
            View holder = view.findViewById(R.id.comic_view_holder_container);
            TextView content = (TextView) view.findViewById(R.id.comic_view_holder_content);
            TextView progress = (TextView) view.findViewById(R.id.comic_view_holder_progress);
            progress.setText(activity.getString(R.string.comic_progress, String.valueOf(position + 1)));
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            loadImage(imageUrls.get(position), image, holder, content);

            image.setOnPhotoTapListener(photoTapListener);
            image.setOnClickListener(pageClickListener);
            return view;
        }
    }

    /**
     * Views of one image row, kept in the row's tag.
     */
    private static class PageHolder {
        public View container;
        public ImageView image;
        public TextView content;
        public TextView progress;
    }

    /**
     * Chapter buttons of the footer row, kept in its tag.
     */
    private static class BottomHolder {
        public View nextButton;
        public View prevButton;
    }
}
