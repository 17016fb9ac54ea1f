/*
 * Stand-in for the billing and config service of the bundled payment SDK (host
 * pay.unionsdk.example): the client config, channel lists, coupons, orders, payment results,
 * password-free payment, and the open ids of an account (host account.unionsdk.example). Billing is
 * not rebuilt: an order placed with a channel is never paid; its result reads "202" (not paid).
 * Only a test's own call changes that: answer(orderNumber, respCode) sets the result of an order
 * ("200" paid, "201" not known yet, "203" partly paid), setBalance gives a user V-coins, which pay
 * an order from the balance (channel 6), and giveTicket gives a user a coupon. The games that a
 * user follows and the password-free signings are kept as sent, and their queries answer from
 * them; the assistant's menu and notices are empty (nothing in the app shows them). Request
 * signatures are ignored. Replies use the service's envelope {"respCode":"200","respMsg":...}.
 */
package stub.server;

import static stub.server.VivoRoutes.empty;
import static stub.server.VivoRoutes.map;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class VivoPayRoutes {
    static final String PAY = "pay.unionsdk.example";
    /** The channels that the checkout offers: Alipay, UnionPay, WeChat, QQ wallet, the J card. */
    static final String CHANNELS = "1,2,7,8,5";
    /** Password-free payments up to 100 yuan (in fen). */
    static final long FREE_PAY_LIMIT = 10000;

    /** An order as the service knows it. */
    public static final class Order {
        public String number;
        /** In fen; a single game's orders name yuan ("6.00"), which the text keeps. */
        public long amount;
        public String amountText = "0";
        public String uid;
        public String channel;
        public String rechargeNumber;
        public String respCode = "202";
        public long deducted;
        public long ticket;
        /** What a channel paid (fen). */
        public long recharged;
        public final String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
    }

    public static final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** V-coin balance (fen) by uid. */
    public static final Map<String, Long> balances = new ConcurrentHashMap<>();
    /** Coupons by uid: {name, ticketCode, amount}. */
    public static final Map<String, List<Map<String, Object>>> tickets = new ConcurrentHashMap<>();
    /** The games that users follow ("uid gamePackageName"), and the users who signed password-free payment. */
    public static final Set<String> follows = ConcurrentHashMap.newKeySet();
    public static final Set<String> freePaySigned = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger serial = new AtomicInteger();

    static void register(StubServer server) {
        reset();
        post(server, "/config", request -> ok("payChannels", CHANNELS, "channelActivities", new ArrayList<>(),
                "isRealNameAuth", 0, "isRealNameAuth4Login", 0, "custService", "客服电话：400-000-0000",
                "intervalTime", 3600000, "syspayWithholdSwitch", 1));
        post(server, "/single/channels", request -> {
            order(request);
            return ok("payChannels", CHANNELS, "channelActivities", new ArrayList<>());
        });
        post(server, "/channels", VivoPayRoutes::channels);
        post(server, "/tips", request -> ok("tips", "满10元减1元"));
        for (String path : new String[]{"/order", "/order/card", "/single/order", "/single/order/card",
                "/single/order/balance", "/order/confirm", "/order/confirm/card"}) {
            post(server, path, VivoPayRoutes::placeOrder);
        }
        for (String path : new String[]{"/single/result", "/result", "/recharge/result", "/result/detect"}) {
            post(server, path, VivoPayRoutes::result);
        }
        post(server, "/direct/result", VivoPayRoutes::payFromBalance);
        post(server, "/order/query", request -> {
            Order order = orders.get(String.valueOf(request.param("orderNumber")));
            return order == null ? fail("404", "订单不存在") : ok("respMsg", "200".equals(order.respCode) ? "订单已支付" : "订单未支付");
        });
        post(server, "/tickets", VivoPayRoutes::ticketList);
        post(server, "/password/verify", request -> {
            VivoRoutes.Account account = VivoRoutes.owner(request.param("openid"));
            return account != null && account.pwdHash.equals(request.param("pwd")) ? ok() : fail("401", "密码错误");
        });
        post(server, "/follow/query", request -> ok("show", "1", "followed",
                follows.contains(request.param("uid") + " " + request.param("gamePackageName")) ? 1 : 0));
        post(server, "/follow", request -> {
            follows.add(request.param("uid") + " " + request.param("gamePackageName"));
            return ok();
        });
        post(server, "/freepay", request -> ok("withholdStatus", freePaySigned.contains(String.valueOf(request.param("uid"))) ? "1" : "0",
                "withholdLimitIntro", "单笔100元以内免密支付"));
        post(server, "/freepay/sign", request -> {
            freePaySigned.add(String.valueOf(request.param("uid")));
            return ok("initParam", "agreement=" + request.param("uid"));
        });
        post(server, "/freepay/unsign", request -> {
            freePaySigned.remove(String.valueOf(request.param("uid")));
            return ok();
        });
        post(server, "/freepay/param", request -> ok("initParam", "agreement=" + request.param("uid")));
        post(server, "/records", VivoPayRoutes::records);
        post(server, "/assist/menu", request -> VivoRoutes.reply(map("configInfo", map("status", 1, "menuItemList", new ArrayList<>()))));
        post(server, "/assist/notify", request -> ok("notifybars", new ArrayList<>()));
        server.route(VivoRoutes.ACCOUNT, "POST", "/openid", request -> VivoRoutes.ok("packageName", request.param("packageName"),
                "appOpenId", VivoRoutes.hash(request.param("openid") + request.param("packageName")).substring(0, 16)));
    }

    private static void post(StubServer server, String path, StubServer.Route route) {
        server.route(PAY, "POST", path, route);
    }

    /** No order, balance or coupon. */
    public static synchronized void reset() {
        orders.clear();
        balances.clear();
        tickets.clear();
        follows.clear();
        freePaySigned.clear();
        serial.set(0);
    }

    /** Test only: how the service answers the result of the order ("200" paid, "201", "203"). */
    public static void answer(String orderNumber, String respCode) {
        Order order = orders.computeIfAbsent(orderNumber, VivoPayRoutes::newOrder);
        order.respCode = respCode;
        order.recharged = "200".equals(respCode) ? order.amount : 0;
    }

    /** Test only: the user's V-coin balance, in fen. */
    public static void setBalance(String uid, long fen) {
        balances.put(uid, fen);
    }

    /** Test only: gives the user a coupon of this amount (fen). */
    public static void giveTicket(String uid, String name, long amount) {
        tickets.computeIfAbsent(uid, key -> new ArrayList<>())
                .add(map("name", name, "ticketCode", "T" + serial.incrementAndGet(), "amount", amount));
    }

    private static Order newOrder(String number) {
        Order order = new Order();
        order.number = number;
        return order;
    }

    /** The order that the request names (orderNumber, else vivoOrder), made on first sight. */
    private static Order order(StubServer.Request request) {
        String number = request.param("orderNumber") != null ? request.param("orderNumber") : request.param("vivoOrder");
        if (empty(number)) {
            return null;
        }
        Order order = orders.computeIfAbsent(number, VivoPayRoutes::newOrder);
        String amount = request.param("orderAmount");
        if (!empty(amount)) {
            order.amountText = amount;
            order.amount = amount.contains(".") ? new java.math.BigDecimal(amount).movePointRight(2).longValue() : Long.parseLong(amount);
        }
        if (!empty(request.param("uid"))) {
            order.uid = request.param("uid");
        }
        return order;
    }

    private static long balance(String uid) {
        return uid == null ? 0 : balances.getOrDefault(uid, 0L);
    }

    private static StubServer.Response channels(StubServer.Request request) {
        Order order = order(request);
        if (order == null || order.amount <= 0) {
            return fail("406", "订单金额有误");
        }
        long balance = balance(order.uid);
        Map<String, Object> fields = map("respCode", "200", "payChannels", CHANNELS, "channelActivities", new ArrayList<>(),
                "blance", String.valueOf(balance), "custService", "客服电话：400-000-0000",
                "isEnough", balance >= order.amount ? "1" : "0", "orderAmount", String.valueOf(order.amount),
                "withholdStatus", 0, "withholdShowSwitch", 1, "withholdPayedSwitch", 1, "withholdCheckSwitch", 1,
                "withholdLimit", FREE_PAY_LIMIT, "withholdCheckCount", 3,
                "fullReduceActivity", java.util.Arrays.asList(map("fullConditionAmount", 1000, "discount", 100)));
        List<Map<String, Object>> owned = tickets.get(order.uid);
        if (owned != null && !owned.isEmpty()) {
            fields.put("ticketCode", owned.get(0).get("ticketCode"));
            fields.put("ticketAmount", String.valueOf(owned.get(0).get("amount")));
        }
        return VivoRoutes.reply(fields);
    }

    /** Places the order with a channel and answers what the channel starts its payment with. */
    private static StubServer.Response placeOrder(StubServer.Request request) {
        Order order = order(request);
        if (order == null) {
            return fail("400", "缺少订单号");
        }
        order.channel = request.param("payChannel") != null ? request.param("payChannel") : request.param("orderFrom");
        order.rechargeNumber = "R" + serial.incrementAndGet();
        String recharge = request.param("rechargeAmount");
        Map<String, Object> fields = map("respCode", "200", "respMsg", "", "vivoOrder", order.number,
                "rechargeOrderNumber", order.rechargeNumber, "rechargeOrderAmount", empty(recharge) ? String.valueOf(order.amount) : recharge);
        switch (String.valueOf(order.channel)) {
            case "1":
                fields.put("adtInitParam", map("errorCode", 0, "errorMsg", "", "initParam", "out_trade_no=" + order.rechargeNumber));
                break;
            case "2":
                fields.put("needInfo", "tn" + order.rechargeNumber);
                break;
            case "7":
                fields.put("needInfo", map("appid", "wx-stand-in", "noncestr", order.rechargeNumber, "partnerid", "p1",
                        "prepayid", "wx" + order.rechargeNumber, "timestamp", "0", "package", "Sign=WXPay", "sign", ""));
                break;
            case "8":
                fields.put("needInfo", map("appId", "qq-stand-in", "tokenId", order.rechargeNumber, "pubAcc", "", "pubAccHint", "",
                        "nonce", order.rechargeNumber, "timeStamp", 0, "bargainorId", "b1", "sigType", "HMAC-SHA1", "sig", ""));
                break;
            case "4":
            case "5":
                fields.put("needInfo", "0");
                break;
            default:
                break;
        }
        return VivoRoutes.reply(fields);
    }

    private static StubServer.Response result(StubServer.Request request) {
        Order order = order(request);
        if (order == null) {
            return fail("404", "订单不存在");
        }
        Map<String, Object> fields = map("respCode", order.respCode, "respMsg", "200".equals(order.respCode) ? "" : "订单未支付",
                "orderAmount", order.amountText, "deductAmount", String.valueOf(order.deducted),
                "ticketAmount", String.valueOf(order.ticket), "blance", String.valueOf(balance(order.uid)),
                "rechargeOrderNumber", order.rechargeNumber, "rechargeOrderAmount", String.valueOf(order.recharged));
        if ("203".equals(order.respCode)) {
            fields.put("needAmount", String.valueOf(order.amount - order.deducted - order.recharged));
        }
        return VivoRoutes.reply(fields);
    }

    /** Channel 6: pays the order from the balance, with the coupon and discount, where they cover it. */
    private static StubServer.Response payFromBalance(StubServer.Request request) {
        Order order = order(request);
        if (order == null) {
            return fail("404", "订单不存在");
        }
        long ticket = empty(request.param("ticketAmount")) ? 0 : Long.parseLong(request.param("ticketAmount"));
        long discount = empty(request.param("discount")) ? 0 : Long.parseLong(request.param("discount"));
        long due = Math.max(0, order.amount - ticket - discount);
        long balance = balance(order.uid);
        if (!"200".equals(order.respCode) && balance >= due) {
            balances.put(order.uid, balance - due);
            order.deducted = due;
            order.ticket = ticket;
            order.respCode = "200";
            List<Map<String, Object>> owned = tickets.get(order.uid);
            if (owned != null) {
                owned.removeIf(item -> item.get("ticketCode").equals(request.param("ticketCode")));
            }
        }
        return result(request);
    }

    private static StubServer.Response ticketList(StubServer.Request request) {
        Order order = order(request);
        List<Object> able = new ArrayList<>();
        List<Object> unable = new ArrayList<>();
        for (Map<String, Object> ticket : tickets.getOrDefault(order == null ? "" : order.uid, new ArrayList<>())) {
            boolean usable = order.amount >= (Long) ticket.get("amount");
            Map<String, Object> item = new java.util.LinkedHashMap<>(ticket);
            item.put("amount", String.valueOf(ticket.get("amount")));
            item.put("items", java.util.Arrays.asList(map("desc", "全部游戏可用", "enabled", "0", "useRangeDesc", "适用游戏", "appNameList", "全部游戏"),
                    map("desc", "满" + ticket.get("amount") + "分可用", "enabled", usable ? "0" : "1"),
                    map("desc", "长期有效", "enabled", "0")));
            (usable ? able : unable).add(item);
        }
        return ok("orderAmount", order == null ? "0" : String.valueOf(order.amount),
                "orderNumber", order == null ? "" : order.number, "able", able, "unable", unable);
    }

    /** The user's paid orders, ten a page (pageNum from 1). */
    private static StubServer.Response records(StubServer.Request request) {
        List<Object> paid = new ArrayList<>();
        for (Order order : new java.util.TreeMap<>(orders).values()) {
            if ("200".equals(order.respCode) && order.uid != null && order.uid.equals(request.param("uid"))) {
                paid.add(map("account", order.uid, "amount", new java.math.BigDecimal(order.amount).movePointLeft(2).toPlainString(),
                        "desc", "订单" + order.number, "orderNum", order.number, "time", order.time, "type", 1,
                        "ticketAmount", String.valueOf(order.ticket), "discount", ""));
            }
        }
        int page = empty(request.param("pageNum")) ? 1 : Integer.parseInt(request.param("pageNum"));
        int from = Math.min(paid.size(), (page - 1) * 10);
        return ok("transaction", paid.subList(from, Math.min(paid.size(), from + 10)));
    }

    static StubServer.Response ok(Object... keysAndValues) {
        Map<String, Object> fields = map("respCode", "200", "respMsg", "");
        fields.putAll(map(keysAndValues));
        return VivoRoutes.reply(fields);
    }

    static StubServer.Response fail(String respCode, String respMsg) {
        return VivoRoutes.reply(map("respCode", respCode, "respMsg", respMsg));
    }
}
