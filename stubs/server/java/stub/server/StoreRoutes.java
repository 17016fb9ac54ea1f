/*
 * Stand-in for the shelf's and the store's part of the app's API server (api.reader.example), which
 * can't be had here. It answers from the seed data in ../data/store.json (the shelf's recommended
 * books and its gift, the events, the store's channels and their modules, the categories, the
 * rankings, the news feed) over the books, comics and audiobooks of ../data/api.json, and from what
 * the app sent before:
 * - every book of a list is the seed work it names, shown as the store's cell (cover, author, the
 *   detail link fread://fyreader?type=bookDetail&id=..., an audiobook's album link audioBookDetail);
 *   a channel's module of links (the category strip, cards) is the seed's titles and links;
 * - the gift: offered to everyone who has not taken it; taking it needs a session (152 else), gives
 *   the user the gift's scrolls once and answers 107 after that; no money is involved;
 * - the reading history is what the reader and the comic stand-ins kept for the signed-in user;
 * - the rankings are counted: the votes the reader stand-in took, the rewards ApiRoutes took;
 * - comments and replies are the ones ApiRoutes took, newest first;
 * - the book detail (ReaderRoutes' /api/books) gets the store's fields through addDetail (the end
 *   of a book's free time, freeDays from now);
 * - GET /pages/<name> is a plain web page of that name with the seed's links for it (the store's
 *   web channels and links); /h5/search lists the seed books whose name or author holds the
 *   keyword, /h5/free the free ones (typed free, 2 or 3, or free for a time), each with its
 *   detail link.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static stub.server.ApiRoutes.HOST;
import static stub.server.ApiRoutes.empty;
import static stub.server.ApiRoutes.escape;
import static stub.server.ApiRoutes.fail;
import static stub.server.ApiRoutes.html;
import static stub.server.ApiRoutes.number;
import static stub.server.ApiRoutes.object;
import static stub.server.ApiRoutes.ok;
import static stub.server.ApiRoutes.text;

public final class StoreRoutes {

    public static final int NO_GIFT = 211;
    public static final int GIFT_TAKEN = 107;

    private static final Map<StubServer, StoreRoutes> byServer = new ConcurrentHashMap<>();

    public final JsonObject seed;
    /** Users who took the gift. */
    public final Set<String> giftTaken = Collections.synchronizedSet(new HashSet<String>());
    /** The news items the app reported as opened (BICountInfoList), in order. */
    public final List<String> flowsOpened = Collections.synchronizedList(new ArrayList<String>());

    private final StubServer server;
    private final ApiRoutes api;

    private StoreRoutes(StubServer server) {
        this.server = server;
        this.api = ApiRoutes.of(server);
        seed = JsonParser.parseReader(new InputStreamReader(
                StoreRoutes.class.getResourceAsStream("/store.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static void register(StubServer server) {
        StoreRoutes store = new StoreRoutes(server);
        byServer.put(server, store);
        server.route(HOST, "GET", "/api/bookshelf/recommend", store::recommend);
        server.route(HOST, "GET", "/api/getGiftBagInfo", store::giftInfo);
        server.route(HOST, "POST", "/api/receiverGiftBag", store::takeGift);
        server.route(HOST, "POST", "/api/bookshelf/historyTimeline", store::history);
        server.route(HOST, "GET", "/api/bookshelf/getEventList", store::events);
        server.route(HOST, "GET", "/api/bookStore/titleItems", r -> ok(store.titles(), ""));
        server.route(HOST, "POST", "/api/bookStore/list", store::channel);
        server.route(HOST, "POST", "/api/bookStore/audiobooklist", r -> ok(store.array(object("modelType", 13,
                "list", store.cells(store.ids("audiobooks", "bookId")))), ""));
        server.route(HOST, "POST", "/api/finishBook/list", store::finished);
        server.route(HOST, "GET", "/api/classify/titleItems", r -> ok(store.seed.get("categories"), ""));
        server.route(HOST, "GET", "/api/classify/list", store::classified);
        server.route(HOST, "GET", "/api/bookRoom/list", store::bookRoom);
        server.route(HOST, "GET", "/api/leaderBoard/list", store::ranking);
        server.route(HOST, "GET", "/api/bookstore/hotSpot", store::hotSpots);
        server.route(HOST, "POST", "/api/BICountInfoList", r -> {
            store.flowsOpened.add(r.param("flow_id"));
            return ok(null, "");
        });
        server.route(HOST, "POST", "/api/audiobook/vipBookList", r -> ok(object("list",
                store.page(store.cells(store.ids("audiobooks", "bookId")), r)), ""));
        server.route(HOST, "GET", "/api/comment/list", store::comments);
        server.route(HOST, "GET", "/pages/*", store::webPage);
        server.route(HOST, "GET", "/h5/search", store::search);
        server.route(HOST, "GET", "/h5/free", store::free);
    }

    /** The store stand-in that register made for this server. */
    public static StoreRoutes of(StubServer server) {
        return byServer.get(server);
    }

    // ---- shelf

    private StubServer.Response recommend(StubServer.Request request) {
        JsonObject recommend = seed.getAsJsonObject("recommend");
        JsonArray books = new JsonArray();
        for (JsonElement id : recommend.getAsJsonArray("books")) {
            JsonObject work = api.work(id.getAsString());
            books.add(object("id", Integer.parseInt(id.getAsString()), "bookname", name(work),
                    "coverUrl", api.imageUrl(text(work, "cover")), "detailsUrl", detailLink(id.getAsString())));
        }
        return ok(object("bookInfoList", books, "recommendInfo", object("content", text(recommend, "content"),
                "url", page(text(recommend, "page")))), "");
    }

    private StubServer.Response giftInfo(StubServer.Request request) {
        JsonObject user = api.sessionUser(request);
        if (user != null && giftTaken.contains(text(user, "username"))) {
            return fail(NO_GIFT, "no gift for you now");
        }
        JsonObject gift = seed.getAsJsonObject("gift");
        return ok(object("iconUrl", api.imageUrl(text(gift, "icon")), "title", text(gift, "title"),
                "content", text(gift, "content"), "scrolls", gift.get("scrolls").getAsInt() + " scrolls"), "");
    }

    private StubServer.Response takeGift(StubServer.Request request) {
        JsonObject user = api.sessionUser(request);
        if (user == null) {
            return fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        if (!giftTaken.add(text(user, "username"))) {
            return fail(GIFT_TAKEN, "you have the gift already");
        }
        int scrolls = seed.getAsJsonObject("gift").get("scrolls").getAsInt();
        synchronized (user) {
            user.addProperty("scrolls", (user.has("scrolls") ? user.get("scrolls").getAsInt() : 0) + scrolls);
        }
        return ok(null, scrolls + " scrolls are in your account");
    }

    /** The signed-in user's books and comics as the reader and the comic reader left them, newest first. */
    private StubServer.Response history(StubServer.Request request) {
        String user = api.username(request.cookie("sessionid"));
        if (user == null) {
            return fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        List<JsonObject> read = new ArrayList<>();
        for (Map.Entry<String, JsonObject> entry : ReaderRoutes.of(server).history.entrySet()) {
            if (entry.getKey().startsWith(user + "/")) {
                read.add(historyItem(entry.getKey().substring(user.length() + 1), entry.getValue(), 0));
            }
        }
        for (Map.Entry<String, JsonObject> entry : ComicRoutes.of(server).history.entrySet()) {
            if (entry.getKey().startsWith(user + "|")) {
                read.add(historyItem(entry.getKey().substring(user.length() + 1), entry.getValue(), 1));
            }
        }
        read.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        JsonArray list = new JsonArray();
        read.forEach(list::add);
        return ok(object("bookList", list), "");
    }

    private JsonObject historyItem(String id, JsonObject progress, int type) {
        JsonObject work = api.work(id);
        long time = progress.has("readTime") && progress.get("readTime").getAsLong() > 0 ? progress.get("readTime").getAsLong()
                : progress.has("createTime") ? progress.get("createTime").getAsLong() : System.currentTimeMillis();
        progress.addProperty("createTime", time);
        return object("bookId", id, "bookname", name(work), "author", text(work, "author"), "coverUrl", api.imageUrl(text(work, "cover")),
                "chapterTotalNum", work.getAsJsonArray("chapters").size(), "createTime", time, "isSerial", work.get("isSerial").getAsInt() == 1,
                "readChapterNum", progress.get("chapterNum").getAsInt(), "type", type);
    }

    /** The seed's events, running from a day ago for their number of days. */
    private StubServer.Response events(StubServer.Request request) {
        long now = System.currentTimeMillis();
        JsonArray events = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("events")) {
            JsonObject event = element.getAsJsonObject();
            events.add(object("eventId", text(event, "eventId"), "eventName", text(event, "eventName"), "eventDesc", "",
                    "picUrl", api.imageUrl(text(event, "picture")), "linkUrl", text(event, "linkUrl"), "nativeUrl", text(event, "nativeUrl"),
                    "startTime", now - 86400000L, "endTime", now + event.get("days").getAsLong() * 86400000L));
        }
        return ok(object("eventList", events), "");
    }

    // ---- store

    private JsonArray titles() {
        JsonArray titles = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("titles")) {
            JsonObject title = element.getAsJsonObject().deepCopy();
            if (title.has("page")) {
                title.addProperty("url", page(title.remove("page").getAsString()));
            }
            titles.add(title);
        }
        return titles;
    }

    /**
     * Page 0 (no pageNum) is the channel's modules; pages 1, 2... are "猜你喜欢": every seed book, 15
     * a page, under that title.
     */
    private StubServer.Response channel(StubServer.Request request) {
        if (request.param("pageNum") == null) {
            JsonArray modules = new JsonArray();
            JsonElement channel = seed.getAsJsonObject("channels").get(String.valueOf(request.param("titleID")));
            for (JsonElement element : channel == null ? new JsonArray() : channel.getAsJsonArray()) {
                JsonObject module = element.getAsJsonObject();
                modules.add(object("modelType", module.get("modelType").getAsInt(), "title", text(module, "title"),
                        "list", module.has("links") ? links(module.getAsJsonArray("links"))
                                : cells(module.has("books") ? module.getAsJsonArray("books") : new JsonArray())));
            }
            return ok(modules, "");
        }
        JsonArray books = page(cells(ids("books", "bookId")), request);
        return ok(books.size() == 0 ? new JsonArray() : array(object("modelType", 5, "title", "猜你喜欢"), object("modelType", 6, "list", books)), "");
    }

    /** The finished books (isSerial 0), with the link's id: a banner of them on the first page, then the books. */
    private StubServer.Response finished(StubServer.Request request) {
        JsonArray ids = new JsonArray();
        for (JsonElement book : api.seed.getAsJsonArray("books")) {
            if (book.getAsJsonObject().get("isSerial").getAsInt() == 0) {
                ids.add(text(book.getAsJsonObject(), "bookId"));
            }
        }
        JsonArray modules = new JsonArray();
        if (number(request.param("pageNum")) <= 1) {
            modules.add(object("modelType", 1, "list", cells(ids)));
        }
        JsonArray page = page(cells(ids), request);
        if (page.size() > 0) {
            modules.add(object("modelType", 6, "list", page));
        }
        return ok(modules, "");
    }

    /** The books in every one of the given categories ("," joined; blanks ignored), 10 a page. */
    private StubServer.Response classified(StubServer.Request request) {
        List<String> wanted = new ArrayList<>(Arrays.asList(String.valueOf(request.param("classfyIDs")).split(",")));
        wanted.removeIf(String::isEmpty);
        JsonArray ids = new JsonArray();
        for (Map.Entry<String, JsonElement> book : seed.getAsJsonObject("bookCategories").entrySet()) {
            List<String> categories = new ArrayList<>();
            book.getValue().getAsJsonArray().forEach(c -> categories.add(c.getAsString()));
            if (categories.containsAll(wanted)) {
                ids.add(book.getKey());
            }
        }
        return ok(page(cells(ids), request), "");
    }

    /** The channels (the categories' top level) and the rooms of one (clsID; the first when blank), 16 a page. */
    private StubServer.Response bookRoom(StubServer.Request request) {
        JsonArray titles = new JsonArray();
        JsonObject chosen = null;
        for (JsonElement element : seed.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            titles.add(object("titleName", text(category, "title"), "clsID", text(category, "channelId")));
            if (chosen == null && (empty(request.param("clsID")) || text(category, "channelId").equals(request.param("clsID")))) {
                chosen = category;
            }
        }
        JsonArray rooms = new JsonArray();
        for (JsonElement row : chosen == null ? new JsonArray() : chosen.getAsJsonArray("classfys")) {
            for (JsonElement element : row.getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                String ids = text(chosen, "channelId") + "," + text(item, "clsID");
                int count = 0;
                for (Map.Entry<String, JsonElement> book : seed.getAsJsonObject("bookCategories").entrySet()) {
                    count += book.getValue().toString().contains("\"" + text(item, "clsID") + "\"") ? 1 : 0;
                }
                rooms.add(object("title", text(item, "clsName"), "desc", "" + count, "classifyID", text(item, "clsID"),
                        "imageUrl", api.imageUrl("cover_1001.png"),
                        "scheme", "fread://fyreader?type=classify&classfyIDs=" + ids + "&titlename=" + text(item, "clsName") + "&isShow=1"));
            }
        }
        return ok(object("titleItems", titles, "contentList", page(rooms, request)), "");
    }

    /** The books by recommend votes, month votes or rewards received (id), most first, 10 a page. */
    private StubServer.Response ranking(StubServer.Request request) {
        String id = empty(request.param("id")) ? "recommend" : request.param("id");
        List<String> books = new ArrayList<>();
        ids("books", "bookId").forEach(b -> books.add(b.getAsString()));
        Map<String, Integer> score = new ConcurrentHashMap<>();
        for (String book : books) {
            int total = 0;
            if ("reward".equals(id)) {
                synchronized (api.rewardsGiven) {
                    for (JsonObject given : api.rewardsGiven) {
                        total += text(given, "bookId").equals(book) ? given.get("coins").getAsInt() : 0;
                    }
                }
            } else {
                total = ReaderRoutes.of(server).votes.getOrDefault(book + "/" + ("month".equals(id) ? 0 : 1), 0);
            }
            score.put(book, total);
        }
        books.sort((a, b) -> score.get(b) - score.get(a));
        JsonArray ranked = new JsonArray();
        books.forEach(ranked::add);
        JsonArray titles = new JsonArray();
        seed.getAsJsonArray("ranks").forEach(titles::add);
        return ok(object("titleItems", titles, "contentList", page(cells(ranked), request)), "");
    }

    /** The news feed, 2 items a page from page 0. */
    private StubServer.Response hotSpots(StubServer.Request request) {
        JsonArray items = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("hotspots")) {
            JsonObject spot = element.getAsJsonObject();
            JsonArray images = new JsonArray();
            spot.getAsJsonArray("images").forEach(i -> images.add(api.imageUrl(i.getAsString())));
            items.add(object("id", text(spot, "id"), "bookId", text(spot, "bookId"), "commentNum", spot.get("commentNum").getAsInt(),
                    "url", spot.has("page") ? page(text(spot, "page")) : "", "author", text(spot, "author"), "content", text(spot, "content"),
                    "imgs", images, "itemType", spot.get("itemType").getAsInt(), "layoutType", spot.get("layoutType").getAsInt()));
        }
        int from = number(request.param("page")) * 2;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + 2); i++) {
            page.add(items.get(i));
        }
        return ok(object("hotSpotInfo", page), "");
    }

    /** A book's comments (no cmID), or a comment's replies (cmID), newest first, 10 a page. */
    private StubServer.Response comments(StubServer.Request request) {
        boolean replies = !empty(request.param("cmID"));
        String key = replies ? "commentId" : "bookId";
        String target = replies ? request.param("cmID") : request.param("bookId");
        JsonArray found = new JsonArray();
        synchronized (api.comments) {
            for (int i = api.comments.size() - 1; i >= 0; i--) {
                JsonObject comment = api.comments.get(i);
                // A reply keeps the comment it answers under "commentId" and has no "bookId".
                if (text(comment, key).equals(target) && comment.has("bookId") != replies) {
                    found.add(commentBean(comment));
                }
            }
        }
        return ok(page(found, request), "");
    }

    private JsonObject commentBean(JsonObject comment) {
        JsonObject user = api.user(text(comment, "username"));
        int replies = 0;
        synchronized (api.comments) {
            for (JsonObject other : api.comments) {
                replies += text(other, "commentId").equals(text(comment, "commentId")) && !other.has("bookId") ? 1 : 0;
            }
        }
        return object("cmID", text(comment, "commentId"), "cmContent", text(comment, "content"), "userName", text(user, "nickname"),
                "userID", text(comment, "username"), "userIcon", api.imageUrl(text(user, "avatar")), "userLevel", "1",
                "sex", empty(text(user, "sex")) ? 0 : Integer.parseInt(text(user, "sex")), "isMonthly", 0, "isTop", "0", "isTip", "0",
                "feedCount", "" + replies, "cmDate", "" + System.currentTimeMillis());
    }

    /** The store's fields of a book's detail page, added to the book detail that the reader stand-in answers. */
    void addDetail(JsonObject book, JsonObject detail) {
        String id = text(book, "bookId");
        JsonArray chapters = book.getAsJsonArray("chapters");
        JsonObject last = chapters.get(chapters.size() - 1).getAsJsonObject();
        int words = 0;
        for (JsonElement chapter : chapters) {
            words += text(chapter.getAsJsonObject(), "text").length();
        }
        JsonArray categories = seed.getAsJsonObject("bookCategories").getAsJsonArray(id);
        String category = "";
        for (JsonElement element : seed.getAsJsonArray("categories")) {
            for (JsonElement row : element.getAsJsonObject().getAsJsonArray("classfys")) {
                for (JsonElement item : row.getAsJsonArray()) {
                    if (categories != null && categories.contains(item.getAsJsonObject().get("clsID"))) {
                        category = text(item.getAsJsonObject(), "clsName");
                    }
                }
            }
        }
        JsonArray comments = new JsonArray();
        synchronized (api.comments) {
            for (int i = api.comments.size() - 1; i >= 0; i--) {
                if (text(api.comments.get(i), "bookId").equals(id)) {
                    comments.add(commentBean(api.comments.get(i)));
                }
            }
        }
        JsonArray shown = new JsonArray();
        for (int i = 0; i < Math.min(3, comments.size()); i++) {
            shown.add(comments.get(i));
        }
        JsonArray others = new JsonArray();
        for (JsonElement other : ids("books", "bookId")) {
            if (!other.getAsString().equals(id)) {
                others.add(other);
            }
        }
        Map<String, Integer> votes = ReaderRoutes.of(server).votes;
        long now = System.currentTimeMillis();
        detail.addProperty("status", book.get("isSerial").getAsInt() == 1 ? "true" : "false");
        detail.add("category", object("name", category));
        detail.add("lastestChapter", object("title", text(last, "chapterName"), "partNum", "" + chapters.size(),
                "updateDate", "" + (System.currentTimeMillis() - 3600000L)));
        detail.addProperty("currentTime", "" + now);
        if (seed.getAsJsonObject("freeDays").has(id)) {
            detail.addProperty("freeDate", "" + (now + seed.getAsJsonObject("freeDays").get(id).getAsLong() * 86400000L));
        }
        detail.addProperty("fontTotal", "" + words);
        detail.addProperty("perWordPrice", book.get("chapterPrice").getAsInt() + "/chapter");
        detail.addProperty("totalCommentCount", "" + comments.size());
        detail.add("commetList", shown);
        detail.add("voteInfo", object("weeksVote", votes.getOrDefault(id + "/1", 0), "monthlyVote", votes.getOrDefault(id + "/0", 0)));
        detail.add("recommList", cells(others));
    }

    // ---- web pages

    /** The page of /pages/<name>, with the seed's links for that name. */
    private StubServer.Response webPage(StubServer.Request request) {
        String name = request.path.substring("/pages/".length());
        JsonObject pages = seed.getAsJsonObject("pages");
        return html(name, "", pages.has(name) ? pages.getAsJsonArray(name) : new JsonArray());
    }

    /** The search page: its form, and the seed books whose name or author holds the keyword. */
    private StubServer.Response search(StubServer.Request request) {
        String keyword = empty(request.param("keyword")) ? "" : request.param("keyword").trim();
        JsonArray found = new JsonArray();
        for (JsonElement element : api.seed.getAsJsonArray("books")) {
            JsonObject book = element.getAsJsonObject();
            if (!keyword.isEmpty() && (text(book, "bookName") + "\n" + text(book, "author")).toLowerCase().contains(keyword.toLowerCase())) {
                found.add(object("title", text(book, "bookName"), "scheme", detailLink(text(book, "bookId"))));
            }
        }
        return html("search", "<form action=\"search\"><input name=\"keyword\" value=\"" + escape(keyword)
                + "\"><button>Search</button></form>", found);
    }

    /** The free page: the seed books typed free (2, 3, as the app's label reads them) or free for a time (freeDays). */
    private StubServer.Response free(StubServer.Request request) {
        JsonObject types = ReaderRoutes.of(server).settings.getAsJsonObject("bookTypes");
        JsonArray free = new JsonArray();
        for (JsonElement element : api.seed.getAsJsonArray("books")) {
            String id = text(element.getAsJsonObject(), "bookId");
            if (seed.getAsJsonObject("freeDays").has(id) || Arrays.asList("2", "3").contains(text(types, id))) {
                free.add(object("title", text(element.getAsJsonObject(), "bookName"), "scheme", detailLink(id)));
            }
        }
        return html("free", "", free);
    }

    // ---- helpers

    /** The store's cells that lead to a screen (the seed's title, picture and link) rather than to a work. */
    private JsonArray links(JsonArray links) {
        JsonArray cells = new JsonArray();
        for (JsonElement element : links) {
            JsonObject link = element.getAsJsonObject();
            cells.add(object("layoutType", 0, "imageUrl", api.imageUrl(text(link, "image")), "title", text(link, "title"),
                    "desc", "", "bookType", "", "scheme", text(link, "scheme")));
        }
        return cells;
    }

    /** The store's cells of seed works (books, comics, audiobooks) by id. */
    private JsonArray cells(JsonArray ids) {
        JsonArray cells = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject work = api.work(id.getAsString());
            cells.add(object("layoutType", 0, "imageUrl", api.imageUrl(text(work, "cover")), "author", text(work, "author"),
                    "title", name(work), "desc", text(work, "intro"), "bookState", work.get("isSerial").getAsInt() == 1 ? "true" : "false",
                    "classify", "", "heatNum", "0", "bookType", "", "scheme", api.find(api.seed.getAsJsonArray("audiobooks"), "bookId",
                            id.getAsString()) != null ? "fread://fyreader?type=audioBookDetail&id=" + id.getAsString() : detailLink(id.getAsString())));
        }
        return cells;
    }

    /** The page of pageNum (from 1) and pageSize of the request. */
    private static JsonArray page(JsonArray all, StubServer.Request request) {
        int size = Math.max(1, number(request.param("pageSize")));
        int from = (Math.max(1, number(request.param("pageNum"))) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private JsonArray ids(String works, String key) {
        JsonArray ids = new JsonArray();
        api.seed.getAsJsonArray(works).forEach(w -> ids.add(text(w.getAsJsonObject(), key)));
        return ids;
    }

    private static JsonArray array(JsonObject... items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }

    private String page(String name) {
        return server.base(HOST) + "/pages/" + name;
    }

    private static String detailLink(String id) {
        return "fread://fyreader?type=bookDetail&id=" + id;
    }

    private static String name(JsonObject work) {
        return text(work, work.has("comicName") ? "comicName" : "bookName");
    }
}
