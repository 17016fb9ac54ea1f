/*
 * Stand-in for the servers that the app and its SDKs talk to (the app's API, the monitoring agent's
 * config and upload server, the analytics collector, ...), which can't be had here. A plain JDK HTTP
 * server on 127.0.0.1: each placeholder host of the code is served under the path prefix /<host>,
 * and the code reads that host from a system property of the same name (see pointAppAt).
 * Each area registers its routes in a class of its own (register(...) below); answers are computed
 * from the request, the seed data in ../data and what earlier requests stored.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StubServer {

    /** One request as a route sees it. */
    public static final class Request {
        public String host;
        public String method;
        public String path;
        public Map<String, List<String>> headers;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> form = new LinkedHashMap<>();
        public byte[] body;

        /** A parameter from the query or the form body. */
        public String param(String name) {
            String value = form.get(name);
            return value != null ? value : query.get(name);
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                    return entry.getValue().get(0);
                }
            }
            return null;
        }

        /** The value of a cookie that the client sent, or null. */
        public String cookie(String name) {
            String cookies = header("Cookie");
            if (cookies == null) {
                return null;
            }
            for (String part : cookies.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(name)) {
                    return pair[1];
                }
            }
            return null;
        }

        public String bodyText() {
            return body == null ? "" : new String(body, StandardCharsets.UTF_8);
        }
    }

    /** What a route answers. */
    public static final class Response {
        public int status = 200;
        public String contentType = "application/json;charset=UTF-8";
        public Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public static Response json(String json) {
            Response response = new Response();
            response.body = json.getBytes(StandardCharsets.UTF_8);
            return response;
        }

        public static Response bytes(String contentType, byte[] body) {
            Response response = new Response();
            response.contentType = contentType;
            response.body = body;
            return response;
        }

        public static Response status(int status) {
            Response response = new Response();
            response.status = status;
            return response;
        }
    }

    public interface Route {
        Response handle(Request request) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Every request received, in order, for a look at what the client sent (tests read it while the server adds). */
    public final List<Request> received = new CopyOnWriteArrayList<Request>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        register();
    }

    /** The areas' routes. */
    private void register() {
        AgentRoutes.register(this);
        AnalyticsRoutes.register(this);
        ApiRoutes.register(this);
        ComicRoutes.register(this);
        WalletRoutes.register(this);
        UserRoutes.register(this);
        VivoRoutes.register(this);
        ReaderRoutes.register(this);
        VivoPayRoutes.register(this);
        TapReadRoutes.register(this);
        StoreRoutes.register(this);
        AudioRoutes.register(this);
        ShellRoutes.register(this);
    }

    /** Starts the server on the given port (0: any free one). */
    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(port);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** What the code uses in place of https://host. */
    public String base(String host) {
        return "http://127.0.0.1:" + port() + "/" + host;
    }

    /** Answers method + path (the path under the host, with a leading slash; a trailing * matches a prefix). */
    public void route(String host, String method, String path, Route route) {
        routes.put(host + " " + method + " " + path, route);
    }

    /** Sets the system property of each placeholder host to this server. */
    public StubServer pointAppAt(String... hosts) {
        for (String host : hosts) {
            System.setProperty(host, base(host));
        }
        return this;
    }

    private Route find(String host, String method, String path) {
        Route route = routes.get(host + " " + method + " " + path);
        if (route == null && path.endsWith("/")) {
            route = routes.get(host + " " + method + " " + path.substring(0, path.length() - 1));
        }
        if (route == null) {
            String best = null;
            for (String key : routes.keySet()) {
                String prefix = key.substring(0, key.length() - 1);
                if (key.endsWith("*") && (host + " " + method + " " + path).startsWith(prefix)
                        && (best == null || prefix.length() > best.length() - 1)) {
                    best = key;
                }
            }
            route = best == null ? null : routes.get(best);
        }
        return route;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = read(exchange);
            received.add(request);
            Route route = find(request.host, request.method, request.path);
            response = route == null ? Response.status(404) : route.handle(request);
        } catch (Exception e) {
            response = Response.json("{\"code\":500,\"msg\":\"" + e + "\"}");
            response.status = 500;
        }
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        String raw = exchange.getRequestURI().getRawPath();
        String[] parts = raw.substring(1).split("/", 2);
        request.host = parts[0];
        request.path = "/" + (parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        request.headers = exchange.getRequestHeaders();
        parse(exchange.getRequestURI().getRawQuery(), request.query);
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            request.body = buffer.toByteArray();
        }
        String type = request.header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            try {
                parse(request.bodyText(), request.form);
            } catch (IllegalArgumentException notAForm) {
                request.form.clear();
            }
        }
        return request;
    }

    private static void parse(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    /** Runs the server until the process ends: java stub.server.StubServer [port]. */
    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stub server on http://127.0.0.1:" + stub.port() + "/<placeholder host>/...");
    }
}
