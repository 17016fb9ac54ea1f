package com.tortemex.fread.bookview.view.bookView.bookmark;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.Reader;
import com.tortemex.fread.commonlib.database.BookMarkDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Bookmarks: a pull down the page adds one and the next takes it away; the menu button toggles it too. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookMarkViewTest {
    @Rule
    public final Reader reader = new Reader();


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
        float x = reader.pageView().getWidth() - 40;
        pull(x, 30, 400);
        assertEquals(1, marks());
        pull(x, 30, 60);
        assertEquals(1, marks());
        pull(x, 30, 400);
        assertEquals(0, marks());

        reader.menu().findViewById(R.id.fy_menu_top_view_btn_book_mark).performClick();
        assertEquals(1, marks());
    }
}
