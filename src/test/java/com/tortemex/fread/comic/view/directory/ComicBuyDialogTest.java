/*
 * Drives the chapter catalog dialog against a fresh stub server made in setUp and stopped in
 * tearDown, with a bind-phone activity serving only as the host context. Chapters arrive
 * asynchronously, so each check first waits with ApiStub.await, which idles the main looper until
 * the adapter holds the expected row count. When opened through ComicNavigator, the catalog lists
 * from chapter 1 and a tap starts the reader at that chapter. When built with a current chapter,
 * it starts a few chapters earlier, and a pull on the refresh layout prepends the ones before.
 */
package com.tortemex.fread.comic.view.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.comic.launch.ComicNavigator;
import com.tortemex.fread.comic.view.ComicReaderActivity;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.view.other.FYBindPhoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The comic catalog: pages of chapters from the stand-in, earlier ones on a pull. */
@RunWith(RobolectricTestRunner.class)
public class ComicBuyDialogTest {
    private ApiStub stub;
    private FYBindPhoneActivity host;

    @Before
    public void setUp() throws Exception {
        stub = new ApiStub();
        host = Robolectric.buildActivity(FYBindPhoneActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        stub.server.stop();
    }

    /**
     * Asks the adapter for a fresh row view with no view to reuse, so the title is what the
     * adapter binds for that position even if the list never laid the row out.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.dialog_directory_list_adapter_tv_title)).getText().toString();
    }

    @Test
    public void theCatalogListsTheChaptersAndATapOpensTheReaderThere() throws Exception {
        ComicNavigator.showComicDialog(host, "2002");
        ComicBuyDialog catalog = (ComicBuyDialog) ShadowDialog.getLatestDialog();
        ListView list = catalog.findViewById(R.id.fy_lv);
        ApiStub.await(() -> list.getAdapter().getCount() == 6);
        assertEquals("Kite 1 The River", row(list, 0));

        // Zero-based position 3 is the fourth row, which the reader's bundle then carries as
        // chapterNum 4.
        list.performItemClick(null, 3, 3);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ComicReaderActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(4, opened.getBundleExtra("ComicActivity").getInt("chapterNum"));
        // Opening the reader also dismisses the catalog.
        assertFalse(catalog.isShowing());
    }

    @Test
    public void aPullLoadsTheChaptersBeforeThePageAndMarksTheCurrentAndUnboughtPaidOnes() throws Exception {
        int[] selected = {0};
        // The listener writes into a one-element array because the lambda cannot assign a local; 5
        // is the current chapter.
        ComicBuyDialog catalog = new ComicBuyDialog(host, "2002", 5, chapterNum -> selected[0] = chapterNum);
        ListView list = catalog.findViewById(R.id.fy_lv);
        // Three chapters before the current one, and on to the end: no "loading more" footer.
        ApiStub.await(() -> list.getAdapter().getCount() == 5);
        // With chapter 5 current, three before gives 5 − 3 = 2, so the rows run from chapter 2 to
        // chapter 6.
        assertEquals("Kite 2 The Letter", row(list, 0));
        assertEquals(0, list.getFooterViewsCount());

        ((SmartRefreshLayout) catalog.findViewById(R.id.smart_refresh_layout)).autoRefresh();
        // The pull prepends chapter 1, shifting the old first row to position 1.
        ApiStub.await(() -> list.getAdapter().getCount() == 6);
        assertEquals("Kite 1 The River", row(list, 0));
        assertEquals("Kite 2 The Letter", row(list, 1));

        // After the prepend, position 4 holds chapter 5, the current chapter, whose title takes
        // the chapter_current color.
        View current = list.getAdapter().getView(4, null, list);
        assertEquals(host.getResources().getColor(R.color.chapter_current),
                ((TextView) current.findViewById(R.id.dialog_directory_list_adapter_tv_title)).getCurrentTextColor());
        assertEquals(View.VISIBLE, current.findViewById(R.id.dialog_directory_list_adapter_iv).getVisibility());
        // The row image shows for chapter 5 and stays gone for chapter 4.
        assertEquals(View.GONE, list.getAdapter().getView(3, null, list).findViewById(R.id.dialog_directory_list_adapter_iv).getVisibility());

        list.performItemClick(null, 0, 0);
        // The listener receives the chapter number, not the position: position 0 now holds chapter
        // 1.
        assertEquals(1, selected[0]);
    }
}
