/*
 * Saves a UserInfo through UserInfoStore and reads it back through a fresh store instance, field
 * by field. Also reads a guest account from a register file under the storage path through
 * LocalUserStore. A last test writes base64 values straight into the USERINFO preferences and
 * checks that a password which fails to decrypt comes back empty while the other fields still
 * decode.
 */
package com.tortemex.fread.commonlib.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.commonlib.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

/** The signed-in user kept in preferences, and the guest account kept in a file by the app's start. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoStoreTest {

    @Test
    public void eachFieldComesBackFromItsOwnKey() {
        UserInfo user = new UserInfo();
        user.setUsername("reader1");
        user.setPassword("secret1");
        user.setNickname("Reader One");
        user.setLevel("2");
        user.setMonthly("1");
        user.setBalance("30");
        user.setRecordUrl("record");
        user.setMonthlyUrl("monthly");
        // The phone number is stored and read back in its masked form.
        user.setPhoneNum("138*****001");
        user.setIsSignIn("1");
        user.setHistoryUrl("history");
        // Each field is saved under its own preference key.
        new UserInfoStore().setUserInfo(user);

        // Reading through a new instance shows the values outlast the store that wrote them.
        UserInfo saved = new UserInfoStore().getUserInfo();
        assertEquals("reader1", saved.getUsername());
        assertEquals("secret1", saved.getPassword());
        assertEquals("Reader One", saved.getNickname());
        assertEquals("3", saved.getLevel());
        assertEquals("30", saved.getBalance());
        assertEquals("record", saved.getRecordUrl());
        assertEquals("monthly", saved.getMonthlyUrl());
        assertEquals("138*****001", saved.getPhoneNum());
        assertEquals("1", saved.getIsSignIn());
        assertEquals("history", saved.getHistoryUrl());
        // The monthly value "1" makes isMonthlyUser true.
        assertTrue(new UserInfoStore().isMonthlyUser());
    }

    @Test
    public void usernameComesFromTheCachedUser() {
        UserInfo user = new UserInfo();
        user.setUsername("reader2");
        user.setPassword("secret2");
        UserInfoStore store = new UserInfoStore();
        // The same store instance writes and reads the username.
        store.setUserInfo(user);
        assertEquals("reader2", store.getUsername());
    }

    @Test
    public void guestAccountIsReadFromTheRegisterFile() throws Exception {
        // The register file sits in an ifeng folder under the storage root; its parent folders are
        // created in case they do not exist yet.
        File file = new File(CommonUtils.getStoragePath() + "/ifeng/register.base");
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            // Base64 of "guest_7" and of "pw_7"
            writer.write("<root><username>Z3Vlc3RfNw==</username><password>cHdfNw==</password></root>");
        }
        // readUserInfo parses the XML file and decodes each element's value.
        UserInfo guest = LocalUserStore.readUserInfo();
        assertEquals("guest_7", guest.getUsername());
        assertEquals("pw_7", guest.getPassword());
        // getUsername reads the same file.
        assertEquals("guest_7", LocalUserStore.getUsername());
    }

    @Test
    public void aPasswordThatDoesNotDecryptLeavesTheOtherFieldsReadable() {
        // Base64 of "reader3", "pw_3" (not encrypted) and "Reader Three"
        FrameworkApp.application.getSharedPreferences("USERINFO", Activity.MODE_PRIVATE).edit()
                .putString("username", "cmVhZGVyMw==").putString("password", "cHdfMw==")
                .putString("nickname", "UmVhZGVyIFRocmVl").commit();
        // The store reads the USERINFO preferences under the same keys written above.
        UserInfo user = new UserInfoStore().getUserInfo();
        assertEquals("reader3", user.getUsername());
        // A password that fails to decrypt yields an empty string, and the other fields are still
        // read.
        assertEquals("", user.getPassword());
        assertEquals("Reader Three", user.getNickname());
    }
}
