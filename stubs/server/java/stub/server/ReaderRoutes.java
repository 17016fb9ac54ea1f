/*
 * Stand-in for the book reader's part of the app's API server and for the chapter CDN (host
 * api.reader.example, like ApiRoutes). It answers from the seed books of ../data/api.json, the
 * reader's settings in ../data/reader.json (ad switch, book types, batch sizes, vote options and
 * the tickets a reader starts with, longer chapter texts) and what each signed-in user did before:
 * - chapterInfo serves a chapter's file address, or, for a VIP chapter the user has not bought,
 *   code 149 with the price and the user's balance (nothing is bought unless the user turned
 *   auto-buy on and the balance covers it); past the last chapter it answers 121;
 * - every purchase is billing: it answers 201 (not enough balance) unless a test gave the user a
 *   balance (ApiRoutes.giveBalance); books that are finished (isSerial 0) are sold whole;
 * - GET /chapters/<bookId>/<n>.ifz is the chapter file in the reader's format ("ifeng", a CRC, a
 *   length and an extra block, two 8-byte blocks, then the gzipped UTF-16LE text); a VIP chapter's
 *   file needs the key that chapterInfo handed out;
 * - the directory lists each chapter's address in plain form: the app expects it signed with the
 *   maker's key (EncryptUtils), which no stand-in has, so a batch download from it fails.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

public final class ReaderRoutes {

    public static final int END_OF_BOOK = 121;
    public static final int PAY_NEEDED = 149;
    public static final int NOTHING_TO_BUY = 143;

    private static final Map<StubServer, ReaderRoutes> byServer = new ConcurrentHashMap<>();

    public final JsonObject settings;
    /** Reading progress per "user/bookId": chapterNum, elementOffset, chapterName. */
    public final Map<String, JsonObject> history = new ConcurrentHashMap<>();
    /** Chapters bought per "user/bookId". */
    public final Map<String, Set<Integer>> bought = new ConcurrentHashMap<>();
    /** Books whose next VIP chapter is bought on the way ("user/bookId"). */
    public final Set<String> autoBuy = ConcurrentHashMap.newKeySet();
    /** Tickets given per "bookId/type" (type 1 recommend, 0 month). */
    public final Map<String, Integer> votes = new ConcurrentHashMap<>();

    private final ApiRoutes api;
    private final StubServer server;
    private final Map<String, Integer> tickets = new ConcurrentHashMap<>();
    private final Map<String, String> fileKeys = new ConcurrentHashMap<>();
    private final Map<String, Integer> changes = new ConcurrentHashMap<>();

    private ReaderRoutes(StubServer server) {
        this.server = server;
        this.api = ApiRoutes.of(server);
        settings = JsonParser.parseReader(new InputStreamReader(
                ReaderRoutes.class.getResourceAsStream("/reader.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static void register(StubServer server) {
        ReaderRoutes reader = new ReaderRoutes(server);
        byServer.put(server, reader);
        String host = ApiRoutes.HOST;
        server.route(host, "GET", "/api/read/chapterInfo", reader::chapterInfo);
        server.route(host, "GET", "/chapters/*", reader::chapterFile);
        server.route(host, "POST", "/api/bookshelf/directory", reader::directory);
        server.route(host, "GET", "/api/books", reader::bookDetail);
        server.route(host, "POST", "/api/ad/switch", r -> ApiRoutes.ok(object("adInfo", reader.settings.get("adSwitch")), ""));
        server.route(host, "POST", "/api/read/getHistory", reader::getHistory);
        server.route(host, "POST", "/api/read/addHistory", reader::addHistory);
        server.route(host, "POST", "/api/bookshelf/deleteHistory", reader::deleteHistory);
        server.route(host, "POST", "/api/read/buyChapter", reader::buyChapter);
        server.route(host, "POST", "/api/read/getBuyBatchChapter", reader::batchList);
        server.route(host, "POST", "/api/read/buyBatchChapter", reader::buyBatch);
        server.route(host, "POST", "/api/read/buyBook", reader::buyBook);
        server.route(host, "GET", "/api/read/endInfo", r -> reader.endInfo(r, false));
        server.route(host, "GET", "/api/read/endChangeMoreInfo", r -> reader.endInfo(r, true));
        server.route(host, "POST", "/api/bookstore/voteInfo", reader::voteInfo);
        server.route(host, "POST", "/api/bookstore/vote", reader::vote);
    }

    /** The reader stand-in that register made for this server. */
    public static ReaderRoutes of(StubServer server) {
        return byServer.get(server);
    }

    /** Reading progress of a user, as addHistory would store it (a test's own call). */
    public void saveHistory(String username, String bookId, int chapterNum, int offset) {
        history.put(username + "/" + bookId, object("chapterNum", chapterNum, "elementOffset", offset));
    }

    // ---- the routes

    private StubServer.Response chapterInfo(StubServer.Request request) throws IOException {
        JsonObject book = book(request.param("bookId"));
        if (book == null) {
            return ApiRoutes.fail(ApiRoutes.FAILED, "no such book");
        }
        int num = number(request.param("chapterNum"));
        JsonArray chapters = book.getAsJsonArray("chapters");
        if (num < 1 || num > chapters.size()) {
            return ApiRoutes.fail(END_OF_BOOK, "this is the last chapter");
        }
        JsonObject chapter = chapters.get(num - 1).getAsJsonObject();
        String user = username(request);
        if (locked(user, book, num) && !(user != null && autoBuy.contains(user + "/" + text(book, "bookId"))
                && buy(user, book, listOf(num), price(book)))) {
            JsonObject pay = payInfo(user, book, chapter, num);
            return ApiRoutes.envelope(PAY_NEEDED, "please buy this chapter", object("bookInfo", bookInfo(book), "payInfo", pay));
        }
        String key = UUID.randomUUID().toString();
        fileKeys.put(key, text(book, "bookId") + "/" + num);
        JsonObject info = object("chapterName", text(chapter, "chapterName"), "chapterNum", num, "chapterId", text(chapter, "chapterId"),
                "chapterUrl", server.base(ApiRoutes.HOST) + "/chapters/" + text(book, "bookId") + "/" + num + ".ifz?key=" + key,
                "chapterFutrueUrl", "");
        return ApiRoutes.ok(object("bookInfo", bookInfo(book), "chapterInfo", info), "");
    }

    /** The chapter in the reader's .ifz format; a VIP chapter only with a key from chapterInfo. */
    private StubServer.Response chapterFile(StubServer.Request request) throws IOException {
        String[] parts = request.path.substring("/chapters/".length()).replace(".ifz", "").split("/");
        JsonObject book = parts.length == 2 ? book(parts[0]) : null;
        int num = parts.length == 2 ? number(parts[1]) : 0;
        if (book == null || num < 1 || num > book.getAsJsonArray("chapters").size()) {
            return StubServer.Response.status(404);
        }
        String key = request.param("key");
        if (vip(book, num) && (key == null || !(parts[0] + "/" + num).equals(fileKeys.get(key)))) {
            return StubServer.Response.status(403);
        }
        return StubServer.Response.bytes("application/octet-stream", ifz(chapterText(book, num)));
    }

    private StubServer.Response directory(StubServer.Request request) {
        JsonObject book = book(request.param("bookId"));
        if (book == null) {
            return ApiRoutes.fail(ApiRoutes.FAILED, "no such book");
        }
        String user = username(request);
        JsonArray list = new JsonArray();
        JsonArray chapters = book.getAsJsonArray("chapters");
        for (int num = Math.max(1, number(request.param("chapterNum"))); num <= chapters.size(); num++) {
            JsonObject chapter = chapters.get(num - 1).getAsJsonObject();
            list.add(object("chapterNum", num, "chapterId", text(chapter, "chapterId"), "chapterName", text(chapter, "chapterName"),
                    "isVipChapte", vip(book, num), "isPay", vip(book, num) && !locked(user, book, num),
                    "chapterUrl", server.base(ApiRoutes.HOST) + "/chapters/" + text(book, "bookId") + "/" + num + ".ifz", "chapterFutrueUrl", ""));
        }
        return ApiRoutes.ok(object("bookInfo", object("bookId", text(book, "bookId"), "bookName", text(book, "bookName"),
                "totalNum", chapters.size()), "chapterList", list), "");
    }

    private StubServer.Response bookDetail(StubServer.Request request) {
        JsonObject book = book(request.param("bookid"));
        if (book == null) {
            return ApiRoutes.fail(ApiRoutes.FAILED, "no such book");
        }
        JsonObject detail = object("bookId", text(book, "bookId"), "bookName", text(book, "bookName"), "author", text(book, "author"),
                "desc", text(book, "intro"), "bookType", bookType(book), "imageUrl", api.imageUrl(text(book, "cover")),
                "status", book.get("isSerial").getAsInt() == 1 ? "1" : "2", "chapterTotal", "" + book.getAsJsonArray("chapters").size());
        // The store's detail page reads more of the book (StoreRoutes).
        StoreRoutes.of(server).addDetail(book, detail);
        return ApiRoutes.ok(object("bookInfo", detail, "isMonthly", 0, "monthlyDes", "",
                "userInfo", object("isMonthly", 0, "monthlyDes", "")), "");
    }

    /** The user's progress in a book, with a line that says where it was. */
    private StubServer.Response getHistory(StubServer.Request request) {
        String user = username(request);
        if (user == null) {
            return ApiRoutes.fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        JsonObject book = book(request.param("bookId"));
        JsonObject saved = history.get(user + "/" + request.param("bookId"));
        if (book == null || saved == null) {
            return ApiRoutes.fail(ApiRoutes.FAILED, "no reading progress");
        }
        int num = saved.get("chapterNum").getAsInt();
        String name = num <= book.getAsJsonArray("chapters").size()
                ? text(book.getAsJsonArray("chapters").get(num - 1).getAsJsonObject(), "chapterName") : "";
        return ApiRoutes.ok(object("chapterInfo", object("chapterNum", num, "elementOffset", saved.get("elementOffset").getAsInt(),
                "chapterName", name, "tip", "Last read on another device: " + name)), "");
    }

    private StubServer.Response addHistory(StubServer.Request request) {
        String user = username(request);
        if (user == null) {
            return ApiRoutes.fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        if (book(request.param("bookId")) == null) {
            return ApiRoutes.fail(ApiRoutes.FAILED, "no such book");
        }
        saveHistory(user, request.param("bookId"), number(request.param("chapterNum")), number(request.param("elementOffset")));
        return ApiRoutes.ok(null, "");
    }

    private StubServer.Response deleteHistory(StubServer.Request request) {
        String user = username(request);
        if (user == null) {
            return ApiRoutes.fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        history.remove(user + "/" + request.param("bookId"));
        return ApiRoutes.ok(null, "deleted");
    }

    private StubServer.Response buyChapter(StubServer.Request request) {
        String user = username(request);
        if (user == null) {
            return ApiRoutes.fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        JsonObject book = book(request.param("bookId"));
        int num = book == null ? 0 : chapterNum(book, request.param("chapterId"));
        if (num == 0 || !locked(user, book, num)) {
            return ApiRoutes.fail(ApiRoutes.FAILED, "nothing to buy");
        }
        if (!buy(user, book, listOf(num), price(book))) {
            return ApiRoutes.fail(ApiRoutes.NOT_ENOUGH_BALANCE, "not enough balance, please recharge");
        }
        if ("1".equals(request.param("isNoTip"))) {
            autoBuy.add(user + "/" + text(book, "bookId"));
        }
        return ApiRoutes.ok(null, "bought");
    }

    /** The batches on offer from a chapter on: the next 1, 5, 20... chapters the user has not bought. */
    private StubServer.Response batchList(StubServer.Request request) {
        JsonObject book = book(request.param("bookId"));
        if (book == null) {
            return ApiRoutes.fail(ApiRoutes.FAILED, "no such book");
        }
        String user = username(request);
        int from = Math.max(1, number(request.param("chapterNum")));
        List<Integer> open = lockedFrom(user, book, from);
        if (open.isEmpty()) {
            return ApiRoutes.fail(NOTHING_TO_BUY, "every chapter from here is yours");
        }
        JsonArray batches = new JsonArray();
        int last = 0;
        for (JsonElement size : settings.getAsJsonArray("batchSizes")) {
            int count = Math.min(size.getAsInt(), open.size());
            if (count > last) {
                batches.add(object("batchId", "" + count, "title", "Next " + count + " chapters",
                        "subtitle", count * price(book) + " coins", "price", count * price(book),
                        "monthlyChapterPrice", count * price(book) / 2, "scrolls", 0, "buyNum", "" + count));
                last = count;
            }
        }
        JsonObject chapter = book.getAsJsonArray("chapters").get(from - 1).getAsJsonObject();
        return ApiRoutes.ok(object("batchList", batches, "accountInfo", account(user), "bookInfo", bookInfo(book),
                "payInfo", payInfo(user, book, chapter, from)), "");
    }

    private StubServer.Response buyBatch(StubServer.Request request) {
        String user = username(request);
        if (user == null) {
            return ApiRoutes.fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        JsonObject book = book(request.param("bookId"));
        if (book == null) {
            return ApiRoutes.fail(ApiRoutes.FAILED, "no such book");
        }
        List<Integer> open = lockedFrom(user, book, Math.max(1, number(request.param("chapterNum"))));
        int count = Math.min(number(request.param("batchId")), open.size());
        if (count < 1) {
            return ApiRoutes.fail(NOTHING_TO_BUY, "nothing to buy");
        }
        if (!buy(user, book, open.subList(0, count), price(book))) {
            return ApiRoutes.fail(ApiRoutes.NOT_ENOUGH_BALANCE, "not enough balance, please recharge");
        }
        return ApiRoutes.ok(null, "bought");
    }

    /** The whole book, at the price of its VIP chapters that the user has not bought. */
    private StubServer.Response buyBook(StubServer.Request request) {
        String user = username(request);
        if (user == null) {
            return ApiRoutes.fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        JsonObject book = book(request.param("bookId"));
        List<Integer> open = book == null ? new ArrayList<Integer>() : lockedFrom(user, book, 1);
        if (open.isEmpty()) {
            return ApiRoutes.fail(NOTHING_TO_BUY, "nothing to buy");
        }
        if (!buy(user, book, open, price(book))) {
            return ApiRoutes.fail(ApiRoutes.NOT_ENOUGH_BALANCE, "not enough balance, please recharge");
        }
        return ApiRoutes.ok(null, "bought");
    }

    /** The end page: the other seed books; a change turns the list on by one book each time. */
    private StubServer.Response endInfo(StubServer.Request request, boolean change) {
        String bookId = request.param("bookId");
        if (book(bookId) == null) {
            return ApiRoutes.fail(ApiRoutes.FAILED, "no such book");
        }
        List<JsonObject> others = new ArrayList<>();
        for (JsonElement book : api.seed.getAsJsonArray("books")) {
            if (!text(book.getAsJsonObject(), "bookId").equals(bookId)) {
                others.add(book.getAsJsonObject());
            }
        }
        int turn = change ? changes.merge(bookId, 1, Integer::sum) : 0;
        JsonArray recommend = new JsonArray();
        JsonArray chat = new JsonArray();
        for (int i = 0; i < others.size(); i++) {
            JsonObject book = others.get((i + turn) % others.size());
            recommend.add(object("bookId", text(book, "bookId"), "bookName", text(book, "bookName"),
                    "bookCoverUrl", api.imageUrl(text(book, "cover")), "isSerial", book.get("isSerial").getAsInt()));
            if (i == 0) {
                chat.add(object("bookId", text(book, "bookId"), "bookName", text(book, "bookName"), "author", text(book, "author"),
                        "recommend", text(book, "intro"), "bookCoverUrl", api.imageUrl(text(book, "cover"))));
            }
        }
        JsonArray modules = new JsonArray();
        for (String type : new String[]{"comment", "share", "reward"}) {
            modules.add(object("type", type, "badgeUrl", "", "url", ""));
        }
        return ApiRoutes.ok(change ? object("recommendBooks", recommend)
                : object("modules", modules, "recommendBooks", recommend, "chatBooks", chat), "");
    }

    private StubServer.Response voteInfo(StubServer.Request request) {
        String user = username(request);
        if (user == null) {
            return ApiRoutes.fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        JsonObject options = settings.getAsJsonObject("votes");
        return ApiRoutes.ok(object("recommendList", options.get("recommend"), "monthList", options.get("month"),
                "userInfo", object("remainRecommendNum", tickets(user, 1), "remainMonthNum", tickets(user, 0),
                        "voteInstructionUrl", server.base(ApiRoutes.HOST) + "/votes.html")), "");
    }

    /** type 1 spends recommend tickets, 0 monthly ones; the option's count must be left. */
    private StubServer.Response vote(StubServer.Request request) {
        String user = username(request);
        if (user == null) {
            return ApiRoutes.fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        int type = number(request.param("type"));
        JsonObject option = api.find(settings.getAsJsonObject("votes").getAsJsonArray(type == 1 ? "recommend" : "month"),
                "voteId", request.param("voteId"));
        if (book(request.param("bookId")) == null || option == null) {
            return ApiRoutes.fail(ApiRoutes.FAILED, "no such vote");
        }
        int count = option.get("voteNum").getAsInt();
        synchronized (tickets) {
            if (tickets(user, type) < count) {
                return ApiRoutes.fail(ApiRoutes.FAILED, "not enough tickets");
            }
            tickets.put(user + "/" + type, tickets(user, type) - count);
        }
        votes.merge(request.param("bookId") + "/" + type, count, Integer::sum);
        return ApiRoutes.ok(null, "voted");
    }

    // ---- the rules

    private JsonObject book(String bookId) {
        return bookId == null ? null : api.find(api.seed.getAsJsonArray("books"), "bookId", bookId);
    }

    private String username(StubServer.Request request) {
        return api.username(request.cookie("sessionid"));
    }

    private static boolean vip(JsonObject book, int num) {
        return book.getAsJsonArray("chapters").get(num - 1).getAsJsonObject().get("vip").getAsBoolean();
    }

    private boolean locked(String user, JsonObject book, int num) {
        return vip(book, num) && (user == null || !bought.getOrDefault(user + "/" + text(book, "bookId"), new java.util.HashSet<Integer>()).contains(num));
    }

    private List<Integer> lockedFrom(String user, JsonObject book, int from) {
        List<Integer> open = new ArrayList<>();
        for (int num = from; num <= book.getAsJsonArray("chapters").size(); num++) {
            if (locked(user, book, num)) {
                open.add(num);
            }
        }
        return open;
    }

    private boolean buy(String user, JsonObject book, List<Integer> chapters, int price) {
        if (!api.spend(user, chapters.size() * price)) {
            return false;
        }
        bought.computeIfAbsent(user + "/" + text(book, "bookId"), k -> ConcurrentHashMap.<Integer>newKeySet()).addAll(chapters);
        return true;
    }

    private static int price(JsonObject book) {
        return book.get("chapterPrice").getAsInt();
    }

    private JsonObject account(String user) {
        JsonObject who = user == null ? null : api.user(user);
        return object("balance", user == null ? 0 : api.balance(user), "scrolls", who != null && who.has("scrolls") ? who.get("scrolls").getAsInt() : 0);
    }

    /** What a locked chapter costs and what the user has; a finished book is offered whole. */
    private JsonObject payInfo(String user, JsonObject book, JsonObject chapter, int num) {
        JsonObject who = user == null ? null : api.user(user);
        int bookPrice = lockedFrom(user, book, 1).size() * price(book);
        JsonObject pay = account(user);
        for (Map.Entry<String, JsonElement> field : object("bookId", text(book, "bookId"), "bookName", text(book, "bookName"),
                "chapterName", text(chapter, "chapterName"), "chapterNum", num, "chapterId", text(chapter, "chapterId"),
                "chapterPrice", price(book), "monthlyChapterPrice", price(book) / 2, "isMonthly", 0, "monthlyDes", "VIP: half price",
                "isFirstRecharge", who != null && who.has("recharged") ? 0 : 1, "isBuyBook", book.get("isSerial").getAsInt() == 0,
                "isBookSpecialOffer", book.get("isSerial").getAsInt() == 0, "bookPrice", bookPrice, "monthlyBookPrice", bookPrice / 2).entrySet()) {
            pay.add(field.getKey(), field.getValue());
        }
        return pay;
    }

    private JsonObject bookInfo(JsonObject book) {
        boolean free = true;
        for (int num = 1; num <= book.getAsJsonArray("chapters").size(); num++) {
            free &= !vip(book, num);
        }
        return object("bookId", text(book, "bookId"), "bookName", text(book, "bookName"), "bookCoverUrl", api.imageUrl(text(book, "cover")),
                "chapterTotalNum", book.getAsJsonArray("chapters").size(), "isSerial", book.get("isSerial").getAsInt() == 1,
                "isFree", free, "fileType", 0);
    }

    private String bookType(JsonObject book) {
        JsonObject types = settings.getAsJsonObject("bookTypes");
        return types.has(text(book, "bookId")) ? types.get(text(book, "bookId")).getAsString() : "1";
    }

    private int chapterNum(JsonObject book, String chapterId) {
        JsonArray chapters = book.getAsJsonArray("chapters");
        for (int i = 0; i < chapters.size(); i++) {
            if (text(chapters.get(i).getAsJsonObject(), "chapterId").equals(chapterId)) {
                return i + 1;
            }
        }
        return 0;
    }

    private int tickets(String user, int type) {
        return tickets.getOrDefault(user + "/" + type, settings.getAsJsonObject("tickets").get(type == 1 ? "recommend" : "month").getAsInt());
    }

    private String chapterText(JsonObject book, int num) {
        JsonObject texts = settings.getAsJsonObject("texts");
        String key = text(book, "bookId") + "/" + num;
        return texts.has(key) ? texts.get(key).getAsString() : text(book.getAsJsonArray("chapters").get(num - 1).getAsJsonObject(), "text");
    }

    /** "ifeng", CRC32 of the body, an 8-byte length (little-endian) of the extra block, the block, two 8-byte blocks, the gzipped UTF-16LE text. */
    public static byte[] ifz(String text) throws IOException {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_16LE));
        }
        byte[] body = zipped.toByteArray();
        byte[] extra = "reader stand-in".getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(body);
        ByteBuffer file = ByteBuffer.allocate(5 + 4 + 8 + extra.length + 16 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        file.put("ifeng".getBytes(StandardCharsets.US_ASCII)).putInt((int) crc.getValue()).putLong(extra.length).put(extra)
                .putLong(body.length).putLong(text.length()).put(body);
        return file.array();
    }

    private static List<Integer> listOf(int num) {
        List<Integer> list = new ArrayList<>();
        list.add(num);
        return list;
    }

    private static int number(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String text(JsonObject object, String key) {
        return object == null || !object.has(key) || object.get(key).isJsonNull() ? "" : object.get(key).getAsString();
    }

    private static JsonObject object(Object... keysAndValues) {
        return ApiRoutes.object(keysAndValues);
    }
}
