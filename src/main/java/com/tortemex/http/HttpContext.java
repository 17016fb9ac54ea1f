package com.tortemex.http;

import android.os.Handler;
import android.os.Looper;

import com.tortemex.http.api.HttpService;
import com.tortemex.http.callback.HttpObserver;
import com.tortemex.http.callback.JsonObserver;
import com.tortemex.http.request.HttpRequest;
import com.tortemex.http.retrofit.RetrofitFactory;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import okhttp3.RequestBody;

/**
 * One request, built by Builder and run by execute: Retrofit (RetrofitFactory) sends it through
 * HttpService, HttpRequest maps the answer and its errors, binds it to the lifecycle and delivers
 * it on the main thread to the observer, which is kept under the tag for cancel by tag.
 * A JsonObserver gets the envelope parsed on the worker thread; any other observer gets the raw
 * JSON text.
 */
public class HttpContext {

    private final boolean post;
    private final String tag;
    private final String baseUrl;
    private final String path;
    private final Map<String, Object> params;
    private final Map<String, Object> headers;
    private final LifecycleProvider lifecycle;
    private final ActivityEvent event;
    private final RequestBody body;

    private HttpContext(Builder builder) {
        post = builder.post;
        tag = builder.tag;
        baseUrl = builder.baseUrl;
        path = builder.path;
        params = builder.params;
        headers = builder.headers;
        lifecycle = builder.lifecycle;
        event = builder.event;
        body = builder.body;
    }

    public void execute(HttpObserver observer) {
        // The tag is set only when one is given, so an observer keeps any tag it already has.
        if (tag != null) {
            observer.setTag(tag);
        }
        // The service root ends in '/' as Retrofit needs; the path is joined to the base URL in
        // full, so a base URL with a path of its own keeps it; a path that is a whole URL (the
        // shared library's requests pass one) is used as it is.
        String root = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        // For example, base ".../api" with path "v1/x" or "/v1/x" gives ".../api/v1/x", and a null
        // path gives the root alone.
        String url = path == null ? root : path.matches("^https?://.*") ? path
                : root + (path.startsWith("/") ? path.substring(1) : path);
        HttpService service = RetrofitFactory.getInstance().createRetrofit(root, headers, observer)
                .create(HttpService.class);
        // When posting, a body wins and params are then not sent. A GET never sends the body.
        Observable<com.google.gson.JsonElement> source = post && body != null
                ? service.post(url, body, headers)
                : post
                ? service.postForm(url, params, headers)
                : service.get(url, params, headers);
        HttpRequest request = new HttpRequest.Builder(source)
                .setObserver(observer)
                .setLifecycle(lifecycle)
                .setActivityEvent(event)
                .build();
        // The two branches emit different item types, so the raw Observable is subscribed
        // directly.
        Observable results = observer instanceof JsonObserver ? request.executeWith(observer) : request.execute();
        results.subscribe(observer);
    }

    /**
     * The defaults are GET with empty params and headers. baseUrl must be set before execute,
     * because execute reads it with no null check.
     */
    public static class Builder {
        private boolean post;
        private String tag;
        private String baseUrl;
        private String path;
        /**
         * The built context holds these same maps, so changing the builder after build also
         * changes contexts already built.
         */
        private Map<String, Object> params = new HashMap<>();
        private Map<String, Object> headers = new HashMap<>();
        private LifecycleProvider lifecycle;
        private ActivityEvent event;
        private RequestBody body;

        public Builder get() {
            post = false;
            return this;
        }

        public Builder post() {
            post = true;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        /**
         * Entries are copied in and merged with earlier ones, and a repeated key keeps the later
         * value. A null map is ignored.
         */
        public Builder params(Map<String, ?> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        /**
         * Headers merge the same way as params.
         */
        public Builder headers(Map<String, ?> headers) {
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return this;
        }

        public Builder lifecycle(LifecycleProvider lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        public Builder event(ActivityEvent event) {
            this.event = event;
            return this;
        }

        /**
         * A body of its own (e.g. a multipart upload), posted in place of the form of params.
         */
        public Builder body(RequestBody body) {
            this.body = body;
            return this;
        }

        public HttpContext build() {
            return new HttpContext(this);
        }
    }

    /**
     * The main-thread handler and the timeout of every request's client.
     */
    public static class AppHandlers {
        private static final AppHandlers instance = new AppHandlers();
        /**
         * This is bound to the main looper, so posts run on the UI thread whichever thread creates
         * the instance.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * The default is 10 seconds. These fields are package-private and not final, so code in
         * this package may change them.
         */
        long timeout = 10;
        TimeUnit timeUnit = TimeUnit.SECONDS;

        public static AppHandlers getInstance() {
            return instance;
        }

        public Handler getMainHandler() {
            return mainHandler;
        }

        public long getTimeout() {
            return timeout;
        }

        public TimeUnit getTimeUnit() {
            return timeUnit;
        }
    }
}
