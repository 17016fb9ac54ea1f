/*
 * Opens the vote dialog through VotePresenter on the reader activity and reads the reader's
 * remaining tickets from the stub. It then casts one recommend vote and expects the dialog to
 * close. The presenter, the dialog's child VoteFragment pages and the stub's vote record are
 * checked in that order.
 */
package com.tortemex.fread.bookview.view.dialog;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.Reader;
import com.tortemex.fread.bookview.presenter.VotePresenter;
import com.tortemex.fread.bookview.view.BookViewActivity;
import com.tortemex.fread.bookview.view.fragment.VoteFragment;
import com.tortemex.fread.commonlib.ApiStub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Voting: the reader's tickets from the server, a recommend vote cast, no monthly tickets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoteDialogFragmentTest {
    @Rule
    public final Reader reader = new Reader();


    /**
     * Returns the child VoteFragment whose key_type argument matches and whose view exists, or
     * null, so callers can poll until the page is built.
     */
    private static VoteFragment page(VoteDialogFragment dialog, int type) {
        for (Fragment fragment : dialog.getChildFragmentManager().getFragments()) {
            if (fragment instanceof VoteFragment && fragment.getArguments().getInt("key_type") == type && fragment.getView() != null) {
                return (VoteFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void castsARecommendVoteFromTheReadersTickets() throws Exception {
        BookViewActivity activity = reader.open("1001", 1, 1);
        // The presenter is attached to the activity as its view before loadVote(1), which shows
        // the dialog on the activity's fragment manager.
        VotePresenter presenter = new VotePresenter(activity);
        presenter.attachView(activity);
        presenter.loadVote(1);
        final VoteDialogFragment[] dialog = new VoteDialogFragment[1];
        // Polls until the dialog fragment is found and its type 1 page has a view.
        ApiStub.await(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof VoteDialogFragment) {
                    dialog[0] = (VoteDialogFragment) fragment;
                }
            }
            return dialog[0] != null && page(dialog[0], 1) != null;
        });
        View recommend = page(dialog[0], 1).getView();
        // The stub reports three recommend tickets for the reader.
        assertEquals("剩余推荐票：3张", ((TextView) recommend.findViewById(R.id.tv_remain_vote_num)).getText().toString());
        recommend.findViewById(R.id.btn_vote).performClick();
        // The stub's vote record under key 1001/1 must reach 1.
        ApiStub.await(() -> reader.routes.votes.getOrDefault("1001/1", 0) == 1);
        // The dialog counts as closed when it has no Dialog left or that Dialog is hidden.
        ApiStub.await(() -> dialog[0].getDialog() == null || !dialog[0].getDialog().isShowing());
    }
}
