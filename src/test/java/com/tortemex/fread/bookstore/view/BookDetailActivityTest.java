package com.tortemex.fread.bookstore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.StoreStub;
import com.tortemex.fread.bookview.launch.ShelfHistory;
import com.tortemex.fread.bookview.view.BookViewActivity;
import com.tortemex.fread.bookview.view.dialog.VoteDialogFragment;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.bookshelf.view.FYShelfFragmentTest;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.commonlib.view.widget.FlowLayout;
import com.tortemex.fread.usercenter.UserStub;
import com.tortemex.fread.usercenter.view.UserFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.ApiRoutes;

/** A book's page, reached by its link: the book, reading and the shelf, comments and replies, votes. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {

    private StoreStub stub;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        stub = new StoreStub();
        // The host activity is borrowed from the user-center tests, so links are opened from a
        // running activity.
        host = Robolectric.buildActivity(UserFragmentTest.Host.class).setup().get();
        // Starting with an empty shelf means the later shelf lookup can only find the book this
        // test adds.
        FYShelfFragmentTest.emptyShelf();
    }

    @After
    public void tearDown() throws Exception {
        stub.stop();
        FYShelfFragmentTest.emptyShelf();
    }

    private BookDetailActivity openBook(String id) throws Exception {
        // The page counts as ready once the refresh layout turns visible, which happens after the
        // book has loaded.
        BookDetailActivity page = StoreStub.open(host, "fread://fyreader?type=bookDetail&id=" + id, BookDetailActivity.class);
        ApiStub.await(() -> page.findViewById(R.id.smart_refresh_layout).getVisibility() == View.VISIBLE);
        return page;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Adds a comment to the stub's list. target names the key it answers, bookId for a book or
     * commentId for a reply, and targetId holds that book's or comment's id.
     */
    private void comment(String id, String target, String targetId, String user, String content) {
        stub.api.comments.add(ApiRoutes.object("commentId", id, target, targetId, "username", user, "content", content));
    }

    @Test
    public void theBooksPageShowsTheBookAndOpensItOrShelvesIt() throws Exception {
        BookDetailActivity page = openBook("1001");
        assertEquals("The Lighthouse Keeper", text(page, R.id.tv_book_name));
        assertEquals("Sea", text(page, R.id.tv_book_classify));
        // These texts are how the page formats the stub's data for book 1001.
        assertEquals("连载中", text(page, R.id.tv_book_state));
        assertEquals("Chapter 3 The Ship", text(page, R.id.tv_chapter_name));
        assertEquals("1小时前更新", text(page, R.id.tv_chapter_update_time));
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_view).getVisibility());
        // the other book, as recommended
        assertEquals(1, ((FlowLayout) page.findViewById(R.id.recommend_book_float_layout)).getChildCount());

        page.findViewById(R.id.tv_read_btn).performClick();
        Intent read = shadowOf(page).getNextStartedActivity();
        assertEquals(BookViewActivity.class.getName(), read.getComponent().getClassName());
        // The reader receives the book id inside the "BookActivity" bundle extra.
        assertEquals("1001", read.getBundleExtra("BookActivity").getString("bookId"));

        page.findViewById(R.id.ll_add_shelf_btn).performClick();
        // Once the book is shelved, the shelf button's label changes to book_add_detail.
        ApiStub.await(() -> page.getString(R.string.book_add_detail).equals(text(page, R.id.tv_add_shelf)));
        final Object[] found = new Object[1];
        // getBook answers through a callback, so its result is captured in an array and then
        // awaited.
        ShelfHistory.getInstance().getBook("1001", book -> found[0] = book);
        ApiStub.await(() -> found[0] != null);

        // A book the server does not have shows the empty page.
        BookDetailActivity missing = StoreStub.open(host, "fread://fyreader?type=bookDetail&id=404", BookDetailActivity.class);
        // The check waits both for the empty layout and for a request that carried bookid 404, so
        // the empty page is known to follow the server's answer.
        ApiStub.await(() -> missing.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE
                && stub.server.received.stream().anyMatch(r -> "404".equals(r.param("bookid"))));
    }

    @Test
    public void commentsShowOnThePageAndInTheirOwnListWithTheirReplies() throws Exception {
        comment("c1", "bookId", "1001", "reader1", "first");
        comment("c2", "bookId", "1001", "reader2", "second");
        comment("c3", "bookId", "1001", "reader1", "third");
        // This reply reuses the id c1 but targets comment c1 by commentId. So book 1001 has three
        // comments, and c1 has one reply.
        comment("c1", "commentId", "c1", "reader2", "a reply to the first");
        BookDetailActivity page = openBook("1001");
        // The count covers only the three comments on the book.
        assertEquals("共3条", text(page, R.id.tv_comment_num));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_more_comment).getVisibility());

        page.findViewById(R.id.ll_more_comment).performClick();
        CommentAndReplyActivity comments = UserStub.next(page, CommentAndReplyActivity.class);
        RecyclerView list = HomeFragmentTest.laidOut(comments.getWindow().getDecorView(), R.id.recycler_view);
        ApiStub.await(() -> list.getAdapter().getItemCount() == 3);
        // The list is laid out again before position 2 is read. The first comment added sits at
        // that position, last of the three, and its reply count shows 1.
        View first = HomeFragmentTest.laidOut(comments.getWindow().getDecorView(), R.id.recycler_view).findViewHolderForAdapterPosition(2).itemView;
        assertEquals("first", ((TextView) first.findViewById(R.id.tv_comment_content)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_reply)).getText().toString());

        // A comment opens its replies; writing one needs a sign-in.
        first.findViewById(R.id.comment_item_view).performClick();
        CommentAndReplyActivity replies = UserStub.next(comments, CommentAndReplyActivity.class);
        RecyclerView replyList = replies.findViewById(R.id.recycler_view);
        ApiStub.await(() -> replyList.getAdapter().getItemCount() == 1);
        replies.findViewById(R.id.tv_send_comment).performClick();
        // No user is signed in, so the reply button starts the sign-in screen.
        UserStub.next(replies, LoginActivity.class);
    }

    @Test
    public void votingNeedsASignInAndThenOffersTheTickets() throws Exception {
        BookDetailActivity page = openBook("1002");
        page.findViewById(R.id.rl_weeks_vote).performClick();
        // While signed out, the weekly vote starts the sign-in screen.
        UserStub.next(page, LoginActivity.class);

        // After signing in, the monthly vote opens a VoteDialogFragment instead, and the button
        // stays enabled.
        stub.signIn("reader1");
        page.findViewById(R.id.rl_monthly_vote).performClick();
        ApiStub.await(() -> page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof VoteDialogFragment));
        assertTrue(page.findViewById(R.id.rl_monthly_vote).isEnabled());
    }
}
