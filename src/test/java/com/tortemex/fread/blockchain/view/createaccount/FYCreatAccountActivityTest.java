/*
 * Exercises the create-account screen, opened from a bare host. The success test types matching
 * passwords and waits until the new address is stored on the phone. It then builds the success
 * screen from the for-result start, backs the keystore up, and returns that screen's result by
 * hand so both screens close. The other test types three invalid password pairs, checks each
 * toast, and confirms that no createAccount request reached the server.
 */
package com.tortemex.fread.blockchain.view.createaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.WalletStub;
import com.tortemex.fread.blockchain.config.AccountNavigator;
import com.tortemex.fread.blockchain.config.BlockAccountStore;
import com.tortemex.fread.blockchain.crypto.KeystoreUtils;
import com.tortemex.fread.blockchain.model.AccountInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A new account from a password, its address shown and its keystore backed up to its file. */
@RunWith(RobolectricTestRunner.class)
public class FYCreatAccountActivityTest {
    private WalletStub stub;
    private FYCreatAccountActivity activity;

    @Before
    public void setUp() throws Exception {
        stub = new WalletStub("reader1");
        AccountNavigator.openCreateAccount(WalletStub.host());
        activity = WalletStub.startedActivity(FYCreatAccountActivity.class);
    }

    @After
    public void tearDown() {
        stub.server.stop();
    }

    /**
     * Fills both password fields and taps create. Validation runs on the tap, so each call yields
     * either a toast or a request.
     */
    private void create(String password, String confirm) {
        ((EditText) activity.findViewById(R.id.create_account_password)).setText(password);
        ((EditText) activity.findViewById(R.id.create_account_confirm_password)).setText(confirm);
        activity.findViewById(R.id.fy_create_account_btn_create_account).performClick();
    }

    @Test
    public void createsAnAccountAndBacksItsKeystoreUp() throws Exception {
        create("password1", "password1");
        // Creation runs in the background, and the address appearing in the phone's store is the
        // sign that it has finished.
        WalletStub.await(() -> !BlockAccountStore.getStoredAccounts().isEmpty());
        ShadowActivity.IntentForResult success = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(32, success.requestCode);
        // The success screen is started for a result, and its serialized AccountInfo carries the
        // new address used by the remaining checks.
        String address = ((AccountInfo) success.intent.getSerializableExtra("account")).getAddress();
        assertNotNull(stub.wallet.account(address));
        assertEquals(address, BlockAccountStore.getStoredAccounts());

        FYCreateAccountSuccessActivity shown = Robolectric.buildActivity(FYCreateAccountSuccessActivity.class, success.intent).setup().get();
        assertEquals(address, ((TextView) shown.findViewById(R.id.account_address)).getText().toString());
        shown.findViewById(R.id.account_success_backup).performClick();
        TextView saved = ShadowDialog.getLatestDialog().findViewById(R.id.normal_content);
        // The dialog text is the backup-success label followed by the file path, so dropping the
        // label's length leaves just the path.
        String path = saved.getText().toString().substring(activity.getString(R.string.fy_backup_success_detail).length());
        // The backup lies under accountDir, is named "UTC--…--" plus the address, and contains the
        // address as its text.
        assertTrue(path.startsWith(BlockAccountStore.accountDir + "/UTC--") && path.endsWith("--" + address));
        assertEquals(address, KeystoreUtils.readFileText(path));

        // Cancelling the dialog finishes the success screen. Its result code is then handed back
        // to the create screen by hand, and that result finishes the create screen too.
        ShadowDialog.getLatestDialog().findViewById(R.id.normal_cancel).performClick();
        WalletStub.await(() -> shown.isFinishing());
        shadowOf(activity).receiveResult(success.intent, shadowOf(shown).getResultCode(), null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void asksForTwoEqualPasswordsOfEightOrMore() throws Exception {
        // The cases run in order: first a mismatch, then empty fields, then pass123, whose 7
        // characters fall short of eight.
        create("password1", "password2");
        assertEquals(activity.getString(R.string.fy_blockchain_password_fail_detail), WalletStub.lastToast());
        create("", "");
        assertEquals(activity.getString(R.string.fy_intput_password), WalletStub.lastToast());
        create("pass123", "pass123");
        assertEquals(activity.getString(R.string.fy_blockchain_password_detail), WalletStub.lastToast());
        // None of the three attempts reached the server.
        assertEquals(0, stub.requests("createAccount"));
    }
}
