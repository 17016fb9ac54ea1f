/*
 * Stand-in for the comic part of the app's API server (api.reader.example), which can't be had
 * here: a chapter's pictures, chapter purchases, the reading history and the shelf, the paged
 * catalog, and the comments, replies, rewards and share info of a comic. It answers from the comics
 * of ../data/api.json and from what the app sent before, kept in memory:
 * - a paid chapter ("vip") that the signed-in user has not bought answers 149 with its price and
 *   the user's balance and scrolls, and no pictures; without a session it answers 152;
 * - money is billing, as in ApiRoutes: a purchase takes the user's scrolls, then coins, and
 *   answers 201 when they are short, so nothing is bought unless a test gave a balance; a purchase
 *   with isNoTip=1 buys the comic's next paid chapters as they are opened, while the money lasts;
 * - a chapter number outside the comic answers 121.
 * Comments, replies, rewards and share info are ApiRoutes' own, with the comic's id as the book id.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashSet;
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

public final class ComicRoutes {

    public static final int NO_CHAPTER = 121;
    public static final int PAY_NEEDED = 149;

    private static final Map<StubServer, ComicRoutes> byServer = new ConcurrentHashMap<>();

    /** Chapters bought, as "user|comicId|chapterId". */
    public final Set<String> bought = Collections.synchronizedSet(new HashSet<String>());
    /** Comics whose paid chapters a user buys on opening, as "user|comicId". */
    public final Set<String> autoBuy = Collections.synchronizedSet(new HashSet<String>());
    /** The last reading position per "user|comicId": chapterNum, elementOffset, readTime. */
    public final Map<String, JsonObject> history = new ConcurrentHashMap<>();
    /** Comics on a user's shelf, as "user|comicId". */
    public final Set<String> shelf = Collections.synchronizedSet(new HashSet<String>());

    private final ApiRoutes api;

    private ComicRoutes(ApiRoutes api) {
        this.api = api;
    }

    static void register(StubServer server) {
        ApiRoutes api = ApiRoutes.of(server);
        ComicRoutes comics = new ComicRoutes(api);
        byServer.put(server, comics);
        server.route(HOST, "POST", "/api/comic/read/chapterInfo", comics::chapterInfo);
        server.route(HOST, "POST", "/api/comic/read/buyChapter", comics::buyChapter);
        server.route(HOST, "POST", "/api/comic/read/getHistory", comics::getHistory);
        server.route(HOST, "POST", "/api/comic/read/addHistory", comics::addHistory);
        server.route(HOST, "POST", "/api/comic/bookstore/addBookShelf", comics::addBookShelf);
        server.route(HOST, "POST", "/api/comic/bookstore/directory", comics::directory);
        server.route(HOST, "POST", "/api/comic/bookstore/comment", r -> api.comment(asBook(r), "bookId", null));
        server.route(HOST, "POST", "/api/comic/bookstore/reply", r -> api.comment(r, "commentId", api.find(api.comments, "commentId", r.param("commentId"))));
        server.route(HOST, "POST", "/api/comic/bookstore/rewardInfo", r -> api.rewardInfo(asBook(r)));
        server.route(HOST, "GET", "/api/comic/bookstore/reward", r -> api.reward(asBook(r)));
        // The comic's share request posts what the book's share request gets.
        server.route(HOST, "POST", "/api/user/getShareInfo", api::shareInfo);
    }

    /** The comic stand-in that register made for this server. */
    public static ComicRoutes of(StubServer server) {
        return byServer.get(server);
    }

    private static StubServer.Request asBook(StubServer.Request request) {
        request.form.put("bookId", String.valueOf(request.param("comicId")));
        return request;
    }

    private JsonObject comic(String comicId) {
        return api.find(api.seed.getAsJsonArray("comics"), "comicId", comicId);
    }

    private StubServer.Response chapterInfo(StubServer.Request request) {
        JsonObject comic = comic(request.param("comicId"));
        if (comic == null) {
            return fail(ApiRoutes.FAILED, "no such comic");
        }
        JsonArray chapters = comic.getAsJsonArray("chapters");
        int num = number(request.param("chapterNum"));
        if (num < 1 || num > chapters.size()) {
            return fail(NO_CHAPTER, num < 1 ? "this is the first chapter" : "no more chapters yet");
        }
        JsonObject chapter = chapters.get(num - 1).getAsJsonObject();
        String comicId = text(comic, "comicId");
        JsonObject data = object("comicInfo", object("comicId", comicId, "comicName", text(comic, "comicName"),
                "coverUrl", api.imageUrl(text(comic, "cover")), "chapterTotalNum", chapters.size(), "isSerial", comic.get("isSerial").getAsInt() == 1));
        JsonObject chapterInfo = object("chapterId", text(chapter, "chapterId"), "chapterName", text(chapter, "chapterName"),
                "chapterNum", num, "elementOffset", 0, "chapterUrl", "");
        data.add("chapterInfo", chapterInfo);
        if (chapter.get("vip").getAsBoolean()) {
            JsonObject user = api.sessionUser(request);
            if (user == null) {
                return fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
            }
            String name = text(user, "username");
            if (!bought.contains(name + "|" + comicId + "|" + text(chapter, "chapterId"))
                    && !(autoBuy.contains(name + "|" + comicId) && buy(user, comic, chapter))) {
                data.add("payInfo", object("chapterName", text(chapter, "chapterName"), "chapterNum", num,
                        "chapterId", text(chapter, "chapterId"), "chapterPrice", comic.get("chapterPrice").getAsInt(),
                        "bookPrice", 0, "isBuyBook", false, "balance", api.balance(name), "scrolls", scrolls(user),
                        "rechargeUrl", "", "isNoTip", autoBuy.contains(name + "|" + comicId) ? 1 : 0));
                return ApiRoutes.envelope(PAY_NEEDED, "this chapter is paid", data);
            }
        }
        JsonArray pictures = new JsonArray();
        for (JsonElement picture : chapter.getAsJsonArray("pictures")) {
            pictures.add(object("picUrl", api.imageUrl(picture.getAsString())));
        }
        chapterInfo.add("chapterUrlList", pictures);
        return ok(data, "");
    }

    private StubServer.Response buyChapter(StubServer.Request request) {
        JsonObject user = api.sessionUser(request);
        if (user == null) {
            return fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        JsonObject comic = comic(request.param("comicId"));
        JsonObject chapter = comic == null ? null : api.find(comic.getAsJsonArray("chapters"), "chapterId", request.param("chapterId"));
        if (chapter == null) {
            return fail(ApiRoutes.FAILED, "no such chapter");
        }
        String key = text(user, "username") + "|" + text(comic, "comicId");
        if (chapter.get("vip").getAsBoolean() && !bought.contains(key + "|" + text(chapter, "chapterId")) && !buy(user, comic, chapter)) {
            return fail(ApiRoutes.NOT_ENOUGH_BALANCE, "not enough balance, please recharge");
        }
        if ("1".equals(request.param("isNoTip"))) {
            autoBuy.add(key);
        } else {
            autoBuy.remove(key);
        }
        return ok(null, "bought");
    }

    /** Takes the chapter's price from the user's scrolls, then coins; false (nothing taken) when short. */
    private boolean buy(JsonObject user, JsonObject comic, JsonObject chapter) {
        String name = text(user, "username");
        int price = comic.get("chapterPrice").getAsInt();
        synchronized (user) {
            int fromScrolls = Math.min(scrolls(user), price);
            if (!api.spend(name, price - fromScrolls)) {
                return false;
            }
            user.addProperty("scrolls", scrolls(user) - fromScrolls);
        }
        bought.add(name + "|" + text(comic, "comicId") + "|" + text(chapter, "chapterId"));
        return true;
    }

    private StubServer.Response getHistory(StubServer.Request request) {
        JsonObject user = api.sessionUser(request);
        if (user == null) {
            return fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        JsonObject comic = comic(request.param("comicId"));
        JsonObject read = comic == null ? null : history.get(text(user, "username") + "|" + text(comic, "comicId"));
        if (read == null) {
            return fail(ApiRoutes.FAILED, "no reading history");
        }
        int num = read.get("chapterNum").getAsInt();
        JsonArray chapters = comic.getAsJsonArray("chapters");
        String chapterName = num >= 1 && num <= chapters.size() ? text(chapters.get(num - 1).getAsJsonObject(), "chapterName") : "chapter " + num;
        return ok(object("chapterInfo", object("chapterNum", num, "elementOffset", read.get("elementOffset").getAsInt(),
                "tip", "You last read " + chapterName + " elsewhere. Go there?")), "");
    }

    private StubServer.Response addHistory(StubServer.Request request) {
        JsonObject user = api.sessionUser(request);
        if (user == null) {
            return fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        if (comic(request.param("comicId")) == null) {
            return fail(ApiRoutes.FAILED, "no such comic");
        }
        history.put(text(user, "username") + "|" + request.param("comicId"), object("chapterNum", number(request.param("chapterNum")),
                "elementOffset", number(request.param("elementOffset")), "readTime", number(request.param("readTime"))));
        return ok(null, "");
    }

    private StubServer.Response addBookShelf(StubServer.Request request) {
        JsonObject user = api.sessionUser(request);
        if (user == null) {
            return fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        if (comic(request.param("comicId")) == null) {
            return fail(ApiRoutes.FAILED, "no such comic");
        }
        shelf.add(text(user, "username") + "|" + request.param("comicId"));
        return ok(null, "added");
    }

    /**
     * isNext=1: up to getNum chapters from chapterNum on; isNext=0: up to getNum chapters that end
     * at chapterNum (the page before a listed one). Both in chapter order.
     */
    private StubServer.Response directory(StubServer.Request request) {
        JsonObject comic = comic(request.param("comicId"));
        if (comic == null) {
            return fail(ApiRoutes.FAILED, "no such comic");
        }
        JsonArray chapters = comic.getAsJsonArray("chapters");
        int num = number(request.param("chapterNum"));
        int count = Math.max(1, number(request.param("getNum")));
        int first = "1".equals(request.param("isNext")) ? Math.max(1, num) : Math.max(1, num - count + 1);
        int last = "1".equals(request.param("isNext")) ? Math.min(chapters.size(), first + count - 1) : Math.min(chapters.size(), num);
        JsonObject user = api.sessionUser(request);
        String owner = (user == null ? "" : text(user, "username")) + "|" + text(comic, "comicId") + "|";
        JsonArray list = new JsonArray();
        for (int i = first; i <= last; i++) {
            JsonObject chapter = chapters.get(i - 1).getAsJsonObject();
            list.add(object("chapterNum", i, "chapterID", text(chapter, "chapterId"), "chapterName", text(chapter, "chapterName"),
                    "isVipChapter", chapter.get("vip").getAsBoolean(), "isPay", bought.contains(owner + text(chapter, "chapterId"))));
        }
        return ok(object("comicInfo", object("comicId", text(comic, "comicId"), "comicName", text(comic, "comicName"),
                "totalNum", chapters.size()), "chapterList", list), "");
    }
}
