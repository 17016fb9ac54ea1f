/*
 * Stand-in for the servers of the bundled payment and account SDK: its sign-in service (host
 * account.unionsdk.example: password, guest and system-account logins, token exchange, sub-accounts,
 * registration, real name, account recovery, feedback) and its event collector (host
 * track.unionsdk.example). Accounts come from ../data/vivo-accounts.json and from guest logins and
 * registrations; sessions, codes, roles, appeals, feedback and events are kept in memory. The
 * request signatures (made by a native library that is not in the project) are ignored. Replies use
 * the SDK's envelope: {"stat":200,...}, or {"stat":code,"msg":reason}.
 */
package stub.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

public final class VivoRoutes {
    static final String ACCOUNT = "account.unionsdk.example";
    static final String TRACK = "track.unionsdk.example";

    /** An account of the sign-in service. */
    public static final class Account {
        public String openid;
        public String id;
        public String uuid;
        public String name;
        public String phone;
        public String email;
        public String pwdHash;
        public boolean visitor;
        public boolean needVerify;
        public int logins;
        public String realName;
        public String idCard;
        public String imei;
        public List<Map<String, Object>> questions = new ArrayList<>();
        public List<Map<String, Object>> subAccounts = new ArrayList<>();
    }

    /** The accounts by open id. */
    public static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Session token -> open id. */
    public static final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** uuid -> the last code that the service sent (SMS) or gave for right answers. */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    public static final List<Map<String, String>> roles = Collections.synchronizedList(new ArrayList<>());
    public static final List<Map<String, String>> appeals = Collections.synchronizedList(new ArrayList<>());
    public static final List<Map<String, Object>> feedbacks = Collections.synchronizedList(new ArrayList<>());
    public static final List<Object> events = Collections.synchronizedList(new ArrayList<>());
    private static final Random random = new Random();

    static void register(StubServer server) {
        reset();
        post(server, "/login", VivoRoutes::login);
        post(server, "/login/guest", VivoRoutes::guestLogin);
        server.route(ACCOUNT, "GET", "/login/system", VivoRoutes::systemLogin);
        post(server, "/token/exchange", VivoRoutes::exchangeToken);
        server.route(ACCOUNT, "GET", "/sub/list", VivoRoutes::subAccounts);
        server.route(ACCOUNT, "GET", "/guest/upgrade", VivoRoutes::upgradeInfo);
        server.route(ACCOUNT, "GET", "/state", request -> {
            Account account = accounts.get(String.valueOf(request.param("userId")));
            return account == null ? fail(404, "帐号不存在") : ok("state", "0", "msg", "正常");
        });
        server.route(ACCOUNT, "GET", "/device", request -> ok());
        post(server, "/role", request -> {
            if (owner(request.param("openid")) == null) {
                return fail(404, "帐号不存在");
            }
            roles.add(new LinkedHashMap<>(request.form));
            return ok();
        });
        post(server, "/type", VivoRoutes::registerAccount);
        post(server, "/realname", VivoRoutes::realName);
        post(server, "/find/way", VivoRoutes::findWay);
        post(server, "/find/questions", request -> {
            Account account = byUuid(request.param("uuid"));
            if (account == null || account.questions.isEmpty()) {
                return fail(404, "没有设置密保问题");
            }
            List<Object> questions = new ArrayList<>();
            for (Map<String, Object> question : account.questions) {
                questions.add(map("question", question.get("question")));
            }
            return ok("question", questions);
        });
        post(server, "/find/answer", VivoRoutes::checkAnswer);
        post(server, "/find/email", request -> {
            Account account = byUuid(request.param("uuid"));
            return account == null || empty(account.email) ? fail(404, "没有绑定邮箱") : ok();
        });
        server.route(ACCOUNT, "GET", "/find/code/send", request -> {
            Account account = byUuid(request.param("uuid"));
            if (account == null || empty(account.phone) || !account.phone.equals(request.param("account"))) {
                return fail(404, "手机号不匹配");
            }
            codes.put(account.uuid, String.format("%06d", random.nextInt(1000000)));
            return ok("msg", "验证码已发送");
        });
        server.route(ACCOUNT, "GET", "/find/code/verify", request -> {
            String code = codes.get(String.valueOf(request.param("uuid")));
            return code != null && code.equals(request.param("code")) ? ok() : fail(400, "验证码错误");
        });
        server.route(ACCOUNT, "GET", "/find/password", VivoRoutes::newPassword);
        server.route(ACCOUNT, "GET", "/find/appeal", request -> {
            appeals.add(new LinkedHashMap<>(request.query));
            return ok("msg", "申诉已提交，请留意短信和邮件");
        });
        server.route(ACCOUNT, "GET", "/feedback/service", request ->
                ok("service", "客服热线：400-000-0000（每天9:00至21:00），邮件：help@unionsdk.example"));
        post(server, "/feedback", VivoRoutes::feedback);
        server.route(TRACK, "POST", "/events", VivoRoutes::trackEvents);
        server.route(TRACK, "POST", "/events/pay", VivoRoutes::trackEvents);
    }

