/*
 * Shows a two-tab pager holding a book's catalog and its bookmarks, and routes a picked chapter or
 * bookmark either back to the reader or into a newly opened book. initView reads the launching
 * bundle, binds the tab titles to the pager and wires the sort button. The sort button flips the
 * order of the catalog fragment at page 0 and is dimmed and disabled on the other page. Picks made
 * in the pages arrive through directoryListener. When the screen was opened from the reader, a
 * pick is kept in messageEvent and posted on the default EventBus only in onDestroy, after finish;
 * otherwise the book is launched directly.
 */
package com.tortemex.fread.bookview.view.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.adapter.DirectoryPagerAdapter;
import com.tortemex.fread.bookview.launch.BookLauncher;
import com.tortemex.fread.bookview.model.BVMessageEvent;
import com.tortemex.fread.bookview.purchase.IndicatorBinder;
import com.tortemex.fread.bookview.view.directoryView.BookMarkListener;
import com.tortemex.fread.bookview.view.directoryView.FYCatalogFragment;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;
import com.tortemex.fread.commonlib.view.widget.ThrottledClickListener;
import com.tortemex.fread.framework.utils.NumberUtils;
import com.tortemex.fread.framework.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;

/**
 * bv 目录书签
 */

public class FYCatalogMarkActivity extends BaseFragmentActivity {


    /**
     * Only the exact string "com.tortemex.fread.bookview.view.BookViewActivity" makes selections go
     * back as events instead of opening the book anew.
     */
    private String fromLocation;
    /**
     * Event waiting to be posted in onDestroy. Null means nothing is posted on the way out, so the
     * direct-open paths set it to null.
     */
    private BVMessageEvent messageEvent;
    private DirectoryPagerAdapter pagerAdapter;
    /**
     * Catalog order shown by the sort icon, ascending at start. Only the sort button toggles it,
     * and it pushes each new value to the catalog fragment.
     */
    private boolean isAscending = true;
    /**
     * Replaced from the bundle and can become null if the key is absent. trackAndOpen sends an
     * empty bookid when this is blank.
     */
    private String bookId = "";
    private ImageView sortIcon;


