/*
 * Stand-in for the audiobook part of the app's API server (api.reader.example), which can't be had
 * here: an album's detail, its directory with each chapter's audio address, the purchase info and
 * the purchases of chapters, the listening history, and the audio files. It answers from the
 * audiobooks of ../data/api.json, the audio facts of ../data/audio.json (anchor, page size, price
 * text, each chapter's file and date) and the files of ../data/audio, and from what the app sent,
 * kept in memory:
 * - an album that isn't there answers 104 (taken off the shelf);
 * - the directory marks the VIP chapters that the signed-in user bought (isPay 1); the app plays
 *   only those of the VIP chapters, and a chapter's duration is that of its file, in seconds;
 * - buying needs a session (else 152); money is billing, as in ApiRoutes: a purchase takes the
 *   user's scrolls, then coins, and answers 201 when they are short, so nothing is bought unless a
 *   test gave a balance; isNoTip=1 on a chapter purchase asks for the next ones to be bought as
 *   they play (the app does that; the buy info reports it back as isNoTip).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static stub.server.ApiRoutes.HOST;
import static stub.server.ApiRoutes.fail;
import static stub.server.ApiRoutes.number;
import static stub.server.ApiRoutes.object;
import static stub.server.ApiRoutes.ok;
import static stub.server.ApiRoutes.scrolls;
import static stub.server.ApiRoutes.text;

public final class AudioRoutes {

    public static final int OFF_SHELF = 104;

    private static final Map<StubServer, AudioRoutes> byServer = new ConcurrentHashMap<>();

    /** Chapters bought, as "user|bookId|chapterId". */
    public final Set<String> bought = Collections.synchronizedSet(new HashSet<String>());
    /** Albums whose next chapters a user has the app buy as they play, as "user|bookId". */
    public final Set<String> autoBuy = Collections.synchronizedSet(new HashSet<String>());
    /** The chapter last listened to per "user|bookId". */
    public final Map<String, String> history = new ConcurrentHashMap<>();

    private final StubServer server;
    private final ApiRoutes api;
    private final JsonObject audio;

    private AudioRoutes(StubServer server) {
        this.server = server;
        this.api = ApiRoutes.of(server);
        audio = JsonParser.parseReader(new InputStreamReader(
                AudioRoutes.class.getResourceAsStream("/audio.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static void register(StubServer server) {
        AudioRoutes routes = new AudioRoutes(server);
        byServer.put(server, routes);
        server.route(HOST, "POST", "/api/audiobook/albumDetail", routes::albumDetail);
        server.route(HOST, "POST", "/api/audiobook/directory", routes::directory);
        server.route(HOST, "POST", "/api/audiobook/getBuyBatchChapter", routes::buyInfo);
        server.route(HOST, "POST", "/api/audiobook/buyChapter", routes::buyChapter);
        server.route(HOST, "POST", "/api/audiobook/buyBatchChapter", routes::buyBatch);
        server.route(HOST, "POST", "/api/audiobook/addHistory", routes::addHistory);
        server.route(HOST, "GET", "/audio/*", routes::file);
    }

    /** The audiobook stand-in that register made for this server. */
    public static AudioRoutes of(StubServer server) {
        return byServer.get(server);
    }

    /** The address of an audio file of data/audio. */
    public String audioUrl(String file) {
        return server.base(HOST) + "/audio/" + file;
    }

    private JsonObject book(String bookId) {
        return bookId != null && audio.has(bookId) ? api.find(api.seed.getAsJsonArray("audiobooks"), "bookId", bookId) : null;
    }

    private JsonObject facts(JsonObject book) {
        return audio.getAsJsonObject(text(book, "bookId"));
    }

    private JsonObject chapterFacts(JsonObject book, JsonObject chapter) {
        return facts(book).getAsJsonObject("chapters").getAsJsonObject(text(chapter, "chapterId"));
    }

    private StubServer.Response albumDetail(StubServer.Request request) {
        JsonObject book = book(request.param("bookId"));
        if (book == null) {
            return fail(OFF_SHELF, "this book is off the shelf");
        }
        JsonObject facts = facts(book);
        JsonObject info = object("bookId", text(book, "bookId"), "title", text(book, "bookName"), "author", text(book, "author"),
                "coverImage", api.imageUrl(text(book, "cover")), "description", text(book, "intro"),
                "isSerial", text(book, "isSerial"), "auchor", text(facts, "anchor"), "auchorUrl", api.imageUrl(text(facts, "anchorCover")),
                "partPrice", text(book, "chapterPrice"), "priceDesc", text(facts, "priceDesc"),
                "totalPartNum", book.getAsJsonArray("chapters").size());
        return ok(object("bookInfo", info, "extended", object("partPageSize", facts.get("partPageSize").getAsInt())), "");
    }

    /** getNum chapters (all when blank or 0) from chapter number chapterNum (1 when below), in reverse for isOrder=1. */
    private StubServer.Response directory(StubServer.Request request) throws IOException {
        JsonObject book = book(request.param("bookId"));
        if (book == null) {
            return fail(OFF_SHELF, "this book is off the shelf");
        }
        JsonArray chapters = book.getAsJsonArray("chapters");
        int first = Math.max(1, number(request.param("chapterNum")));
        int count = number(request.param("getNum"));
        int last = count <= 0 ? chapters.size() : Math.min(chapters.size(), first + count - 1);
        String owner = owner(api.sessionUser(request), book);
        List<JsonObject> list = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            JsonObject chapter = chapters.get(i - 1).getAsJsonObject();
            JsonObject facts = chapterFacts(book, chapter);
            boolean vip = chapter.get("vip").getAsBoolean();
            boolean paid = vip && bought.contains(owner + text(chapter, "chapterId"));
            list.add(object("chapterNum", i, "chapterId", text(chapter, "chapterId"), "chapterName", text(chapter, "chapterName"),
                    "isVipChapter", vip ? 1 : 0, "isPay", paid ? 1 : 0, "createTime", text(facts, "createTime"),
                    "url", audioUrl(text(facts, "file")), "duration", seconds(text(facts, "file"))));
        }
        if ("1".equals(request.param("isOrder"))) {
            Collections.reverse(list);
        }
        JsonArray answer = new JsonArray();
        list.forEach(answer::add);
        return ok(object("bookId", text(book, "bookId"), "total", chapters.size(), "chapterList", answer), "");
    }

    /**
     * The options to buy from a chapter on, with the user's balance: for the player (type 0) that
     * chapter alone (an option of type 0) and the unpaid VIP chapters from it (type 1, its batchId
     * their count); for the album's subscribe (type 1) the latter only.
     */
    private StubServer.Response buyInfo(StubServer.Request request) {
        JsonObject user = api.sessionUser(request);
        if (user == null) {
            return fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        JsonObject book = book(request.param("bookId"));
        List<JsonObject> unpaid = book == null ? null : unpaidFrom(user, book, request.param("chapterId"));
        if (unpaid == null) {
            return fail(ApiRoutes.FAILED, "no such chapter");
        }
        int price = book.get("chapterPrice").getAsInt();
        JsonArray options = new JsonArray();
        if (!unpaid.isEmpty() && !"1".equals(request.param("type"))) {
            options.add(object("batchId", "1", "type", 0, "title", text(unpaid.get(0), "chapterName"), "subTitle", price + " coins",
                    "price", price, "buyNum", "1", "startChapterName", text(unpaid.get(0), "chapterName")));
        }
        if (!unpaid.isEmpty()) {
            options.add(object("batchId", "" + unpaid.size(), "type", 1, "title", "Next " + unpaid.size() + " episodes",
                    "subTitle", unpaid.size() * price + " coins", "price", unpaid.size() * price, "buyNum", "" + unpaid.size(),
                    "startChapterName", text(unpaid.get(0), "chapterName")));
        }
        String name = text(user, "username");
        return ok(object("batchList", options, "accountInfo", object("balance", api.balance(name), "scrolls", scrolls(user),
                "rechargeUrl", "", "isNoTip", autoBuy.contains(name + "|" + text(book, "bookId")) ? 1 : 0)), "");
    }

    private StubServer.Response buyChapter(StubServer.Request request) {
        JsonObject user = api.sessionUser(request);
        if (user == null) {
            return fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        JsonObject book = book(request.param("bookId"));
        List<JsonObject> unpaid = book == null ? null : unpaidFrom(user, book, request.param("chapterId"));
        if (unpaid == null) {
            return fail(ApiRoutes.FAILED, "no such chapter");
        }
        boolean wanted = !unpaid.isEmpty() && text(unpaid.get(0), "chapterId").equals(request.param("chapterId"));
        if (wanted && !buy(user, book, unpaid.subList(0, 1))) {
            return fail(ApiRoutes.NOT_ENOUGH_BALANCE, "not enough balance, please recharge");
        }
        String key = text(user, "username") + "|" + text(book, "bookId");
        if ("1".equals(request.param("isNoTip"))) {
            autoBuy.add(key);
        } else {
            autoBuy.remove(key);
        }
        return ok(null, "bought");
    }

    /** Buys the first batchId unpaid VIP chapters from chapterId on, all or none. */
    private StubServer.Response buyBatch(StubServer.Request request) {
        JsonObject user = api.sessionUser(request);
        if (user == null) {
            return fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        JsonObject book = book(request.param("bookId"));
        List<JsonObject> unpaid = book == null ? null : unpaidFrom(user, book, request.param("chapterId"));
        int count = number(request.param("batchId"));
        if (unpaid == null || count < 1 || count > unpaid.size()) {
            return fail(ApiRoutes.FAILED, "no such batch");
        }
        if (!buy(user, book, unpaid.subList(0, count))) {
            return fail(ApiRoutes.NOT_ENOUGH_BALANCE, "not enough balance, please recharge");
        }
        return ok(null, "bought");
    }

    private StubServer.Response addHistory(StubServer.Request request) {
        JsonObject user = api.sessionUser(request);
        if (user == null) {
            return fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        JsonObject book = book(request.param("bookId"));
        if (book == null || api.find(book.getAsJsonArray("chapters"), "chapterId", request.param("chapterId")) == null) {
            return fail(ApiRoutes.FAILED, "no such chapter");
        }
        history.put(text(user, "username") + "|" + text(book, "bookId"), request.param("chapterId"));
        return ok(new JsonObject(), "");
    }

    private StubServer.Response file(StubServer.Request request) throws IOException {
        byte[] bytes = read(request.path.substring("/audio/".length()));
        return bytes == null ? StubServer.Response.status(404) : StubServer.Response.bytes("audio/wav", bytes);
    }

    /** The unpaid VIP chapters of the book from the given chapter on, in order; null when it has no such chapter. */
    private List<JsonObject> unpaidFrom(JsonObject user, JsonObject book, String chapterId) {
        JsonArray chapters = book.getAsJsonArray("chapters");
        String owner = owner(user, book);
        List<JsonObject> unpaid = null;
        for (int i = 0; i < chapters.size(); i++) {
            JsonObject chapter = chapters.get(i).getAsJsonObject();
            if (unpaid == null && text(chapter, "chapterId").equals(chapterId)) {
                unpaid = new ArrayList<>();
            }
            if (unpaid != null && chapter.get("vip").getAsBoolean() && !bought.contains(owner + text(chapter, "chapterId"))) {
                unpaid.add(chapter);
            }
        }
        return unpaid;
    }

    /** Takes the chapters' price from the user's scrolls, then coins; false (nothing taken) when short. */
    private boolean buy(JsonObject user, JsonObject book, List<JsonObject> chapters) {
        String name = text(user, "username");
        int price = book.get("chapterPrice").getAsInt() * chapters.size();
        synchronized (user) {
            int fromScrolls = Math.min(scrolls(user), price);
            if (!api.spend(name, price - fromScrolls)) {
                return false;
            }
            user.addProperty("scrolls", scrolls(user) - fromScrolls);
        }
        for (JsonObject chapter : chapters) {
            bought.add(owner(user, book) + text(chapter, "chapterId"));
        }
        return true;
    }

    private static String owner(JsonObject user, JsonObject book) {
        return (user == null ? "" : text(user, "username")) + "|" + text(book, "bookId") + "|";
    }

    /** A WAV file's length in whole seconds, rounded up (its byte rate and data size). */
    private static long seconds(String file) throws IOException {
        byte[] wav = read(file);
        if (wav == null || wav.length < 44) {
            return 0;
        }
        long byteRate = (wav[28] & 0xFF) | (wav[29] & 0xFF) << 8 | (wav[30] & 0xFF) << 16 | (long) (wav[31] & 0xFF) << 24;
        return byteRate == 0 ? 0 : (wav.length - 44 + byteRate - 1) / byteRate;
    }

    private static byte[] read(String file) throws IOException {
        InputStream in = AudioRoutes.class.getResourceAsStream("/audio/" + file);
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = stream.read(chunk)) > 0; ) {
                bytes.write(chunk, 0, n);
            }
            return bytes.toByteArray();
        }
    }
}
