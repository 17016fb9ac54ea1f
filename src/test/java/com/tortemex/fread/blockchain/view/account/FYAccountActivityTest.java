/*
 * Drives the account list screen against a stub API server. Each test builds a fresh WalletStub,
 * which signs in reader1. It then creates accounts and balances on the server's wallet routes,
 * stores addresses on the phone through BlockAccountStore, and opens the list from a bare host
 * activity. The first test binds a second account by walking the add menu and the file picker,
 * passes the picker's result back into the list by hand, and then refreshes. The second test sends
 * a keystore path through the same EventCenter event that the create screen would use. The server
 * is stopped after every test.
 */
package com.tortemex.fread.blockchain.view.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.util.EventCenter;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.WalletStub;
import com.tortemex.fread.blockchain.config.AccountNavigator;
import com.tortemex.fread.blockchain.config.BlockAccountStore;
import com.tortemex.fread.blockchain.crypto.KeystoreUtils;
import com.tortemex.fread.blockchain.view.widget.filepicker.FilePickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stub.server.WalletRoutes;

/** The wallet's total and account list, an account bound from its keystore file, pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class FYAccountActivityTest {
    /**
     * Rebuilt before every test, because its constructor signs in, clears stale event listeners
     * and grants storage, all of which must happen before a screen opens.
     */
    private WalletStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new WalletStub("reader1");
    }

    @After
    public void tearDown() {
        // Stops the stub's server so it does not outlive this test and answer the next one.
        stub.server.stop();
    }

    /**
     * Writes a keystore for the address, whose content is the address itself, and returns its full
     * path. The file name comes from buildKeystoreFileName, so the picker's row text is the tail
     * of this path.
     */
    private static String keystoreFile(String address) throws Exception {
        String name = KeystoreUtils.buildKeystoreFileName(address);
        KeystoreUtils.saveKeystore(name, address);
        return BlockAccountStore.accountDir + name;
    }

    /**
     * Lays the list out before returning it, because a RecyclerView that was never measured has no
     * child rows to inspect. The adapter's item count is available either way.
     */
    private static RecyclerView list(Activity activity) {
        return WalletStub.laidOut(activity.findViewById(R.id.account_recycleview));
    }

    @Test
    public void showsTheTotalAndBindsAnAccountFromItsKeystoreFile() throws Exception {
        // Two accounts exist on the server, but only mine is stored on the phone. So the list
        // starts with one row, and the total is mine's balance of 5.
        WalletRoutes.Account mine = stub.wallet.create("reader1", "password1");
        stub.wallet.giveBalance(mine.address, 5);
        WalletRoutes.Account other = stub.wallet.create("reader2", "password2");
        stub.wallet.giveBalance(other.address, 3);
        BlockAccountStore.addAccount(mine.address);

        AccountNavigator.openAccountList(WalletStub.host());
        FYAccountActivity activity = WalletStub.startedActivity(FYAccountActivity.class);
        TextView total = activity.findViewById(R.id.account_all_balance);
        // The total is set after a background load, so the test polls for it rather than reading
        // it once.
        WalletStub.await(() -> "5".equals(total.getText().toString()));
        assertEquals(1, list(activity).getAdapter().getItemCount());

        // add, "bind an account", the picker, its keystore file
        String path = keystoreFile(other.address);
        activity.findViewById(R.id.account_add).performClick();
        // Option 1 is the bind choice. chooseOption skips the dividers, so this clicks child 2 of
        // the dialog's content.
        WalletStub.chooseOption(1);
        ShadowActivity.IntentForResult picking = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), picking.intent.getComponent().getClassName());
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, picking.intent).setup().get();
        RecyclerView files = WalletStub.laidOut(picker.findViewById(R.id.file_picker_list));
        // Picker rows show only file names, so the row whose text ends the path is the one to
        // click.
        for (int i = 0; i < files.getChildCount(); i++) {
            if (path.endsWith(((TextView) files.getChildAt(i)).getText().toString())) {
                files.getChildAt(i).performClick();
            }
        }
        // The picker returns what was chosen in the "paths" list extra, and the first entry is the
        // keystore file.
        assertEquals(path, shadowOf(picker).getResultIntent().getStringArrayListExtra("paths").get(0));
        // Robolectric does not deliver activity results on its own, so the picker's result intent
        // is handed to the list activity here.
        shadowOf(activity).receiveResult(picking.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // After binding, both addresses are stored joined by "|", with the newly bound one first,
        // which is other then mine.
        WalletStub.await(() -> list(activity).getAdapter().getItemCount() == 2);
        assertEquals(other.address + "|" + mine.address, BlockAccountStore.getStoredAccounts());

        // pull to refresh reloads the total
        stub.wallet.giveBalance(other.address, 4);
        // giveBalance adds to the balance, so other now holds 3 + 4 = 7, and a reload totals 5 + 7
        // = 12. Calling onRefreshBegin directly stands in for the pull gesture.
        activity.onRefreshBegin(activity.findViewById(R.id.account_parent_pfl));
        WalletStub.await(() -> "12".equals(total.getText().toString()));
    }

    @Test
    public void aKeystoreChosenOnTheCreateScreenBindsAnAccountOnce() throws Exception {
        WalletRoutes.Account mine = stub.wallet.create("reader1", "password1");
        stub.wallet.giveBalance(mine.address, 2);
        AccountNavigator.openAccountList(WalletStub.host());
        FYAccountActivity activity = WalletStub.startedActivity(FYAccountActivity.class);
        // Nothing is stored on the phone yet, so the list shows its add-account entry.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.account_add_account).getVisibility());

        // the server has it bound to this user already (211): kept and the list reloaded
        EventCenter.getInstance().dispatchEvent("file_account_addres", keystoreFile(mine.address));
        // Binding through the event also reloads the list, so the total becomes mine's 2.
        TextView total = activity.findViewById(R.id.account_all_balance);
        WalletStub.await(() -> "2".equals(total.getText().toString()));
        assertEquals(mine.address, BlockAccountStore.getStoredAccounts());
        assertEquals(1, list(activity).getAdapter().getItemCount());

        // once in the list, the same keystore sends nothing
        int binds = stub.requests("bindAccount");
        EventCenter.getInstance().dispatchEvent("file_account_addres", keystoreFile(mine.address));
        // The duplicate is caught on the phone: the app shows the already-bound toast and makes no
        // server call.
        assertEquals(activity.getString(R.string.fy_the_account_isbinded), WalletStub.lastToast());
        assertEquals(binds, stub.requests("bindAccount"));
    }
}
