package com.welvilio.agent.android.instrumentation;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvilio.agent.android.webview.JS;
import com.welvilio.agent.android.webview.JsErrorMeta;
import com.welvilio.agent.android.webview.WebViewPageMeta;
import com.welvilio.agent.android.webview.WebviewElementsStore;
import com.welvilio.agent.core.AgentConfig;
import com.welvilio.agent.core.MetaDispatchThread;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * WebView monitoring: setting a WebView's client also adds the "welvilioJsBridge" object, and each
 * finished page, while the agent runs, gets the JS.JS_WEBPARSER_FILE script, which reports the
 * page's JavaScript errors, resources and timing to the bridge.
 */
public class WebViewInstrumentation {
    /**
     * Weak keys let a WebView be collected along with its bridge. WeakHashMap is not thread-safe,
     * so every access holds the map's lock.
     */
    private static final Map<WebView, JsBridge> bridges = new WeakHashMap<WebView, JsBridge>();

    /**
     * Calling this again replaces the WebView's bridge. The new bridge starts with the default
     * name until a page finishes.
     */
    public static void setsetWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
        JsBridge bridge = new JsBridge();
        synchronized (bridges) {
            bridges.put(webView, bridge);
        }
        // The injected script reports to this name, so the two must match.
        webView.addJavascriptInterface(bridge, "welvilioJsBridge");
    }

    public static void webViewPageFinished(Class owner, WebView webView) {
        JsBridge bridge;
        synchronized (bridges) {
            bridge = bridges.get(webView);
        }
        // A WebView whose client was not set through setsetWebViewClient has no bridge, and
        // nothing is recorded for it.
        if (bridge == null) {
            return;
        }
        // Set before the script is injected, so its reports carry this owner and title.
        bridge.webViewName = owner.getName();
        bridge.pageTitle = webView.getTitle();
        // The script is injected only while isForceUpload is on. The name and title are updated
        // either way.
        if (AgentConfig.getInstance().isForceUpload()) {
            // The trailing call runs the script's entry point. The result callback is null, so its
            // return value is dropped.
            webView.evaluateJavascript(JS.JS_WEBPARSER_FILE + "welvilioJSClass();", null);
        }
    }

    /**
     * What the page script calls. Its records carry the WebView's name, "WebView@Class" until a
     * page of it finished (results under that name are not kept).
     */
    public static final class JsBridge {
        /**
         * Volatile because webViewPageFinished writes it while the bridge methods read it on the
         * JavaScript bridge thread.
         */
        volatile String webViewName = "WebView@Class";
        volatile String pageTitle = "";

        @JavascriptInterface
        public void javascriptError(String message, String url, int lineNumber, int column, String stack, String href, long time, String userAgent) {
            MetaDispatchThread.postJsError(new JsErrorMeta(message, url, String.valueOf(lineNumber), stack, href, time, userAgent, webViewName, pageTitle));
        }

        /** The page's resources as "name@type@duration@start@end####...". */
        @JavascriptInterface
        public void javascriptStream(String resources) {
            WebviewElementsStore.setElementsData(resources);
        }

        @JavascriptInterface
        public void logView(long navigationStart, long loadEventEnd, String url, long firstPaint, long unload, long redirect, long cache,
                            long dns, long connect, long request, long response, long domLoad, long render, long domComplete,
                            long domContentLoadedEnd, String userAgent, String html) {
            // WebViewPageMeta takes these ten phases by position, firstPaint through render, so
            // the order must stay.
            String[] phases = {String.valueOf(firstPaint), String.valueOf(unload), String.valueOf(redirect), String.valueOf(cache),
                    String.valueOf(dns), String.valueOf(connect), String.valueOf(request), String.valueOf(response),
                    String.valueOf(domLoad), String.valueOf(render)};
            MetaDispatchThread.postWebViewPage(new WebViewPageMeta(navigationStart, loadEventEnd, domComplete, url, phases, userAgent, webViewName));
        }
    }
}
