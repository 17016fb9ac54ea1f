package com.tortemex.fread.bookview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.tortemex.fread.bookview.view.bookView.BookViewController;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookViewActivityTest {
    private ApiStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new ApiStub();
    }

    @After
    public void tearDown() {
        stub.server.stop();
    }

    @Test
    public void opensAChapter() throws Exception {
        PreferenceUtils.putString("sessionKey", stub.api.signIn("reader1"));
        Bundle book = new Bundle();
        book.putString("bookId", "1001");
        book.putInt("chapterNum", 1);
        Intent intent = new Intent().putExtra("BookActivity", book);
        BookViewActivity activity = Robolectric.buildActivity(BookViewActivity.class, intent).setup().get();
        java.lang.reflect.Field f = BookViewActivity.class.getDeclaredField("bookView");
        f.setAccessible(true);
        final BookViewController controller = (BookViewController) f.get(activity);
        ApiStub.await(() -> controller.getCurrentChapter() != null && controller.getCurrentChapter().getChapterNum() == 1);
    }
}
