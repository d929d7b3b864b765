// Stand-in for the app's backend: a loopback HTTP server answering POST /<cmd> from data files and in-memory state.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Request body {"d":{params},"s":{group:{key:submit-queue entry}},"t":"token"}; reply
 * {"rt":{"s":1|0,"msg":"","d":{}},"dp":{c/p/u given whole},"t":"new token, only when it changes"}.
 * Each area class registers its cmds in {@link #routes}; submit-queue entries are dispatched on their "action"
 * through {@link #actions}. All state lives in this instance, seeded from stubs/server/data on start.
 */
public class StubServer {
    public interface Handler { void handle(Call call); }

    /** Thrown by a handler to answer rt.s 0 with this message. */
    public static class Fail extends RuntimeException {
        public Fail(String msg) { super(msg); }
    }

    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, Handler> actions = new HashMap<>();
    /** Plain GETs by the path's first segment (e.g. "files"): the rest of the path -> the body, null when absent. */
    final Map<String, Function<String, byte[]>> gets = new HashMap<>();
    /** Per-user changes to the p tree sent in dp, added by the area classes: (copy of p, user record or null). */
    final List<BiConsumer<JSONObject, JSONObject>> userP = new ArrayList<>();
    final Map<String, JSONObject> sessions = new HashMap<>();
    final JSONObject c, p, u, guide;
    final JSONObject usersFile;
    final JSONArray users;
    final File dir;
    private HttpServer http;

    StubServer(File dir) {
        this.dir = dir;
        c = load("c");
        p = load("p");
        u = load("u");
        guide = load("startup_first");
        usersFile = load("users");
        users = usersFile.getJSONArray("users");
        new StartupApi(this);
        new PortalApi(this);
        new HomeApi(this);
        new MainApi(this);
        new NewsApi(this);
        new PointApi(this);
        new ExercisesApi(this);
        new ProgressApi(this);
        new UserCenterApi(this);
        new QsetApi(this);
        new CourseApi(this);
        new TaskApi(this);
        new PayApi(this);
    }

    /** Starts a fresh server (seed data, no sessions) on a free loopback port. */
    public static StubServer start() throws IOException {
        StubServer s = new StubServer(dataDir());
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.http.createContext("/", ex -> {
            try {
                String cmd = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
                if ("GET".equals(ex.getRequestMethod())) {
                    s.get(ex, cmd);
                    return;
                }
                byte[] out = s.answer(cmd, read(ex.getRequestBody())).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, out.length);
                try (OutputStream o = ex.getResponseBody()) { o.write(out); }
            } finally {
                ex.close();
            }
        });
        s.http.start();
        return s;
    }

    /** Answers a plain GET through {@link #gets}: 200 with the body, or 404. */
    private void get(HttpExchange ex, String path) throws IOException {
        int slash = path.indexOf('/');
        Function<String, byte[]> g = slash < 0 ? null : gets.get(path.substring(0, slash));
        byte[] body = g == null ? null : g.apply(path.substring(slash + 1));
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(path);
        if (type == null) type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(body));
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    public int getPort() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + getPort() + "/"; }

    public void stop() { http.stop(0); }

    /** Runs the server by itself: prints its base URL and serves until killed. */
    public static void main(String[] args) throws Exception {
        System.out.println(start().baseUrl());
        Thread.currentThread().join();
    }

    synchronized String answer(String cmd, String body) {
        JSONObject reply = new JSONObject(true), rt = new JSONObject(true);
        rt.put("s", 0);
        reply.put("rt", rt);
        Call call;
        try {
            JSONObject req = body.trim().isEmpty() ? new JSONObject() : JSON.parseObject(body);
            call = new Call(this, cmd, req);
        } catch (RuntimeException e) {
            rt.put("msg", "请求格式错误");
            return JSON.toJSONString(reply);
        }
        try {
            Handler h = routes.get(cmd);
            if (h == null) throw new Fail("未知接口: " + cmd);
            for (Object group : call.s.values()) {
                if (!(group instanceof JSONObject)) continue;
                for (Object e : ((JSONObject) group).values()) {
                    JSONObject entry = e instanceof JSONObject ? (JSONObject) e : null;
                    Handler a = entry == null ? null : actions.get(entry.getString("action"));
                    if (a != null) a.handle(call.with(entry));
                }
            }
            h.handle(call.with(call.params));
            rt.put("s", 1);
            rt.put("msg", "");
            rt.put("d", call.rt);
            reply.put("dp", call.dp);
        } catch (Fail e) {
            rt.put("msg", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            rt.put("msg", "服务器错误: " + e);
        }
        if (call.newToken != null) reply.put("t", call.newToken);
        else if (!call.token.isEmpty() && call.user == null) reply.put("t", "");
        return withUrls(JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect));
    }

    /** The data names what this server serves as "stub:/path"; replies carry it as a full URL of this server. */
    private String withUrls(String text) {
        return http == null ? text : text.replace("stub:/", baseUrl());
    }

    // ---- sessions and users ----

    String newSession(JSONObject user, String oldToken) {
        sessions.remove(oldToken);
        String t = UUID.randomUUID().toString().replace("-", "");
        sessions.put(t, user);
        return t;
    }

    /** The user record whose profile (or, for "openid"/"password", the record itself) has this value. */
    JSONObject findUser(String key, String value) {
        for (int i = 0; i < users.size(); i++) {
            JSONObject r = users.getJSONObject(i);
            Object v = r.containsKey(key) ? r.get(key) : r.getJSONObject("profile").get(key);
            if (value != null && !value.isEmpty() && value.equals(v)) return r;
        }
        return null;
    }

    // ---- the data pool trees sent in dp ----

    JSONObject poolC() {
        JSONObject out = copy(c);
        JSONObject status = out.getJSONObject("dpstatus");
        if (status == null) out.put("dpstatus", status = new JSONObject());
        status.put("updated", String.valueOf(System.currentTimeMillis() / 1000));
        return out;
    }

    /** Shared data, plus p.user (profile, virtual goods, any register gift) of the logged-in user, then each userP change. */
    JSONObject poolP(JSONObject user) {
        JSONObject out = copy(p);
        if (user != null) {
            JSONObject pu = new JSONObject(true);
            pu.put("profile", copy(user.getJSONObject("profile")));
            if (user.containsKey("register_gift")) pu.put("register_gift", copy(user.getJSONObject("register_gift")));
            JSONObject goods = user.getJSONObject("virtual_goods");
            pu.put("virtual_goods", goods == null ? new JSONObject() : copy(goods));
            out.put("user", pu);
        }
        for (BiConsumer<JSONObject, JSONObject> f : userP) f.accept(out, user);
        return out;
    }

    JSONObject poolU(JSONObject user) { return copy(u); }

    // ---- data files ----

    static <T> T copy(T json) {
        @SuppressWarnings("unchecked") T t = (T) JSON.parse(JSON.toJSONString(json, SerializerFeature.DisableCircularReferenceDetect), Feature.OrderedField);
        return t;
    }

    JSONObject load(String name) {
        try {
            String text = new String(Files.readAllBytes(new File(dir, name + ".json").toPath()), StandardCharsets.UTF_8);
            return JSON.parseObject(text, Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read server data " + name + ".json in " + dir, e);
        }
    }

    /** -Dstubserver.data, else stubs/server/data under the working dir, else found from target/test-classes. */
    static File dataDir() {
        String prop = System.getProperty("stubserver.data");
        if (prop != null) return new File(prop);
        File f = new File("stubs/server/data");
        if (f.isDirectory()) return f;
        try {
            File classes = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            f = new File(classes, "../../stubs/server/data");
            if (f.isDirectory()) return f;
        } catch (Exception ignored) {
        }
        throw new IllegalStateException("stubs/server/data not found; set -Dstubserver.data");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }
}
