/*
 * Tests extracting the user's chain into a stored account. setUp gives reader1 6 chain on the
 * server and stores one account. It then opens the list, taps the row's withdrawals button, waits
 * until the page shows 6 to extract, and types the phone number. The tests tap the counter to send
 * the SMS code, then extract with the right code, with a wrong code, and with more than is left.
 * tearDown stops the counter before the server.
 */
package com.tortemex.fread.blockchain.view.extractchain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.WalletStub;
import com.tortemex.fread.blockchain.config.AccountNavigator;
import com.tortemex.fread.blockchain.config.BlockAccountStore;
import com.tortemex.fread.blockchain.view.account.FYAccountActivity;
import com.tortemex.fread.blockchain.view.widget.BlockChainCounterTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.WalletRoutes;

/** The user's chain extracted into an account from its row in the list, with the SMS code sent to a phone. */
@RunWith(RobolectricTestRunner.class)
public class FYExtractChainActivityTest {
    /**
     * The number the code is sent to. authCode(PHONE) reads back the code the stub sent to it.
     */
    private static final String PHONE = "13900000001";
    private WalletStub stub;
    private WalletRoutes.Account account;
    private FYAccountActivity list;
    private FYExtractChainActivity page;
    private BlockChainCounterTextView counter;

    @Before
    public void setUp() throws Exception {
        stub = new WalletStub("reader1");
        account = stub.wallet.create("reader1", "password1");
        stub.wallet.giveChain("reader1", 6);
        BlockAccountStore.addAccount(account.address);
        AccountNavigator.openAccountList(WalletStub.host());
        list = WalletStub.startedActivity(FYAccountActivity.class);
        RecyclerView rows = list.findViewById(R.id.account_recycleview);
        WalletStub.await(() -> WalletStub.laidOut(rows).getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.account_item_withdrawals).performClick();
        page = WalletStub.startedActivity(FYExtractChainActivity.class);
        counter = page.findViewById(R.id.extract_getsms);
        TextView toExtract = page.findViewById(R.id.extract_egg_num);
        // Waiting for 6 ensures the amount has loaded before any test acts.
        WalletStub.await(() -> "6".equals(toExtract.getText().toString()));
        ((EditText) page.findViewById(R.id.extract_phone)).setText(PHONE);
    }

    @After
    public void tearDown() {
        // The countdown keeps ticking on its own, so it is stopped along with the test.
        counter.stop();
        stub.server.stop();
    }

    private void extractWith(String code) {
        ((EditText) page.findViewById(R.id.extract_sms_code)).setText(code);
        page.findViewById(R.id.extract_extractchain).performClick();
    }

    @Test
    public void extractsWithTheCodeSentToThePhoneAndCountsItsMinuteDown() throws Exception {
        counter.performClick();
        // After the tap the counter counts down a minute. 59 is its first tick, and the counter
        // stays disabled while it runs.
        WalletStub.await(() -> "59".equals(counter.getText().toString()));
        assertFalse(counter.isEnabled());

        // With the code the stub sent, the extract succeeds: the page finishes, and the list's
        // total picks up the 6 now in the account.
        extractWith(stub.wallet.authCode(PHONE));
        WalletStub.await(page::isFinishing);
        assertEquals(page.getString(R.string.fy_extracted_eggs_success), WalletStub.lastToast());
        assertEquals(6, account.balance);
        TextView total = list.findViewById(R.id.account_all_balance);
        WalletStub.await(() -> "6".equals(total.getText().toString()));
    }

    @Test
    public void aWrongCodeOrMoreThanIsLeftIsRefused() throws Exception {
        counter.performClick();
        // The code exists only once the send request has reached the server.
        WalletStub.await(() -> stub.wallet.authCode(PHONE) != null);
        // Chooses whichever of two codes differs from the real one, so the attempt is always
        // wrong.
        extractWith("000000".equals(stub.wallet.authCode(PHONE)) ? "111111" : "000000");
        WalletStub.await(() -> "wrong code".equals(WalletStub.lastToast()));

        // Taking 4 away leaves 2, below the 6 the page loaded, so the server refuses the extract.
        stub.wallet.giveChain("reader1", -4);
        extractWith(stub.wallet.authCode(PHONE));
        WalletStub.await(() -> "not that much chain to extract".equals(WalletStub.lastToast()));
        assertFalse(page.isFinishing());
        // Neither refusal moved any chain into the account.
        assertEquals(0, account.balance);
    }
}
