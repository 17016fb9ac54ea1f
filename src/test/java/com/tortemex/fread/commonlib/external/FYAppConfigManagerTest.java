/*
 * Checks that FYAppConfigManager fetches the app switches from the stub server and caches them in
 * preferences, after which the hot fix switch reads off instead of its default on.
 */
package com.tortemex.fread.commonlib.external;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.view.other.FYBindPhoneActivity;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FYAppConfigManagerTest {

    @Test
    public void fetchesAndCachesTheAppSwitches() throws Exception {
        ApiStub stub = new ApiStub();
        try {
            // No switches cached yet: the hot fix counts as on.
            assertTrue(FYAppConfigManager.getInstance().isHotfixEnabled());
            FYAppConfigManager.getInstance().requestConfig(Robolectric.buildActivity(FYBindPhoneActivity.class).setup().get());
            // The fetch is asynchronous, so the wait is on the cached config string appearing
            // under key_app_config.
            ApiStub.await(() -> !PreferenceUtils.getString("key_app_config").isEmpty());
            // The switch now comes from the fetched config.
            assertFalse(FYAppConfigManager.getInstance().isHotfixEnabled());
        } finally {
            stub.server.stop();
        }
    }
}
