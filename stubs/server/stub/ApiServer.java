// Stand-in for the app's HTTP API server (ApiConfig.apiBaseUrl, paths under /api/v1/) and for the
// Aliyun OSS bucket the avatar upload goes to (OssUploadHelper.endpoint), on 127.0.0.1 only.
// Data comes from stubs/data.json (system property stub.data names another file) and from what
// earlier requests stored. OSS: endpoint http://127.0.0.1:PORT; the SDK, seeing an IP host, sends
// path-style PUT /<bucket>/<objectKey>; GET of the same path returns the bytes. A PUT needs an
// unexpired STS security token from stsToken (lifetime: system property oss.sts.seconds, 3600).
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final String API = "/api/v1/";
    private static final String[] CUT_TASK_FIELDS = {"avatar", "details_url", "id", "introduce", "is_auth",
            "merchant_id", "nickname", "remuneration", "title", "unit", "tags"};

    private final HttpServer http;
    private final ExecutorService pool;
    private final String host;
    private final JsonObject data;
    private final List<JsonObject> tasks = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new HashMap<>();           // mobile -> code
    private final Map<String, String> tokens = new HashMap<>();             // token -> user id
    private final Map<String, JsonObject> users = new LinkedHashMap<>();    // user id -> UserModel
    private final Set<String> follows = new HashSet<>();                    // "userId:taskId"
    private final List<Map<String, String>> activations = new ArrayList<>();
    private final List<Map<String, String>> actions = new ArrayList<>();
    private final List<Map<String, String>> opinions = new ArrayList<>();
    private final Map<String, byte[]> objects = new HashMap<>();            // OSS path -> bytes
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Map<String, Long> stsExpiry = new HashMap<>();            // security token -> end
    private int nextUserId = 1001;

    private ApiServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        host = "http://127.0.0.1:" + http.getAddress().getPort();
        String text = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/data.json"))),
                StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("{host}", host)).getAsJsonObject();
        for (JsonElement t : data.getAsJsonArray("tasks")) tasks.add(t.getAsJsonObject());
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext(API, this::api);
        http.createContext("/pictures/", this::picture);
        http.createContext("/pages/", this::page);
        http.createContext("/", this::oss);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API stand-in " + server.baseUrl() + "  OSS endpoint " + server.ossEndpoint());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return host + API;
    }

    /** The OSS stand-in's endpoint (for the oss.endpoint setting). */
    public String ossEndpoint() {
        return host;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The code the last loginSms sent to that phone, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized List<Map<String, String>> activations() {
        return new ArrayList<>(activations);
    }

    public synchronized List<Map<String, String>> actions() {
        return new ArrayList<>(actions);
    }

    public synchronized List<Map<String, String>> opinions() {
        return new ArrayList<>(opinions);
    }

    /** The data file's content, as the API answers from it. */
    public synchronized JsonObject data() {
        return data;
    }

    /** Bytes stored at an OSS path "/bucket/objectKey", or null. */
    public synchronized byte[] object(String path) {
        return objects.get(path);
    }

    // ---- API ----

    private void api(HttpExchange ex) throws IOException {
        Map<String, List<String>> params = params(ex);
        String path = ex.getRequestURI().getPath().substring(API.length());
        String token = ex.getRequestHeaders().getFirst("Authorization");
        JsonObject reply;
        synchronized (this) {
            try {
                reply = answer(ex.getRequestMethod(), path, params, token, ex.getResponseHeaders());
            } catch (RuntimeException e) {
                reply = error(400, "参数错误");
            }
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(String method, String path, Map<String, List<String>> p, String token, Headers out) {
        String uid = token == null ? null : tokens.get(token);
        switch (path) {
            case "activate":
                activations.add(flat(p));
                return ok(true);
            case "action":
                actions.add(flat(p));
                return ok(true);
            case "categorys":
                return ok(data.get("categories"));
            case "tasks": {
                int category = num(p, "categroy_id", 0);
                List<JsonElement> list = new ArrayList<>();
                for (JsonObject t : tasks) {
                    if (t.get("category_id").getAsInt() != category) continue;
                    JsonObject seen = t.deepCopy();
                    seen.addProperty("is_follow", uid != null && follows.contains(uid + ":" + t.get("id")) ? 1 : 0);
                    list.add(seen);
                }
                return ok(page(list, p));
            }
            case "follow": {
                if (uid == null) return error(401, "请先登录");
                JsonObject t = task(num(p, "task_id", 0));
                if (t == null) return error(400, "任务不存在");
                boolean on = method.equals("POST");
                String key = uid + ":" + t.get("id");
                if (on ? follows.add(key) : follows.remove(key)) add(t, "follow_number", on ? 1 : -1);
                return ok(true);
            }
            case "forward": {
                JsonObject t = task(num(p, "task_id", 0));
                if (t == null) return error(400, "任务不存在");
                add(t, "forward_number", 1);
                return ok(true);
            }
            case "squares":
                return ok(page(list(data.getAsJsonArray("squares")), p));
            case "banners":
                return ok(data.get("banners"));
            case "search/hot":
                return ok(data.get("hot_searches"));
            case "search": {
                String keyword = first(p, "keyword");
                List<JsonElement> list = new ArrayList<>();
                for (JsonObject t : tasks) {
                    if (!t.get("title").getAsString().contains(keyword)
                            && !t.get("introduce").getAsString().contains(keyword)) continue;
                    JsonObject cut = new JsonObject();
                    for (String f : CUT_TASK_FIELDS) cut.add(f, t.get(f));
                    list.add(cut);
                }
                return ok(page(list, p));
            }
            case "contact":
                return ok(data.get("contact"));
            case "opinions/questions":
                return ok(data.get("questions"));
            case "opinions/submit": {
                Map<String, String> o = new LinkedHashMap<>();
                o.put("title", first(p, "title"));
                o.put("content", first(p, "content"));
                o.put("contact_info", first(p, "contact_info"));
                o.put("user_id", uid);
                opinions.add(o);
                return ok(true);
            }
            case "loginSms": {
                String mobile = first(p, "mobile");
                if (mobile == null || !mobile.matches("1\\d{10}")) return error(400, "手机号格式错误");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(mobile, code);
                System.out.println("[sms] " + mobile + " code " + code);
                return ok(true);
            }
            case "login": {
                String mobile = first(p, "mobile");
                String code = first(p, "code");
                if (code == null || !code.equals(smsCodes.get(mobile))) return error(400, "验证码错误");
                smsCodes.remove(mobile);
                return login(mobile, out);
            }
            case "flashLogin": {
                String flash = first(p, "token");
                if (flash == null || !flash.matches("flash-1\\d{10}")) return error(400, "一键登录失败，请使用验证码登录");
                return login(flash.substring("flash-".length()), out);
            }
            case "users": {
                if (uid == null) return error(401, "请先登录");
                JsonObject user = users.get(uid);
                if (method.equals("GET")) return ok(user);
                String field = first(p, "field");
                String value = first(p, "data");
                if ("avatar".equals(field)) value = objectUrl(value);
                else if (!"nick_name".equals(field)) return error(400, "参数错误");
                user.addProperty(field, value);
                return ok(1);
            }
            case "loginOut": {
                if (uid == null) return error(401, "请先登录");
                if (!sign(p).equals(first(p, "sign"))) return error(400, "签名错误");
                tokens.remove(token);
                return ok(true);
            }
            case "cancel": {
                if (uid == null) return error(401, "请先登录");
                users.remove(uid);
                tokens.values().removeIf(uid::equals);
                for (JsonObject t : tasks) {
                    if (follows.remove(uid + ":" + t.get("id"))) add(t, "follow_number", -1);
                }
                return ok(true);
            }
            case "stsToken": {
                Map<String, String> sts = new LinkedHashMap<>();
                sts.put("accessKeyId", "STS." + hex(8));
                sts.put("accessKeySecret", hex(16));
                sts.put("securityToken", hex(32));
                stsExpiry.put(sts.get("securityToken"), System.currentTimeMillis() + 1000L * Integer.getInteger("oss.sts.seconds", 3600));
                return ok(sts);
            }
            default:
                return error(404, "接口不存在");
        }
    }

    /** Logs the phone in: the user is created on its first login, and gets a new token. */
    private JsonObject login(String mobile, Headers out) {
        String id = null;
        for (Map.Entry<String, JsonObject> e : users.entrySet()) {
            if (e.getValue().get("mobile").getAsString().equals(mobile)) id = e.getKey();
        }
        if (id == null) {
            id = String.valueOf(nextUserId++);
            JsonObject user = new JsonObject();
            user.addProperty("nick_name", "用户" + mobile.substring(7));
            user.addProperty("mobile", mobile);
            user.addProperty("avatar", "");
            users.put(id, user);
        }
        String token = hex(16);
        tokens.put(token, id);
        out.set("Authorization", token);
        JsonObject login = users.get(id).deepCopy();
        login.addProperty("token", token);
        login.addProperty("user_id", id);
        return ok(login);
    }

    /** An avatar given as an object key of a stored OSS object becomes that object's URL. */
    private String objectUrl(String value) {
        for (String path : objects.keySet()) {
            if (path.endsWith("/" + value)) return host + path;
        }
        return value;
    }

    /** Lowercase hex MD5 of every param but sign, sorted by key, as k=v&k=v (several values joined with ","). */
    private static String sign(Map<String, List<String>> p) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, List<String>> e : new TreeMap<>(p).entrySet()) {
            if (e.getKey().equals("sign")) continue;
            if (s.length() > 0) s.append('&');
            s.append(e.getKey()).append('=').append(String.join(",", e.getValue()));
        }
        return md5(s.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject task(int id) {
        for (JsonObject t : tasks) if (t.get("id").getAsInt() == id) return t;
        return null;
    }

    private static void add(JsonObject o, String key, int delta) {
        o.addProperty(key, o.get(key).getAsInt() + delta);
    }

    private static List<JsonElement> list(JsonArray array) {
        List<JsonElement> list = new ArrayList<>();
        array.forEach(list::add);
        return list;
    }

    private static JsonArray page(List<JsonElement> list, Map<String, List<String>> p) {
        int size = num(p, "page_size", 10);
        int from = (num(p, "page", 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, list.size()); i++) page.add(list.get(i));
        return page;
    }

    private static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("status", "ok");
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    private static JsonObject error(int code, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("status", status);
        o.add("data", null);
        return o;
    }

    // ---- params ----

    /** Query params, then form-body params (application/x-www-form-urlencoded). */
    private static Map<String, List<String>> params(HttpExchange ex) throws IOException {
        Map<String, List<String>> p = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parse(String form, Map<String, List<String>> p) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            p.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static String first(Map<String, List<String>> p, String key) {
        List<String> v = p.get(key);
        return v == null ? null : v.get(0);
    }

    private static int num(Map<String, List<String>> p, String key, int fallback) {
        String v = first(p, key);
        return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
    }

    private static Map<String, String> flat(Map<String, List<String>> p) {
        Map<String, String> m = new LinkedHashMap<>();
        p.forEach((k, v) -> m.put(k, String.join(",", v)));
        return m;
    }

    // ---- pictures, pages, OSS ----

    private static final Pattern SIZE = Pattern.compile("/pictures/(\\d{1,4})x(\\d{1,4})\\.png");

    /** /pictures/WxH.png: a PNG of that size, drawn here. */
    private void picture(HttpExchange ex) throws IOException {
        Matcher m = SIZE.matcher(ex.getRequestURI().getPath());
        if (!m.matches()) {
            send(ex, 404, null, new byte[0]);
            return;
        }
        byte[] png;
        synchronized (this) {
            png = pictures.get(m.group());
            if (png == null) {
                int w = Integer.parseInt(m.group(1)), h = Integer.parseInt(m.group(2));
                BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(Color.getHSBColor((w * 7 + h * 13) % 360 / 360f, 0.35f, 0.95f));
                g.fillRect(0, 0, w, h);
                g.setColor(Color.getHSBColor((w * 7 + h * 13) % 360 / 360f, 0.6f, 0.75f));
                g.fillRect(w / 4, h / 4, w / 2, h / 2);
                g.dispose();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ImageIO.write(img, "png", bytes);
                png = bytes.toByteArray();
                pictures.put(m.group(), png);
            }
        }
        send(ex, 200, "image/png", png);
    }

    /** /pages/...: the small web page a details, share or banner url names. */
    private void page(HttpExchange ex) throws IOException {
        String html = "<html><head><meta charset=\"utf-8\"><title>详情</title></head><body><p>"
                + ex.getRequestURI().getPath() + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** OSS: PUT /bucket/objectKey keeps the bytes (200, ETag, x-oss-request-id); GET returns them. */
    private void oss(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (ex.getRequestMethod().equals("PUT")) {
            byte[] bytes = ex.getRequestBody().readAllBytes();
            boolean allowed;
            synchronized (this) {
                Long end = stsExpiry.get(ex.getRequestHeaders().getFirst("x-oss-security-token"));
                allowed = end != null && end >= System.currentTimeMillis();
                if (allowed) objects.put(path, bytes);
            }
            if (!allowed) {
                // Real OSS explains a refusal, such as an expired security token, in an XML error
                // body; this 403 has no body.
                send(ex, 403, null, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("ETag", "\"" + md5(bytes).toUpperCase() + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", hex(12));
            send(ex, 200, null, new byte[0]);
            return;
        }
        // GET needs no token or signature here, while real OSS asks for a signed request unless
        // the bucket is readable by anyone; a missing object gets an empty 404 instead of OSS's
        // XML NoSuchKey error, and found bytes always go out as application/octet-stream rather
        // than the Content-Type given at upload.
        byte[] bytes = object(path);
        if (bytes == null) send(ex, 404, null, new byte[0]);
        else send(ex, 200, "application/octet-stream", bytes);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
