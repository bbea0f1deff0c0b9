package com.welrelia.face.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * The app's backend on 127.0.0.1 (see ApiService): home works, tips, styles and system config from
 * data.json beside this class; sign-in issuing users and tokens (status -1 for an unknown or expired
 * token); the signed-in user's works kept in memory; a make-result that tints the submitted drawing;
 * pictures generated in code. Run {@link #main} to use it by hand.
 */
public final class StubServer {

    public static final String PROPERTY = "face.server";
    /** The salt the drawing screen signs make-result requests with. */
    static final String SIGN_SALT = "YOUR_SIGN_SALT";
    static final long TOKEN_LIFETIME_MS = 7L * 24 * 3600 * 1000;
    private static final String DATA = "com/welrelia/face/stub/data.json";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final String base;
    private final JsonObject data;
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, long[]> sessions = new HashMap<>(); // token -> {userId, expiry}
    private final Map<Long, JsonObject> works = new TreeMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private long nextUserId = 1;
    private long nextWorkId = 1;
    private long picVersion = 0;

    private StubServer(String base) throws IOException {
        this.base = base;
        this.data = withBase(JsonParser.parseString(readData())).getAsJsonObject();
    }

    /** Starts the server once per JVM (the address is kept in the face.server property) and returns its base URL. */
    public static String ensureStarted() {
        synchronized (System.getProperties()) {
            String url = System.getProperty(PROPERTY);
            return url == null || url.isEmpty() ? start(0) : url;
        }
    }

    /** Starts a server on the port (0: any free one), points face.server at it and returns its base URL. */
    public static String start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            StubServer stub = new StubServer(url);
            server.createContext("/", stub::handle);
            UpdateEndpoints.register(server);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            System.setProperty(PROPERTY, url);
            return url;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println("Stub server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    private static String readData() throws IOException {
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream(DATA)) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return new String(Files.readAllBytes(Paths.get("stubs/server", DATA)), StandardCharsets.UTF_8);
    }

    /** Picture paths in data.json ("pics/x.png") become addresses of this server. */
    private JsonElement withBase(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(withBase(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, withBase(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("pics/")) {
            return gson.toJsonTree(base + e.getAsString());
        }
        return e;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (Boolean.getBoolean(PROPERTY + ".down")) { // set by a test: the server unavailable
            sendJson(ex, 503, fail(503, "unavailable"));
            return;
        }
        try {
            if (path.startsWith("/pics/")) {
                byte[] png;
                synchronized (this) {
                    png = pictures.computeIfAbsent(path.substring(1), StubServer::picture);
                }
                send(ex, 200, "image/png", png);
                return;
            }
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonObject body = raw.startsWith("{") ? JsonParser.parseString(raw).getAsJsonObject() : new JsonObject();
            JsonObject resp;
            synchronized (this) {
                resp = route(path, query, body, ex.getRequestHeaders().getFirst("Token"));
            }
            if (resp == null) {
                sendJson(ex, 404, fail(404, "no such endpoint " + path));
            } else {
                sendJson(ex, 200, resp);
            }
        } catch (RuntimeException e) {
            sendJson(ex, 500, fail(500, String.valueOf(e)));
        }
    }

    private JsonObject route(String path, Map<String, String> q, JsonObject body, String token) {
        switch (path) {
            case "/api/works/home": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("works")) {
                    JsonObject w = e.getAsJsonObject().deepCopy();
                    for (String k : new String[]{"styleCode", "showPic", "showVideo", "picType", "picData"}) w.remove(k);
                    list.add(w);
                }
                return ok(page(list, q));
            }
            case "/api/works/tips":
                return ok(data.get("tips"));
            case "/api/works/detail": {
                for (JsonElement e : data.getAsJsonArray("works")) {
                    JsonObject w = e.getAsJsonObject();
                    if (String.valueOf(w.get("id").getAsLong()).equals(q.get("id"))) {
                        JsonObject d = w.deepCopy();
                        d.remove("coverPic");
                        if (!d.has("showVideo")) d.addProperty("showVideo", "");
                        if (!d.has("picType")) d.addProperty("picType", 0);
                        return ok(d);
                    }
                }
                return fail(404, "作品不存在");
            }
            case "/api/config/system":
                return ok(data.get("config"));
            case "/api/styles":
                return ok(data.get("styles"));
            case "/api/draw/result":
                return makeResult(body);
            case "/api/auth/login": {
                String openId = str(body, "openId");
                if (openId.isEmpty()) return fail(400, "登录失败：缺少openId");
                int type = body.has("loginType") && !body.get("loginType").isJsonNull() ? body.get("loginType").getAsInt() : 0;
                JsonObject user = user(type + ":" + openId, type, openId, str(body, "nickName"), str(body, "headimgurl"));
                if (body.has("sex") && !body.get("sex").isJsonNull()) user.addProperty("sex", body.get("sex").getAsInt());
                return ok(session(user));
            }
            case "/api/auth/sms": {
                String uToken = str(body, "uToken");
                if (uToken.isEmpty()) return fail(400, "登录失败：缺少uToken");
                return ok(session(user("sms:" + uToken, 3, "sms-" + uToken, "", "")));
            }
            default:
                break;
        }
        if (!path.startsWith("/api/user/")) return null;
        long userId = userOf(token);
        if (userId < 0) return fail(-1, "用户token已失效，请重新登录");
        switch (path) {
            case "/api/user/works": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject w : works.values()) {
                    if (w.get("owner").getAsLong() != userId) continue;
                    JsonObject m = new JsonObject();
                    m.add("id", w.get("id"));
                    m.add("styleCode", w.get("styleCode"));
                    m.add("resultPic", w.get("resultPic"));
                    m.add("jsonData", w.get("data"));
                    m.add("lastModificationTime", w.get("lastModificationTime"));
                    list.add(0, m);
                }
                return ok(page(list, q));
            }
            case "/api/user/works/detail": {
                JsonObject w = ownWork(userId, q.get("id"));
                if (w == null) return fail(404, "作品不存在");
                JsonObject d = w.deepCopy();
                d.remove("owner");
                return ok(d);
            }
            case "/api/user/works/save":
                return saveWork(userId, body);
            case "/api/user/works/delete": {
                JsonObject w = ownWork(userId, body.has("id") ? body.get("id").getAsString() : null);
                if (w == null) return fail(404, "作品不存在");
                works.remove(w.get("id").getAsLong());
                return ok(null);
            }
            case "/api/user/logout":
                sessions.remove(token);
                return ok(null);
            case "/api/user/delete":
                users.removeIf(u -> u.get("id").getAsLong() == userId);
                works.values().removeIf(w -> w.get("owner").getAsLong() == userId);
                sessions.values().removeIf(s -> s[0] == userId);
                return ok(null);
            default:
                return null;
        }
    }

    private JsonObject saveWork(long userId, JsonObject body) {
        String styleCode = str(body, "styleCode");
        String pic = str(body, "resultPic");
        if (styleCode.isEmpty() || pic.isEmpty()) return fail(400, "请重新选择风格");
        long id = body.has("id") ? body.get("id").getAsLong() : 0;
        JsonObject w;
        if (id != 0) {
            w = ownWork(userId, String.valueOf(id));
            if (w == null) return fail(404, "作品不存在");
        } else {
            id = nextWorkId++;
            w = new JsonObject();
            w.addProperty("id", id);
            w.addProperty("owner", userId);
            works.put(id, w);
        }
        if (!pic.startsWith("http")) {
            byte[] png = decode(pic);
            if (png == null) return fail(400, "结果图无法识别");
            String name = "pics/works/" + id + "-" + (++picVersion) + ".png";
            pictures.put(name, png);
            pic = base + name;
        }
        w.addProperty("styleCode", styleCode);
        w.addProperty("resultPic", pic);
        w.addProperty("data", str(body, "data"));
        w.addProperty("lastModificationTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        return ok(r);
    }

    /** Checks the signature (MD5 of the picture's last 20 characters, upper case, plus the salt) and tints the drawing. */
    private JsonObject makeResult(JsonObject body) {
        String code = str(body, "styleCode");
        String pic = str(body, "resultPic");
        boolean known = false;
        for (JsonElement s : data.getAsJsonArray("styles")) known |= s.getAsJsonObject().get("code").getAsString().equals(code);
        if (!known) return fail(400, "请重新选择风格");
        if (pic.length() < 20 || !md5Hex(pic.substring(pic.length() - 20).toUpperCase(Locale.ROOT) + SIGN_SALT)
                .equalsIgnoreCase(str(body, "encryption"))) {
            return fail(400, "签名错误");
        }
        byte[] png = decode(pic);
        BufferedImage src = null;
        try {
            if (png != null) src = ImageIO.read(new ByteArrayInputStream(png));
        } catch (IOException ignored) {
            // answered below
        }
        if (src == null) return fail(400, "结果图无法识别");
        int tint = colorOf(code);
        BufferedImage out = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < src.getHeight(); y++) {
            for (int x = 0; x < src.getWidth(); x++) {
                int p = src.getRGB(x, y);
                int a = p >>> 24;
                int rgb = 0xff000000;
                for (int sh = 0; sh <= 16; sh += 8) {
                    int paper = 255 - (255 - (tint >> sh & 0xff)) / 4;
                    int ink = ((p >> sh & 0xff) + (tint >> sh & 0xff)) / 2;
                    rgb |= (paper + (ink - paper) * a / 255) << sh;
                }
                out.setRGB(x, y, rgb);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("pic", Base64.getEncoder().encodeToString(png(out)));
        return ok(r);
    }

    private JsonObject user(String key, int loginType, String openId, String nickName, String head) {
        for (JsonObject u : users) {
            if (u.get("key").getAsString().equals(key)) return u;
        }
        long id = nextUserId++;
        JsonObject u = new JsonObject();
        u.addProperty("key", key);
        u.addProperty("id", id);
        u.addProperty("openId", openId);
        u.addProperty("nickName", nickName.isEmpty() ? "用户" + id : nickName);
        u.addProperty("sex", 0);
        u.addProperty("headimgurl", head.isEmpty() ? base + "pics/avatar-" + id + ".png" : head);
        u.addProperty("loginType", loginType);
        users.add(u);
        return u;
    }

    /** A new token for the user: the AuthResp the app keeps. */
    private JsonObject session(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        long expiry = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        sessions.put(token, new long[]{user.get("id").getAsLong(), expiry});
        JsonObject r = user.deepCopy();
        r.remove("key");
        r.addProperty("token", token);
        r.addProperty("tokenValidTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(expiry)));
        return r;
    }

    /** The signed-in user's id, or -1 for a missing, unknown or expired token. */
    private long userOf(String token) {
        long[] s = token == null ? null : sessions.get(token);
        if (s == null) return -1;
        if (s[1] < System.currentTimeMillis()) {
            sessions.remove(token);
            return -1;
        }
        return s[0];
    }

    private JsonObject ownWork(long userId, String id) {
        if (id == null) return null;
        try {
            JsonObject w = works.get(Long.parseLong(id));
            return w != null && w.get("owner").getAsLong() == userId ? w : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject page(List<JsonObject> all, Map<String, String> q) {
        int page = Math.max(1, intOf(q.get("page"), 1));
        int size = Math.max(1, intOf(q.get("size"), 10));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) slice.add(all.get(i));
        JsonObject r = new JsonObject();
        r.addProperty("totalCount", all.size());
        r.add("detailsData", slice);
        return r;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject r = fail(200, "ok");
        if (data != null) r.add("data", data);
        return r;
    }

    private static JsonObject fail(int status, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("msg", msg);
        return r;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int intOf(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    /** Base64 picture bytes (an optional data: prefix and line breaks allowed), or null. */
    private static byte[] decode(String b64) {
        try {
            return Base64.getMimeDecoder().decode(b64.substring(b64.indexOf(',') + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static String md5Hex(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static int colorOf(String name) {
        return Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.92f);
    }

    /** A picture for a name: a face outline on transparent ground for default drawings, else a coloured face. */
    static byte[] picture(String name) {
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Color c = new Color(colorOf(name));
        if (name.contains("default")) {
            g.setColor(new Color(0x333333));
            g.setStroke(new BasicStroke(6));
            g.drawOval(50, 30, 140, 180);
        } else {
            g.setColor(c);
            g.fillRect(0, 0, 240, 240);
            g.setColor(c.brighter());
            g.fillOval(50, 30, 140, 180);
            g.setColor(c.darker().darker());
            g.fillOval(85, 90, 16, 16);
            g.fillOval(139, 90, 16, 16);
            g.fillRoundRect(95, 150, 50, 8, 8, 8);
        }
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void sendJson(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
