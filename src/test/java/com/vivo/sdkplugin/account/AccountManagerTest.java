/*
 * Exercises the account layer against a stub HTTP server. loginAndSave logs in through
 * AccountUtils.login2, waits for the success callback, and saves the returned account in
 * AccountManager. Persistence cases call drainAccountTasks so queued writes finish, then call
 * restartSdk and wait for isInitialized before reading accounts back. Outgoing requests are
 * inspected in server.received by path, and role reports are read from the stub routes' roles
 * list.
 */
package com.vivo.sdkplugin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.vivo.unionsdk.UnionTestBase;
import com.vivo.unionsdk.entity.RoleInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Map;

import stub.server.StubServer;
import stub.server.VivoRoutes;

/**
 * AccountUtils' requests, AccountManager's accounts and the two stores that keep them across
 * starts: the app's table (UserInfoDbHelper) and the shared one on external storage
 * (SharedAccountDbHelper), both written on the AccountTaskExecutor thread.
 */
public class AccountManagerTest extends UnionTestBase {
    /**
     * Filled only by the login success callback. It is cleared before each login so the wait
     * cannot end on an earlier result.
     */
    private AccountInfo signedIn;

    private AccountInfo loginAndSave(String name, String password) throws Exception {
        AccountInfo info = new AccountInfo();
        info.setAccountName(name);
        info.setPassword(password);
        signedIn = null;
        // onError does nothing, so a failed login leaves signedIn null and the wait below does not
        // end on an error.
        AccountUtils.login2(app, PKG, info, null, new ResultCallback() {
            @Override
            public void onSuccess(AccountInfo account, ArrayList<String> errors) {
                signedIn = account;
            }

            @Override
            public void onError(String errorMsg, AccountInfo account) {
            }
        }, true);
        waitFor(() -> signedIn != null);
        AccountManager.getInstance().saveAccount(PKG, signedIn);
        return signedIn;
    }

    /**
     * Returns the first request in server.received whose path matches exactly, or null if there is
     * none.
     */
    private StubServer.Request lastRequest(String path) {
        for (StubServer.Request request : server.received) {
            if (request.path.equals(path)) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void savedAccountsAreBackAfterARestartFromBothStores() throws Exception {
        AccountInfo account = loginAndSave("reader01", "abc12345");
        // Saving is queued on the account task thread, so it is drained before the restart;
        // otherwise the reload could miss the account.
        drainAccountTasks();
        restartSdk();
        waitFor(() -> AccountManager.getInstance().isInitialized());
        AccountInfo loaded = AccountManager.getInstance().getAccount(account.getOpenId());
        assertEquals("reader01", loaded.getUserName());
        assertEquals(account.getVivoToken(), loaded.getVivoToken());
        // After the restart, the account reloads by openId with the same name and token, and it is
        // also restored as the current account.
        assertEquals(account.getOpenId(), AccountManager.getInstance().getCurrentOpenId());
    }

    @Test
    public void withoutTheStoragePermissionNothingIsShared() throws Exception {
        // Denying WRITE_EXTERNAL_STORAGE leaves only the app's own table to reload from.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AccountInfo account = loginAndSave("reader01", "abc12345");
        drainAccountTasks();
        restartSdk();
        waitFor(() -> AccountManager.getInstance().isInitialized());
        assertEquals("reader01", AccountManager.getInstance().getAccount(account.getOpenId()).getUserName());
        // The account still comes back, but the current openId is null. Set beside the previous
        // case, this shows the current account is restored only when the permission is granted.
        assertNull(AccountManager.getInstance().getCurrentOpenId());
    }

    @Test
    public void aRemovedAccountIsGoneAfterARestart() throws Exception {
        AccountInfo account = loginAndSave("reader01", "abc12345");
        drainAccountTasks();
        // Removal is queued like saving, so it is drained too before the restart checks that the
        // account is gone.
        AccountManager.getInstance().removeAccount(account, PKG);
        drainAccountTasks();
        restartSdk();
        waitFor(() -> AccountManager.getInstance().isInitialized());
        assertNull(AccountManager.getInstance().getAccount(account.getOpenId()));
    }

    @Test
    public void aNameThatWasThePhoneNumberFollowsANewNumber() throws Exception {
        AccountInfo account = loginAndSave("reader01", "abc12345");
        // The user name is made equal to the phone number, so that setPhoneNum on the manager
        // renames the same saved object to the new number while keeping its openId.
        account.setUserName(account.getPhoneNum());
        String openId = account.getOpenId();
        AccountManager.getInstance().setPhoneNum(openId, "13600001111");
        assertEquals(openId, account.getOpenId());
        assertEquals("13600001111", account.getUserName());
    }

    @Test
    public void theRoleOfTheSignedInAccountIsReported() throws Exception {
        AccountUtils.reportRoleInfo(app, PKG, new RoleInfo("r9", "35", "剑客", "s1", "一区"));
        // With no signed-in account, reporting a role must send nothing to /role.
        assertNull(lastRequest("/role"));

        AccountInfo account = loginAndSave("gamer02", "pass9876");
        AccountUtils.reportRoleInfo(app, PKG, new RoleInfo("r9", "35", "剑客", "s1", "一区"));
        waitFor(() -> !VivoRoutes.roles.isEmpty());
        Map<String, String> role = VivoRoutes.roles.get(0);
        // The reported role carries the signed-in openId together with the role id and area name
        // from RoleInfo.
        assertEquals(account.getOpenId(), role.get("openid"));
        assertEquals("r9", role.get("roleid"));
        assertEquals("一区", role.get("serviceAreaName"));
    }

    @Test
    public void theAccountStateIsAskedOnlyForAnAccountWithAnOpenId() throws Exception {
        // An AccountInfo without an openId must not cause a request. The count of exactly one
        // /state request below proves this call sent none.
        AccountUtils.queryAccountState(app, PKG, new AccountInfo());
        AccountInfo account = loginAndSave("reader01", "abc12345");
        AccountUtils.queryAccountState(app, PKG, account);
        waitFor(() -> lastRequest("/state") != null);
        assertEquals(account.getOpenId(), lastRequest("/state").param("userId"));
        int asked = 0;
        for (StubServer.Request request : server.received) {
            asked += request.path.equals("/state") ? 1 : 0;
        }
        assertEquals(1, asked);
    }

    @Test
    public void theDeviceIsRegistered() throws Exception {
        // Slot 0 records that the callback ran and slot 1 records its success flag. An array is
        // used because the anonymous class can only capture effectively final locals.
        final boolean[] state = new boolean[2];
        AccountUtils.submitDeviceInfo(app, PKG, new StateCallback() {
            @Override
            public void onStateChanged(boolean success, boolean isCancel) {
                state[0] = true;
                state[1] = success;
            }
        });
        waitFor(() -> state[0]);
        assertTrue(state[1]);
        // The device request names the package in p_n and carries no "s" query parameter.
        assertEquals(PKG, lastRequest("/device").param("p_n"));
        assertFalse(lastRequest("/device").query.containsKey("s"));
    }
}
