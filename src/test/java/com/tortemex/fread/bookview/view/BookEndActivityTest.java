/*
 * Opens the end-of-book activity with only a book id and checks that it fills its recommendation
 * and chat sections from ApiStub's replies, and that a recommendation change reaches the server. A
 * second test sends a BookInfo through a Parcel and reads back its free and pay fields. Each test
 * gets a fresh ApiStub, whose server is stopped afterwards.
 */
package com.tortemex.fread.bookview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.model.read.BookInfo;

import org.junit.After;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The page after the last chapter: recommended books, a change of them, the book to chat about. */
@RunWith(RobolectricTestRunner.class)
public class BookEndActivityTest {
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
    public void showsAndChangesTheRecommendedBooks() throws Exception {
        BookInfo book = new BookInfo();
        book.setBookId("1001");
        BookEndActivity end = Robolectric.buildActivity(BookEndActivity.class, new Intent().putExtra("bookInfo", book)).setup().get();
        // The content layout turns visible once the recommendations arrive; reading the views
        // before that would find them empty.
        ApiStub.await(() -> end.findViewById(R.id.book_end_content_layout).getVisibility() == View.VISIBLE);
        View first = end.findViewById(R.id.recommend_book_1);
        assertEquals("Paper Cities", ((TextView) first.findViewById(R.id.recommend_book_title)).getText().toString());
        assertEquals("Li Ming", ((TextView) end.findViewById(R.id.chat_book_author)).getText().toString());
        assertEquals(View.VISIBLE, end.findViewById(R.id.chat_book).getVisibility());

        end.findViewById(R.id.book_end_refresh_book).performClick();
        // The refresh click must send a request to the change endpoint.
        ApiStub.await(() -> stub.server.received.stream().anyMatch(r -> r.path.equals("/api/read/endChangeMoreInfo")));
        // The refresh icon's animation clears once the reply is handled, and only then is the new
        // title checked; it need only be non-empty, since any stub book may take the slot.
        ApiStub.await(() -> end.findViewById(R.id.book_end_refresh_icon).getAnimation() == null);
        assertTrue(((TextView) first.findViewById(R.id.recommend_book_title)).getText().length() > 0);
    }

    @Test
    public void theBookKeepsItsFreeAndPayFieldsThroughAParcel() throws Exception {
        // The JSON holds two objects: bookInfo gives the free and file fields, payInfo the balance
        // and special-offer flag.
        BookInfo book = new BookInfo(new JSONObject("{\"bookInfo\":{\"bookId\":\"1001\",\"isFree\":true,\"freeType\":2,\"fileType\":1},"
                + "\"payInfo\":{\"bookId\":\"1001\",\"balance\":30,\"isBookSpecialOffer\":true}}"));
        Parcel parcel = Parcel.obtain();
        book.writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed before reading, or createFromParcel would start after
        // the written data.
        parcel.setDataPosition(0);
        BookInfo copy = BookInfo.CREATOR.createFromParcel(parcel);
        // Both flags must survive, though each comes from a different object in the JSON.
        assertTrue(copy.isFree() && copy.isBookSpecialOffer());
        assertEquals(2, copy.getFreeType());
        assertEquals(1, copy.getFileType());
        // The payInfo balance is read back through getAccountInfo.
        assertEquals(30, copy.getAccountInfo().getBalance());
    }
}
