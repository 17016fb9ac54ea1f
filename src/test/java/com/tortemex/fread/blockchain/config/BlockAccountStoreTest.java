/*
 * Robolectric tests of BlockAccountStore's per-user address list, kept as one pipe-joined string
 * with the newest first, and of KeystoreUtils.saveKeystore, which returns 1 for the first write
 * and 0 for a second write under the same name.
 */
package com.tortemex.fread.blockchain.config;

import static org.junit.Assert.assertEquals;

import com.tortemex.fread.blockchain.crypto.KeystoreUtils;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each user's own list of wallet addresses, newest first, and a keystore file written once. */
@RunWith(RobolectricTestRunner.class)
public class BlockAccountStoreTest {

    private static void signIn(String username) {
        // Storing a user makes that name the current account, and the current account decides
        // whose address list the store reads and writes.
        new UserInfoStore().setUserInfo(new UserInfo(username, ""));
    }

    @Test
    public void keepsEachUsersAddressesNewestFirst() {
        signIn("reader1");
        BlockAccountStore.addAccount("0xa1");
        assertEquals("0xb2|0xa1", BlockAccountStore.addAccount("0xb2"));
        // Adding an address that is already stored returns the list unchanged: 0xa1 stays behind
        // 0xb2 instead of moving to the front.
        assertEquals("0xb2|0xa1", BlockAccountStore.addAccount("0xa1"));

        signIn("reader2");
        assertEquals("", BlockAccountStore.getStoredAccounts());
        BlockAccountStore.addAccount("0xc3");

        signIn("reader1");
        assertEquals("0xb2", BlockAccountStore.removeAccount("0xa1"));
        signIn("reader2");
        assertEquals("0xc3", BlockAccountStore.getStoredAccounts());
    }

    @Test
    public void savesAnAddressThatIsPartOfAStoredOne() {
        signIn("reader3");
        BlockAccountStore.addAccount("0xa12");
        // 0xa1 is a substring of 0xa12 yet still counts as new, so matching is by whole entry.
        assertEquals("0xa1|0xa12", BlockAccountStore.addAccount("0xa1"));
    }

    @Test
    public void writesAKeystoreFileOnlyOnce() {
        String name = KeystoreUtils.buildKeystoreFileName("0xd4");
        assertEquals(1, KeystoreUtils.saveKeystore(name, "0xd4"));
        assertEquals(0, KeystoreUtils.saveKeystore(name, "0xd4"));
    }
}
