/*
 * Checks install attribution against the ApiStub server, whose ShellRoutes collect every report
 * and ping the app sends as JSON objects. kept() flattens that list into one comparable string,
 * with each entry as "report:type/channelInfo" or "ping address", in the order received. The tests
 * either wait for the expected number of entries or, where nothing should arrive, wait briefly and
 * idle the looper before checking that the list is still empty.
 */
package com.tortemex.android.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.huawei.android.hms.ppskit.IPPSChannelInfoService;
import com.tortemex.android.activeapi.ActiveReporter;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.server.ShellRoutes;

/** Install attribution: the Huawei channel service's answer, the reports and the pings of the addresses the server answers. */
@RunWith(RobolectricTestRunner.class)
public class AppActivatorTest {
    private ApiStub stub;
    private List<JsonObject> reports;

    @Before
    public void startStub() throws Exception {
        stub = new ApiStub();
        reports = ShellRoutes.of(stub.server).reports;
    }

    @After
    public void stopStub() {
        stub.server.stop();
    }

    /**
     * The list is read under its own lock while it is copied into strings; an entry with a ping
     * field is printed as a ping, and any other entry must carry report, type and channelInfo.
     */
    private String kept() {
        List<String> seen = new ArrayList<>();
        synchronized (reports) {
            for (JsonObject report : reports) {
                seen.add(report.has("ping") ? "ping " + report.get("ping").getAsString()
                        : report.get("report").getAsString() + ":" + report.get("type").getAsString() + "/" + report.get("channelInfo").getAsString());
            }
        }
        return String.join(",", seen);
    }

    @Test
    public void theHuaweiChannelServicesAnswerIsReportedAndItsLinkKept() throws Exception {
        Intent service = new Intent("com.huawei.android.hms.CHANNEL_SERVICE").setPackage("com.huawei.hwid");
        // Binding to this intent now connects to a fake channel service whose answer is hw_ad_42.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName("com.huawei.hwid", "ChannelService"), new IPPSChannelInfoService.Stub() {
                    @Override
                    public String getChannelInfo() {
                        return "hw_ad_42";
                    }
                });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AppActivator(activity).bindChannelService();
        // The saved sign-in scheme marks that the answer has been handled, so kept() is read only
        // after it.
        ApiStub.await(() -> "fread://fyreader?type=signin".equals(PreferenceUtils.getString("Active_Scheme")));
        // One report, numbered 1 with type 4, carrying the service's answer as its channel info.
        assertEquals("1:4/hw_ad_42", kept());
    }

    @Test
    public void theAddressAnsweredIsPingedForTheFirstThreeTypesOnly() throws Exception {
        // Type 5 produces only its report, so the wait is for one entry.
        new ActiveReporter().reportActive(5, "0", "");
        ApiStub.await(() -> reports.size() == 1);
        new ActiveReporter().reportActive(2, "", "");
        // Type 2 adds its report and a ping, taking the count from one to three.
        ApiStub.await(() -> reports.size() == 3);
        assertEquals("1:5/,2:2/,ping 2", kept());
    }

    @Test
    public void theFirstStartIsMarkedOnceAndAChannelOutsideTheTablesReportsNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AppActivator(activity).activate();
        assertEquals("true", PreferenceUtils.getString("isActive"));
        // No report is expected, so there is nothing to wait for; a short pause and an idle loop
        // give any stray request time to show up.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(kept().isEmpty());
    }
}
