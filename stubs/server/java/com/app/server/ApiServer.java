/*
 * Stand-in for the app's own API server, which can't be had. It does the server's work in memory,
 * seeded from server/users.json, and computes every reply from its store and the request. The
 * asking user is the uid in the X-Uid header. Tests start it on 127.0.0.1, port 0; it also runs by
 * itself: ApiServer [--port N] [--mobile-auth] [--min-version N].
 */
package com.app.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class ApiServer implements HttpHandler {
    /** The values of BaseProtocol.Error. */
    private static final int NONE = 0, GENERAL = -1, FORBIDDEN = -2;
    private final HttpServer http;
    private final boolean mobileAuth;
    private final int minVersion;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> follows = new HashMap<>(), blacks = new HashMap<>(),
            greets = new HashMap<>(), visitors = new HashMap<>();
    private final Map<String, String> lastViewed = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final Random random = new Random();
    private int nextUid = 2001;

    /**
     * @param mobileAuth registrations answer auth "mobile" (verification by mobile first)
     * @param minVersion registrations from a client version below it are refused with an update URL
     */
    public ApiServer(int port, boolean mobileAuth, int minVersion) throws IOException {
        this.mobileAuth = mobileAuth;
        this.minVersion = minVersion;
        try (InputStream in = ApiServer.class.getResourceAsStream("/server/users.json")) {
            for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                users.put(e.getAsJsonObject().get("uid").getAsString(), e.getAsJsonObject());
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = 8080, minVersion = 0;
        boolean mobileAuth = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port" -> port = Integer.parseInt(args[++i]);
                case "--min-version" -> minVersion = Integer.parseInt(args[++i]);
                case "--mobile-auth" -> mobileAuth = true;
                default -> throw new IllegalArgumentException(args[i]);
            }
        }
        System.out.println("API server on " + new ApiServer(port, mobileAuth, minVersion).url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** A user as stored, with what the server keeps about them. */
    public JsonObject user(String uid) {
        return users.get(uid);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.startsWith("/img/")) {
            String[] parts = path.split("/");
            byte[] image = path.endsWith("/avatar") ? avatars.get(parts[2]) : null;
            if (image == null) {
                try (InputStream in = ApiServer.class.getResourceAsStream(path.endsWith("/avatar") ? "/server/avatar.png" : "/server/photo.png")) {
                    image = in.readAllBytes();
                }
            }
            send(ex, "image/png", image);
            return;
        }
        String asker = ex.getRequestHeaders().getFirst("X-Uid");
        JsonObject me = asker == null ? null : users.get(asker);
        JsonObject reply;
        if (path.equals("/api/register")) {
            reply = register(q, base);
        } else if (path.equals("/api/user") || path.equals("/api/next")) {
            reply = view(path.equals("/api/next") ? randomOther(asker) : users.get(q.get("uid")), me, base);
        } else if (path.equals("/api/users")) {
            reply = page(q, asker, base);
        } else if (me == null) {
            reply = result(GENERAL, "请先登录");
        } else if (path.equals("/api/mine")) {
            reply = mine(me, base);
        } else if (path.equals("/api/greets")) {
            reply = result(NONE, "");
            reply.add("list", simple(set(greets, asker + "/" + LocalDate.now()), base));
        } else if (path.equals("/api/greet")) {
            reply = mark(greets, asker + "/" + LocalDate.now(), q.get("uid"), "打招呼成功", "今天已经和TA打过招呼了");
        } else if (path.equals("/api/follow")) {
            reply = mark(follows, asker, q.get("uid"), "关注成功", "已经关注过TA了");
        } else if (path.equals("/api/black")) {
            reply = mark(blacks, asker, q.get("uid"), "已拉黑", "已经拉黑过TA了");
        } else if (path.equals("/api/avatar") && body.length > 0) {
            avatars.put(asker, body);
            me.addProperty("avatar_auth", 0);
            reply = result(NONE, "头像已上传，等待审核");
        } else if (path.equals("/api/push")) {
            me.addProperty("push_cid", q.get("cid"));
            reply = result(NONE, "");
        } else {
            reply = result(GENERAL, "请求无效");
        }
        send(ex, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject register(Map<String, String> q, String base) {
        if (Integer.parseInt(q.getOrDefault("version", "0")) < minVersion) {
            JsonObject reply = result(FORBIDDEN, "当前版本过低，请更新到新版本后注册");
            reply.addProperty("error_url", base + "/download/app.apk");
            return reply;
        }
        int sex = Integer.parseInt(q.getOrDefault("sex", "-1"));
        int age = Integer.parseInt(q.getOrDefault("age", "0"));
        if (sex != 0 && sex != 1) {
            return result(GENERAL, "请选择性别");
        }
        if (age != 0 && (age < 18 || age > 65)) {
            return result(GENERAL, "年龄须在18到65岁之间");
        }
        String uid = String.valueOf(nextUid++);
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("nickname", q.getOrDefault("nickname", "").isEmpty() ? "用户" + uid : q.get("nickname"));
        user.addProperty("sex", sex);
        user.addProperty("age", age == 0 ? 26 : age);
        user.addProperty("province", q.getOrDefault("province", ""));
        user.addProperty("avatar_auth", -1);
        users.put(uid, user);
        JsonObject reply = details(user, user, base);
        reply.addProperty("error_reason", "注册成功");
        if (mobileAuth) {
            reply.addProperty("auth", "mobile");
        }
        return reply;
    }

    /** One user's details for the asker, who is recorded as a visitor. */
    private JsonObject view(JsonObject user, JsonObject me, String base) {
        if (user == null) {
            return result(GENERAL, "该用户不存在");
        }
        String uid = user.get("uid").getAsString();
        lastViewed.put(me == null ? "" : me.get("uid").getAsString(), uid);
        if (me != null && me != user) {
            Set<String> seen = set(visitors, uid);
            seen.remove(me.get("uid").getAsString());
            seen.add(me.get("uid").getAsString());
        }
        return details(user, me, base);
    }

    private JsonObject details(JsonObject user, JsonObject me, String base) {
        JsonObject reply = user.deepCopy();
        String uid = user.get("uid").getAsString();
        boolean vip = me != null && bool(me, "vip");
        reply.addProperty("error", NONE);
        reply.addProperty("avatar", avatarUrl(user, base));
        reply.addProperty("can_view_online", vip);
        reply.addProperty("can_view_contact", vip);
        reply.addProperty("can_message", me != null && bool(me, "monthly"));
        reply.addProperty("followed", me != null && set(follows, me.get("uid").getAsString()).contains(uid));
        JsonArray albums = new JsonArray();
        for (int i = 0; i < count(user, "photos"); i++) {
            albums.add(base + "/img/" + uid + "/album/" + i);
        }
        reply.add("albums", albums);
        reply.addProperty("total_albums", albums.size());
        for (String key : new String[] {"qq", "mobile"}) {
            reply.addProperty(key, str(user, key));
        }
        return reply;
    }

    /** The asker's own data, with the visitors (the latest first) and the counts. */
    private JsonObject mine(JsonObject me, String base) {
        String uid = me.get("uid").getAsString();
        JsonObject reply = details(me, me, base);
        List<String> seen = new ArrayList<>(set(visitors, uid));
        JsonArray guests = new JsonArray();
        for (int i = seen.size() - 1; i >= 0; i--) {
            JsonObject guest = new JsonObject();
            guest.addProperty("uid", seen.get(i));
            guest.addProperty("avatar", avatarUrl(users.get(seen.get(i)), base));
            guests.add(guest);
        }
        reply.add("guests", guests);
        reply.addProperty("total_visitors", seen.size());
        reply.addProperty("total_follows", set(follows, uid).size());
        reply.addProperty("total_followers", (int) follows.values().stream().filter(s -> s.contains(uid)).count());
        return reply;
    }

    /** A page of the users the asker may see, of one province when one is given. */
    private JsonObject page(Map<String, String> q, String asker, String base) {
        String province = q.getOrDefault("province", "");
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        int perPage = Integer.parseInt(q.getOrDefault("per_page", "10"));
        List<String> uids = new ArrayList<>();
        for (JsonObject user : users.values()) {
            String uid = user.get("uid").getAsString();
            if (visible(asker, uid) && (province.isEmpty() || province.equals(str(user, "province")))) {
                uids.add(uid);
            }
        }
        JsonObject reply = result(NONE, "");
        reply.add("list", simple(uids.subList(Math.min(uids.size(), (page - 1) * perPage), Math.min(uids.size(), page * perPage)), base));
        reply.addProperty("per_page", perPage);
        return reply;
    }

    private JsonObject randomOther(String asker) {
        List<String> uids = new ArrayList<>();
        for (String uid : users.keySet()) {
            if (visible(asker, uid) && !uid.equals(lastViewed.get(asker == null ? "" : asker))) {
                uids.add(uid);
            }
        }
        return uids.isEmpty() ? null : users.get(uids.get(random.nextInt(uids.size())));
    }

    /** Neither the asker nor a user the asker blocked. */
    private boolean visible(String asker, String uid) {
        return !uid.equals(asker) && !(asker != null && set(blacks, asker).contains(uid));
    }

    private JsonArray simple(Iterable<String> uids, String base) {
        JsonArray list = new JsonArray();
        for (String uid : uids) {
            JsonObject user = users.get(uid), item = new JsonObject();
            item.addProperty("uid", uid);
            item.addProperty("small_avatar", avatarUrl(user, base));
            item.addProperty("big_avatar", avatarUrl(user, base));
            item.addProperty("vip", bool(user, "vip"));
            item.addProperty("age", count(user, "age"));
            item.addProperty("height", count(user, "height"));
            item.addProperty("total_albums", count(user, "photos"));
            for (String key : new String[] {"nickname", "personalities", "interests", "province", "distance"}) {
                item.addProperty(key, str(user, key));
            }
            list.add(item);
        }
        return list;
    }

    /** Adds uid to the asker's set; a uid already there or unknown is refused. */
    private JsonObject mark(Map<String, Set<String>> sets, String key, String uid, String done, String again) {
        if (uid == null || !users.containsKey(uid)) {
            return result(GENERAL, "该用户不存在");
        }
        return set(sets, key).add(uid) ? result(NONE, done) : result(GENERAL, again);
    }

    private String avatarUrl(JsonObject user, String base) {
        return count(user, "avatar_auth") < 0 ? "" : base + "/img/" + user.get("uid").getAsString() + "/avatar";
    }

    private static Set<String> set(Map<String, Set<String>> sets, String key) {
        return sets.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }

    private static String str(JsonObject user, String key) {
        return user.has(key) ? user.get(key).getAsString() : "";
    }

    private static int count(JsonObject user, String key) {
        return user.has(key) ? user.get(key).getAsInt() : 0;
    }

    private static boolean bool(JsonObject user, String key) {
        return user.has(key) && user.get(key).getAsBoolean();
    }

    private static JsonObject result(int error, String reason) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", error);
        reply.addProperty("error_reason", reason);
        return reply;
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
