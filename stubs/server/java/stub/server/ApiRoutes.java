/*
 * Stand-in for the app's API server (the placeholder host api.reader.example that
 * FYBrowserHelper.getApiBaseUrl() names), which can't be had here. It answers from the seed data in
 * ../data/api.json (users, books, comics, audiobooks, reward amounts) and from what the app sent
 * before, which it keeps in memory:
 * - every answer is the app's envelope {"code": 100 or an error code, "msg": text, "data": {...}};
 * - sign-in (loginFy, thirdLogin) makes a session for the user it is given and sets it as the
 *   cookie "sessionid"; a request that needs a user and carries no known session answers 152;
 * - money is billing: no user has a balance, so every reward or purchase answers "not enough
 *   balance" and no order is ever paid, unless a test gives a balance through giveBalance (a Java
 *   call, no endpoint);
 * - GET /images/<name> serves the placeholder images that the data names (../data/images);
 * - GET /bindPhone, the page that a 172 answer names: a link to the app's bind page (fread://openBindPage).
 * Later areas register their own routes in classes of their own and reach this one (seed, sessions,
 * balances, envelopes, and the package's routes that they serve under other paths) through
 * ApiRoutes.of(server).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ApiRoutes {

    public static final String HOST = "api.reader.example";
    public static final int OK = 100;
    public static final int FAILED = 101;
    public static final int VERIFY_REQUIRED = 114;
    public static final int LOGIN_REQUIRED = 152;
    public static final int BIND_PHONE_FIRST = 172;
    public static final int PHONE_TAKEN = 181;
    public static final int NOT_ENOUGH_BALANCE = 201;

    private static final String[] PROFILE = {"birthday", "area", "level", "readTime", "todayReadTime", "historyNum",
            "isSignIn", "signInNum", "remainRecommendNum", "remainMonthNum"};
    private static final Map<StubServer, ApiRoutes> byServer = new ConcurrentHashMap<>();

    /** The seed data (data/api.json): users, config, rewards, books, comics, audiobooks. */
    public final JsonObject seed;
    /** What the app sent: comments and replies, share results, payment orders, red packets, rewards. */
    public final List<JsonObject> comments = Collections.synchronizedList(new ArrayList<JsonObject>());
    public final List<JsonObject> shares = Collections.synchronizedList(new ArrayList<JsonObject>());
    public final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> redPackets = new ConcurrentHashMap<>();
    public final List<JsonObject> rewardsGiven = Collections.synchronizedList(new ArrayList<JsonObject>());

    private final StubServer server;
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Integer> balances = new ConcurrentHashMap<>();
    private final Map<String, String> authCodes = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1);
    private final Random random = new Random();

    private ApiRoutes(StubServer server) {
        this.server = server;
        seed = JsonParser.parseReader(new InputStreamReader(
                ApiRoutes.class.getResourceAsStream("/api.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement user : seed.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("username").getAsString(), user.getAsJsonObject().deepCopy());
        }
    }

    static void register(StubServer server) {
        ApiRoutes api = new ApiRoutes(server);
        byServer.put(server, api);
        server.route(HOST, "GET", "/images/*", api::image);
        server.route(HOST, "POST", "/api/user/loginFy", api::login);
        server.route(HOST, "POST", "/api/user/thirdLogin", api::thirdLogin);
        server.route(HOST, "POST", "/api/user/space", api::space);
        server.route(HOST, "POST", "/api/user/modifyPwd", api::modifyPassword);
        server.route(HOST, "POST", "/api/user/config", r -> ok(api.seed.get("config"), ""));
        server.route(HOST, "POST", "/api/bookshelf/bookUpdateInfo", api::bookUpdates);
        server.route(HOST, "POST", "/api/user/isNewPay", api::isFirstRecharge);
        server.route(HOST, "GET", "/api/user/getShareInfo", api::shareInfo);
        server.route(HOST, "POST", "/api/user/shareResult", api::shareResult);
        server.route(HOST, "POST", "/api/bookstore/rewardInfo", api::rewardInfo);
        server.route(HOST, "GET", "/api/bookstore/reward", api::reward);
        server.route(HOST, "POST", "/api/user/getALiPayInfo", api::aliPayOrder);
        server.route(HOST, "POST", "/api/user/cancelALiPayInfo", api::cancelAliPayOrder);
        server.route(HOST, "POST", "/api/user/getWeChatPayInfo", api::weChatPayOrder);
        server.route(HOST, "GET", "/api/fread/user/msgAuthCode", api::sendAuthCode);
        server.route(HOST, "POST", "/api/fread/user/bindPhoneNum", api::bindPhone);
        server.route(HOST, "GET", "/bindPhone", r -> {
            JsonArray links = new JsonArray();
            links.add(object("title", "绑定手机", "scheme", "fread://openBindPage"));
            return html("绑定手机", "<p>评论前请先绑定手机</p>", links);
        });
        server.route(HOST, "POST", "/api/bookstore/comment", r -> api.comment(r, "bookId", null));
        server.route(HOST, "POST", "/api/bookstore/reply", r -> api.comment(r, "commentId", api.find(api.comments, "commentId", r.param("commentId"))));
        server.route(HOST, "POST", "/api/operation/getReadRedPacketEvent", api::redPacketEvent);
        server.route(HOST, "POST", "/api/operation/getRedPacketInfo", api::redPacketInfo);
        server.route(HOST, "POST", "/api/operation/getRedPacket", api::openRedPacket);
    }

    /** The API stand-in that register made for this server. */
    public static ApiRoutes of(StubServer server) {
        return byServer.get(server);
    }

    // ---- what only a test may call: money, a signed-in user, the SMS that a code would go out in

    /** Gives a user coins, as a paid recharge would (a test's own call; the app has no way to it). */
    public void giveBalance(String username, int coins) {
        balances.merge(username, coins, Integer::sum);
        user(username).addProperty("recharged", true);
    }

    public int balance(String username) {
        return balances.getOrDefault(username, 0);
    }

    /** Signs a user in without a request, as loginFy would; returns the session id. */
    public String signIn(String username) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, username);
        return sid;
    }

    /** The last code sent to a phone by msgAuthCode, or null. */
    public String authCode(String phone) {
        return authCodes.get(phone);
    }

    // ---- shared by the areas' routes

    public static StubServer.Response ok(JsonElement data, String msg) {
        return envelope(OK, msg, data);
    }

    public static StubServer.Response fail(int code, String msg) {
        return envelope(code, msg, null);
    }

    public static StubServer.Response envelope(int code, String msg, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        if (data != null) {
            body.add("data", data);
        }
        return StubServer.Response.json(body.toString());
    }

    public static JsonObject object(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value instanceof JsonElement) {
                object.add((String) keysAndValues[i], (JsonElement) value);
            } else if (value instanceof Number) {
                object.addProperty((String) keysAndValues[i], (Number) value);
            } else if (value instanceof Boolean) {
                object.addProperty((String) keysAndValues[i], (Boolean) value);
            } else {
                object.addProperty((String) keysAndValues[i], value == null ? null : value.toString());
            }
        }
        return object;
    }

    /** The signed-in user of a request (its "sessionid" cookie), or null. */
    public JsonObject sessionUser(StubServer.Request request) {
        String username = username(request.cookie("sessionid"));
        return username == null ? null : users.get(username);
    }

    /** Whose session this is, or null. */
    public String username(String sid) {
        return sid == null ? null : sessions.get(sid);
    }

    public JsonObject user(String username) {
        return users.get(username);
    }

    /** The absolute URL of a placeholder image in data/images. */
    public String imageUrl(String name) {
        return server.base(HOST) + "/images/" + name;
    }

    /** A book, comic or audiobook of the seed by its id ("bookId", or "comicId" for comics), or null. */
    public JsonObject work(String id) {
        JsonObject found = find(seed.getAsJsonArray("books"), "bookId", id);
        if (found == null) {
            found = find(seed.getAsJsonArray("comics"), "comicId", id);
        }
        return found != null ? found : find(seed.getAsJsonArray("audiobooks"), "bookId", id);
    }

    public JsonObject find(Iterable<?> items, String key, String value) {
        synchronized (items) {
            for (Object item : items) {
                JsonObject object = (JsonObject) item;
                if (object.has(key) && object.get(key).getAsString().equals(value)) {
                    return object;
                }
            }
        }
        return null;
    }

    // ---- the routes

    private StubServer.Response image(StubServer.Request request) throws IOException {
        InputStream in = ApiRoutes.class.getResourceAsStream("/images/" + request.path.substring("/images/".length()));
        if (in == null) {
            return StubServer.Response.status(404);
        }
        try (InputStream image = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = image.read(chunk)) > 0; ) {
                bytes.write(chunk, 0, n);
            }
            return StubServer.Response.bytes("image/png", bytes.toByteArray());
        }
    }

    /** logintype 3 is WeChat (the account is its openid, made on the first sign-in); else name or phone, with password or SMS code. */
    private StubServer.Response login(StubServer.Request request) {
        JsonObject user;
        if ("3".equals(request.param("logintype"))) {
            String openid = request.param("openid");
            if (empty(openid)) {
                return fail(FAILED, "no WeChat account");
            }
            user = users.computeIfAbsent("wx_" + openid, name -> object("username", name,
                    "nickname", request.param("nickname"), "avatarUrl", request.param("iconurl"), "sex", request.param("sex"), "phoneNum", ""));
        } else {
            String name = request.param("username");
            user = users.get(name == null ? "" : name);
            if (user == null) {
                user = find(users.values(), "phoneNum", name);
            }
            String code = request.param("authcode");
            boolean codeRight = user != null && !empty(code) && code.equals(authCodes.get(user.get("phoneNum").getAsString()));
            if (user == null || !codeRight && !user.get("password").getAsString().equals(password(request.param("pwd")))) {
                return fail(FAILED, "wrong user name or password");
            }
            if (user.has("verify") && !codeRight) {
                return fail(VERIFY_REQUIRED, "enter the code sent to your phone");
            }
        }
        return signedIn(user.get("username").getAsString(), "signed in");
    }

    private StubServer.Response thirdLogin(StubServer.Request request) {
        String name = request.param("username");
        if (empty(name)) {
            return fail(FAILED, "no account given");
        }
        users.computeIfAbsent(name, n -> object("username", n, "nickname", n, "sex", "0", "phoneNum", ""));
        return signedIn(name, "signed in");
    }

    private StubServer.Response signedIn(String username, String msg) {
        String sid = signIn(username);
        StubServer.Response response = ok(object("username", username), msg);
        response.headers.put("Set-Cookie", "sessionid=" + sid + "; Path=/");
        return response;
    }

    private StubServer.Response space(StubServer.Request request) {
        JsonObject user = sessionUser(request);
        if (user == null) {
            return fail(LOGIN_REQUIRED, "please sign in");
        }
        String name = user.get("username").getAsString();
        JsonObject info = object("username", name, "nickname", text(user, "nickname"),
                "avatarUrl", user.has("avatar") ? imageUrl(user.get("avatar").getAsString()) : text(user, "avatarUrl"),
                "sex", text(user, "sex"), "phoneNum", text(user, "phoneNum"), "isMonthly", "0",
                "balance", "" + balance(name), "scrolls", "" + (user.has("scrolls") ? user.get("scrolls").getAsInt() : 0),
                "isFirstRecharge", user.has("recharged") ? 0 : 1, "readTime", "0", "todayReadTime", "0",
                "recordUrl", server.base(HOST) + "/user/records", "historyUrl", server.base(HOST) + "/user/history");
        // The rest of the profile as the areas keep it on the user (the user centre: birthday, area,
        // level, read times, sign state, ticket counts).
        for (String key : PROFILE) {
            if (user.has(key)) {
                info.addProperty(key, user.get(key).getAsString());
            }
        }
        return ok(object("userInfo", info), "");
    }

    private StubServer.Response modifyPassword(StubServer.Request request) {
        JsonObject user = sessionUser(request);
        if (user == null) {
            return fail(LOGIN_REQUIRED, "please sign in");
        }
        if (!text(user, "password").equals(password(request.param("oldPwd"))) || empty(password(request.param("newPwd")))) {
            return fail(FAILED, "the old password is wrong");
        }
        user.addProperty("password", password(request.param("newPwd")));
        return ok(null, "password changed");
    }

    /** bookIds, comicIds and voicedIds ("|"-joined) as entries of type 2, 1 and 3. */
    private StubServer.Response bookUpdates(StubServer.Request request) {
        JsonArray updates = new JsonArray();
        String[][] groups = {{"bookIds", "books", "bookId", "2"}, {"comicIds", "comics", "comicId", "1"}, {"voicedIds", "audiobooks", "bookId", "3"}};
        for (String[] group : groups) {
            String ids = request.param(group[0]);
            for (String id : ids == null ? new String[0] : ids.split("\\|")) {
                JsonObject work = find(seed.getAsJsonArray(group[1]), group[2], id);
                if (work != null) {
                    updates.add(object("bookId", id, "bookName", name(work), "bookCoverUrl", imageUrl(text(work, "cover")),
                            "chapterTotalNum", work.getAsJsonArray("chapters").size(), "isSerial", work.get("isSerial").getAsInt(),
                            "type", Integer.parseInt(group[3])));
                }
            }
        }
        return ok(object("bookInfo", updates), "");
    }

    private StubServer.Response isFirstRecharge(StubServer.Request request) {
        JsonObject user = sessionUser(request);
        if (user == null) {
            return fail(LOGIN_REQUIRED, "please sign in");
        }
        return ok(object("isFirstRecharge", user.has("recharged") ? 0 : 1), "");
    }

    StubServer.Response shareInfo(StubServer.Request request) {
        JsonObject work = work(request.param("id"));
        if (work == null) {
            return fail(FAILED, "no such book");
        }
        return ok(object("adInfo", object("title", name(work), "content", text(work, "intro"),
                "iconUrl", imageUrl(text(work, "cover")), "linkUrl", server.base(HOST) + "/share/" + request.param("id"))), "");
    }

    private StubServer.Response shareResult(StubServer.Request request) {
        JsonObject user = sessionUser(request);
        shares.add(object("username", user == null ? "" : text(user, "username"), "title", request.param("title"),
                "content", request.param("content"), "shareUrl", request.param("shareUrl")));
        return ok(null, "");
    }

    /** The reader's balance, the book's top three givers and the reward amounts. */
    StubServer.Response rewardInfo(StubServer.Request request) {
        JsonObject user = sessionUser(request);
        String bookId = request.param("bookId");
        Map<String, Integer> totals = new ConcurrentHashMap<>();
        synchronized (rewardsGiven) {
            for (JsonObject given : rewardsGiven) {
                if (text(given, "bookId").equals(bookId)) {
                    totals.merge(text(given, "username"), given.get("coins").getAsInt(), Integer::sum);
                }
            }
        }
        List<Map.Entry<String, Integer>> ranking = new ArrayList<>(totals.entrySet());
        ranking.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray givers = new JsonArray();
        for (Map.Entry<String, Integer> giver : ranking.subList(0, Math.min(3, ranking.size()))) {
            JsonObject who = users.get(giver.getKey());
            givers.add(object("username", giver.getKey(), "nickname", text(who, "nickname"), "avatarUrl", imageUrl("avatar.png"),
                    "rewardMoney", "" + giver.getValue(), "sex", Integer.parseInt(text(who, "sex").isEmpty() ? "0" : text(who, "sex")), "isMonthly", 0));
        }
        String account = user == null ? "0" : "" + balance(text(user, "username"));
        return ok(object("userInfo", object("account", account, "rechargeUrl", ""), "userInfoList", givers,
                "rewardInfoList", seed.getAsJsonArray("rewards")), "");
    }

    StubServer.Response reward(StubServer.Request request) {
        JsonObject user = sessionUser(request);
        if (user == null) {
            return fail(LOGIN_REQUIRED, "please sign in");
        }
        JsonObject amount = find(seed.getAsJsonArray("rewards"), "rewardId", request.param("rewardId"));
        if (amount == null || work(request.param("bookId")) == null) {
            return fail(FAILED, "no such reward");
        }
        int coins = Integer.parseInt(text(amount, "rewardMoney").replaceAll("[^0-9]", ""));
        String name = text(user, "username");
        if (!spend(name, coins)) {
            return fail(NOT_ENOUGH_BALANCE, "not enough balance, please recharge");
        }
        rewardsGiven.add(object("bookId", request.param("bookId"), "username", name, "coins", coins));
        return ok(null, "thank you");
    }

    /** Takes coins from a balance; false (and nothing taken) when it is short. */
    public boolean spend(String username, int coins) {
        synchronized (balances) {
            if (balance(username) < coins) {
                return false;
            }
            balances.put(username, balance(username) - coins);
            return true;
        }
    }

    /** An Alipay order that stays unpaid (the Alipay stand-in never pays). */
    private StubServer.Response aliPayOrder(StubServer.Request request) {
        JsonObject user = sessionUser(request);
        if (user == null) {
            return fail(LOGIN_REQUIRED, "please sign in");
        }
        String tradeNo = "A" + ids.getAndIncrement();
        orders.put(tradeNo, object("out_trade_no", tradeNo, "username", text(user, "username"), "type", request.param("type"),
                "id", request.param("id"), "status", "unpaid"));
        return ok(object("payInfo", object("orderInfo", "out_trade_no=" + tradeNo + "&type=" + request.param("type") + "&id=" + request.param("id"),
                "out_trade_no", tradeNo)), "");
    }

    private StubServer.Response cancelAliPayOrder(StubServer.Request request) {
        JsonObject order = orders.get(String.valueOf(request.param("out_trade_no")));
        if (order == null) {
            return fail(FAILED, "no such order");
        }
        order.addProperty("status", "cancelled");
        return ok(null, "");
    }

    /** A WeChat prepay order for the price, which stays unpaid (no WeChat app pays it here). */
    private StubServer.Response weChatPayOrder(StubServer.Request request) {
        JsonObject user = sessionUser(request);
        if (user == null) {
            return fail(LOGIN_REQUIRED, "please sign in");
        }
        String prepayId = "W" + ids.getAndIncrement();
        orders.put(prepayId, object("out_trade_no", prepayId, "username", text(user, "username"), "price", request.param("price"), "status", "unpaid"));
        return ok(object("payInfo", object("partnerid", "stub", "prepayid", prepayId, "noncestr", UUID.randomUUID().toString().substring(0, 8),
                "timestamp", "" + System.currentTimeMillis() / 1000, "package", "Sign=WXPay", "sign", "")), "");
    }

    private StubServer.Response sendAuthCode(StubServer.Request request) {
        String phone = request.param("phoneNum");
        if (phone == null || !phone.matches("1[0-9]{10}")) {
            return fail(FAILED, "wrong phone number");
        }
        authCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return ok(null, "code sent");
    }

    /** 181 when another account has the number and no rebind is asked; a rebind takes it from that account. */
    private StubServer.Response bindPhone(StubServer.Request request) {
        JsonObject user = sessionUser(request);
        if (user == null) {
            return fail(LOGIN_REQUIRED, "please sign in");
        }
        String phone = request.param("phoneNum");
        if (phone == null || authCodes.get(phone) == null || !authCodes.get(phone).equals(request.param("msgAuthCode"))) {
            return fail(FAILED, "wrong code");
        }
        JsonObject owner = find(users.values(), "phoneNum", phone);
        if (owner != null && owner != user) {
            if (!"1".equals(request.param("rebind"))) {
                return fail(PHONE_TAKEN, "this number is bound to another account");
            }
            owner.addProperty("phoneNum", "");
        }
        user.addProperty("phoneNum", phone);
        return ok(null, "phone bound");
    }

    /** A comment on a book, or a reply to a comment; only users with a bound phone may write (172 else). */
    StubServer.Response comment(StubServer.Request request, String targetKey, JsonObject repliedTo) {
        JsonObject user = sessionUser(request);
        if (user == null) {
            return fail(LOGIN_REQUIRED, "please sign in");
        }
        if ("commentId".equals(targetKey) ? repliedTo == null : work(request.param("bookId")) == null) {
            return fail(FAILED, "nothing to comment on");
        }
        if (text(user, "phoneNum").isEmpty()) {
            return envelope(BIND_PHONE_FIRST, "bind your phone before you comment",
                    object("url", server.base(HOST) + "/bindPhone", "closeUrl", ""));
        }
        String commentId = "c" + ids.getAndIncrement();
        comments.add(object("commentId", commentId, targetKey, request.param(targetKey), "username", text(user, "username"),
                "content", request.param("content")));
        return ok(object("commentId", commentId), "published");
    }

    private StubServer.Response redPacketEvent(StubServer.Request request) {
        JsonObject user = sessionUser(request);
        if (user == null) {
            return fail(LOGIN_REQUIRED, "please sign in");
        }
        return ok(object("readTime", user.has("readTime") ? user.get("readTime").getAsLong() : 0L), "");
    }

    private StubServer.Response redPacketInfo(StubServer.Request request) {
        JsonObject user = sessionUser(request);
        if (user == null) {
            return fail(LOGIN_REQUIRED, "please sign in");
        }
        String id = "p" + ids.getAndIncrement();
        String scrolls = seed.get("redPacketScrolls").getAsString();
        redPackets.put(id, object("redPacketId", id, "username", text(user, "username"), "scrolls", scrolls, "opened", false));
        return ok(object("redPacketInfo", object("redPacketId", id, "scrolls", scrolls)), "");
    }

    /** Opens the user's own unopened packet and adds its scrolls to the user. */
    private StubServer.Response openRedPacket(StubServer.Request request) {
        JsonObject user = sessionUser(request);
        if (user == null) {
            return fail(LOGIN_REQUIRED, "please sign in");
        }
        JsonObject packet = redPackets.get(String.valueOf(request.param("redPacketId")));
        if (packet == null || packet.get("opened").getAsBoolean() || !text(packet, "username").equals(text(user, "username"))) {
            return fail(FAILED, "this red packet is gone");
        }
        packet.addProperty("opened", true);
        int scrolls = packet.get("scrolls").getAsInt();
        user.addProperty("scrolls", (user.has("scrolls") ? user.get("scrolls").getAsInt() : 0) + scrolls);
        return ok(null, "+" + scrolls);
    }

    // ---- small helpers

    /** The app sends a password as Base64(password + "ifeng"). */
    private static String password(String sent) {
        if (empty(sent)) {
            return "";
        }
        String plain = new String(Base64.getDecoder().decode(sent), StandardCharsets.UTF_8);
        return plain.endsWith("ifeng") ? plain.substring(0, plain.length() - "ifeng".length()) : plain;
    }

    private static String name(JsonObject work) {
        return text(work, work.has("comicName") ? "comicName" : "bookName");
    }

    static int scrolls(JsonObject user) {
        return user.has("scrolls") ? user.get("scrolls").getAsInt() : 0;
    }

    static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    static String text(JsonObject object, String key) {
        return object == null || !object.has(key) || object.get(key).isJsonNull() ? "" : object.get(key).getAsString();
    }

    /** A plain web page: its name as the title and heading, the given HTML, then the links (title, scheme) as a list. */
    static StubServer.Response html(String name, String body, JsonArray links) {
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>").append(escape(name))
                .append("</title></head><body><h1>").append(escape(name)).append("</h1>").append(body);
        if (links.size() > 0) {
            page.append("<ul>");
            for (JsonElement element : links) {
                JsonObject link = element.getAsJsonObject();
                page.append("<li><a href=\"").append(escape(text(link, "scheme"))).append("\">").append(escape(text(link, "title"))).append("</a></li>");
            }
            page.append("</ul>");
        }
        return StubServer.Response.bytes("text/html;charset=UTF-8", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
