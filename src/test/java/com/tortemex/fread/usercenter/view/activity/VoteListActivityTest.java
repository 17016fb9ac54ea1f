/*
 * Tests VoteListActivity's two fragments, one for recommendation tickets and one for monthly
 * tickets. For each tab, shown() joins the remaining-tickets label with the list's row count into
 * one string.
 */
package com.tortemex.fread.usercenter.view.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.SignedInTest;
import com.tortemex.fread.usercenter.view.fragment.VoteListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The vote history: recommendation tickets on the first tab, monthly tickets on the second. */
@RunWith(RobolectricTestRunner.class)
public class VoteListActivityTest extends SignedInTest {

    /**
     * For a label saying 3 tickets are left and 2 rows, this returns the label, a space, then 2.
     */
    private static String shown(VoteListActivity votes, int tab) {
        Fragment page = votes.getSupportFragmentManager().getFragments().get(tab);
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recyclerView);
        String remain = ((TextView) page.getView().findViewById(R.id.tv_remain_ticket)).getText().toString();
        return remain + " " + list.getAdapter().getItemCount();
    }

    @Test
    public void eachTabListsItsOwnVotesAndWhatIsLeft() throws Exception {
        // A position of 0 opens the activity on the first tab.
        VoteListActivity votes = Robolectric.buildActivity(VoteListActivity.class, new Intent().putExtra("position", 0)).setup().get();
        // The test waits until both fragments exist and each list has its expected number of rows,
        // 2 and 1.
        ApiStub.await(() -> votes.getSupportFragmentManager().getFragments().size() == 2
                && shown(votes, 0).endsWith(" 2") && shown(votes, 1).endsWith(" 1"));
        assertEquals(VoteListFragment.class, votes.getSupportFragmentManager().getFragments().get(0).getClass());
        assertEquals("当前剩余3张推荐票 2", shown(votes, 0));
        assertEquals("当前剩余1张月票 1", shown(votes, 1));
    }
}
