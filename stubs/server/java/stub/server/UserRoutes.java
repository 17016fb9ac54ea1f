/*
 * Stand-in for the user centre's part of the app's API server (host api.reader.example), which
 * can't be had here. It answers from the seed data in ../data/user.json and the state it keeps,
 * through ApiRoutes' users, sessions and balances:
 * - the profile upload (postUesrInfo, multipart: the text fields, the avatar file),
 *   which the shared profile request (space) then answers with;
 * - the 7-day sign-in of the current week (weekSignInInfo, weekSignIn with a draw of 1-6 for today
 *   or 0 for a missed day, which costs coins, signGift once all 7 days are signed);
 * - vote history, vouchers and their rules, FAQ, reading preference, feedback, the app update and
 *   its APK (bytes of the seed's size, for the download's progress);
 * - recharge info and the WeChat, bank and VIP orders: money is billing, so every order stays
 *   unpaid and a make-up sign-in is refused (201) unless a test gives the user coins
 *   (ApiRoutes.giveBalance);
 * - plain pages for the signed-in user (its session cookie): the orders (/user/records) and the
 *   reading history (/user/history) that space names, and the exchange centre on the api.example
 *   host (/android/contentcard), a form whose code is checked against the seed's exchangeCodes
 *   (each credits its scrolls once).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class UserRoutes {

    private static final Map<StubServer, UserRoutes> byServer = new ConcurrentHashMap<>();

    /** The seed data (data/user.json). */
    public final JsonObject seed;
    /** What users sent as feedback, in order. */
    public final List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** The day the sign-in week is built around (a test may move it). */
    public volatile LocalDate today = LocalDate.now();

    private final StubServer server;
    private final ApiRoutes api;
    private final Map<String, Set<LocalDate>> signedDays = new ConcurrentHashMap<>();
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1);
    private final Set<String> redeemed = ConcurrentHashMap.newKeySet();

    private UserRoutes(StubServer server) {
        this.server = server;
        api = ApiRoutes.of(server);
        seed = JsonParser.parseReader(new InputStreamReader(
                UserRoutes.class.getResourceAsStream("/user.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        // The seed users' profile defaults (level, ticket counts, ...), which space answers with.
        for (JsonElement seeded : api.seed.getAsJsonArray("users")) {
            JsonObject user = api.user(text(seeded.getAsJsonObject(), "username"));
            for (Map.Entry<String, JsonElement> field : seed.getAsJsonObject("profile").entrySet()) {
                if (!user.has(field.getKey())) {
                    user.add(field.getKey(), field.getValue());
                }
            }
        }
    }

    static void register(StubServer server) {
        UserRoutes user = new UserRoutes(server);
        byServer.put(server, user);
        String host = ApiRoutes.HOST;
        server.route(host, "POST", "/api/user/postUesrInfo", user::postUserInfo);
        server.route(host, "GET", "/avatars/*", r -> {
            byte[] avatar = user.avatars.get(r.path.substring("/avatars/".length()));
            return avatar == null ? StubServer.Response.status(404) : StubServer.Response.bytes("image/png", avatar);
        });
        server.route(host, "POST", "/api/user/weekSignInInfo", user::weekSignInfo);
        server.route(host, "POST", "/api/user/weekSignIn", user::weekSignIn);
        server.route(host, "POST", "/api/user/signGift", user::signGift);
        server.route(host, "POST", "/api/books/voteList", user::voteList);
        server.route(host, "POST", "/api/user/userTicketsInfo", user::tickets);
        server.route(host, "POST", "/api/user/getTicketUseRule", r -> ApiRoutes.ok(user.seed.get("ticketRules"), ""));
        server.route(host, "GET", "/api/user/question", r -> ApiRoutes.ok(ApiRoutes.object("questions", user.seed.get("questions")), ""));
        server.route(host, "POST", "/api/user/preference", user::preference);
        server.route(host, "POST", "/api/user/setPreference", user::setPreference);
        server.route(host, "POST", "/api/feedback", user::feedback);
        server.route(host, "POST", "/api/update", user::update);
        server.route(host, "GET", "/downloads/*", user::apk);
        server.route(host, "GET", "/api/recharge/getRechargeInfo", user::rechargeInfo);
        server.route(host, "POST", "/api/recharge/getWxPayInfo", user::weChatOrder);
        server.route(host, "GET", "/pay/*", user::payPage);
        server.route(host, "GET", "/api/user/vipEquity", user::vipEquity);
        server.route(host, "GET", "/api/user/getVipRecommend", user::vipRecommend);
        server.route(host, "POST", "/api/user/generateOrder", user::vipOrder);
        server.route(host, "GET", "/user/records", user::recordsPage);
        server.route(host, "GET", "/user/history", user::historyPage);
        server.route(TapReadRoutes.HOST, "GET", "/android/contentcard", user::exchangePage);
        server.route(TapReadRoutes.HOST, "POST", "/android/contentcard", user::exchangePage);
    }

    /** The user centre's stand-in that register made for this server. */
    public static UserRoutes of(StubServer server) {
        return byServer.get(server);
    }

    /** The days of the current week (Monday first) that the user has signed. */
    public Set<LocalDate> signedDays(String username) {
        return signedDays.computeIfAbsent(username, name -> ConcurrentHashMap.newKeySet());
    }

    // ---- profile

    private StubServer.Response postUserInfo(StubServer.Request request) {
        JsonObject user = api.sessionUser(request);
        if (user == null) {
            return ApiRoutes.fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        Map<String, byte[]> parts = multipart(request);
        // The app sends nickname and area as the Latin-1 reading of their UTF-8 bytes (as UTF-8 text).
        for (String field : new String[]{"nickname", "sex", "birthday", "area"}) {
            if (parts.containsKey(field)) {
                String sent = new String(parts.get(field), StandardCharsets.UTF_8);
                user.addProperty(field, new String(sent.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        byte[] avatar = parts.get("");
        if (avatar != null && avatar.length > 0) {
            String name = text(user, "username");
            avatars.put(name, avatar);
            user.remove("avatar");
            user.addProperty("avatarUrl", server.base(ApiRoutes.HOST) + "/avatars/" + name);
        }
        return ApiRoutes.ok(null, "saved");
    }

    /** The parts of a multipart/form-data body by name (a file part by its field name too). */
    private static Map<String, byte[]> multipart(StubServer.Request request) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = request.header("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) {
                continue;
            }
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    // ---- the 7-day sign-in

    private LocalDate monday() {
        return today.with(DayOfWeek.MONDAY);
    }

    /** 0 a day to come, 1 signed, 2 signed today, 3 missed (can be made up), 4 today, not signed yet. */
    private int status(String username, LocalDate day) {
        boolean signed = signedDays(username).contains(day);
        if (day.isAfter(today)) {
            return 0;
        }
        if (day.isEqual(today)) {
            return signed ? 2 : 4;
        }
        return signed ? 1 : 3;
    }

    /** Days signed in a row, ending today (or yesterday while today is not signed yet). */
    private int streak(String username) {
        LocalDate day = signedDays(username).contains(today) ? today : today.minusDays(1);
        int streak = 0;
        while (!day.isBefore(monday()) && signedDays(username).contains(day)) {
            streak++;
            day = day.minusDays(1);
        }
        return streak;
    }

    private boolean weekSigned(String username) {
        for (int i = 0; i < 7; i++) {
            if (!signedDays(username).contains(monday().plusDays(i))) {
                return false;
            }
        }
        return true;
    }

    /** Keeps the profile's sign state (what space answers) in step with the week. */
    private void updateProfile(JsonObject user) {
        String name = text(user, "username");
        boolean missed = false;
        for (LocalDate day = monday(); day.isBefore(today); day = day.plusDays(1)) {
            missed |= !signedDays(name).contains(day);
        }
        user.addProperty("signInNum", "" + streak(name));
        user.addProperty("isSignIn", signedDays(name).contains(today) ? "2" : missed ? "1" : "");
    }

    private StubServer.Response weekSignInfo(StubServer.Request request) {
        JsonObject user = api.sessionUser(request);
        if (user == null) {
            return ApiRoutes.fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        String name = text(user, "username");
        JsonObject sign = seed.getAsJsonObject("sign");
        JsonArray week = new JsonArray();
        int missed = 0;
        for (int i = 0; i < 7; i++) {
            LocalDate day = monday().plusDays(i);
            int status = status(name, day);
            missed += status == 3 ? 1 : 0;
            week.add(ApiRoutes.object("weekId", day.toString(), "title", "周" + "一二三四五六日".charAt(i),
                    "subtitle", status == 1 || status == 2 ? "已签" : "", "status", status));
        }
        boolean giftReady = weekSigned(name) && !user.has("signGift" + monday());
        updateProfile(user);
        return ApiRoutes.ok(ApiRoutes.object("signInNum", streak(name), "unSignNum", missed,
                "signGetScrolls", sign.get("scrolls"), "signBalance", sign.get("cost"), "signExplain", sign.get("explain"),
                "signStatus", giftReady ? 1 : 0, "weekInfo", week), "");
    }

    /** drawNum 1-6 draws today's prize on that card; 0 makes up a missed day for coins. */
    private StubServer.Response weekSignIn(StubServer.Request request) {
        JsonObject user = api.sessionUser(request);
        if (user == null) {
            return ApiRoutes.fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        String name = text(user, "username");
        LocalDate day;
        int card;
        try {
            day = LocalDate.parse(String.valueOf(request.param("weekId")));
            card = Integer.parseInt(String.valueOf(request.param("drawNum")));
        } catch (RuntimeException notADay) {
            return ApiRoutes.fail(ApiRoutes.FAILED, "no such day");
        }
        JsonObject sign = seed.getAsJsonObject("sign");
        int status = status(name, day);
        JsonArray drawn = new JsonArray();
        if (card == 0) {
            if (status != 3) {
                return ApiRoutes.fail(ApiRoutes.FAILED, "this day can not be made up");
            }
            if (!api.spend(name, sign.get("cost").getAsInt())) {
                return ApiRoutes.fail(ApiRoutes.NOT_ENOUGH_BALANCE, "not enough balance, please recharge");
            }
            addScrolls(user, sign.get("scrolls").getAsInt());
        } else {
            if (status != 4 || card > 6) {
                return ApiRoutes.fail(ApiRoutes.FAILED, "today is signed already");
            }
            // The prizes in a fixed order turned by the user and the day, the won one on the card drawn.
            List<JsonElement> prizes = new ArrayList<>();
            sign.getAsJsonArray("prizes").forEach(prizes::add);
            Collections.rotate(prizes, Math.floorMod((name + day).hashCode(), 6) + card - 1);
            for (JsonElement prize : prizes) {
                drawn.add(ApiRoutes.object("title", prize.getAsJsonObject().get("title"), "picUrl", ""));
            }
            addScrolls(user, prizes.get(card - 1).getAsJsonObject().get("scrolls").getAsInt());
        }
        signedDays(name).add(day);
        updateProfile(user);
        return ApiRoutes.ok(ApiRoutes.object("drawInfo", drawn), "signed in");
    }

    private StubServer.Response signGift(StubServer.Request request) {
        JsonObject user = api.sessionUser(request);
        if (user == null) {
            return ApiRoutes.fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        String key = "signGift" + monday();
        if (!weekSigned(text(user, "username")) || user.has(key)) {
            return ApiRoutes.fail(ApiRoutes.FAILED, "sign in all 7 days first");
        }
        JsonObject sign = seed.getAsJsonObject("sign");
        user.addProperty(key, true);
        addScrolls(user, sign.get("giftScrolls").getAsInt());
        return ApiRoutes.ok(ApiRoutes.object("content", sign.get("gift")), "");
    }

    private static void addScrolls(JsonObject user, int scrolls) {
        user.addProperty("scrolls", (user.has("scrolls") ? user.get("scrolls").getAsInt() : 0) + scrolls);
    }

    // ---- lists: votes, vouchers

    /** The page (from 0) of the items, pageSize a page. */
    private static JsonArray page(List<JsonObject> items, StubServer.Request request) {
        int size = number(request.param("pageSize"), 10);
        int from = number(request.param("page"), 0) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, items.size()); i++) {
            page.add(items.get(i));
        }
        return page;
    }

    /** type 1: recommendation tickets, 0: monthly tickets. */
    private StubServer.Response voteList(StubServer.Request request) {
        JsonObject user = api.sessionUser(request);
        if (user == null) {
            return ApiRoutes.fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        boolean recommend = "1".equals(request.param("type"));
        JsonObject votes = seed.getAsJsonObject("votes");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement vote : votes.getAsJsonArray("list")) {
            JsonObject item = vote.getAsJsonObject();
            if (text(item, "username").equals(text(user, "username")) && item.get("type").getAsInt() == (recommend ? 1 : 0)) {
                JsonObject work = api.work(text(item, "bookId"));
                mine.add(ApiRoutes.object("bookName", work == null ? "" : text(work, "bookName"),
                        "voteCount", item.get("voteCount"), "voteTime", item.get("voteTime")));
            }
        }
        JsonObject profile = seed.getAsJsonObject("profile");
        String remain = user.has(recommend ? "remainRecommendNum" : "remainMonthNum")
                ? text(user, recommend ? "remainRecommendNum" : "remainMonthNum")
                : text(profile, recommend ? "remainRecommendNum" : "remainMonthNum");
        return ApiRoutes.ok(ApiRoutes.object("userInfo", ApiRoutes.object("remainVoteNum", number(remain, 0),
                "voteInstructionUrl", server.base(ApiRoutes.HOST) + text(votes, "instructionUrl")),
                "voteList", page(mine, request)), "");
    }

    /** type 1: usable vouchers (state 1), else the ended ones (used 2, expired 3 and 4). */
    private StubServer.Response tickets(StubServer.Request request) {
        JsonObject user = api.sessionUser(request);
        if (user == null) {
            return ApiRoutes.fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        boolean usable = "1".equals(request.param("type"));
        JsonObject tickets = seed.getAsJsonObject("tickets");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement ticket : tickets.getAsJsonArray("list")) {
            JsonObject item = ticket.getAsJsonObject();
            if (text(item, "username").equals(text(user, "username")) && (item.get("ticketUseState").getAsInt() == 1) == usable) {
                mine.add(item);
            }
        }
        return ApiRoutes.ok(ApiRoutes.object("exchangeTips", tickets.get("exchangeTips"), "ticketUseTips", tickets.get("ticketUseTips"),
                "ticketsList", page(mine, request)), "");
    }

    // ---- preference, feedback

    /** "1" male, "2" female; until set, from the user's sex (1 female). */
    private StubServer.Response preference(StubServer.Request request) {
        JsonObject user = api.sessionUser(request);
        if (user == null) {
            return ApiRoutes.fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        String id = user.has("preferenceId") ? text(user, "preferenceId") : "1".equals(text(user, "sex")) ? "2" : "1";
        return ApiRoutes.ok(ApiRoutes.object("preferenceInfo", ApiRoutes.object("preferenceId", id,
                "name", "1".equals(id) ? "男生" : "女生", "picUrl", "")), "");
    }

    private StubServer.Response setPreference(StubServer.Request request) {
        JsonObject user = api.sessionUser(request);
        if (user == null) {
            return ApiRoutes.fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        String id = request.param("preferenceIds");
        if (!"1".equals(id) && !"2".equals(id)) {
            return ApiRoutes.fail(ApiRoutes.FAILED, "no such preference");
        }
        user.addProperty("preferenceId", id);
        return ApiRoutes.ok(null, "saved");
    }

    private StubServer.Response feedback(StubServer.Request request) {
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) {
            return ApiRoutes.fail(ApiRoutes.FAILED, "please write something");
        }
        JsonObject user = api.sessionUser(request);
        feedback.add(ApiRoutes.object("username", user == null ? "" : text(user, "username"),
                "contact", request.param("contact"), "content", content));
        return ApiRoutes.ok(null, "thank you");
    }

    // ---- the app's update

    /** 118 when the app (its X-Client version "5.<versionCode>.<channel>") is not older than the seed's. */
    private StubServer.Response update(StubServer.Request request) {
        JsonObject update = seed.getAsJsonObject("update");
        String client = String.valueOf(request.header("X-Client"));
        int at = client.indexOf("version=");
        String[] version = at < 0 ? new String[0] : client.substring(at + 8).split("[;.]");
        if (version.length > 1 && number(version[1], 0) >= update.get("versionCode").getAsInt()) {
            return ApiRoutes.fail(118, "已是最新版本");
        }
        return ApiRoutes.ok(ApiRoutes.object("updateInfo", ApiRoutes.object("version", update.get("version"),
                "title", update.get("title"), "content", update.get("content"), "isForce", update.get("isForce"),
                "url", server.base(ApiRoutes.HOST) + "/downloads/" + text(update, "apk"))), "");
    }

    private StubServer.Response apk(StubServer.Request request) {
        JsonObject update = seed.getAsJsonObject("update");
        if (!request.path.equals("/downloads/" + text(update, "apk"))) {
            return StubServer.Response.status(404);
        }
        byte[] apk = new byte[update.get("size").getAsInt()];
        // The download is the seed's size in filler bytes rather than a real APK; an APK is a ZIP
        // archive, and these bytes have no ZIP structure, so Android's package installer would
        // reject the file even though the download and its progress behave normally.
        Arrays.fill(apk, (byte) 'A');
        return StubServer.Response.bytes("application/vnd.android.package-archive", apk);
    }

    // ---- money: recharge and VIP, all unpaid

    private StubServer.Response rechargeInfo(StubServer.Request request) {
        JsonObject user = api.sessionUser(request);
        if (user == null) {
            return ApiRoutes.fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        JsonObject recharge = seed.getAsJsonObject("recharge");
        String base = server.base(ApiRoutes.HOST);
        return ApiRoutes.ok(ApiRoutes.object("balance", "" + api.balance(text(user, "username")),
                "priceList", recharge.get("prices"), "reminder", recharge.get("reminder"), "activeDescv", recharge.get("activeDescv"),
                "bankCardUrl", base + "/pay/bank", "yeePayUrl", base + "/pay/yee"), "");
    }

    private JsonObject order(JsonObject user, String channel, String what) {
        String id = channel.charAt(0) + "" + ids.getAndIncrement();
        JsonObject order = ApiRoutes.object("out_trade_no", id, "username", text(user, "username"), "channel", channel,
                "item", what, "status", "unpaid");
        api.orders.put(id, order);
        return order;
    }

    /** A WeChat order for the price of id; the wxpay link that pays it needs the WeChat app, which is not here. */
    private StubServer.Response weChatOrder(StubServer.Request request) {
        JsonObject user = api.sessionUser(request);
        if (user == null) {
            return ApiRoutes.fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        JsonObject price = api.find(seed.getAsJsonObject("recharge").getAsJsonArray("prices"), "price", request.param("id"));
        if (price == null) {
            return ApiRoutes.fail(ApiRoutes.FAILED, "no such price");
        }
        JsonObject order = order(user, "wechat", text(price, "priceId"));
        return ApiRoutes.ok(ApiRoutes.object("wxPayScheme", "weixin://wxpay/bizpayurl?pr=" + text(order, "out_trade_no")), "");
    }

    /** The bank, YeePay and VIP pay pages: they make (or show) an order that stays unpaid. */
    private StubServer.Response payPage(StubServer.Request request) {
        JsonObject user = api.sessionUser(request);
        String orderId = request.param("order");
        JsonObject order = orderId != null ? api.orders.get(orderId)
                : user == null ? null : order(user, request.path.substring("/pay/".length()), "recharge");
        String html = "<html><body><p>" + (order == null ? "no such order" : "order " + text(order, "out_trade_no") + ": unpaid")
                + "</p></body></html>";
        StubServer.Response response = StubServer.Response.bytes("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        response.status = order == null ? 404 : 200;
        return response;
    }

    private StubServer.Response vipEquity(StubServer.Request request) {
        JsonObject user = api.sessionUser(request);
        JsonObject vip = seed.getAsJsonObject("vip");
        String base = server.base(ApiRoutes.HOST);
        JsonObject info = user == null ? new JsonObject() : ApiRoutes.object("nickName", text(user, "nickname"),
                "avatarUrl", user.has("avatar") ? api.imageUrl(text(user, "avatar")) : text(user, "avatarUrl"),
                "isMonthly", 0, "exprirationTime", "");
        JsonArray privileges = new JsonArray();
        for (JsonElement privilege : vip.getAsJsonArray("privileges")) {
            JsonObject item = privilege.getAsJsonObject();
            privileges.add(ApiRoutes.object("id", item.get("id"), "title", item.get("title"), "imageUrl", api.imageUrl(text(item, "image"))));
        }
        JsonObject answer = ApiRoutes.object("userInfo", info, "payList", vip.get("plans"), "privilegeList", privileges);
        for (Map.Entry<String, JsonElement> page : vip.getAsJsonObject("pages").entrySet()) {
            answer.addProperty(page.getKey(), base + page.getValue().getAsString());
        }
        return ApiRoutes.ok(answer, "");
    }

    /** Two books at a time: those after the ones shown last (bookIds), from the start again at the end. */
    private StubServer.Response vipRecommend(StubServer.Request request) {
        List<JsonObject> works = new ArrayList<>();
        for (String kind : new String[]{"books", "audiobooks"}) {
            api.seed.getAsJsonArray(kind).forEach(work -> works.add(work.getAsJsonObject()));
        }
        List<String> shown = Arrays.asList(String.valueOf(request.param("bookIds")).split(","));
        int next = 0;
        for (int i = 0; i < works.size(); i++) {
            if (shown.contains(text(works.get(i), "bookId"))) {
                next = i + 1;
            }
        }
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.min(2, works.size()); i++) {
            JsonObject work = works.get((next + i) % works.size());
            list.add(ApiRoutes.object("layoutType", 1, "bookId", work.get("bookId"), "title", work.get("bookName"),
                    "author", work.get("author"), "desc", work.get("intro"), "coverImage", api.imageUrl(text(work, "cover")),
                    "scheme", "fread://fyreader?type=bookDetail&id=" + text(work, "bookId")));
        }
        return ApiRoutes.ok(ApiRoutes.object("recommendList", list), "");
    }

    /** type zfb or weixin, payId a VIP plan that the channel offers; the pay page shows it unpaid. */
    private StubServer.Response vipOrder(StubServer.Request request) {
        JsonObject user = api.sessionUser(request);
        if (user == null) {
            return ApiRoutes.fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        JsonObject plan = api.find(seed.getAsJsonObject("vip").getAsJsonArray("plans"), "payId", request.param("payId"));
        String type = String.valueOf(request.param("type"));
        if (plan == null || !type.equals("zfb") && !type.equals("weixin")
                || plan.get(type.equals("zfb") ? "aliPay" : "wechatPay").getAsInt() != 1) {
            return ApiRoutes.fail(ApiRoutes.FAILED, "this plan can not be paid so");
        }
        JsonObject order = order(user, type, text(plan, "payId"));
        return ApiRoutes.ok(ApiRoutes.object("payUrl", server.base(ApiRoutes.HOST) + "/pay/vip?order=" + text(order, "out_trade_no")), "");
    }

    // ---- the signed-in user's pages: orders, reading history, the exchange centre

    private static StubServer.Response html(String title, String body) {
        return ApiRoutes.html(title, body, new JsonArray());
    }

    /** The user's orders (recharge, VIP, Alipay, WeChat), each with its state. */
    private StubServer.Response recordsPage(StubServer.Request request) {
        JsonObject user = api.sessionUser(request);
        if (user == null) {
            return html("消费记录", "<p>请先登录</p>");
        }
        StringBuilder rows = new StringBuilder();
        for (JsonObject order : api.orders.values()) {
            if (text(order, "username").equals(text(user, "username"))) {
                rows.append("<li>").append(text(order, "out_trade_no"));
                for (String key : new String[]{"channel", "type", "item", "id", "price"}) {
                    if (!text(order, key).isEmpty()) {
                        rows.append(" ").append(text(order, key));
                    }
                }
                rows.append(": ").append(text(order, "status")).append("</li>");
            }
        }
        return html("消费记录", rows.length() == 0 ? "<p>暂无记录</p>" : "<ul>" + rows + "</ul>");
    }

    /** The books and comics the user has read (as the readers' addHistory kept them), at their chapter. */
    private StubServer.Response historyPage(StubServer.Request request) {
        JsonObject user = api.sessionUser(request);
        if (user == null) {
            return html("阅读记录", "<p>请先登录</p>");
        }
        String name = text(user, "username");
        StringBuilder rows = new StringBuilder();
        Map<String, JsonObject> books = ReaderRoutes.of(server).history;
        Map<String, JsonObject> comics = ComicRoutes.of(server).history;
        for (Map<String, JsonObject> history : Arrays.asList(books, comics)) {
            for (Map.Entry<String, JsonObject> read : history.entrySet()) {
                if (read.getKey().startsWith(name + (history == books ? "/" : "|"))) {
                    JsonObject work = api.work(read.getKey().substring(name.length() + 1));
                    rows.append("<li>").append(work == null ? read.getKey().substring(name.length() + 1)
                            : text(work, work.has("comicName") ? "comicName" : "bookName"))
                            .append(" 第").append(text(read.getValue(), "chapterNum")).append("章</li>");
                }
            }
        }
        return html("阅读记录", rows.length() == 0 ? "<p>暂无记录</p>" : "<ul>" + rows + "</ul>");
    }

    /** A form for an exchange code; a known code (data exchangeCodes) credits its scrolls to the user, once. */
    private StubServer.Response exchangePage(StubServer.Request request) {
        JsonObject user = api.sessionUser(request);
        String message = "";
        if (user == null) {
            message = "请先登录";
        } else if ("POST".equals(request.method)) {
            String code = request.param("code") == null ? "" : request.param("code").trim();
            JsonObject card = api.find(seed.getAsJsonArray("exchangeCodes"), "code", code);
            if (code.isEmpty()) {
                message = "请输入兑换码";
            } else if (card == null) {
                message = "兑换码无效";
            } else if (!redeemed.add(code)) {
                message = "兑换码已使用";
            } else {
                addScrolls(user, card.get("scrolls").getAsInt());
                message = "兑换成功，获得" + card.get("scrolls").getAsInt() + "书券";
            }
        }
        return html("兑换中心", "<p>" + message + "</p><form method=\"post\"><input name=\"code\" placeholder=\"兑换码\">"
                + "<button type=\"submit\">兑换</button></form>");
    }

    // ---- small helpers

    private static String text(JsonObject object, String key) {
        return object == null || !object.has(key) || object.get(key).isJsonNull() ? "" : object.get(key).getAsString();
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException notANumber) {
            return otherwise;
        }
    }
}
