/*
 * Covers the account details screen, reached by tapping the only row of the account list. setUp
 * signs in reader1, creates one server account with a balance of 10, stores its address on the
 * phone and opens the list. openDetails waits for that row and builds the details activity from
 * the intent the tap started. One test reads the trade record, then renames and deletes through
 * the details menu. The other destroys the details activity and checks that the list still reloads
 * on the account-change event.
 */
package com.tortemex.fread.blockchain.view.accountdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevia.common.util.EventCenter;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.WalletStub;
import com.tortemex.fread.blockchain.config.AccountNavigator;
import com.tortemex.fread.blockchain.config.BlockAccountStore;
import com.tortemex.fread.blockchain.view.account.FYAccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.server.WalletRoutes;

/** An account's details and trade records from its row in the list; rename, and delete from this phone only. */
@RunWith(RobolectricTestRunner.class)
public class FYAccountDetailsActivityTest {
    private WalletStub stub;
    /**
     * The server-side object for the single account. Its name is read after the app renames it.
     */
    private WalletRoutes.Account account;
    /**
     * Stays open through each test, so later steps can check that it still reacts to events.
     */
    private FYAccountActivity list;

    @Before
    public void setUp() throws Exception {
        stub = new WalletStub("reader1");
        account = stub.wallet.create("reader1", "password1");
        stub.wallet.giveBalance(account.address, 10);
        BlockAccountStore.addAccount(account.address);
        AccountNavigator.openAccountList(WalletStub.host());
        list = WalletStub.startedActivity(FYAccountActivity.class);
    }

    @After
    public void tearDown() {
        stub.server.stop();
    }

    private ActivityController<FYAccountDetailsActivity> openDetails() throws Exception {
        RecyclerView rows = list.findViewById(R.id.account_recycleview);
        // The row exists only once the list has loaded from the server and been laid out, which is
        // why the test waits here.
        WalletStub.await(() -> WalletStub.laidOut(rows).getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.item_account_view).performClick();
        // Building from the intent that the tap started gives the details screen exactly the
        // extras the app sent.
        return Robolectric.buildActivity(FYAccountDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup();
    }

    @Test
    public void showsTheRecordsRenamesAndDeletesOnlyOnThisPhone() throws Exception {
        FYAccountDetailsActivity details = openDetails().get();
        RecyclerView records = details.findViewById(R.id.account_details_recycleview);
        // The single record is the 10 given in setUp. It is shown as the reward-and-consume label
        // followed by "+10".
        WalletStub.await(() -> records.getAdapter().getItemCount() == 1);
        TextView name = details.findViewById(R.id.account_details_parent).findViewById(R.id.account_item_name);
        assertEquals(account.name, name.getText().toString());
        TextView loss = WalletStub.laidOut(records).getChildAt(0).findViewById(R.id.account_details_loss);
        assertEquals(details.getString(R.string.fy_reward_and_consume) + "+10", loss.getText().toString());

        details.findViewById(R.id.account_details_menu).performClick();
        // In the details menu, option 1 is rename and option 2 is delete.
        WalletStub.chooseOption(1);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.rename)).setText("Savings");
        ShadowDialog.getLatestDialog().findViewById(R.id.normal_confirm).performClick();
        WalletStub.await(() -> "Savings".equals(name.getText().toString()));
        // The rename reaches the server, because the stub's account object now holds the new name.
        assertEquals("Savings", account.name);

        details.findViewById(R.id.account_details_menu).performClick();
        WalletStub.chooseOption(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.normal_confirm).performClick();
        assertTrue(details.isFinishing());
        // Deleting empties the phone's stored list, yet the server still has the account, so the
        // deletion happens on the phone only.
        assertEquals("", BlockAccountStore.getStoredAccounts());
        assertNotNull(stub.wallet.account(account.address));
    }

    @Test
    public void theListStillHearsOfChangesAfterTheDetailsClose() throws Exception {
        // The details activity is run all the way to destroyed before the event, so a list
        // listener lost along with it would show up here.
        openDetails().pause().stop().destroy();
        // Every list load requests a blockChain/account/ path, so a higher count after the event
        // proves the list reloaded.
        int loads = stub.requests("blockChain/account/");
        EventCenter.getInstance().dispatchEmptyEvent("file_account_chang");
        WalletStub.await(() -> stub.requests("blockChain/account/") > loads);
    }
}
