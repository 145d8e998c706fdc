/*
 * Stand-in for the app's backend, which cannot be had: a small HTTP server (JDK HttpServer + Gson) that
 * answers every URL of net.ixleria.vclass.http.APIProtocol in the shapes the app's callers parse, with state
 * in memory seeded from a data file. The data file is read from the path in the system property
 * "stub.data", default "stubs/server/data.json" relative to the working directory (the repo root).
 * Start: ApiServer.start(port) / stop(), or main with the port as args[0] (default 8080).
 * SMS codes are printed to System.out as "SMS code for <phone>: <code>".
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class ApiServer {
    private static final String TAG = "ApiServer";
    private static final int SEGMENTS = 3;

    // ---- seed data (field names are the data file's keys) ----
    static class Lib { int id; String name, password, showName, clientType, expire;
        boolean expired() { return LocalDate.parse(expire).isBefore(LocalDate.now()); } }
    static class User { String userId, userName, password, mobile, userType; int libraryId;
        Set<Long> learning = new LinkedHashSet<>(), learned = new LinkedHashSet<>(), favors = new LinkedHashSet<>();
        transient Set<Long> heard = new HashSet<>();
        transient Map<Long, Long> lastUnit = new HashMap<>();
        transient Map<Long, Note> notes = new LinkedHashMap<>();
        transient boolean entered; }
    static class Note { long unitId; String content; long ts; }
    static class Cat { int id, parentId; String name, description; List<Cat> subCategory; }
    static class Unit { long id; String name; int type; List<Unit> subList; }
    static class Product { long id; String name, iconFile, teacherName, teacherNames, createUser, objectives, appliedCrowd, introduction;
        int firstCategoryId, secondCategoryId; boolean hot, rec, visitor; List<Map<String, String>> teachers; List<Unit> units; }
    static class Subject { int id, type; String name, url, picSmallUrl, picBigUrl, content; List<Long> productIds; }
    static class Data { int defaultLibraryId; List<Lib> libraries; List<User> users; List<Cat> categories; List<Product> products;
        List<Subject> subjects; List<Map<String, String>> playSites; JsonObject version; Map<String, String> pages; }

    /** A reply with a non-zero code, thrown from a handler. */
    static class Fail extends RuntimeException { final int code;
        Fail(int code, String msg) { super(msg); this.code = code; } }
    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Function<Map<String, String>, Map<String, Object>>> mApis = new HashMap<>();
    private final Map<String, User> mSessions = new HashMap<>();
    private final Map<String, String> mSmsCodes = new HashMap<>();
    private final Map<Long, Unit> mUnits = new HashMap<>();
    private final Map<Long, Product> mUnitProduct = new HashMap<>();
    private final Map<String, Integer> mStatistics = new HashMap<>();
    private final Map<String, byte[]> mImages = new HashMap<>();
    private final Random mRandom = new Random();
    private HttpServer mServer;
    private Data mData;
    private String mBase;
    private int mNextUserId = 5001;

    public static ApiServer start(int port) throws Exception {
        ApiServer s = new ApiServer();
        s.mServer = HttpServer.create(new InetSocketAddress(port), 0);
        int real = s.mServer.getAddress().getPort();
        s.mBase = "http://localhost:" + real;
        s.load(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/server/data.json"))), StandardCharsets.UTF_8), "localhost:" + real);
        s.loadSessions();
        s.mServer.createContext("/", s::handle);
        s.mServer.start();
        return s;
    }

    public void stop() { mServer.stop(0); }

    /**
     * With the system property stub.sessions (a file), the sessions outlive a restart, as a real
     * server's do; the app start keeps them beside the device's saved data.
     */
    private void loadSessions() throws Exception {
        String file = System.getProperty("stub.sessions");
        if (file == null || !Files.exists(Paths.get(file))) return;
        for (String line : Files.readAllLines(Paths.get(file))) {
            String[] w = line.split(" ");
            User u = mData.users.stream().filter(x -> x.userId.equals(w[1])).findFirst().orElse(null);
            if (u == null) {
                u = newUser("", null, null, "游客", 0);
                u.userId = w[1];
            }
            mSessions.put(w[0], u);
        }
    }

    /** Called where a session starts or ends. */
    private void saveSessions() {
        String file = System.getProperty("stub.sessions");
        if (file == null) return;
        StringBuilder sb = new StringBuilder();
        mSessions.forEach((sid, u) -> sb.append(sid).append(' ').append(u.userId).append('\n'));
        try {
            Files.write(Paths.get(file), sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() { return mServer.getAddress().getPort(); }

    public static void main(String[] args) throws Exception {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(TAG + " listening on " + s.mBase);
    }
    private void load(String text, String host) {
        JsonElement root = fix(JsonParser.parseString(text), host);
        mData = mGson.fromJson(root, Data.class);
        for (Product p : mData.products) index(p, p.units);
        routes();
    }

    /** Prefixes the base to strings starting with "/" and fills in {host}. */
    private JsonElement fix(JsonElement e, String host) {
        if (e.isJsonObject()) { for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(fix(en.getValue(), host)); }
        else if (e.isJsonArray()) { JsonArray a = e.getAsJsonArray(); for (int i = 0; i < a.size(); i++) a.set(i, fix(a.get(i), host)); }
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            return new JsonPrimitive(s.startsWith("/") ? mBase + s : s.replace("{host}", host));
        }
        return e;
    }
    private void index(Product p, List<Unit> units) {
        if (units == null) return;
        for (Unit u : units) { mUnits.put(u.id, u); mUnitProduct.put(u.id, p); index(p, u.subList); }
    }

    // ---- transport ----
    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            synchronized (this) {
                if (path.startsWith("/img/")) send(ex, 200, "image/png", image(path));
                else if (path.startsWith("/page/")) page(ex, path.substring(6));
                else if (path.equals("/h5/course")) send(ex, 200, "text/html; charset=utf-8", coursePage(p).getBytes(StandardCharsets.UTF_8));
                else if (path.equals("/class/video/get/m3u8/v2")) playlist(ex, p);
                else if (path.startsWith("/hls/")) hlsFile(ex, path.split("/"));
                else if (mApis.containsKey(path)) json(ex, 200, call(path, p));
                else json(ex, 404, reply(9802, "接口不存在"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try { json(ex, 200, reply(9999, "服务器内部错误")); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    /** Form-encoded k=v&k=v: split on "&" and the first "=", then "+" and "%" decoded as UTF-8. */
    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (!pair.isEmpty()) into.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }
    private Map<String, Object> call(String path, Map<String, String> p) {
        try {
            return mApis.get(path).apply(p);
        } catch (Fail f) {
            return reply(f.code, f.getMessage());
        }
    }
    private void json(HttpExchange ex, int status, Object body) throws Exception {
        send(ex, status, "application/json; charset=utf-8", mGson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }
    private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
    private static Map<String, Object> reply(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        return m;
    }
    private static Map<String, Object> ok(Object obj) {
        Map<String, Object> m = reply(0, "");
        m.put("obj", obj);
        return m;
    }
    private static Map<String, Object> okWith(String key, Object value) {
        Map<String, Object> m = reply(0, "");
        m.put(key, value);
        return m;
    }
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---- lookups ----
    private static boolean empty(String s) { return s == null || s.isEmpty() || s.equals("null"); }
    private static long num(Map<String, String> p, String key, long def) {
        try { return empty(p.get(key)) ? def : Long.parseLong(p.get(key)); } catch (NumberFormatException e) { throw new Fail(9802, "参数不合法：" + key); }
    }
    private static String need(Map<String, String> p, String key) {
        if (empty(p.get(key))) throw new Fail(9801, "参数为空：" + key);
        return p.get(key);
    }

    /** The sid's user: no sid gives 9703, an unknown one 9708. */
    private User user(Map<String, String> p) {
        if (empty(p.get("sid"))) throw new Fail(9703, "用户未登录");
        return optUser(p);
    }

    /** Like user(), but a missing sid means a visitor (null). */
    private User optUser(Map<String, String> p) {
        if (empty(p.get("sid"))) return null;
        User u = mSessions.get(p.get("sid"));
        if (u == null) throw new Fail(9708, "sid无效");
        return u;
    }
    private User newUser(String name, String mobile, String password, String type, int libraryId) {
        User u = new User();
        u.userId = String.valueOf(mNextUserId++);
        u.userName = name;
        u.mobile = mobile;
        u.password = password;
        u.userType = type;
        u.libraryId = libraryId;
        mData.users.add(u);
        return u;
    }
    private String login(User u) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(sid, u);
        saveSessions();
        return sid;
    }
    private User byName(String name) { return mData.users.stream().filter(u -> name.equals(u.userName) || name.equals(u.mobile)).findFirst().orElse(null); }
    private User byMobile(String mobile) { return mData.users.stream().filter(u -> mobile.equals(u.mobile)).findFirst().orElse(null); }
    private Lib lib(long id) { return mData.libraries.stream().filter(l -> l.id == id).findFirst().orElse(null); }
    private Lib libByName(String name) { return mData.libraries.stream().filter(l -> l.name.equals(name)).findFirst().orElse(null); }

    /** Rejects a request naming an expired library (9762). */
    private void checkLib(Map<String, String> p, String key) {
        Lib l = lib(num(p, key, 0));
        if (l != null && l.expired()) throw new Fail(9762, "所属图书馆已过期");
    }
    private Map<String, Object> libInfo(Lib l) { return map("id", l.id, "name", l.name, "clientType", l.clientType, "showName", l.showName); }

    /** The user's library, checked: unbound 9714, expired 9762. */
    private Lib boundLib(User u) {
        Lib l = lib(u.libraryId);
        if (l == null) throw new Fail(9714, "账号未绑定图书馆");
        if (l.expired()) throw new Fail(9762, "所属图书馆已过期");
        return l;
    }
    private Product product(Map<String, String> p, String key) {
        long id = num(p, key, 0);
        return mData.products.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> new Fail(9723, "课程不存在"));
    }
    private Unit playable(long unitId) {
        Unit u = mUnits.get(unitId);
        if (u == null || u.type != 2) throw new Fail(9711, "视频不存在");
        return u;
    }
    private List<Unit> playables(List<Unit> units) {
        List<Unit> out = new ArrayList<>();
        if (units != null) for (Unit u : units) { if (u.type == 2) out.add(u); out.addAll(playables(u.subList)); }
        return out;
    }
    private void checkSms(String mobile, String code, int failCode) {
        if (empty(code) || !code.equals(mSmsCodes.get(mobile))) throw new Fail(failCode, "验证码错误");
        mSmsCodes.remove(mobile);
    }
    private static String b64(String s) {
        try { return new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return null; }
    }
    private static void checkPassword(String pwd) {
        if (pwd == null || pwd.length() < 6 || pwd.length() > 16) throw new Fail(9740, "密码长度需为6-16位");
    }

    // ---- views ----
    private Map<String, Object> card(Product p) {
        int n = playables(p.units).size();
        return map("id", p.id, "productId", p.id, "name", p.name, "iconFile", p.iconFile, "teacherName", p.teacherName,
                "teacherNames", p.teacherNames, "createUser", p.createUser, "knowledgeSize", n, "knowledgeCount", n);
    }
    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int size = (int) num(p, "pageSize", 10), from = (int) num(p, "pageNo", 0) * size;
        return from >= all.size() || size <= 0 ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }
    private List<Map<String, Object>> cards(Collection<Long> ids) {
        return ids.stream().map(id -> mData.products.stream().filter(x -> x.id == id).findFirst().orElse(null))
                .filter(Objects::nonNull).map(this::card).collect(Collectors.toList());
    }
    private List<Product> filter(long first, long second, String text) {
        return mData.products.stream().filter(x -> (first == 0 || x.firstCategoryId == first) && (second == 0 || x.secondCategoryId == second)
                && (empty(text) || x.name.contains(text) || x.teacherNames.contains(text))).collect(Collectors.toList());
    }
    private List<Map<String, Object>> unitTree(Product p, List<Unit> units, int level, User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (units == null) return out;
        Long last = u == null ? null : u.lastUnit.get(p.id);
        for (int i = 0; i < units.size(); i++) {
            Unit x = units.get(i);
            out.add(map("id", x.id, "name", x.name, "type", x.type, "productId", p.id, "courseId", p.id, "nodeLevel", level,
                    "displayOrder", i + 1, "isLastListen", Long.valueOf(x.id).equals(last), "knowledgeitemId", x.id,
                    "subList", unitTree(p, x.subList, level + 1, u)));
        }
        return out;
    }
    private Map<String, Object> video(Unit u) { return map("id", u.id, "unitId", u.id, "name", u.name, "mp4Url", "v" + u.id, "timestamp", System.currentTimeMillis()); }

    /** The unit a course resumes at: the last one heard, else the first playable one. */
    private Unit resumeUnit(Product p, User u) {
        Long last = u == null ? null : u.lastUnit.get(p.id);
        if (last != null) return mUnits.get(last);
        List<Unit> all = playables(p.units);
        if (all.isEmpty()) throw new Fail(9711, "课程暂无视频");
        return all.get(0);
    }
    private Map<String, Object> subject(Subject s, Map<String, String> p) {
        Map<String, Object> m = map("id", s.id, "type", s.type, "name", s.name, "url", s.url, "picSmallUrl", s.picSmallUrl,
                "picBigUrl", s.picBigUrl, "content", s.content);
        if (p != null) m.put("productList", page(cards(s.productIds), p));
        return m;
    }
    private Set<Long> myList(User u, long status) {
        if (status == 1) return u.learning;
        if (status == 2) return u.learned;
        if (status == 3) return u.favors;
        throw new Fail(9802, "studyStatus不合法");
    }
    private Map<String, Object> wraper(List<Map<String, Object>> all, Map<String, String> p) { return map("resultList", page(all, p), "totalRows", all.size()); }

    // ---- JSON endpoints, by path (see APIProtocol) ----
    private void routes() {
        Map<String, Function<Map<String, String>, Map<String, Object>>> r = mApis;
        r.put("/user/login", p -> {
            User u = byName(need(p, "username"));
            if (u == null) throw new Fail(9702, "用户不存在");
            if (u.password == null || !u.password.equals(b64(need(p, "password")))) throw new Fail(9706, "账号或密码错误");
            Lib l = lib(u.libraryId);
            if (l != null && l.expired()) throw new Fail(9762, "所属图书馆已过期");
            return ok(map("sid", login(u), "userId", u.userId, "userName", u.userName, "mobile", u.mobile,
                    "mobileLibraryId", l == null ? "" : String.valueOf(l.id)));
        });
        r.put("/user/library/verify", p -> okWith("data", libInfo(boundLib(user(p)))));
        r.put("/user/library/info", p -> ok(libInfo(boundLib(user(p)))));
        r.put("/user/library/bind", p -> {
            User u = mData.users.stream().filter(x -> x.userId.equals(p.get("userId"))).findFirst().orElseThrow(() -> new Fail(9702, "用户不存在"));
            Lib l = libByName(need(p, "libName"));
            if (l == null || !l.password.equals(p.get("password"))) throw new Fail(9706, "图书馆账号或密码错误");
            if (l.expired()) throw new Fail(9762, "图书馆已过期");
            u.libraryId = l.id;
            return ok(libInfo(l));
        });
        r.put("/user/info", p -> {
            User u = user(p);
            if (empty(u.userName)) throw new Fail(9721, "无用户信息");
            return ok(map("userName", u.userName, "userType", u.userType));
        });
        r.put("/user/logout", p -> {
            user(p);
            mSessions.remove(p.get("sid"));
            saveSessions();
            return ok(true);
        });
        r.put("/user/password/reset", p -> {
            String mobile = need(p, "mobile");
            User u = byMobile(mobile);
            if (u == null) throw new Fail(9717, "手机号不存在");
            checkPassword(p.get("password"));
            checkSms(mobile, p.get("verify_code"), 9709);
            u.password = p.get("password");
            return ok(true);
        });
        r.put("/user/password/modify", p -> {
            User u = user(p);
            if (u.password == null || !u.password.equals(b64(need(p, "old_pwd")))) throw new Fail(9713, "原密码错误");
            String pwd = b64(need(p, "new_pwd"));
            checkPassword(pwd);
            u.password = pwd;
            mSessions.values().removeIf(x -> x == u);
            return ok(map("sid", login(u)));
        });
        r.put("/user/anonymous", p -> {
            User u = newUser("", null, null, "游客", 0);
            Map<String, Object> m = okWith("sid", login(u));
            m.put("userId", u.userId);
            return m;
        });
        r.put("/user/first-entry", p -> {
            User u = user(p);
            boolean first = !u.entered;
            u.entered = true;
            return ok(first);
        });
        r.put("/library/public/login", p -> {
            Lib l = libByName(need(p, "libName"));
            if (l == null) throw new Fail(9702, "图书馆账号不存在");
            if (!l.password.equals(p.get("password"))) throw new Fail(9706, "账号或密码错误");
            if (l.expired()) throw new Fail(9762, "图书馆已过期");
            return ok(map("libId", l.id, "name", l.name));
        });
        r.put("/library/default", p -> { user(p); return ok(mData.defaultLibraryId); });
        r.put("/library/expire", p -> {
            Lib l = lib(num(p, "libId", 0));
            if (l == null) throw new Fail(9802, "图书馆不存在");
            return ok(map("isExpire", l.expired()));
        });
        r.put("/sms/send", p -> {
            String mobile = need(p, "mobile"), use = String.valueOf(p.get("use"));
            if (!mobile.matches("1\\d{10}")) throw new Fail(9802, "手机号格式不正确");
            boolean exists = byMobile(mobile) != null;
            if (exists && (use.equals("2") || use.equals("4"))) throw new Fail(9716, "该手机号已绑定");
            if (!exists && (use.equals("1") || use.equals("5"))) throw new Fail(9717, "手机号不存在");
            String code = String.format("%06d", mRandom.nextInt(1000000));
            mSmsCodes.put(mobile, code);
            System.out.println("SMS code for " + mobile + ": " + code);
            return ok(true);
        });
        r.put("/register/check-mobile", p -> {
            String mobile = need(p, "mobile");
            if (!mobile.matches("1\\d{10}")) throw new Fail(9802, "手机号格式不正确");
            Lib l = libByName(need(p, "libraryName"));
            if (l == null) throw new Fail(9802, "图书馆不存在");
            if (l.expired()) throw new Fail(9762, "图书馆已过期");
            return okWith("data", map("use", byMobile(mobile) != null ? 5 : 4));
        });
        r.put("/register/quick", p -> {
            String mobile = need(p, "mobile");
            checkSms(mobile, p.get("verifyCode"), 9709);
            if (byMobile(mobile) != null || byName(mobile) != null) throw new Fail(9707, "用户已存在");
            User u = newUser(mobile, mobile, null, "普通读者", 0);
            return ok(map("sid", login(u), "user_name", u.userName, "user_id", u.userId, "binding_mobile", mobile));
        });
        r.put("/register/quick-login", p -> {
            String mobile = need(p, "mobile");
            checkSms(mobile, p.get("verifyCode"), 9709);
            User u = byMobile(mobile);
            if (u == null) throw new Fail(9702, "用户不存在");
            return ok(map("sid", login(u), "user_name", u.userName, "user_id", u.userId, "binding_mobile", mobile));
        });
        r.put("/register/bind-library", p -> {
            User u = user(p);
            Lib l = lib(num(p, "libraryId", 0));
            if (l == null) throw new Fail(-1, "图书馆不存在");
            if (l.expired()) throw new Fail(9762, "图书馆已过期");
            u.libraryId = l.id;
            return okWith("data", libInfo(l));
        });
        r.put("/register/legacy", p -> {
            String name = need(p, "userName"), mobile = need(p, "mobile");
            if (byName(name) != null || byMobile(mobile) != null) throw new Fail(9707, "用户已存在");
            checkPassword(p.get("password"));
            checkSms(mobile, p.get("verifyCode"), 9724);
            Lib l = lib(num(p, "libId", 0));
            User u = newUser(name, mobile, p.get("password"), "普通读者", l == null ? 0 : l.id);
            return ok(map("sid", login(u), "userId", u.userId, "userName", name, "mobile", mobile, "mobileLibraryId", l == null ? "" : String.valueOf(l.id)));
        });
        r.put("/register/username-exist", p -> okWith("exist", byName(need(p, "username")) != null));
        // home, catalog, search
        Function<Map<String, String>, Map<String, Object>> subjects = p -> {
            optUser(p);
            return ok(mData.subjects.stream().map(s -> subject(s, null)).collect(Collectors.toList()));
        };
        r.put("/home/subject/list", subjects);
        r.put("/home/subject/list2", subjects);
        r.put("/home/subject/info", p -> {
            optUser(p);
            long id = num(p, "subId", 0);
            return ok(subject(mData.subjects.stream().filter(s -> s.id == id).findFirst().orElseThrow(() -> new Fail(9802, "专题不存在")), p));
        });
        r.put("/category/first", p -> {
            optUser(p);
            checkLib(p, "libraryId");
            return ok(mData.categories.stream().flatMap(c -> c.subCategory.stream()).collect(Collectors.toList()));
        });
        r.put("/category/all", p -> {
            optUser(p);
            checkLib(p, "libraryId");
            return ok(mData.categories);
        });
        r.put("/category/tree", p -> {
            optUser(p);
            checkLib(p, "libId");
            long parent = num(p, "parentCategoryId", 0);
            List<Cat> level = parent == 0 ? mData.categories : mData.categories.stream().filter(c -> c.id == parent)
                    .findFirst().map(c -> c.subCategory).orElse(new ArrayList<>());
            return ok(level.stream().map(c -> map("id", c.id, "name", c.name, "subs", c.subCategory == null ? new ArrayList<>()
                    : c.subCategory.stream().map(s -> map("id", s.id, "name", s.name, "subs", new ArrayList<>())).collect(Collectors.toList())))
                    .collect(Collectors.toList()));
        });
        r.put("/product/list", p -> {
            optUser(p);
            checkLib(p, "libraryId");
            List<Product> all = filter(num(p, "firstCategoryId", 0), num(p, "secondCategoryId", 0), p.get("searchText"));
            return ok(map("datas", page(all, p).stream().map(this::card).collect(Collectors.toList())));
        });
        r.put("/product/hot", p -> {
            optUser(p);
            checkLib(p, "libraryId");
            return ok(map("datas", mData.products.stream().filter(x -> x.hot).map(this::card).collect(Collectors.toList())));
        });
        r.put("/product/recommend", p -> {
            optUser(p);
            checkLib(p, "libraryId");
            return ok(map("data", mData.products.stream().filter(x -> x.rec).limit(num(p, "limitNum", 4)).map(this::card).collect(Collectors.toList())));
        });
        // The visitors' list comes whole, unpaged: the app sends no paging for it.
        r.put("/product/visitor", p -> {
            List<Map<String, Object>> all = mData.products.stream().filter(x -> x.visitor).map(this::card).collect(Collectors.toList());
            return ok(map("resultList", all, "totalRows", all.size()));
        });
        r.put("/product/page", p -> {
            optUser(p);
            checkLib(p, "libId");
            return ok(wraper(filter(num(p, "categoryId", 0), num(p, "subCategoryId", 0), p.get("searchValue"))
                    .stream().map(this::card).collect(Collectors.toList()), p));
        });
        r.put("/stat/send", p -> {
            optUser(p);
            mStatistics.merge(p.get("type") + ":" + p.get("detailId"), 1, Integer::sum);
            return ok(true);
        });
        r.put("/site/list", p -> { optUser(p); return ok(mData.playSites); });
        // my courses, favourites
        r.put("/my/course/list", p -> ok(map("datas", page(cards(myList(user(p), num(p, "studyStatus", 1))), p))));
        r.put("/my/course/delete", p -> {
            Set<Long> list = myList(user(p), num(p, "studyStatus", 1));
            int before = list.size();
            for (String id : need(p, "idString").split(",")) if (!id.trim().isEmpty()) list.remove(Long.parseLong(id.trim()));
            return ok(before > list.size() ? map("status", 0, "msg", "删除成功") : map("status", 1, "msg", "课程不在列表中"));
        });
        r.put("/my/product/learn", p -> {
            User u = user(p);
            return ok(wraper(cards(num(p, "status", 1) == 2 ? u.learned : u.learning), p));
        });
        r.put("/my/product/favor", p -> ok(wraper(cards(user(p).favors), p)));
        r.put("/my/product/favor/add", p -> {
            User u = user(p);
            u.favors.add(product(p, "productId").id);
            return ok(true);
        });
        // course detail, units, notes, play
        r.put("/course/detail", p -> {
            User u = optUser(p);
            Product x = product(p, "productId");
            return ok(map("data", map("objectives", x.objectives, "appliedCrowd", x.appliedCrowd, "introduction", x.introduction,
                    "collected", u != null && u.favors.contains(x.id))));
        });
        r.put("/course/collect", p -> {
            User u = user(p);
            Product x = product(p, "productId");
            if (num(p, "operatorType", 1) == 1) {
                return ok(u.favors.add(x.id) ? map("info", 1, "msg", "收藏成功") : map("info", 2, "msg", "已收藏过该课程"));
            }
            return ok(u.favors.remove(x.id) ? map("info", 1, "msg", "已取消收藏") : map("info", 0, "msg", "尚未收藏该课程"));
        });
        r.put("/course/teachers", p -> { optUser(p); return ok(map("datas", product(p, "productId").teachers)); });
        r.put("/unit/teacher", p -> {
            Product x = mUnitProduct.get(num(p, "unit_id", 0));
            if (x == null || x.teachers.isEmpty()) throw new Fail(9802, "课时不存在");
            return ok(x.teachers.get(0));
        });
        r.put("/course/units", p -> {
            User u = optUser(p);
            Product x = product(p, "productId");
            return ok(map("datas", unitTree(x, x.units, 0, u)));
        });
        r.put("/course/default-video", p -> {
            User u = optUser(p);
            return ok(video(resumeUnit(product(p, "productId"), u)));
        });
        Function<Map<String, String>, Map<String, Object>> unitVideo = p -> {
            optUser(p);
            return ok(video(playable(num(p, "unitId", 0))));
        };
        r.put("/unit/video", unitVideo);
        r.put("/unit/video/download", unitVideo);
        r.put("/course/record", p -> {
            User u = user(p);
            Product x = product(p, "productId");
            Unit unit = playable(num(p, "courseUnitId", 0));
            if (mUnitProduct.get(unit.id) != x) throw new Fail(9802, "课时不属于该课程");
            u.heard.add(unit.id);
            u.lastUnit.put(x.id, unit.id);
            boolean done = playables(x.units).stream().allMatch(v -> u.heard.contains(v.id));
            if (done) { u.learning.remove(x.id); u.learned.add(x.id); } else if (!u.learned.contains(x.id)) u.learning.add(x.id);
            return ok(map("result", true, "status", done ? 2 : 1, "msg", done ? "课程已学完" : "学习记录已保存"));
        });
        r.put("/note/list", p -> {
            User u = user(p);
            Product x = product(p, "productId");
            List<Map<String, Object>> notes = u.notes.values().stream().filter(n -> mUnitProduct.get(n.unitId) == x)
                    .sorted((a, b) -> Long.compare(b.ts, a.ts))
                    .map(n -> map("courseUnitName", mUnits.get(n.unitId).name, "content", n.content, "ts", String.valueOf(n.ts)))
                    .collect(Collectors.toList());
            return ok(map("datas", map("dataList", page(notes, p))));
        });
        r.put("/note/save", p -> {
            User u = user(p);
            for (String k : new String[]{"userId", "libraryId", "productId", "courseId", "courseUnitId", "content"}) need(p, k);
            Unit unit = playable(num(p, "courseUnitId", 0));
            Note n = new Note();
            n.unitId = unit.id;
            n.content = p.get("content");
            n.ts = System.currentTimeMillis();
            u.notes.put(unit.id, n);
            return ok(true);
        });
        r.put("/note/default-unit", p -> {
            User u = user(p);
            return ok(map("msg", "", "unitId", String.valueOf(resumeUnit(product(p, "productId"), u).id)));
        });
        r.put("/note/unit", p -> {
            User u = user(p);
            Unit unit = playable(num(p, "courseUnitId", 0));
            Note n = u.notes.get(unit.id);
            return ok(map("userId", u.userId, "libraryId", String.valueOf(u.libraryId), "productId", String.valueOf(mUnitProduct.get(unit.id).id),
                    "courseId", String.valueOf(mUnitProduct.get(unit.id).id), "courseUnitId", String.valueOf(unit.id), "content", n == null ? "" : n.content));
        });
        r.put("/app/version", p -> ok(mData.version));
    }

    // ---- media, pages ----
    private void playlist(HttpExchange ex, Map<String, String> p) throws Exception {
        Unit u;
        try {
            optUser(p);
            u = playable(num(p, "unitId", 0));
            if (!("v" + u.id).equals(p.get("url"))) throw new Fail(9712, "视频地址不正确");
        } catch (Fail f) {
            json(ex, 200, reply(f.code, f.getMessage()));
            return;
        }
        String dir = mBase + "/hls/" + u.id + "/";
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n");
        sb.append("#EXT-X-KEY:METHOD=AES-128,URI=\"").append(dir).append("key.bin\"\n");
        for (int i = 0; i < SEGMENTS; i++) sb.append("#EXTINF:2.0,\n").append(dir).append("seg").append(i).append(".ts\n");
        sb.append("#EXT-X-ENDLIST\n");
        send(ex, 200, "application/vnd.apple.mpegurl", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** /hls/<unitId>/key.bin or /hls/<unitId>/seg<i>.ts: segments are AES-128-CBC, IV = segment number. */
    private void hlsFile(HttpExchange ex, String[] parts) throws Exception {
        Unit u = parts.length == 4 && parts[2].matches("\\d+") ? mUnits.get(Long.parseLong(parts[2])) : null;
        if (u == null || u.type != 2) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
        byte[] key = MessageDigest.getInstance("MD5").digest(("vclass-hls-key-" + u.id).getBytes(StandardCharsets.UTF_8));
        if (parts[3].equals("key.bin")) { send(ex, 200, "application/octet-stream", key); return; }
        if (!parts[3].matches("seg\\d+\\.ts") || Integer.parseInt(parts[3].replaceAll("\\D", "")) >= SEGMENTS) {
            send(ex, 404, "text/plain", "not found".getBytes());
            return;
        }
        int seg = Integer.parseInt(parts[3].replaceAll("\\D", ""));
        // Each segment holds four 188-byte TS null packets whose payload is one repeated byte, so
        // a player gets valid, decryptable TS framing but no picture or sound, unlike the real
        // service, whose segments carry the course's video.
        byte[] ts = new byte[188 * 4];
        for (int k = 0; k < 4; k++) {
            int o = k * 188;
            Arrays.fill(ts, o + 4, o + 188, (byte) (u.id + seg * 4 + k));
            ts[o] = 0x47;                       // sync byte
            ts[o + 1] = 0x1F;                   // PID 0x1FFF (null packet)
            ts[o + 2] = (byte) 0xFF;
            ts[o + 3] = (byte) (0x10 | (seg * 4 + k) & 0x0F); // payload only, continuity counter
        }
        byte[] iv = new byte[16];
        iv[15] = (byte) seg;
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        send(ex, 200, "video/mp2t", c.doFinal(ts));
    }

    /** A solid square PNG whose colour comes from the file name. */
    private byte[] image(String path) throws Exception {
        byte[] cached = mImages.get(path);
        if (cached != null) return cached;
        // Every image URL gets a generated 96 by 96 single-colour square rather than the course or
        // subject picture the real server returns; the same path always gives the same colour.
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xFF) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) img.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        mImages.put(path, out.toByteArray());
        return out.toByteArray();
    }
    private void page(HttpExchange ex, String name) throws Exception {
        String body = mData.pages.get(name);
        if (name.equals("download")) { // the update's downloadPath: a stand-in APK (a zip holding the page text)
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
                zip.putNextEntry(new java.util.zip.ZipEntry("assets/update.html"));
                zip.write(body.getBytes(StandardCharsets.UTF_8));
            }
            send(ex, 200, "application/vnd.android.package-archive", out.toByteArray());
            return;
        }
        send(ex, body == null ? 404 : 200, "text/html; charset=utf-8", html(body == null ? "页面不存在" : name, body == null ? "<p>页面不存在</p>" : body)
                .getBytes(StandardCharsets.UTF_8));
    }
    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body>" + body + "</body></html>";
    }
    private static String esc(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    /** Course H5 page (api.md 7.4): units, a video element playing the HLS URL, and a back button. Opening it marks the course as learning. */
    private String coursePage(Map<String, String> p) {
        String back = "<p><button id=\"back\" onclick=\"window.android.finishPage()\">返回</button></p>";
        Product x;
        User u;
        try {
            x = product(p, "productId");
            u = optUser(p);
        } catch (Fail f) {
            return html("课程", "<p>" + esc(f.getMessage()) + "</p>" + back);
        }
        if (u != null && !empty(u.userName) && !u.learned.contains(x.id)) u.learning.add(x.id);
        String sid = empty(p.get("sid")) ? "isTry=true" : "sid=" + p.get("sid");
        StringBuilder list = new StringBuilder("<ol>");
        String first = null;
        for (Unit v : playables(x.units)) {
            String src = mBase + "/class/video/get/m3u8/v2?url=v" + v.id + "&unitId=" + v.id + "&" + sid;
            if (first == null) first = src;
            list.append("<li><a href=\"#\" onclick=\"document.getElementById('v').src='").append(esc(src))
                    .append("';return false;\">").append(esc(v.name)).append("</a></li>");
        }
        String title = p.get("name") == null ? x.name : p.get("name");
        return html(title, back + "<h3>" + esc(title) + "</h3><p>" + esc(x.teacherNames) + "</p><p>" + esc(x.introduction) + "</p>"
                + "<video id=\"v\" controls playsinline width=\"100%\" src=\"" + esc(first == null ? "" : first) + "\"></video>" + list + "</ol>");
    }
}
