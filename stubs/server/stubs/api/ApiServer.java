// Stand-in for the app's API server (the real backend can't be had): in-memory state seeded from stubs/server/seed.json.
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * JSON API on 127.0.0.1 answering {"status":0,"msg":"...","data":...} with HTTP 200; status 300 means
 * no valid session, 400 an unknown mobile at login. Sessions travel in the {@link #COOKIE} cookie.
 * The update APK is generated in memory and served at /download/gegelock-VERSION.apk with Range support.
 */
public final class ApiServer implements HttpHandler {

    public static final String COOKIE = "gg_sid";
    public static final int PAGE = 16;
    public static final long CODE_TTL = 10 * 60, SESSION_TTL = 7 * 24 * 3600, TOKEN_TTL = 300;
    /** expried_time of a visitor pass is a duration in hours, 1..MAX_PASS_HOURS (or an absolute Unix time in seconds). */
    public static final long MAX_PASS_HOURS = 720;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final SecureRandom RND = new SecureRandom();

    private static final class User {
        final String id, mobile;
        final Map<Integer, Integer> keys = new LinkedHashMap<>(); // lock_id -> is_temporary
        User(String id, String mobile) { this.id = id; this.mobile = mobile; }
    }

    private static final class ApiError extends RuntimeException {
        final int status;
        ApiError(int status, String msg) { super(msg); this.status = status; }
    }

    private final Map<Integer, JsonObject> cities = new LinkedHashMap<>();
    private final Map<String, JsonObject> communities = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> locks = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();        // mobile -> {code, sentAt}
    private final Map<String, Long> verified = new HashMap<>();         // mobile -> verifiedAt
    private final Map<String, Object[]> sessions = new HashMap<>();     // sid -> {mobile, expiresAt}
    private final Map<Integer, String> lastTokens = new HashMap<>();
    private final List<JsonObject> openResults = new ArrayList<>();
    private final List<JsonObject> applications = new ArrayList<>();
    private final List<JsonObject> passes = new ArrayList<>();
    private final List<String> feedbacks = new ArrayList<>();
    private JsonObject version;
    private final byte[] apk;
    private HttpServer server;
    private ExecutorService pool;

    private ApiServer(JsonObject seed) {
        long now = now();
        for (JsonElement e : arr(seed, "cities")) cities.put(e.getAsJsonObject().get("_id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : arr(seed, "communities")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            JsonArray ls = c.has("locks") ? c.remove("locks").getAsJsonArray() : new JsonArray();
            String id = c.get("_id").getAsString();
            defaults(c, now);
            if (!c.has("community_id")) c.addProperty("community_id", id);
            communities.put(id, c);
            for (JsonElement le : ls) {
                JsonObject l = le.getAsJsonObject().deepCopy();
                int lockId = l.get("lock_id").getAsInt();
                defaults(l, now);
                l.addProperty("community_id", id);
                if (!l.has("_id")) l.addProperty("_id", String.format("5c%022x", lockId));
                if (!l.has("address")) l.add("address", c.get("address"));
                locks.put(lockId, l);
            }
        }
        for (JsonElement e : arr(seed, "users")) {
            JsonObject u = e.getAsJsonObject();
            User user = new User(u.get("_id").getAsString(), u.get("mobile").getAsString());
            for (JsonElement k : arr(u, "keys")) user.keys.put(k.getAsInt(), 0);
            for (JsonElement k : arr(u, "temporary_keys")) user.keys.put(k.getAsInt(), 1);
            users.put(user.mobile, user);
        }
        version = seed.getAsJsonObject("version").deepCopy();
        apk = new byte[150 * 1024];
        long x = 0x5DEECE66DL;
        for (int i = 0; i < apk.length; i++) { x = x * 6364136223846793005L + 1442695040888963407L; apk[i] = (byte) (x >>> 56); }
        apk[0] = 'P'; apk[1] = 'K'; apk[2] = 3; apk[3] = 4;
    }

    // ---------------------------------------------------------------- lifecycle and test accessors

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed from -Dstubs.seed or stubs/server/seed.json. */
    public static ApiServer start(int port) {
        String seedPath = System.getProperty("stubs.seed", "stubs/server/seed.json");
        try {
            JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), UTF8)).getAsJsonObject();
            ApiServer s = new ApiServer(seed);
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            s.pool = Executors.newCachedThreadPool(new ThreadFactory() {
                public Thread newThread(Runnable r) { Thread t = new Thread(r, "api-stub"); t.setDaemon(true); return t; }
            });
            s.server.setExecutor(s.pool);
            s.server.createContext("/", s);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("API stand-in cannot start on port " + port + " (seed " + Paths.get(seedPath).toAbsolutePath() + ")", e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    /** The code last sent to that mobile, null when none is pending. */
    public synchronized String lastCode(String mobile) { String[] c = codes.get(mobile); return c == null ? null : c[0]; }

    /** The access_token last issued for that lock, null when none. */
    public synchronized String lastToken(int lockId) { return lastTokens.get(lockId); }

    /** Feedback texts in the order received. */
    public synchronized List<String> feedbacks() { return new ArrayList<>(feedbacks); }

    /** Recorded open results, oldest first: mobile, uid, lock_id, status, spend_time, crts. */
    public synchronized List<JsonObject> openResults() { return copies(openResults, null); }

    /** That mobile's key applications (GetKeyRecord JSON), oldest first. */
    public synchronized List<JsonObject> applications(String mobile) { return copies(applications, mobile); }

    /** Visitor passes issued by that mobile (VisitorAuthorizationSuccess JSON), oldest first. */
    public synchronized List<JsonObject> passes(String mobile) {
        User u = users.get(mobile);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : passes) if (u != null && u.id.equals(p.get("uid").getAsString())) out.add(p.deepCopy());
        return out;
    }

    /** The APK bytes served at the version record's url. */
    public byte[] apkBytes() { return apk.clone(); }

    private volatile boolean apkWithoutRanges;

    /** Serves the APK as a server without Range support: always the whole file (200), chunked, with no length. */
    public void setApkWithoutRanges(boolean on) { apkWithoutRanges = on; }

    /** Ends every session of that mobile as expired: its next request that needs a session gets status 300. */
    public synchronized void expireSessions(String mobile) {
        for (Object[] s : sessions.values()) if (mobile.equals(s[0])) s[1] = 0L;
    }

    /** Replaces the version record (update: 1 optional, 2 forced). */
    public synchronized void setVersion(String newestVersion, int versionCode, int update) {
        version.addProperty("newest_version", newestVersion);
        version.addProperty("version_code", versionCode);
        version.addProperty("update", update);
    }

    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in listening on " + s.baseUrl() + "  (seeded mobiles: " + s.users.keySet() + ")");
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/download/")) { serveApk(ex, path); return; }
            JsonObject reply = new JsonObject();
            try {
                JsonObject p = params(ex.getRequestURI().getRawQuery(), new String(body, UTF8));
                JsonElement data;
                synchronized (this) { data = route(ex, ex.getRequestMethod(), path, p); }
                reply.addProperty("status", 0);
                reply.addProperty("msg", "success");
                reply.add("data", data == null ? JsonNull.INSTANCE : data);
            } catch (ApiError e) {
                reply.addProperty("status", e.status);
                reply.addProperty("msg", e.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(UTF8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject r = new JsonObject();
            r.addProperty("status", 500);
            r.addProperty("msg", "服务器内部错误");
            send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private String[] g;

    private boolean at(String path, String regex) {
        Matcher m = Pattern.compile(regex).matcher(path);
        if (!m.matches()) return false;
        g = new String[m.groupCount() + 1];
        for (int i = 0; i <= m.groupCount(); i++) g[i] = m.group(i);
        return true;
    }

    private JsonElement route(HttpExchange ex, String method, String path, JsonObject p) {
        boolean get = "GET".equals(method), post = "POST".equals(method);
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        if (at(path, "/v1/mobile/(?:voice/)?send/code/([^/]*)")) { need(get); return sendCode(g[1]); }
        if (at(path, "/v1/login")) { need(post); return login(ex, p); }
        if (at(path, "/v1/register")) { need(post); return register(ex, p); }
        if (at(path, "/v1/signin")) { need(post); return signin(ex); }
        if (at(path, "/v1/logout")) { need(post); return logout(ex); }
        if (at(path, "/v1/gglock/app/init")) { need(get); return appInit(p); }
        if (!path.startsWith("/v1/gglock/") || !at(path, "/v1/gglock/(lock|lock/([^/]+)/open|city|community|community/apply|community/([^/]+)/apply|temporary/access|feedback)"))
            throw new ApiError(404, "接口不存在");
        String[] m = g;
        User u = user(ex);
        if (path.equals("/v1/gglock/lock")) { need(get); return keys(u); }
        if (m[2] != null) return get ? openToken(u, m[2]) : openResult(u, m[2], p, post);
        if (path.equals("/v1/gglock/city")) { need(get); JsonObject o = new JsonObject(); o.add("citys", values(cities.values())); return o; }
        if (path.equals("/v1/gglock/community")) { need(get); return communities(p); }
        if (path.equals("/v1/gglock/community/apply")) { need(get); return page(applications, u, str(p, "cursor"), "applys", false); }
        if (m[3] != null) { need(post); return apply(u, m[3], p); }
        if (path.equals("/v1/gglock/temporary/access")) {
            if (get) return page(passes, u, str(p, "cursor"), "temporary_accesses", true);
            need(post);
            return pass(u, p);
        }
        need(post);
        String content = str(p, "content");
        if (blank(content)) throw new ApiError(422, "反馈内容不能为空");
        feedbacks.add(content);
        return null;
    }

    private static void need(boolean methodOk) { if (!methodOk) throw new ApiError(405, "请求方法不支持"); }

    // ---------------------------------------------------------------- account

    private JsonElement sendCode(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw new ApiError(422, "手机号格式不正确");
        String code = String.format("%06d", RND.nextInt(1000000));
        codes.put(mobile, new String[]{code, String.valueOf(now())});
        System.out.println("[api-stub] 验证码 " + mobile + ": " + code);
        return null;
    }

    private JsonElement login(HttpExchange ex, JsonObject p) {
        String mobile = str(p, "mobile"), code = str(p, "code");
        if (blank(mobile) || blank(code)) throw new ApiError(422, "请输入手机号和验证码");
        String[] sent = codes.get(mobile);
        if (sent == null || !sent[0].equals(code.trim())) throw new ApiError(401, "验证码错误");
        codes.remove(mobile);
        if (now() - Long.parseLong(sent[1]) > CODE_TTL) throw new ApiError(401, "验证码已过期，请重新获取");
        User u = users.get(mobile);
        if (u == null) { verified.put(mobile, now()); throw new ApiError(400, "该手机号未注册"); }
        return openSession(ex, u);
    }

    private JsonElement register(HttpExchange ex, JsonObject p) {
        String mobile = str(p, "username");
        if (blank(mobile)) throw new ApiError(422, "缺少手机号");
        if (users.containsKey(mobile)) throw new ApiError(409, "该手机号已注册");
        Long at = verified.get(mobile);
        if (at == null || now() - at > CODE_TTL) throw new ApiError(403, "手机号未验证，请先获取验证码登录");
        verified.remove(mobile);
        User u = new User(hex(12), mobile);
        users.put(mobile, u);
        return openSession(ex, u);
    }

    private JsonElement signin(HttpExchange ex) {
        User u = user(ex);
        String sid = sid(ex);
        sessions.get(sid)[1] = now() + SESSION_TTL;
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; Path=/; HttpOnly");
        return userJson(u);
    }

    private JsonElement logout(HttpExchange ex) {
        String sid = sid(ex);
        if (sid != null) sessions.remove(sid);
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
        return null;
    }

    private JsonElement openSession(HttpExchange ex, User u) {
        String sid = hex(16);
        sessions.put(sid, new Object[]{u.mobile, now() + SESSION_TTL});
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; Path=/; HttpOnly");
        return userJson(u);
    }

    private static String sid(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) for (String h : headers) for (String c : h.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(COOKIE) && !kv[1].isEmpty()) return kv[1];
        }
        return null;
    }

    /** The session's user; status 300 without a valid session. */
    private User user(HttpExchange ex) {
        String sid = sid(ex);
        Object[] s = sid == null ? null : sessions.get(sid);
        if (s == null) throw new ApiError(300, "请先登录");
        if ((Long) s[1] <= now()) { sessions.remove(sid); throw new ApiError(300, "登录已过期，请重新登录"); }
        return users.get((String) s[0]);
    }

    private static JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", u.id);
        o.addProperty("mobile", u.mobile);
        return o;
    }

    // ---------------------------------------------------------------- keys and doors

    /** The user's keys: seeded holdings, then locks of unexpired visitor passes issued to that mobile (temporary). */
    private Map<Integer, Integer> held(User u) {
        Map<Integer, Integer> out = new LinkedHashMap<>(u.keys);
        for (JsonObject p : passes) {
            if (!u.mobile.equals(p.get("mobile").getAsString()) || p.get("expried_at").getAsLong() <= now()) continue;
            for (JsonElement id : p.getAsJsonArray("lock_ids")) if (!out.containsKey(id.getAsInt())) out.put(id.getAsInt(), 1);
        }
        return out;
    }

    private JsonObject keyJson(int lockId, int temporary) {
        JsonObject k = locks.get(lockId).deepCopy();
        k.addProperty("is_temporary", temporary);
        k.add("community", communities.get(k.get("community_id").getAsString()).deepCopy());
        return k;
    }

    private JsonElement keys(User u) {
        JsonArray a = new JsonArray();
        for (Map.Entry<Integer, Integer> e : held(u).entrySet()) a.add(keyJson(e.getKey(), e.getValue()));
        JsonObject o = new JsonObject();
        o.add("gglocks", a);
        return o;
    }

    private int heldLock(User u, String idText) {
        int id;
        try { id = Integer.parseInt(idText); } catch (NumberFormatException e) { throw new ApiError(404, "门锁不存在"); }
        if (!locks.containsKey(id)) throw new ApiError(404, "门锁不存在");
        if (!held(u).containsKey(id)) throw new ApiError(403, "您没有该门锁的钥匙");
        return id;
    }

    private JsonElement openToken(User u, String idText) {
        int id = heldLock(u, idText);
        long now = now();
        JsonObject t = new JsonObject();
        t.addProperty("lock_id", id);
        t.addProperty("access_token", hex(16));
        t.addProperty("created_at", now);
        t.addProperty("expried_at", now + TOKEN_TTL);
        t.add("gglock", locks.get(id).deepCopy());
        lastTokens.put(id, t.get("access_token").getAsString());
        return t;
    }

    private JsonElement openResult(User u, String idText, JsonObject p, boolean post) {
        need(post);
        int id = heldLock(u, idText);
        Long status = num(p, "status"), spend = p.has("spend_time") ? num(p, "spend_time") : Long.valueOf(0);
        if (status == null || spend == null) throw new ApiError(422, "开门结果参数错误");
        JsonObject r = new JsonObject();
        r.addProperty("mobile", u.mobile);
        r.addProperty("uid", u.id);
        r.addProperty("lock_id", id);
        r.addProperty("status", status);
        r.addProperty("spend_time", spend);
        r.addProperty("crts", now());
        openResults.add(r);
        return null;
    }

    // ---------------------------------------------------------------- cities, communities, applications

    private JsonElement communities(JsonObject p) {
        Long city = num(p, "city_id");
        if (city == null) throw new ApiError(422, "缺少城市参数");
        if (!cities.containsKey(city.intValue())) throw new ApiError(404, "城市不存在");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : communities.values()) if (c.get("city_id").getAsLong() == city) list.add(c);
        JsonObject o = new JsonObject();
        o.addProperty("previous_cursor", "");
        o.addProperty("next_cursor", "");
        o.add("communitys", values(list));
        return o;
    }

    private JsonElement apply(User u, String communityId, JsonObject p) {
        JsonObject c = communities.get(communityId);
        if (c == null) throw new ApiError(404, "小区不存在");
        String name = str(p, "name"), address = str(p, "address");
        if (blank(name)) throw new ApiError(422, "请填写姓名");
        if (blank(address)) throw new ApiError(422, "请填写地址");
        JsonObject a = new JsonObject();
        a.addProperty("_id", hex(12));
        a.addProperty("uid", u.id);
        a.addProperty("mobile", u.mobile);
        a.addProperty("status", 0);
        a.addProperty("remark", "");
        a.addProperty("name", name.trim());
        a.addProperty("address", address.trim());
        a.addProperty("community_id", communityId);
        a.add("community", c.deepCopy());
        a.addProperty("crts", now());
        a.addProperty("upts", now());
        applications.add(a);
        return a.deepCopy();
    }

    /**
     * The user's records newest first, 16 a page; cursor = index of the page's first record ("" or "null" = 0).
     * next_cursor is never empty (empty asks for the first page): past the last record it answers an empty page.
     */
    private JsonElement page(List<JsonObject> all, User u, String cursor, String field, boolean withLocks) {
        int from;
        if (blank(cursor) || "null".equals(cursor)) from = 0;
        else try { from = Integer.parseInt(cursor.trim()); } catch (NumberFormatException e) { from = -1; }
        if (from < 0) throw new ApiError(422, "cursor参数错误");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject r : all) if (u.id.equals(r.get("uid").getAsString())) mine.add(r);
        Collections.reverse(mine);
        JsonArray a = new JsonArray();
        for (int i = from; i < Math.min(from + PAGE, mine.size()); i++) {
            JsonObject r = mine.get(i).deepCopy();
            if (withLocks) {
                JsonArray ls = new JsonArray();
                for (JsonElement id : r.getAsJsonArray("lock_ids")) ls.add(keyJson(id.getAsInt(), 1));
                r.add("locks", ls);
            }
            a.add(r);
        }
        JsonObject o = new JsonObject();
        o.addProperty("previous_cursor", from == 0 ? "" : String.valueOf(Math.max(0, from - PAGE)));
        o.addProperty("next_cursor", String.valueOf(from + PAGE));
        o.add(field, a);
        return o;
    }

    // ---------------------------------------------------------------- visitor passes

    private JsonElement pass(User u, JsonObject p) {
        String mobile = str(p, "mobile"), reason = str(p, "reason");
        if (mobile == null || !mobile.trim().matches("1\\d{10}")) throw new ApiError(422, "访客手机号格式不正确");
        if (blank(reason)) throw new ApiError(422, "请填写来访事由");
        Set<Integer> ids = new LinkedHashSet<>();
        JsonElement raw = p.get("lock_ids");
        try {
            if (raw != null && raw.isJsonPrimitive()) { // a form body sends "[3,5]" or "3,5"
                String s = raw.getAsString().trim();
                raw = JsonParser.parseString(s.startsWith("[") ? s : "[" + s + "]");
            }
            if (raw != null && raw.isJsonArray()) for (JsonElement e : raw.getAsJsonArray()) ids.add(e.getAsInt());
        } catch (RuntimeException e) {
            throw new ApiError(422, "钥匙参数错误");
        }
        if (ids.isEmpty()) throw new ApiError(422, "请选择钥匙");
        Long t = num(p, "expried_time");
        long now = now(), expires;
        if (t != null && t > 0 && t <= MAX_PASS_HOURS) expires = now + t * 3600;
        else if (t != null && t > now) expires = t;
        else throw new ApiError(422, "有效期无效");
        for (int id : ids) {
            if (!locks.containsKey(id)) throw new ApiError(404, "门锁不存在");
            Integer temp = u.keys.get(id);
            if (temp == null) throw new ApiError(403, "您没有该门锁的钥匙");
            if (temp == 1) throw new ApiError(403, "临时钥匙不能授权给访客");
        }
        JsonObject r = new JsonObject();
        r.addProperty("_id", hex(12));
        r.addProperty("uid", u.id);
        r.addProperty("mobile", mobile.trim());
        r.addProperty("reason", reason.trim());
        r.addProperty("crts", now);
        r.addProperty("upts", now);
        r.addProperty("expried_at", expires);
        JsonArray a = new JsonArray();
        for (int id : ids) a.add(id);
        r.add("lock_ids", a);
        passes.add(r);
        return r.deepCopy();
    }

    // ---------------------------------------------------------------- version and APK

    private String apkPath() { return "/download/gegelock-" + version.get("newest_version").getAsString() + ".apk"; }

    private JsonElement appInit(JsonObject p) {
        Long code = num(p, "version_code");
        String appver = str(p, "appver");
        boolean newer;
        if (code != null) newer = version.get("version_code").getAsLong() > code;
        else if (!blank(appver)) newer = compareVersions(version.get("newest_version").getAsString(), appver) > 0;
        else throw new ApiError(422, "缺少版本参数");
        JsonObject v = new JsonObject();
        v.addProperty("newest_version", version.get("newest_version").getAsString());
        v.addProperty("msg", version.has("msg") ? version.get("msg").getAsString() : "");
        v.addProperty("update", newer ? version.get("update").getAsInt() : 0);
        v.addProperty("url", baseUrl() + apkPath());
        JsonObject cfg = new JsonObject();
        cfg.addProperty("API_URL_PREFIX", baseUrl());
        cfg.addProperty("M_URL_PREFIX", baseUrl());
        cfg.addProperty("PER_PAGE_LIMIT", PAGE);
        v.add("config", cfg);
        return v;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(i < x.length ? leadingNumber(x[i]) : 0, i < y.length ? leadingNumber(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static long leadingNumber(String s) {
        Matcher m = Pattern.compile("^\\d+").matcher(s);
        return m.find() ? Long.parseLong(m.group()) : 0;
    }

    private void serveApk(HttpExchange ex, String path) throws IOException {
        String expected;
        synchronized (this) { expected = apkPath(); }
        if (!"GET".equals(ex.getRequestMethod())) { send(ex, 405, "text/plain", "method not allowed".getBytes(UTF8)); return; }
        if (!path.equals(expected)) { send(ex, 404, "text/plain", "not found".getBytes(UTF8)); return; }
        if (apkWithoutRanges) {
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(apk);
            ex.getResponseBody().close();
            return;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + path.substring(path.lastIndexOf('/') + 1) + "\"");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
        if (m == null || !m.matches()) { send(ex, 200, "application/vnd.android.package-archive", apk); return; }
        long from = Long.parseLong(m.group(1));
        long to = m.group(2).isEmpty() ? apk.length - 1 : Math.min(Long.parseLong(m.group(2)), apk.length - 1);
        if (from >= apk.length || to < from) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
            send(ex, 416, "text/plain", "range not satisfiable".getBytes(UTF8));
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
        byte[] part = new byte[(int) (to - from + 1)];
        System.arraycopy(apk, (int) from, part, 0, part.length);
        send(ex, 206, "application/vnd.android.package-archive", part);
    }

    // ---------------------------------------------------------------- helpers

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) return out.toByteArray();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Query parameters overlaid by the body (a JSON object, or a form). */
    private static JsonObject params(String rawQuery, String body) {
        JsonObject p = new JsonObject();
        form(p, rawQuery);
        String b = body.trim();
        if (b.startsWith("{")) {
            JsonElement e;
            try { e = JsonParser.parseString(b); } catch (RuntimeException x) { throw new ApiError(422, "请求体格式错误"); }
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) p.add(en.getKey(), en.getValue());
        } else {
            form(p, b);
        }
        return p;
    }

    private static void form(JsonObject p, String text) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            try {
                p.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (Exception e) {
                p.addProperty(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
    }

    private static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static Long num(JsonObject p, String key) {
        String s = str(p, key);
        if (s == null) return null;
        try { return (long) Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    private static JsonArray arr(JsonObject o, String key) { return o.has(key) ? o.getAsJsonArray(key) : new JsonArray(); }

    private static JsonArray values(Iterable<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o.deepCopy());
        return a;
    }

    private List<JsonObject> copies(List<JsonObject> list, String mobile) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) if (mobile == null || mobile.equals(o.get("mobile").getAsString())) out.add(o.deepCopy());
        return out;
    }

    private static void defaults(JsonObject o, long now) {
        if (!o.has("status")) o.addProperty("status", 1);
        if (!o.has("crts")) o.addProperty("crts", now);
        if (!o.has("upts")) o.addProperty("upts", now);
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }

    private static long now() { return System.currentTimeMillis() / 1000; }
}
