/*
 * Tests the tip screen against wallet routes where reader1's account holds 10 and reader2's
 * account receives. One test reaches the screen through the list, the row and the details page,
 * tips 4, and checks both balances and the new record. The other opens the screen directly with an
 * AccountInfo whose public key is the receiver's, then checks the two requests for one tip and the
 * refusals for too large an amount and a wrong password. The tip helper fills the address and
 * amount, taps send, and then answers the password dialog that appears.
 */
package com.tortemex.fread.blockchain.view.exceptional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.WalletStub;
import com.tortemex.fread.blockchain.config.AccountNavigator;
import com.tortemex.fread.blockchain.config.BlockAccountStore;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.account.FYAccountActivity;
import com.tortemex.fread.blockchain.view.accountdetails.FYAccountDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.WalletRoutes;

/** A tip from an account to another address, with the account's password and a signature of its key. */
@RunWith(RobolectricTestRunner.class)
public class FYExceptionalActivityTest {
    private WalletStub stub;
    private WalletRoutes.Account from;
    /**
     * The receiver of every tip. Its balance and records show whether anything moved.
     */
    private WalletRoutes.Account to;

    @Before
    public void setUp() throws Exception {
        stub = new WalletStub("reader1");
        from = stub.wallet.create("reader1", "password1");
        to = stub.wallet.create("reader2", "password2");
        stub.wallet.giveBalance(from.address, 10);
    }

    @After
    public void tearDown() {
        stub.server.stop();
    }

    /**
     * The password dialog appears only after the send tap, so the fields must be filled and send
     * tapped before the dialog can be answered.
     */
    private void tip(FYExceptionalActivity page, String chain, String password) {
        ((EditText) page.findViewById(R.id.exceptiona_exceptiona_toaddress)).setText(to.address);
        ((EditText) page.findViewById(R.id.exceptiona_exceptiona_chain)).setText(chain);
        page.findViewById(R.id.exceptiona_exceptiona_btn).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.password_password)).setText(password);
        ShadowDialog.getLatestDialog().findViewById(R.id.password_confirm).performClick();
    }

    @Test
    public void tipsFromTheDetailsPage() throws Exception {
        BlockAccountStore.addAccount(from.address);
        AccountNavigator.openAccountList(WalletStub.host());
        FYAccountActivity list = WalletStub.startedActivity(FYAccountActivity.class);
        RecyclerView rows = list.findViewById(R.id.account_recycleview);
        WalletStub.await(() -> WalletStub.laidOut(rows).getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.item_account_view).performClick();
        FYAccountDetailsActivity details = WalletStub.startedActivity(FYAccountDetailsActivity.class);
        TextView balance = details.findViewById(R.id.account_item_balance);
        // Waiting for the balance ensures the details have loaded before the tip button is used.
        WalletStub.await(() -> "10".equals(balance.getText().toString()));
        details.findViewById(R.id.account_item_withdrawals).performClick();
        FYExceptionalActivity page = WalletStub.startedActivity(FYExceptionalActivity.class);

        tip(page, "4", "password1");
        WalletStub.await(page::isFinishing);
        // 10 - 4 leaves 6 with the sender and 4 with the receiver, all through a single
        // exceptional request.
        assertEquals(6, from.balance);
        assertEquals(4, to.balance);
        assertEquals(1, stub.requests("exceptional"));
        // The tip is the sender's second record, with a loss of "-4".
        assertEquals("-4", from.records.get(1).getAsJsonObject().get("loss").getAsString());
    }

    @Test
    public void signsAgainWithTheKeyItIsSentAndIsRefusedWhatTheBalanceOrPasswordDoNotCover() throws Exception {
        // Pairs the sender's address with the receiver's public key. Two exceptional requests for
        // one tip then show that the app signed and sent again.
        AccountInfo staleKey = new AccountInfo();
        staleKey.setAddress(from.address);
        staleKey.setPublicKey(stub.wallet.publicKey(to.address));
        AccountNavigator.openExceptional(WalletStub.host(), staleKey);
        FYExceptionalActivity page = WalletStub.startedActivity(FYExceptionalActivity.class);

        tip(page, "11", "password1");
        // 11 is more than the 10 held, so after the second request the server refuses, and its
        // message is shown as a toast.
        WalletStub.await(() -> stub.requests("exceptional") == 2);
        WalletStub.await(() -> "not enough chain in the account".equals(WalletStub.lastToast()));
        // password2 is the receiver's password, not the sender's, so the server reports a wrong
        // password.
        tip(page, "3", "password2");
        WalletStub.await(() -> "wrong password".equals(WalletStub.lastToast()));
        // Both refusals leave the page open, the sender at 10, and the receiver with no records.
        assertFalse(page.isFinishing());
        assertEquals(10, from.balance);
        assertEquals(0, to.records.size());
    }
}