    /**
     * Records the event id with FYAnalyticsHelper and also reports it with a map. In that map only
     * bookid varies: it is bookId, or "" when blank. The url, chapter and type values are fixed.
     */
    private void trackAndOpen(String enventId) {
        FYAnalyticsHelper.recordEvent(FYCatalogMarkActivity.this, enventId);
        Map<String, String> map = new HashMap<>();
        map.put("bookid", !NumberUtils.isBlank(bookId) ? bookId : "");
        map.put("url", "");
        map.put("chapter", "");
        map.put("type", "bookDetail");
        AnalyticsReporter.reportEventWithMap(this, enventId, map);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fy_activity_book_catalog_mark_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        // With no bundle, fromLocation stays null so every pick opens the book directly. The same
        // null bundle is still handed to the pager adapter.
        Bundle dataBundle = getIntent().getBundleExtra("bundle_data_key");
        if (dataBundle != null) {
            fromLocation = dataBundle.getString("from_location_str");
            bookId = dataBundle.getString("bookId");
        }
        // Reported once per creation, before any view is wired.
        trackAndOpen("IF_DIRECTORY_OPEN");
        findViewById(R.id.nva_back).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                finish();
            }
        });

        MagicIndicator indicator = (MagicIndicator) findViewById(R.id.indicator);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        List<String> list = new ArrayList<>();
        list.add(ResourceUtils.getString2(R.string.string_category));
        list.add(ResourceUtils.getString2(R.string.fy_bookmark));
        // The title order fixes the tab order: the catalog is index 0 and the bookmarks are index
        // 1. The page listener and the sort button both rely on the catalog being at index 0.
        new IndicatorBinder().bindIndicator(this, indicator, viewPager, list);
        pagerAdapter = new DirectoryPagerAdapter(getSupportFragmentManager(), dataBundle, directoryListener);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                CrashTrail.getInstance().onPageSelectedEnter(i, FYCatalogMarkActivity.class);

                // Page 0 re-enables the sort icon at full opacity. Any other page reports a
                // bookmark-tab click on every selection and leaves the icon at 0.2 alpha and
                // unclickable.
                if (i == 0) {
                    sortIcon.setClickable(true);
                    sortIcon.setAlpha(1.0f);
                } else {
                    trackAndOpen("IF_DIRECTORY_MARK_CLICK");
                    sortIcon.setClickable(false);
                    sortIcon.setAlpha(0.2f);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Assigned after the page listener is registered. The listener reads sortIcon only when a
        // page change happens, by which time this line has run.
        sortIcon = (ImageView) findViewById(R.id.icon_sort);
        sortIcon.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                trackAndOpen("IF_DIRECTORY_INVERTED_CLICK");
                // Item 0 is cast to FYCatalogFragment, so the adapter must keep the catalog
                // fragment at position 0.
                if (pagerAdapter != null && pagerAdapter.getItem(0) != null) {
                    FYCatalogFragment fyCatalogFragment = (FYCatalogFragment) pagerAdapter.getItem(0);
                    // The flag is flipped before the icon is set, so the icon shows the new order:
                    // ascending gets the normal-order icon, descending the reverse-order one.
                    isAscending = !isAscending;
                    sortIcon.setImageResource(isAscending ? R.mipmap.icon_normal_order_category : R.mipmap.icon_reverse_order_category);
                    fyCatalogFragment.setAscending(isAscending);
                }
            }
        });
    }

    /**
     * Handed to the pager adapter in initView. As a field initializer it is already built when
     * initView runs.
     */
    BookMarkListener directoryListener = new BookMarkListener() {
        @Override
        public void onBookMarkClick(BookMarkInfo info) {
            // From the reader, a bookmark tap becomes event type 3 carrying the bookmark, which is
            // posted in onDestroy. From anywhere else, the book opens at the bookmark's chapter
            // and offset. Both paths finish the activity.
            if (!NumberUtils.isBlank(fromLocation) && "com.tortemex.fread.bookview.view.BookViewActivity".equals(fromLocation)) {
                messageEvent = new BVMessageEvent(3);
                messageEvent.setInfo(info);
            } else {
                messageEvent = null;
                BookLauncher.openBookAtOffset(FYCatalogMarkActivity.this, info.getBookId(), info.getChapterNum(), info.getOffset());
            }
            finish();
        }

        @Override
        public void onChapterClick(String bookid, int chapterNum) {
            // Same split as bookmark taps. From the reader, the event is type 2 with the book id
            // and chapter number; otherwise the book opens at that chapter.
            if (!NumberUtils.isBlank(fromLocation) && "com.tortemex.fread.bookview.view.BookViewActivity".equals(fromLocation)) {
                messageEvent = new BVMessageEvent(2);
                messageEvent.setBookId(bookid);
                messageEvent.setChapterNum(chapterNum);
            } else {
                messageEvent = null;
                BookLauncher.openBookAtChapter(FYCatalogMarkActivity.this, bookid, chapterNum);
            }
            finish();
        }

        @Override
        public void onBookMarkDelete(BookMarkInfo info) {
            // A deletion is posted at once as event type 4, and the activity stays open. Outside
            // the reader, a deletion triggers nothing here.
            if (!NumberUtils.isBlank(fromLocation) && "com.tortemex.fread.bookview.view.BookViewActivity".equals(fromLocation)) {
                messageEvent = null;
                BVMessageEvent bVMessageEvent = new BVMessageEvent(4);
                bVMessageEvent.setInfo(info);
                EventBus.getDefault().post(bVMessageEvent);
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posting only after teardown means the reader receives the pick once this screen is gone.
        // A null messageEvent, as on the direct-open paths, posts nothing.
        if (messageEvent != null) {
            EventBus.getDefault().post(messageEvent);
        }
    }


}
