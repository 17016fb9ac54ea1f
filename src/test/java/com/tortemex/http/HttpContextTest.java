/*
 * Tests HttpContext end to end against a StubServer on a free port: parsing into a bean, cookies
 * and headers, the error codes, and cancel by tag. setUp registers a POST /api/book route that
 * echoes the id and sets a session cookie, and the tests add their own routes on top. Callbacks
 * are delivered through the main looper, so await pumps it until a condition holds. The release
 * latch holds the slow routes open until the test or tearDown lets them go, and the shared timeout
 * is restored after the error test.
 */
package com.tortemex.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.http.callback.JsonObserver;
import com.tortemex.http.callback.StringObserver;
import com.tortemex.http.cancel.DisposableManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.server.StubServer;

/**
 * Requests through HttpContext against the stand-in server: the answer parsed into a bean, the
 * session cookie, each error path to its message, and cancel by tag.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpContextTest {

    /**
     * HOST names the routes' host and is also the key of the system property that request() reads
     * the base URL from.
     */
    private static final String HOST = "api.reader.example";

    static class Book {
        String id;
        String name;

        /**
         * optString gives an empty string for a missing key, so a body without id or name still
         * yields a Book.
         */
        static Book of(JSONObject json) {
            Book book = new Book();
            book.id = json.optString("id");
            book.name = json.optString("name");
            return book;
        }
    }

    /** Records what a StringObserver is told; parse turns {"id":..,"name":..} into a Book. */
    static class BookObserver extends StringObserver<Book> {
        /**
         * Null or false until a callback sets them; the tests poll these fields to tell which path
         * was taken.
         */
        Book book;
        Integer failedCode;
        String failedMessage;
        boolean cancelled;

        @Override
        public Book parse(String response) throws Exception {
            // A body that is not JSON makes JSONObject throw here, which the error test expects to
            // surface as code 10001.
            return Book.of(new JSONObject(response));
        }

        @Override
        public void deliver(Book response) {
            book = response;
        }

        @Override
        public void onFailed(int code, String msg) {
            failedCode = code;
            failedMessage = msg;
        }

        @Override
        public void handleCancel() {
            cancelled = true;
        }
    }

    private StubServer server;
    /**
     * The latch has one count: slow routes block on it for up to 5 seconds, and tearDown counts it
     * down so no handler is still blocked when the server stops.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port.
        server = StubServer.start(0).pointAppAt(HOST);
        server.route(HOST, "POST", "/api/book", request -> {
            StubServer.Response response = StubServer.Response.json(
                    "{\"id\":\"" + request.param("id") + "\",\"name\":\"Book " + request.param("id") + "\"}");
            // For id 7 the cookie is sessionid=s-7, which the POST test expects to find stored as
            // sessionKey.
            response.headers.put("Set-Cookie", "sessionid=s-" + request.param("id") + "; Path=/");
            return response;
        });
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop();
    }

    private HttpContext.Builder request(String path) {
        return new HttpContext.Builder().baseUrl(System.getProperty(HOST)).path(path);
    }

    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // The deadline is 15 seconds. Each round runs the main looper's queued callbacks, then
        // sleeps 10 ms before checking again.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void getParsesTheEnvelopeIntoABean() throws Exception {
        server.route(HOST, "GET", "/api/books/detail", request -> StubServer.Response.json(
                "{\"code\":100,\"msg\":\"ok\",\"data\":{\"id\":\"" + request.param("bookid") + "\",\"name\":\"Dune\"}}"));
        final Book[] delivered = new Book[1];
        final int[] code = {-1};
        request("/api/books/detail").get().params(java.util.Collections.singletonMap("bookid", "42")).build()
                .execute(new JsonObserver(false, true) {
                    @Override
                    public Object parseObject(JSONObject json) {
                        // parseObject receives the envelope's data object, so the bean's id is the
                        // 42 sent as bookid.
                        return Book.of(json);
                    }

                    @Override
                    public Object parseArray(JSONArray array) {
                        return null;
                    }

                    @Override
                    public void onFailed(int resultCode, String msg) {
                        code[0] = resultCode;
                    }

                    @Override
                    public void deliver(Object response) {
                        delivered[0] = (Book) response;
                    }

                    @Override
                    public void handleCancel() {
                    }

                    @Override
                    public void notifyFailed(int code, String msg) {
                    }
                });
        await(() -> delivered[0] != null);
        assertEquals("42", delivered[0].id);
        assertEquals("Dune", delivered[0].name);
        // code starts at -1, so 100 shows that onFailed was called with the envelope's code.
        assertEquals(100, code[0]);
    }

    @Test
    public void postSendsTheFormAndKeepsTheSessionCookie() throws Exception {
        final BookObserver observer = new BookObserver();
        request("/api/book").post().params(java.util.Collections.singletonMap("id", "7"))
                .headers(java.util.Collections.singletonMap("X-Client", "test")).build().execute(observer);
        await(() -> observer.book != null);
        assertEquals("Book 7", observer.book.name);
        // The custom header must reach the server on the first request it received.
        assertEquals("test", server.received.get(0).header("X-Client"));
        assertEquals("s-7", PreferenceUtils.getString("sessionKey"));
        // The default is true, so this passes only if the request stored false under keyLogout.
        assertFalse(PreferenceUtils.getBoolean("keyLogout", true));
    }

    @Test
    public void errorsReachTheObserverWithTheirMessage() throws Exception {
        // A timeout of 1 makes the /slow route time out. The finally block puts back 10, because
        // AppHandlers is a shared instance.
        HttpContext.AppHandlers.getInstance().timeout = 1;
        try {
            server.route(HOST, "GET", "/slow", request -> {
                // The handler blocks until the latch is released or 5 seconds pass, which outlasts
                // the client timeout.
                release.await(5, TimeUnit.SECONDS);
                return StubServer.Response.json("{}");
            });
            server.route(HOST, "GET", "/text", request -> StubServer.Response.bytes("text/plain", "not json".getBytes()));
            BookObserver timeout = new BookObserver();
            BookObserver parse = new BookObserver();
            BookObserver missing = new BookObserver();
            request("/slow").get().build().execute(timeout);
            request("/text").get().build().execute(parse);
            request("/nothing-here").get().build().execute(missing);
            await(() -> timeout.failedCode != null && parse.failedCode != null && missing.failedCode != null);
            assertEquals(10004, (int) timeout.failedCode);
            assertEquals("网络连接超时，请稍后重试", timeout.failedMessage);
            assertEquals(10001, (int) parse.failedCode);
            assertEquals("数据解析错误", parse.failedMessage);
            // A path with no route reports the HTTP status 404 itself, with the
            // network-unavailable message.
            assertEquals(404, (int) missing.failedCode);
            assertEquals("网络不可用，请检查网络后重试", missing.failedMessage);

            // With the server stopped, no connection can be made, which gives code 10003.
            server.stop();
            BookObserver offline = new BookObserver();
            request("/api/book").post().build().execute(offline);
            await(() -> offline.failedCode != null);
            assertEquals(10003, (int) offline.failedCode);
            assertEquals("网络连接失败，请稍后重试", offline.failedMessage);
            assertNull(offline.book);
        } finally {
            HttpContext.AppHandlers.getInstance().timeout = 10;
        }
    }

    @Test
    public void cancelByTagStopsTheRequest() throws Exception {
        // This latch proves that the request reached the server before it is cancelled.
        final CountDownLatch arrived = new CountDownLatch(1);
        server.route(HOST, "GET", "/slow", request -> {
            arrived.countDown();
            release.await(5, TimeUnit.SECONDS);
            return StubServer.Response.json("{\"id\":\"1\",\"name\":\"late\"}");
        });
        final BookObserver observer = new BookObserver();
        request("/slow").get().tag("ACTION_SLOW").build().execute(observer);
        assertTrue(arrived.await(5, TimeUnit.SECONDS));
        DisposableManager.getInstance().cancel("ACTION_SLOW");
        await(() -> observer.cancelled);
        // The handler is released after the cancel; the sleep and the idle give any late response
        // time to arrive and be posted, and book must still be null afterwards.
        release.countDown();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(observer.book);
        // The tag is reported as disposed after the cancel.
        assertTrue(DisposableManager.getInstance().isDisposed2("ACTION_SLOW"));
    }
}
