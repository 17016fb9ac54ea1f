/*
 * Stand-in for the app start's part of the app's API server (host api.reader.example), which can't
 * be had here. It answers from the seed data in ../data/shell.json and what it keeps:
 * - the start's switches (switchControl: the newbie offer on or off) and the splash ad with the
 *   home settings (openAd: an image ad valid from a day ago for validDays, the shelf size that
 *   opens the shelf first);
 * - guest activation (user/active): the guest that the app sends back with its password, else a new
 *   guest with a password of its own; the store's pages, the channels and three recommended works
 *   for the chosen reading preference (0 man, 1 girl). A guest gets no session: it is not signed in;
 * - the newbie offer (getNewbie: free VIP days) for a device that is not signed in;
 * - install attribution: getApiUrl keeps each report (type, next day, channel, the encrypted
 *   identity) and answers the address that the app then pings (kept too) and the link to open;
 * - the vivo checkout's order (getVivopayInfo, signed in only): a new trade number for the amount,
 *   which the payment SDK's billing stand-in then leaves unpaid.
 */
package stub.server;

import static stub.server.ApiRoutes.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ShellRoutes {

    private static final Map<StubServer, ShellRoutes> byServer = new ConcurrentHashMap<>();
    private static final long DAY = 24L * 3600 * 1000;

    /** The seed data (data/shell.json). */
    public final JsonObject seed;
    /** The guests made by activation: username to password. */
    public final Map<String, String> guests = new ConcurrentHashMap<>();
    /** Install reports (getApiUrl) and then the pings of the addresses answered, in order. */
    public final List<JsonObject> reports = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** The vivo orders made: trade number to order. */
    public final Map<String, JsonObject> vivoOrders = new ConcurrentHashMap<>();

    private final StubServer server;
    private final ApiRoutes api;
    private final AtomicInteger ids = new AtomicInteger(1);

    private ShellRoutes(StubServer server) {
        this.server = server;
        api = ApiRoutes.of(server);
        seed = JsonParser.parseReader(new InputStreamReader(
                ShellRoutes.class.getResourceAsStream("/shell.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static void register(StubServer server) {
        ShellRoutes shell = new ShellRoutes(server);
        byServer.put(server, shell);
        String host = ApiRoutes.HOST;
        server.route(host, "GET", "/api/user/switchControl", r -> ApiRoutes.ok(ApiRoutes.object("newBieSwitch", shell.seed.get("newBieSwitch")), ""));
        server.route(host, "POST", "/api/openAd", shell::openAd);
        server.route(host, "POST", "/api/user/active", shell::activate);
        server.route(host, "GET", "/api/user/getNewbie", shell::newbie);
        server.route(host, "GET", "/api/app/getApiUrl", shell::apiUrl);
        server.route(host, "GET", "/api/app/report/*", shell::ping);
        server.route(host, "POST", "/api/user/getVivopayInfo", shell::vivoOrder);
    }

    /** The start's stand-in that register made for this server. */
    public static ShellRoutes of(StubServer server) {
        return byServer.get(server);
    }

    private StubServer.Response openAd(StubServer.Request request) {
        JsonObject ad = seed.getAsJsonObject("openAd");
        long now = System.currentTimeMillis();
        JsonObject adInfo = ApiRoutes.object("imgUrl", api.imageUrl(text(ad, "image")), "videoUrl", "", "linkUrl", text(ad, "linkUrl"),
                "extLinkUrl", text(ad, "extLinkUrl"), "nativeUrl", text(ad, "nativeUrl"), "showTime", ad.get("showTime").getAsInt(),
                "validStartData", now - DAY, "validEndData", now + ad.get("validDays").getAsInt() * DAY);
        return ApiRoutes.ok(ApiRoutes.object("adInfo", adInfo, "setInfo", seed.get("setInfo")), "");
    }

    /** The guest that was sent, when its password matches; else a new one. */
    private StubServer.Response activate(StubServer.Request request) {
        String name = request.param("username");
        String password = password(request.param("userpwd"));
        if (name == null || !guests.containsKey(name) || !guests.get(name).equals(password)) {
            name = "guest" + ids.getAndIncrement();
            password = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
            guests.put(name, password);
        }
        String sex = "1".equals(request.param("sex")) ? "1" : "0";
        JsonArray books = new JsonArray();
        for (JsonElement id : seed.getAsJsonObject("recommend").getAsJsonArray(sex)) {
            books.add(recommended(id.getAsString()));
        }
        JsonObject pages = seed.getAsJsonObject("pages");
        String base = server.base(ApiRoutes.HOST);
        JsonArray channels = new JsonArray();
        for (JsonElement channel : seed.getAsJsonArray("channels")) {
            JsonObject copy = channel.getAsJsonObject().deepCopy();
            copy.addProperty("url", base + text(copy, "url"));
            channels.add(copy);
        }
        return ApiRoutes.ok(ApiRoutes.object("sid", UUID.randomUUID().toString().replace("-", ""), "username", name, "userpwd", password,
                "visitorSign", "v" + name, "searchUrl", base + text(pages, "searchUrl"), "freePageUrl", base + text(pages, "freePageUrl"),
                "comicUrl", base + text(pages, "comicUrl"), "channelList", channels, "newbieUrl", "", "bookList", books,
                "gameSwitch", text(seed.getAsJsonObject("setInfo"), "gameSwitch"), "gameUrl", ""), "");
    }

    /** A seed book, comic or audiobook as a recommendation (type 0 book, 1 comic, 2 audio, as the shelf reads them). */
    private JsonObject recommended(String id) {
        JsonObject work = api.work(id);
        int type = work.has("comicId") ? 1 : api.find(api.seed.getAsJsonArray("audiobooks"), "bookId", id) != null ? 2 : 0;
        return ApiRoutes.object("bookId", Integer.parseInt(id), "bookName", text(work, type == 1 ? "comicName" : "bookName"),
                "isSerial", work.get("isSerial").getAsInt(), "bookCoverUrl", api.imageUrl(text(work, "cover")),
                "chapterTotalSize", work.getAsJsonArray("chapters").size(), "bookStatus", 1 - work.get("isSerial").getAsInt(), "type", type);
    }

    /** Only for a device that is not signed in (101 for a signed-in one). */
    private StubServer.Response newbie(StubServer.Request request) {
        if (api.sessionUser(request) != null) {
            return ApiRoutes.fail(ApiRoutes.FAILED, "the offer is for new readers");
        }
        return ApiRoutes.ok(seed.get("newbie"), "");
    }

    private StubServer.Response apiUrl(StubServer.Request request) {
        int n = ids.getAndIncrement();
        reports.add(ApiRoutes.object("report", n, "type", request.param("type"), "isNextDay", request.param("isNextDay"),
                "channelInfo", request.param("channelInfo"), "identity", request.param("identity")));
        return ApiRoutes.ok(ApiRoutes.object("apiUrl", "/api/app/report/" + n, "scheme", seed.get("activeScheme")), "");
    }

    private StubServer.Response ping(StubServer.Request request) {
        reports.add(ApiRoutes.object("ping", request.path.substring("/api/app/report/".length())));
        return ApiRoutes.ok(null, "");
    }

    private StubServer.Response vivoOrder(StubServer.Request request) {
        JsonObject user = api.sessionUser(request);
        if (user == null) {
            return ApiRoutes.fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        double money;
        try {
            money = Double.parseDouble(request.param("money"));
        } catch (RuntimeException e) {
            money = 0;
        }
        if (money <= 0) {
            return ApiRoutes.fail(ApiRoutes.FAILED, "choose an amount");
        }
        String transNo = "VP" + ids.getAndIncrement();
        boolean vip = !"0".equals(request.param("vipId"));
        JsonObject order = ApiRoutes.object("transNo", transNo, "productName", vip ? "VIP会员" : "书币充值",
                "productDes", String.format("%.2f元", money), "productPrice", String.format("%.2f", money),
                "accessKey", "stub-" + transNo, "uid", text(user, "username"), "vivoSignature", "");
        vivoOrders.put(transNo, order);
        return ApiRoutes.ok(ApiRoutes.object("vivoPayOrder", order), "");
    }

    /** The app sends a password as Base64(password + "ifeng"). */
    private static String password(String sent) {
        if (sent == null || sent.isEmpty()) {
            return "";
        }
        String plain = new String(Base64.getDecoder().decode(sent), StandardCharsets.UTF_8);
        return plain.endsWith("ifeng") ? plain.substring(0, plain.length() - "ifeng".length()) : plain;
    }
}
