/*
 * Bookmark toggling in the reader. Scripted drag gestures go straight to the reader view's touch
 * handler to add and remove a mark. The top menu's bookmark button toggles it too, and the
 * bookmark list in the catalog activity shows the time it was added. Mark counts are read from
 * BookMarkDao for book 1001.
 */
package com.tortemex.fread.bookview.view.bookView.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.Reader;
import com.tortemex.fread.bookview.view.activity.FYCatalogMarkActivity;
import com.tortemex.fread.bookview.view.directoryView.FYMarkFragment;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.database.BookMarkDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/** Bookmarks: a pull down the page adds one and the next takes it away; the menu button toggles it too; the list shows its time. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookMarkViewTest {
    @Rule
    public final Reader reader = new Reader();


    /**
     * Sends one down, three moves and one up at a fixed x, 20 ms apart, straight to onTouch with
     * the page view as target. For example, pull(x, 30, 400) visits y = 30, 50, 90, 400, 400.
     */
    private void pull(float x, float from, float to) throws Exception {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {from, from + 20, from + 60, to, to};
        for (int i = 0; i < actions.length; i++) {
            reader.view().onTouch(reader.pageView(), MotionEvent.obtain(0, i * 20, actions[i], x, ys[i], 0));
        }
    }

    private int marks() {
        return new BookMarkDao().queryByBookId("1001").size();
    }

    @Test
    public void aPullDownAddsThenRemovesTheBookmark() throws Exception {
        reader.open("1001", 1, 1);
        // 40 pixels in from the page's right edge.
        float x = reader.pageView().getWidth() - 40;
        pull(x, 30, 400);
        assertEquals(1, marks());
        // A pull from 30 to 60 is too short to toggle, so the one mark stays.
        pull(x, 30, 60);
        assertEquals(1, marks());
        // A full pull again removes the mark, leaving none.
        pull(x, 30, 400);
        assertEquals(0, marks());

        reader.menu().findViewById(R.id.fy_menu_top_view_btn_book_mark).performClick();
        // The menu button adds the mark back.
        assertEquals(1, marks());
    }

    @Test
    public void theBookmarkListShowsWhenTheMarkWasAdded() throws Exception {
        reader.open("1001", 1, 1);
        pull(reader.pageView().getWidth() - 40, 30, 400);
        reader.menu().findViewById(R.id.fy_menu_bottom_view_rl_menu).performClick();
        // The bottom menu button only records an intent to start the catalog, so the activity is
        // built here from the intent taken off the reader's shadow.
        FYCatalogMarkActivity catalog = Robolectric.buildActivity(FYCatalogMarkActivity.class,
                Shadows.shadowOf(reader.controller.get()).getNextStartedActivity()).setup().get();
        ((ViewPager) catalog.findViewById(R.id.view_pager)).setCurrentItem(1);
        ApiStub.await(() -> catalog.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FYMarkFragment && f.getView() != null));
        ListView list = (ListView) catalog.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FYMarkFragment).findFirst().get().getView().findViewById(R.id.fy_lv);
        ApiStub.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        TextView time = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.bookmark_adapter_tv_time);
        // The time must read as year-month-day hours:minutes; the failure message shows the actual
        // text.
        assertTrue(time.getText().toString(), time.getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }
}
