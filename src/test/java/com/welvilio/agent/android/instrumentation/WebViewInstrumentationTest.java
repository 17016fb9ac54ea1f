/*
 * Tests the WebView JavaScript bridge. Once the instrumentation has set the client and reported
 * the page finished, the test takes the interface registered under "welvilioJsBridge". It feeds
 * that interface a resource stream, a page timing record and a script error, as page script would.
 * The results appear in the static WebviewResultCollector and AgentGlobals.webviewCrashBean, so
 * the test polls for both. It then checks that each result carries the page URL, the resource URL,
 * and the class passed to webViewPageFinished as its Wn.
 */
package com.welvilio.agent.android.instrumentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvilio.agent.android.StartedAgent;
import com.welvilio.agent.android.obj.data.WebviewCrashBean;
import com.welvilio.agent.android.obj.data.WebviewResultBean;
import com.welvilio.agent.android.util.AgentGlobals;
import com.welvilio.agent.android.webview.WebviewResultCollector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewInstrumentationTest {
    @Test
    public void bridgeRecordsThePageItsResourcesAndTheFirstScriptError() throws Exception {
        StartedAgent.agent();
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // Sets the client through the instrumentation and then reports the page finished, after
        // which the bridge can be looked up on the shadow view.
        WebViewInstrumentation.setsetWebViewClient(webView, new WebViewClient());
        WebViewInstrumentation.webViewPageFinished(WebViewInstrumentationTest.class, webView);
        WebViewInstrumentation.JsBridge bridge = (WebViewInstrumentation.JsBridge) shadowOf(webView).getJavascriptInterface("welvilioJsBridge");
        // The collector and the crash bean are static, so results left by earlier tests are
        // cleared first.
        WebviewResultCollector.getResults().clear();
        AgentGlobals.webviewCrashBean = null;

        long now = System.currentTimeMillis();
        // Sends one resource entry whose fields are separated by '@' and which ends with "####".
        // The test checks only its first field, the URL.
        bridge.javascriptStream("https://book.example/app.js@script@12.5@3.2@15.7####");
        // The timestamps are offsets before now, so the start (now - 900) comes before the end
        // (now - 100).
        bridge.logView(now - 900, now - 100, "https://book.example/", 300, 0, 0, 1, 20, 30, 40, 50, 200, 60, now - 150, now - 400, "UA", "<html/>");
        bridge.javascriptError("x is undefined", "https://book.example/app.js", 7, 3, "TypeError: x is undefined", "https://book.example/", now, "UA");
        // Polls up to 100 × 20 ms, about 2 s, until both the page result and the crash bean have
        // appeared.
        for (int i = 0; i < 100 && (WebviewResultCollector.getResults().isEmpty() || AgentGlobals.webviewCrashBean == null); i++) {
            Thread.sleep(20);
        }

        WebviewResultBean page = (WebviewResultBean) WebviewResultCollector.getResults().get(0);
        assertEquals(WebViewInstrumentationTest.class.getName(), page.getWn());
        assertEquals("https://book.example/", page.getRu());
        assertEquals("https://book.example/app.js", page.getWe()[0].getRu());
        WebviewCrashBean error = AgentGlobals.webviewCrashBean;
        assertNotNull(error);
        assertEquals("x is undefined", error.getCb());
        assertEquals("https://book.example/app.js", error.getRu());
        // The error takes the same Wn as the page: the class that was passed to
        // webViewPageFinished.
        assertEquals(WebViewInstrumentationTest.class.getName(), error.getWn());
    }
}
