/*
 * Stand-in for the wallet's chain service (/dandan/api/blockChain/... on the app's API host), which
 * can't be had here. It keeps each account (address, name, password, balance, trade records, its
 * signing key) in memory, and each user's bound accounts and unextracted chain:
 * - createAccount makes an account for the signed-in user; bindAccount binds a known address (211
 *   when the user has it already); account, accountDetails and renameAccount read and rename by address;
 * - exceptional (a tip) checks the request's RSA signature of address + chain + pwd + timestmp with
 *   the account's key; a missing or wrong signature answers 201 with the account's publicKey (the key
 *   as the app decodes it: AES of its modulus and exponent digits), a wrong password or an amount
 *   that the balance can't cover is refused;
 * - msgAuthCode "sends" a code; getChain answers the user's chain that is still to be extracted, and
 *   extractChain moves it into an account with the code sent to the phone.
 * Money is billing: balances and the chain to extract start at 0 unless a test gives some
 * (giveBalance, giveChain: Java calls, no endpoint).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class WalletRoutes {

    private static final String PATH = "/dandan/api/blockChain/";
    public static final int NEW_KEY = 201;
    public static final int NOT_ENOUGH = 202;
    public static final int ALREADY_BOUND = 211;
    /** The key and iv with which the app decodes an account's publicKey (its crypto.AesUtils). */
    private static final String KEY_AES = "AES_KEY_PLACEHLD";
    private static final String KEY_IV = "1234567812345678";

    private static final Map<StubServer, WalletRoutes> byServer = new ConcurrentHashMap<>();

    /** One account on the chain. */
    public static final class Account {
        public final String address;
        public String name;
        final String password;
        public long balance;
        public final JsonArray records = new JsonArray();
        final KeyPair keys;

        Account(String address, String name, String password, KeyPair keys) {
            this.address = address;
            this.name = name;
            this.password = password;
            this.keys = keys;
        }
    }

    private final ApiRoutes api;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> bound = new ConcurrentHashMap<>();
    private final Map<String, Long> toExtract = new ConcurrentHashMap<>();
    private final Map<String, String> authCodes = new ConcurrentHashMap<>();
    private final Random random = new Random();

    private WalletRoutes(StubServer server) {
        api = ApiRoutes.of(server);
    }

    static void register(StubServer server) {
        WalletRoutes wallet = new WalletRoutes(server);
        byServer.put(server, wallet);
        String host = ApiRoutes.HOST;
        server.route(host, "POST", PATH + "createAccount", wallet::createAccount);
        server.route(host, "POST", PATH + "bindAccount", wallet::bindAccount);
        server.route(host, "POST", PATH + "account", wallet::accounts);
        server.route(host, "POST", PATH + "accountDetails", wallet::details);
        server.route(host, "POST", PATH + "renameAccount", wallet::rename);
        server.route(host, "POST", PATH + "exceptional", wallet::tip);
        server.route(host, "GET", PATH + "msgAuthCode", wallet::sendAuthCode);
        server.route(host, "POST", PATH + "getChain", wallet::chainToExtract);
        server.route(host, "POST", PATH + "extractChain", wallet::extract);
    }

    public static WalletRoutes of(StubServer server) {
        return byServer.get(server);
    }

    // ---- what only a test may call

    public Account account(String address) {
        return accounts.get(address);
    }

    /** Makes an account for a user, as createAccount would. */
    public Account create(String username, String password) throws Exception {
        String address = String.format("0x%040x", new BigInteger(160, random));
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        Account account = new Account(address, "Account " + (accounts.size() + 1), password, generator.generateKeyPair());
        accounts.put(address, account);
        bound.computeIfAbsent(username, u -> ConcurrentHashMap.newKeySet()).add(address);
        return account;
    }

    /** Gives an account chain, as a paid top-up would (a test's own call). */
    public void giveBalance(String address, long chain) {
        accounts.get(address).balance += chain;
        record(accounts.get(address), "top-up", chain, "+", "received");
    }

    /** Gives a user chain to extract (a test's own call). */
    public void giveChain(String username, long chain) {
        toExtract.merge(username, chain, Long::sum);
    }

    /** An account's public key as the app gets it. */
    public String publicKey(String address) throws Exception {
        return encodedKey(accounts.get(address));
    }

    /** The last code sent to a phone by msgAuthCode, or null. */
    public String authCode(String phone) {
        return authCodes.get(phone);
    }

    // ---- the routes

    private StubServer.Response createAccount(StubServer.Request request) throws Exception {
        String user = api.username(request.cookie("sessionid"));
        if (user == null) {
            return ApiRoutes.fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        String password = request.param("pwd");
        if (password == null || password.length() < 8) {
            return ApiRoutes.fail(ApiRoutes.FAILED, "the password needs 8 characters or more");
        }
        return ApiRoutes.ok(json(create(user, password), true), "account created");
    }

    private StubServer.Response bindAccount(StubServer.Request request) throws Exception {
        String user = api.username(request.cookie("sessionid"));
        if (user == null) {
            return ApiRoutes.fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        Account account = accounts.get(String.valueOf(request.param("address")).trim());
        if (account == null) {
            return ApiRoutes.fail(ApiRoutes.FAILED, "no such account");
        }
        boolean added = bound.computeIfAbsent(user, u -> ConcurrentHashMap.newKeySet()).add(account.address);
        return ApiRoutes.envelope(added ? ApiRoutes.OK : ALREADY_BOUND, added ? "account bound" : "the account is bound already", json(account, true));
    }

    /** The accounts of a "|"-joined address list and their total. */
    private StubServer.Response accounts(StubServer.Request request) throws Exception {
        JsonArray list = new JsonArray();
        long total = 0;
        for (String address : String.valueOf(request.param("address")).split("\\|")) {
            Account account = accounts.get(address);
            if (account != null) {
                list.add(json(account, true));
                total += account.balance;
            }
        }
        return ApiRoutes.ok(ApiRoutes.object("accountTotalAmount", "" + total, "accountList", list), "");
    }

    private StubServer.Response details(StubServer.Request request) throws Exception {
        Account account = accounts.get(String.valueOf(request.param("address")));
        if (account == null) {
            return ApiRoutes.fail(ApiRoutes.FAILED, "no such account");
        }
        JsonObject details = json(account, false);
        details.add("tradingList", account.records);
        return ApiRoutes.ok(details, "");
    }

    private StubServer.Response rename(StubServer.Request request) {
        Account account = accounts.get(String.valueOf(request.param("address")));
        String name = request.param("accountName");
        if (account == null || name == null || name.trim().isEmpty()) {
            return ApiRoutes.fail(ApiRoutes.FAILED, account == null ? "no such account" : "enter a name");
        }
        account.name = name.trim();
        return ApiRoutes.ok(null, "renamed");
    }

    private StubServer.Response tip(StubServer.Request request) throws Exception {
        Account from = accounts.get(String.valueOf(request.param("address")));
        if (from == null) {
            return ApiRoutes.fail(ApiRoutes.FAILED, "no such account");
        }
        String signed = request.param("address") + request.param("chain") + request.param("pwd") + request.param("timestmp");
        if (!signed.equals(verified(from, request.param("sign")))) {
            return ApiRoutes.envelope(NEW_KEY, "sign again with this key", ApiRoutes.object("publicKey", encodedKey(from)));
        }
        if (!from.password.equals(request.param("pwd"))) {
            return ApiRoutes.fail(ApiRoutes.FAILED, "wrong password");
        }
        Account to = accounts.get(String.valueOf(request.param("toAddress")).trim());
        long chain = amount(request.param("chain"));
        if (to == null || to == from || chain <= 0) {
            return ApiRoutes.fail(ApiRoutes.FAILED, to == null || to == from ? "no such account to tip" : "wrong amount");
        }
        if (from.balance < chain) {
            return ApiRoutes.fail(NOT_ENOUGH, "not enough chain in the account");
        }
        from.balance -= chain;
        to.balance += chain;
        record(from, to.name, chain, "-", "tip sent");
        record(to, from.name, chain, "+", "tip received");
        return ApiRoutes.ok(null, "tip sent");
    }

    private StubServer.Response sendAuthCode(StubServer.Request request) {
        String phone = request.param("phoneNum");
        if (phone == null || !phone.matches("1[0-9]{10}")) {
            return ApiRoutes.fail(ApiRoutes.FAILED, "wrong phone number");
        }
        // Unlike the real service, which texts the code to the phone, this stub only keeps it in
        // memory; a test reads it back with authCode.
        authCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return ApiRoutes.ok(null, "code sent");
    }

    private StubServer.Response chainToExtract(StubServer.Request request) {
        String user = api.username(request.cookie("sessionid"));
        if (user == null) {
            return ApiRoutes.fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        return ApiRoutes.ok(ApiRoutes.object("chainNum", "" + toExtract.getOrDefault(user, 0L)), "");
    }

    private StubServer.Response extract(StubServer.Request request) {
        String user = api.username(request.cookie("sessionid"));
        if (user == null) {
            return ApiRoutes.fail(ApiRoutes.LOGIN_REQUIRED, "please sign in");
        }
        String phone = request.param("phoneNum");
        if (phone == null || authCodes.get(phone) == null || !authCodes.get(phone).equals(request.param("msgAuthCode"))) {
            return ApiRoutes.fail(ApiRoutes.FAILED, "wrong code");
        }
        Account account = accounts.get(String.valueOf(request.param("address")));
        long chain = amount(request.param("chainNum"));
        if (account == null || chain <= 0) {
            return ApiRoutes.fail(ApiRoutes.FAILED, account == null ? "no such account" : "nothing to extract");
        }
        if (toExtract.getOrDefault(user, 0L) < chain) {
            return ApiRoutes.fail(NOT_ENOUGH, "not that much chain to extract");
        }
        toExtract.merge(user, -chain, Long::sum);
        account.balance += chain;
        authCodes.remove(phone);
        record(account, phone, chain, "+", "extracted");
        return ApiRoutes.ok(null, "extracted");
    }

    // ---- helpers

    private JsonObject json(Account account, boolean withKey) throws Exception {
        JsonObject json = ApiRoutes.object("id", account.address.substring(2, 10), "address", account.address,
                "accountName", account.name, "balance", "" + account.balance, "wallet", "chain", "version", "1");
        if (withKey) {
            json.addProperty("publicKey", encodedKey(account));
        }
        return json;
    }

    private static void record(Account account, String counterpart, long chain, String sign, String state) {
        account.records.add(ApiRoutes.object("toName", counterpart, "chain", "" + chain, "loss", sign + chain,
                "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "state", state));
    }

    /** The account's public key as the app reads it: its modulus digits then its 5 exponent digits, AES-encoded. */
    private static String encodedKey(Account account) throws Exception {
        RSAPublicKey key = (RSAPublicKey) account.keys.getPublic();
        StringBuilder digits = new StringBuilder(key.getModulus().toString()).append(key.getPublicExponent());
        while (digits.length() % 16 != 0) {
            digits.append(' ');
        }
        Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY_AES.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(KEY_IV.getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(aes.doFinal(digits.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** What a signature says, or null when it isn't one of the account's key. */
    private static String verified(Account account, String sign) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, account.keys.getPrivate());
            return new String(rsa.doFinal(Base64.getMimeDecoder().decode(sign)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static long amount(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
