/*
 * Checks that a reported event reaches the analytics service's IAnalytics binder with the page,
 * event name, extra map and shared session parameter. Robolectric is told to answer the bind for
 * FyAnalyticsService with a local binder that records each call, and the manager's init binds to
 * it. The main looper is idled before reporting so the connection is in place.
 */
package com.tortemex.fread.commonlib.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.tortemex.analytics.FyAnalyticsManager;
import com.tortemex.analytics.FyAnalyticsService;
import com.tortemex.analytics.IAnalytics;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsReporterTest {

    @Test
    public void eventReachesTheAnalyticsServiceWithItsPageAndTheSharedParameters() {
        // What the bound analytics service is handed (its storage and upload are the analytics area's).
        final List<Object[]> handed = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FyAnalyticsService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, FyAnalyticsService.class),
                new IAnalytics.Stub() {
                    @Override
                    public void event(String eventType, String ac, String tc, String uid, String type, Map exp, Map hp) {
                        // uid and type are dropped, so slots 1 to 4 hold ac, tc, exp and hp.
                        handed.add(new Object[]{eventType, ac, tc, exp, hp});
                    }

                    @Override
                    public void pushEvent() {
                    }
                });
        FyAnalyticsManager.getInstance().init(app, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The session is stored after init, yet hp still carries it, so the shared parameters are
        // read when the event is reported.
        PreferenceUtils.putString("sessionKey", "s-42");

        AnalyticsReporter.reportEventWithMap("BookDetail", "IF_BOOK_DETAIL_READ", Collections.singletonMap("bookid", "1001"));
        // Checked without waiting: the call reaches the local binder during reportEventWithMap
        // itself.
        assertEquals(1, handed.size());
        assertEquals("BookDetail", handed.get(0)[1]);
        assertEquals("IF_BOOK_DETAIL_READ", handed.get(0)[2]);
        assertEquals("1001", ((Map) handed.get(0)[3]).get("bookid"));
        assertEquals("s-42", ((Map) handed.get(0)[4]).get("sessionid"));
    }
}
