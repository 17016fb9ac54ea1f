/*
 * Stand-in for the story writer's server (the placeholder host api.example of TapRead's requests),
 * which can't be had here. Its envelope is {"code": 200 or an error code, "message": text,
 * "data": {...}}. It answers from the seed data in ../data/tapread.json (the categories, a book
 * with a chapter) and keeps what the app sends:
 * - GET /data/category/: the categories;
 * - GET /data/books/{bid}/chapters/{cid}/: a chapter with its book's title, intro, cover, category,
 *   author, actors and lines; cid "newbook" is a new chapter of the book: its actors, no lines;
 * - POST /api/books/{bid}/ (story, actors, title: the lines and actors as JSON arrays): keeps them
 *   as the book's draft chapter (a new book for bid "newbook"); a later save before publishing
 *   replaces the draft. Answers the bid and cid;
 * - POST /api/books/{bid}/chapters/{cid}/ (bookname, keyword, cover, category): sets the book's
 *   title, intro, cover and category and publishes the chapter; only the book's author may;
 * - POST /api/upload/ (multipart: type avatar|cover|content, file): keeps the file and answers its
 *   address (imgurl), where GET /media/<name> serves it.
 * Writing needs a signed-in user: the session cookie of the app's API stand-in (ApiRoutes), else
 * 152.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class TapReadRoutes {

    public static final String HOST = "api.example";
    public static final int OK = 200;
    public static final int BAD_REQUEST = 400;
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;

    private static final Map<StubServer, TapReadRoutes> byServer = new ConcurrentHashMap<>();

    /** The seed (data/tapread.json) and, in its "books", every book and chapter the app saved. */
    public final JsonObject data;
    /** The uploaded files by name. */
    public final Map<String, byte[]> media = new ConcurrentHashMap<>();

    private final StubServer server;
    private final AtomicInteger ids = new AtomicInteger(100);

    private TapReadRoutes(StubServer server) {
        this.server = server;
        data = JsonParser.parseReader(new InputStreamReader(
                TapReadRoutes.class.getResourceAsStream("/tapread.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static void register(StubServer server) {
        TapReadRoutes tap = new TapReadRoutes(server);
        byServer.put(server, tap);
        server.route(HOST, "GET", "/data/category", r -> ok(ApiRoutes.object("category", tap.data.get("category"))));
        server.route(HOST, "GET", "/data/books/*", tap::chapter);
        server.route(HOST, "POST", "/api/books/*", tap::write);
        server.route(HOST, "POST", "/api/upload", tap::upload);
        server.route(HOST, "GET", "/media/*", r -> {
            byte[] file = tap.media.get(r.path.substring("/media/".length()));
            return file == null ? StubServer.Response.status(404) : StubServer.Response.bytes("image/jpeg", file);
        });
    }

    public static TapReadRoutes of(StubServer server) {
        return byServer.get(server);
    }

    /** A book by its id, or null. */
    public JsonObject book(String bid) {
        synchronized (data) {
            for (JsonElement book : data.getAsJsonArray("books")) {
                if (book.getAsJsonObject().get("bid").getAsString().equals(bid)) {
                    return book.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static StubServer.Response ok(JsonElement payload) {
        return envelope(OK, "", payload);
    }

    static StubServer.Response envelope(int code, String message, JsonElement payload) {
        JsonObject body = ApiRoutes.object("code", code, "message", message);
        if (payload != null) {
            body.add("data", payload);
        }
        return StubServer.Response.json(body.toString());
    }

    /** /data/books/{bid}/chapters/{cid}/ */
    private StubServer.Response chapter(StubServer.Request request) {
        String[] parts = request.path.split("/");
        JsonObject book = parts.length == 6 && parts[4].equals("chapters") ? book(parts[3]) : null;
        if (book == null) {
            return envelope(NOT_FOUND, "no such book", null);
        }
        JsonArray chapters = book.getAsJsonArray("chapters");
        JsonObject chapter = null;
        if (parts[5].equals("newbook")) {
            JsonArray actors = chapters.size() == 0 ? new JsonArray()
                    : chapters.get(chapters.size() - 1).getAsJsonObject().get("actors").deepCopy().getAsJsonArray();
            chapter = ApiRoutes.object("cid", "", "actors", actors, "story", new JsonArray());
        } else {
            for (JsonElement each : chapters) {
                if (each.getAsJsonObject().get("cid").getAsString().equals(parts[5])) {
                    chapter = each.getAsJsonObject();
                }
            }
        }
        if (chapter == null) {
            return envelope(NOT_FOUND, "no such chapter", null);
        }
        JsonObject answer = book.deepCopy();
        answer.remove("chapters");
        for (Map.Entry<String, JsonElement> field : chapter.entrySet()) {
            answer.add(field.getKey(), field.getValue());
        }
        return ok(answer);
    }

    /** /api/books/{bid}/ saves a draft; /api/books/{bid}/chapters/{cid}/ publishes it. */
    private StubServer.Response write(StubServer.Request request) {
        JsonObject user = ApiRoutes.of(server).sessionUser(request);
        if (user == null) {
            return envelope(ApiRoutes.LOGIN_REQUIRED, "please sign in", null);
        }
        String[] parts = request.path.split("/");
        synchronized (data) {
            if (parts.length == 4) {
                return save(user, parts[3], request);
            }
            JsonObject book = parts.length == 6 && parts[4].equals("chapters") ? book(parts[3]) : null;
            JsonObject chapter = book == null ? null : ApiRoutes.of(server).find(book.getAsJsonArray("chapters"), "cid", parts[5]);
            if (chapter == null) {
                return envelope(NOT_FOUND, "no such chapter", null);
            }
            if (!book.get("uid").getAsString().equals(user.get("username").getAsString())) {
                return envelope(FORBIDDEN, "not your book", null);
            }
            String category = request.param("category");
            if (empty(request.param("bookname")) || empty(request.param("keyword")) || empty(request.param("cover"))
                    || ApiRoutes.of(server).find(data.getAsJsonArray("category"), "id", category) == null) {
                return envelope(BAD_REQUEST, "title, intro, cover and a category are needed", null);
            }
            for (String field : new String[]{"bookname", "keyword", "cover", "category"}) {
                book.addProperty(field, request.param(field));
            }
            chapter.addProperty("published", true);
            return ok(ApiRoutes.object("bid", book.get("bid"), "cid", chapter.get("cid")));
        }
    }

    private StubServer.Response save(JsonObject user, String bid, StubServer.Request request) {
        JsonElement story;
        JsonElement actors;
        try {
            story = JsonParser.parseString(request.param("story"));
            actors = JsonParser.parseString(request.param("actors"));
        } catch (RuntimeException notJson) {
            story = actors = null;
        }
        if (story == null || !story.isJsonArray() || actors == null || !actors.isJsonArray()) {
            return envelope(BAD_REQUEST, "story and actors are JSON arrays", null);
        }
        JsonObject book = book(bid);
        if (bid.equals("newbook")) {
            String avatar = user.has("avatar") ? ApiRoutes.of(server).imageUrl(user.get("avatar").getAsString()) : "";
            book = ApiRoutes.object("bid", String.valueOf(ids.incrementAndGet()), "bookname", "", "author",
                    user.get("nickname"), "uid", user.get("username"), "avatar", avatar, "cover", "",
                    "category", "0", "keyword", "", "chapters", new JsonArray());
            data.getAsJsonArray("books").add(book);
        } else if (book == null) {
            return envelope(NOT_FOUND, "no such book", null);
        } else if (!book.get("uid").getAsString().equals(user.get("username").getAsString())) {
            return envelope(FORBIDDEN, "not your book", null);
        }
        JsonArray chapters = book.getAsJsonArray("chapters");
        JsonObject draft = chapters.size() == 0 ? null : chapters.get(chapters.size() - 1).getAsJsonObject();
        if (draft == null || draft.get("published").getAsBoolean()) {
            draft = ApiRoutes.object("cid", String.valueOf(ids.incrementAndGet()), "published", false);
            chapters.add(draft);
        }
        draft.addProperty("title", request.param("title"));
        draft.add("actors", actors);
        draft.add("story", story);
        return ok(ApiRoutes.object("bid", book.get("bid"), "cid", draft.get("cid")));
    }

    private StubServer.Response upload(StubServer.Request request) {
        if (ApiRoutes.of(server).sessionUser(request) == null) {
            return envelope(ApiRoutes.LOGIN_REQUIRED, "please sign in", null);
        }
        Map<String, byte[]> parts = multipart(request);
        String type = parts.containsKey("type") ? new String(parts.get("type"), StandardCharsets.UTF_8) : "";
        byte[] file = parts.get("file");
        if (!type.matches("avatar|cover|content") || file == null || file.length == 0) {
            return envelope(BAD_REQUEST, "a type (avatar, cover or content) and a file are needed", null);
        }
        String name = type + "_" + ids.incrementAndGet() + ".jpg";
        media.put(name, file);
        return ok(ApiRoutes.object("imgurl", server.base(HOST) + "/media/" + name));
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(StubServer.Request request) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = request.header("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headerEnd < 0 || name < 0 || name > headerEnd) {
                continue;
            }
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
