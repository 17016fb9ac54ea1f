/*
 * Launches the catalog-and-bookmark activity the way the reader does. Its bundle names the book,
 * the current chapter and the reader activity as the caller. The test checks the BVMessageEvents
 * the activity posts on the default EventBus. The test object subscribes itself in setUp and
 * records every event in arrival order. The catalog tab is then sorted and clicked, and a saved
 * bookmark is deleted from the bookmark tab. A fresh stub server backs each test and is stopped
 * afterwards.
 */
package com.tortemex.fread.bookview.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.model.BVMessageEvent;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.database.BookMarkDao;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The catalog and bookmark tabs opened from the reader: sort, jump to a chapter, delete a bookmark. */
@RunWith(RobolectricTestRunner.class)
public class FYCatalogMarkActivityTest {
    private ApiStub stub;
    /**
     * Synchronized because EventBus delivers in the default mode on whichever thread posts, which
     * need not be the test thread.
     */
    public final List<BVMessageEvent> events = Collections.synchronizedList(new ArrayList<BVMessageEvent>());

    /**
     * Records every event, so its index gives the order in which the activity posted.
     */
    @Subscribe
    public void onEvent(BVMessageEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        stub = new ApiStub();
        // The default EventBus is one shared instance. Registering here and unregistering in
        // tearDown keeps an earlier test object from still collecting events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        stub.server.stop();
    }

    @Test
    public void sortsJumpsAndDeletesForTheReader() throws Exception {
        // One bookmark for chapter 2 is stored before launch, so the bookmark tab should show
        // exactly one row.
        BookMarkInfo mark = new BookMarkInfo();
        mark.setBookId("1001");
        mark.setChapterNum(2);
        mark.setChapterName("Chapter 2 The Storm");
        mark.setFirstLine("By midnight");
        List<BookMarkInfo> marks = new ArrayList<>();
        marks.add(mark);
        new BookMarkDao().saveBookMarks(marks);
        Bundle bundle = new Bundle();
        bundle.putString("bookId", "1001");
        bundle.putInt("chapterNum", 1);
        // Names the reader activity as the caller.
        bundle.putString("from_location_str", "com.tortemex.fread.bookview.view.BookViewActivity");
        ActivityController<FYCatalogMarkActivity> controller = Robolectric.buildActivity(FYCatalogMarkActivity.class,
                new Intent().putExtra("bundle_data_key", bundle)).setup();
        FYCatalogMarkActivity activity = controller.get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        ListView catalog = list(activity, com.tortemex.fread.bookview.view.directoryView.FYCatalogFragment.class);
        // The stub's catalog for 1001 has three chapters, and sorting only makes sense once they
        // are loaded.
        ApiStub.await(() -> catalog.getAdapter().getCount() == 3);
        activity.findViewById(R.id.icon_sort).performClick();
        // After the sort the first row is chapter 3, so the order is now 3, 2, 1.
        assertEquals(3, ((BookDirectoryInfo) catalog.getAdapter().getItem(0)).getChapterNum());

        pager.setCurrentItem(1);
        ListView bookmarks = list(activity, com.tortemex.fread.bookview.view.directoryView.FYMarkFragment.class);
        ApiStub.await(() -> bookmarks.getAdapter() != null && bookmarks.getAdapter().getCount() == 1);
        // The row view is built straight from the adapter and its delete button clicked. The first
        // event recorded must be type 4.
        bookmarks.getAdapter().getView(0, null, bookmarks).findViewById(R.id.bookmark_adapter_delete).performClick();
        ApiStub.await(() -> events.size() == 1 && events.get(0).getType() == 4);

        pager.setCurrentItem(0);
        // In the sorted order 3, 2, 1, position 2 is chapter 1. Clicking it must finish the
        // activity and post a type 2 event carrying chapter 1.
        catalog.performItemClick(null, 2, 2);
        assertTrue(activity.isFinishing());
        controller.destroy();
        // Read only after destroy, as the second event in the list.
        assertEquals(2, events.get(1).getType());
        assertEquals(1, events.get(1).getChapterNum());
    }

    /**
     * Polls the fragment manager until a fragment of the given class has a view, then returns that
     * view's fy_lv list. If several match, the last one listed wins. The one-slot array lets the
     * lambda store its find.
     */
    private static ListView list(FYCatalogMarkActivity activity, Class<?> page) throws Exception {
        final android.support.v4.app.Fragment[] found = new android.support.v4.app.Fragment[1];
        ApiStub.await(() -> {
            for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (page.isInstance(fragment) && fragment.getView() != null) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        return (ListView) found[0].getView().findViewById(R.id.fy_lv);
    }
}
