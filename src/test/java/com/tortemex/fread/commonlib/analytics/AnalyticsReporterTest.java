package com.tortemex.fread.commonlib.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.tortemex.analytics.FyAnalyticsManager;
import com.tortemex.analytics.FyAnalyticsService;
import com.tortemex.analytics.FyEventManager;
import com.tortemex.fread.commonlib.ApiStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stub.server.AnalyticsRoutes;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsReporterTest {

    @Test
    public void eventGoesToTheCollectorWithItsPageAndParameters() throws Exception {
        ApiStub stub = new ApiStub();
        stub.server.pointAppAt(AnalyticsRoutes.HOST);
        AnalyticsRoutes.events.clear();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(app, FyAnalyticsService.class);
            IBinder binder = Robolectric.buildService(FyAnalyticsService.class, intent).create().get().onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
            FyAnalyticsManager.getInstance().init(app, null);
            shadowOf(Looper.getMainLooper()).idle();

            AnalyticsReporter.reportEventWithMap("BookDetail", "IF_BOOK_DETAIL_READ", Collections.singletonMap("bookid", "1001"));
            ApiStub.await(() -> {
                FyAnalyticsManager.getInstance().pushEvent();
                return AnalyticsRoutes.events.size() == 1;
            });
            JsonObject event = AnalyticsRoutes.events.get(0);
            assertEquals("BookDetail", event.get("ac").getAsString());
            assertEquals("IF_BOOK_DETAIL_READ", event.get("tc").getAsString());
            assertEquals("1001", event.getAsJsonObject("expMap").get("bookid").getAsString());
        } finally {
            FyEventManager.destoryEventService();
            stub.server.stop();
        }
    }
}