    private static void post(StubServer server, String path, StubServer.Route route) {
        server.route(ACCOUNT, "POST", path, route);
    }

    /** Back to the seed accounts, with no session, code or record. */
    public static synchronized void reset() {
        accounts.clear();
        tokens.clear();
        codes.clear();
        roles.clear();
        appeals.clear();
        feedbacks.clear();
        events.clear();
        try (InputStream in = VivoRoutes.class.getResourceAsStream("/vivo-accounts.json")) {
            Map<String, Object> seed = (Map<String, Object>) Json.parse(new String(read(in), StandardCharsets.UTF_8));
            for (Object item : (List<Object>) seed.get("accounts")) {
                Map<String, Object> json = (Map<String, Object>) item;
                Account account = newAccount((String) json.get("name"), hash((String) json.get("password")));
                account.phone = (String) json.get("phone");
                account.email = (String) json.get("email");
                account.needVerify = Boolean.TRUE.equals(json.get("needVerify"));
                if (json.get("questions") != null) {
                    account.questions = (List) json.get("questions");
                }
                if (json.get("subAccounts") != null) {
                    for (Object sub : (List<Object>) json.get("subAccounts")) {
                        Map<String, Object> subAccount = new LinkedHashMap<>((Map<String, Object>) sub);
                        subAccount.put("subopenid", account.openid + "-" + subAccount.get("subid"));
                        account.subAccounts.add(subAccount);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Account newAccount(String name, String pwdHash) {
        Account account = new Account();
        account.id = String.valueOf(10000 + accounts.size());
        account.openid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        account.uuid = UUID.randomUUID().toString();
        account.name = name;
        account.pwdHash = pwdHash;
        accounts.put(account.openid, account);
        return account;
    }

    /** The hex SHA-256 that the SDK sends passwords as. */
    public static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account with this name, phone or e-mail. */
    public static Account find(String name) {
        for (Account account : accounts.values()) {
            if (!empty(name) && (name.equals(account.name) || name.equals(account.phone) || name.equals(account.email))) {
                return account;
            }
        }
        return null;
    }

    /** The account with this open id, or whose sub-account has it. */
    public static Account owner(String openId) {
        String main = openId == null ? "" : openId.split("-")[0];
        return accounts.get(main);
    }

    static Account byUuid(String uuid) {
        for (Account account : accounts.values()) {
            if (account.uuid.equals(uuid)) {
                return account;
            }
        }
        return null;
    }

    /** The account whose session token the request carries ("vivotoken" or "authtoken"), for its open id parameter. */
    static Account session(StubServer.Request request, String openIdParam) {
        String token = request.param("vivotoken") != null ? request.param("vivotoken") : request.param("authtoken");
        String openId = token == null ? null : tokens.get(token);
        Account account = owner(request.param(openIdParam));
        return openId == null || account == null || !account.openid.equals(openId) ? null : account;
    }

    private static String newSession(Account account) {
        String token = "tk" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.openid);
        account.logins++;
        return token;
    }

    private static Map<String, Object> accountFields(Account account, String token) {
        return map("openid", account.openid, "id", account.id, "name", account.name, "email", account.email,
                "phonenum", account.phone, "uuid", account.uuid, "vivotoken", token, "sk", "sk" + token.substring(2, 10),
                "visitor", account.visitor ? "1" : "0");
    }

    private static StubServer.Response login(StubServer.Request request) {
        Account account = find(request.param("account"));
        if (account == null || account.visitor || !account.pwdHash.equals(request.param("pwd"))) {
            return fail(400, "帐号或密码错误");
        }
        Map<String, Object> fields = accountFields(account, newSession(account));
        if (account.needVerify) {
            return reply(map("stat", 200, "openid", account.openid, "phonenum", account.phone, "needAuth", "true",
                    "loginCode", String.valueOf(100000 + random.nextInt(900000))));
        }
        fields.put("stat", 200);
        fields.put("needAuth", "false");
        return reply(fields);
    }

    /** One guest per device (imei); it is asked to upgrade from its second login on. */
    private static StubServer.Response guestLogin(StubServer.Request request) {
        String imei = String.valueOf(request.param("imei"));
        Account guest = null;
        for (Account account : accounts.values()) {
            if (account.visitor && imei.equals(account.imei)) {
                guest = account;
            }
        }
        String password = Integer.toString(100000 + random.nextInt(900000));
        if (guest == null) {
            guest = newAccount("游客" + (1000 + accounts.size()), hash(password));
            guest.visitor = true;
            guest.imei = imei;
        }
        Map<String, Object> fields = accountFields(guest, newSession(guest));
        fields.put("stat", 200);
        fields.put("pwd", password);
        fields.put("isRemindUpgrade", guest.logins > 1 ? 1 : 0);
        fields.put("isForceUpgrade", 0);
        return reply(fields);
    }

    private static StubServer.Response systemLogin(StubServer.Request request) {
        Account account = session(request, "openid");
        if (account == null) {
            return fail(441, "登录已过期");
        }
        Map<String, Object> fields = accountFields(account, newSession(account));
        fields.put("stat", 200);
        fields.put("nickname", account.name);
        return reply(fields);
    }

    /** A token of an earlier session of the account is exchanged for a new one. */
    private static StubServer.Response exchangeToken(StubServer.Request request) {
        Account account = session(request, "openid");
        if (account == null) {
            return fail(441, "登录已过期");
        }
        long now = System.currentTimeMillis();
        Map<String, Object> fields = accountFields(account, newSession(account));
        fields.put("stat", 200);
        fields.put("loginTime", String.valueOf(now));
        fields.put("expireTime", String.valueOf(now + 7L * 24 * 3600 * 1000));
        return reply(fields);
    }

    private static StubServer.Response subAccounts(StubServer.Request request) {
        Account account = session(request, "openid");
        if (account == null) {
            return fail(441, "登录已过期");
        }
        List<Object> subs = new ArrayList<>();
        for (Map<String, Object> sub : account.subAccounts) {
            Map<String, Object> entry = new LinkedHashMap<>(sub);
            entry.put("authtoken", request.param("vivotoken"));
            subs.add(entry);
        }
        return ok("submax", 5, "subcount", subs.size(), "subinfo", subs);
    }

    private static StubServer.Response upgradeInfo(StubServer.Request request) {
        Account account = session(request, "openid");
        if (account == null) {
            return fail(441, "登录已过期");
        }
        return ok("isRemindUpgrade", account.visitor && account.logins > 1 ? 1 : 0, "isForceUpgrade", 0);
    }

    /** A new account (type "phone" or "email"); its first password is sent to it. */
    private static StubServer.Response registerAccount(StubServer.Request request) {
        String name = request.param("account");
        if (empty(name) || find(name) != null) {
            return fail(409, "该帐号已注册");
        }
        Account account = newAccount(name, hash(Integer.toString(100000 + random.nextInt(900000))));
        if ("email".equals(request.param("type"))) {
            account.email = name;
        } else {
            account.phone = name;
        }
        return ok("msg", "注册成功，初始密码已发送至 " + name);
    }

    private static StubServer.Response realName(StubServer.Request request) {
        Account account = session(request, "openid");
        if (account == null) {
            return fail(441, "登录已过期");
        }
        account.realName = request.param("realName");
        account.idCard = request.param("idCard");
        return ok();
    }

    private static StubServer.Response findWay(StubServer.Request request) {
        Account account = find(request.param("account"));
        if (account == null) {
            return fail(404, "帐号不存在");
        }
        boolean phone = !empty(account.phone);
        return ok("uuid", account.uuid, "hasEmail", empty(account.email) ? "0" : "1", "email", account.email,
                "hasPhoneNum", phone ? "1" : "0", "hasPhone", phone ? "1" : "0", "phonenum", account.phone,
                "hasPwdPro", account.questions.isEmpty() ? "0" : "1", "userDiscover", "0");
    }

    private static StubServer.Response checkAnswer(StubServer.Request request) {
        Account account = byUuid(request.param("uuid"));
        if (account != null) {
            for (Map<String, Object> question : account.questions) {
                if (question.get("question").equals(request.param("question"))
                        && question.get("answer").equals(request.param("answer"))) {
                    String code = String.format("%06d", random.nextInt(1000000));
                    codes.put(account.uuid, code);
                    return ok("msg", "验证成功", "code", code);
                }
            }
        }
        return fail(400, "答案错误");
    }

    private static StubServer.Response newPassword(StubServer.Request request) {
        Account account = byUuid(request.param("uuid"));
        String code = account == null ? null : codes.get(account.uuid);
        if (code == null || !code.equals(request.param("code"))) {
            return fail(400, "验证码已失效");
        }
        codes.remove(account.uuid);
        account.pwdHash = request.param("newPwd");
        String token = "1".equals(request.param("reqToken")) ? newSession(account) : "";
        return ok("msg", "密码修改成功", "vivotoken", token);
    }

    /** A multipart form: its text fields, and the number of images (or files) sent as "imgs". */
    private static StubServer.Response feedback(StubServer.Request request) {
        String type = String.valueOf(request.header("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return fail(400, "not multipart");
        }
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        Map<String, Object> fields = new LinkedHashMap<>();
        int files = 0;
        for (String part : body.split("--" + type.substring(at + 9).replace("\"", ""))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String head = part.substring(0, headerEnd);
            if (head.contains("filename=") || head.contains("Content-Type: image/")) {
                files += "imgs".equals(name) ? 1 : 0;
            } else {
                String value = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
                fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (empty((String) fields.get("description"))) {
            return fail(400, "请描述问题");
        }
        fields.put("files", files);
        feedbacks.add(fields);
        return ok();
    }

    /** A gzip JSON batch {"events":[...]} of the event tracker. */
    private static StubServer.Response trackEvents(StubServer.Request request) throws IOException {
        byte[] json = read(new GZIPInputStream(new ByteArrayInputStream(request.body)));
        Map<String, Object> batch = (Map<String, Object>) Json.parse(new String(json, StandardCharsets.UTF_8));
        events.addAll((List<Object>) batch.get("events"));
        return ok();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }

    static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static StubServer.Response ok(Object... keysAndValues) {
        Map<String, Object> fields = map("stat", 200);
        fields.putAll(map(keysAndValues));
        return reply(fields);
    }

    static StubServer.Response fail(int stat, String msg) {
        return reply(map("stat", stat, "msg", msg));
    }

    static StubServer.Response reply(Map<String, Object> fields) {
        return StubServer.Response.json(Json.write(fields));
    }

    /** Just enough JSON for the seed file and the replies: objects, arrays, strings, numbers, true, false, null. */
    static final class Json {
        private final String text;
        private int at;

        private Json(String text) {
            this.text = text;
        }

        static Object parse(String text) {
            return new Json(text).value();
        }

        /**
         * Reads one value starting at at and leaves at just past it, with fewer checks than the
         * JSON standard asks for: nothing checks separators, and any bare word other than true,
         * false or null goes to Double.valueOf, which throws NumberFormatException.
         */
        private Object value() {
            skip();
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> object = new LinkedHashMap<>();
                at++;
                while (peek() != '}') {
                    String key = (String) value();
                    // The character after a key is stepped over without checking that it is a
                    // colon, whereas a strict JSON parser rejects anything else there.
                    peek();
                    at++;
                    object.put(key, value());
                    if (peek() == ',') {
                        at++;
                    }
                }
                at++;
                return object;
            }
            if (c == '[') {
                List<Object> array = new ArrayList<>();
                at++;
                while (peek() != ']') {
                    array.add(value());
                    if (peek() == ',') {
                        at++;
                    }
                }
                at++;
                return array;
            }
            if (c == '"') {
                StringBuilder string = new StringBuilder();
                for (at++; text.charAt(at) != '"'; at++) {
                    char ch = text.charAt(at);
                    if (ch == '\\') {
                        ch = text.charAt(++at);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(text.substring(at + 1, at + 5), 16);
                            at += 4;
                        } else if (ch == 'n') {
                            ch = '\n';
                        }
                    }
                    string.append(ch);
                }
                at++;
                return string.toString();
            }
            int start = at;
            while (at < text.length() && ",}] \r\n\t".indexOf(text.charAt(at)) < 0) {
                at++;
            }
            String word = text.substring(start, at);
            // Every number becomes a Double, integers included, so a seed value of 200 reads back
            // as 200.0; write turns whole doubles back into digits without a fraction, so 200.0 is
            // written as "200".
            return word.equals("true") ? Boolean.TRUE : word.equals("false") ? Boolean.FALSE
                    : word.equals("null") ? null : (Object) Double.valueOf(word);
        }

        private char peek() {
            skip();
            return text.charAt(at);
        }

        private void skip() {
            while (Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }

        static String write(Object value) {
            if (value == null) {
                return "null";
            }
            if (value instanceof Map) {
                StringBuilder out = new StringBuilder("{");
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    out.append(out.length() > 1 ? "," : "").append(write(String.valueOf(entry.getKey()))).append(':').append(write(entry.getValue()));
                }
                return out.append('}').toString();
            }
            if (value instanceof List) {
                StringBuilder out = new StringBuilder("[");
                for (Object item : (List<?>) value) {
                    out.append(out.length() > 1 ? "," : "").append(write(item));
                }
                return out.append(']').toString();
            }
            if (value instanceof Number || value instanceof Boolean) {
                return value instanceof Double && (Double) value == Math.rint((Double) value)
                        ? String.valueOf(((Double) value).longValue()) : String.valueOf(value);
            }
            StringBuilder out = new StringBuilder("\"");
            for (char c : value.toString().toCharArray()) {
                out.append(c == '"' || c == '\\' ? "\\" + c : c == '\n' ? "\\n" : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return out.append('"').toString();
        }
    }
}
