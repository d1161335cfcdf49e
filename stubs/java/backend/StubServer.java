/*
 * Stand-in for the app's backend server (the host BaseDataManager and CrashHandler post to).
 * The JDK's HttpServer on 127.0.0.1 with a free port; every call is a POST to /<suffix> with form
 * or multipart fields, answered from the in-memory data (Store) in the envelope
 * {"code":..,"msg":..,"result":..}. GET serves uploaded files (/files/..), placeholder images
 * (/img/..), a stand-in installer (/apk/..) and simple HTML pages (/page/..).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StubServer {

    /** One backend call: reads the request, changes the data, returns the reply. */
    interface Endpoint {
        Reply call(Req r) throws Exception;
    }

    static final class Reply {
        final int code;
        final String msg;
        final Object result;

        Reply(int code, String msg, Object result) {
            this.code = code;
            this.msg = msg;
            this.result = result;
        }
    }

    /** A refused call: becomes the envelope with this code and message. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The fields of one POST: form or multipart text fields, plus uploaded files by field name. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, String> files = new LinkedHashMap<>();

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        String need(String key, String msg) {
            String v = s(key);
            if (v.isEmpty()) {
                throw fail(msg);
            }
            return v;
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String key) {
            try {
                return Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The user named by user_id, or a refusal asking to log in. */
        JSONObject user() {
            JSONObject u = Store.user(s("user_id"));
            if (u == null) {
                throw new Fail(102, "请先登录");
            }
            return u;
        }
    }

    private static final Map<String, Endpoint> ROUTES = new HashMap<>();
    private static final List<Map<String, String>> BUG_REPORTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static final AtomicInteger FILE_SEQ = new AtomicInteger();
    private static final int[] PALETTE = {0xE8534F, 0xF5A623, 0x7ED321, 0x4A90E2, 0x9013FE, 0x50E3C2, 0xBD10E0, 0x8B572A};
    private static HttpServer server;
    private static String baseUrl;
    private static File filesDir;

    private StubServer() {
    }

    /** Starts the server once per JVM and points the app's URL settings at it; returns the base URL. */
    public static synchronized String start() {
        if (server != null) {
            return baseUrl;
        }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            String url = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
            Store.load(new File(System.getProperty("stub.seed", "stubs/seed.json")), url);
            filesDir = Files.createTempDirectory("stub-files").toFile();
            if (ROUTES.isEmpty()) {
                SystemHandlers.register();
                ShopHandlers.register();
                UserHandlers.register();
                AccountHandlers.register();
                MerchantHandlers.register();
            }
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-backend");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
            baseUrl = url;
            System.setProperty("jiubaihui.api.url", url);
            System.setProperty("jiubaihui.bugreport.url", url + "projectbugadd");
            return url;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in backend failed to start", e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The last verification code sent to a phone (or to the phone of a user id), or null. */
    public static String lastCode(String phoneOrUserId) {
        return SystemHandlers.lastCode(phoneOrUserId);
    }

    /** What the stand-in holds for a user under key (what the app sent, e.g. device_token), or null. */
    public static String userField(String userId, String key) {
        synchronized (Store.class) {
            JSONObject u = Store.user(userId);
            return u == null ? null : u.optString(key, null);
        }
    }

    /** Test hook: sets a seed setting (an empty shop_goods_id or vip_goods_id closes that package); returns the old value. */
    public static String setting(String key, String value) {
        synchronized (Store.class) {
            String old = Store.setting(key);
            Store.put(Store.settings(), key, value);
            return old;
        }
    }

    /** Crash reports received at projectbugadd, oldest first. */
    public static List<Map<String, String>> bugReports() {
        synchronized (BUG_REPORTS) {
            return new ArrayList<>(BUG_REPORTS);
        }
    }

    static void addBugReport(Map<String, String> report) {
        BUG_REPORTS.add(report);
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("stand-in backend: " + start());
        Thread.currentThread().join();
    }

    static void on(String suffix, Endpoint e) {
        ROUTES.put(suffix, e);
    }

    static Reply ok(Object result) {
        return new Reply(100, "获取成功", result);
    }

    static Reply ok(String msg, Object result) {
        return new Reply(100, msg, result);
    }

    static Reply done(String msg) {
        return new Reply(100, msg, new JSONObject());
    }

    static Fail fail(String msg) {
        return new Fail(103, msg);
    }

    /** One page (page, page_size; default 30) of a list; 101 with [] when the page is empty. */
    static Reply page(List<JSONObject> items, Req r) {
        JSONArray out = slice(items, r);
        return out.length() == 0 ? new Reply(101, "暂无数据", out) : ok(out);
    }

    static JSONArray slice(List<JSONObject> items, Req r) {
        int size = r.i("page_size", 30);
        size = size <= 0 ? 30 : size;
        int from = (Math.max(1, r.i("page", 1)) - 1) * size;
        JSONArray out = new JSONArray();
        for (int i = from; i < items.size() && i < from + size; i++) {
            out.put(items.get(i));
        }
        return out;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String name = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").substring(1).trim();
            while (name.endsWith("/")) {
                name = name.substring(0, name.length() - 1).trim();
            }
            byte[] body = readAll(ex.getRequestBody());
            if ("GET".equalsIgnoreCase(ex.getRequestMethod())) {
                serveGet(ex, name);
                return;
            }
            Req r = parse(ex, body);
            Endpoint e = ROUTES.get(name);
            Reply reply;
            if (e == null) {
                reply = new Reply(104, "接口不存在：" + name, new JSONObject());
            } else {
                try {
                    synchronized (Store.class) {
                        reply = e.call(r);
                    }
                } catch (Fail f) {
                    reply = new Reply(f.code, f.getMessage(), new JSONObject());
                } catch (Exception x) {
                    x.printStackTrace();
                    reply = new Reply(100001, "服务器错误", new JSONObject());
                }
            }
            System.out.println("[stub-backend] " + name + " " + r.p.keySet() + " -> " + reply.code + " " + reply.msg);
            JSONObject env = Store.obj("code", reply.code, "msg", reply.msg, "result", reply.result);
            send(ex, 200, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void serveGet(HttpExchange ex, String name) throws IOException {
        if (name.startsWith("files/")) {
            File f = new File(filesDir, new File(name.substring(6)).getName());
            if (f.isFile()) {
                String lower = f.getName().toLowerCase();
                send(ex, 200, lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                        ? "image/jpeg" : "application/octet-stream", Files.readAllBytes(f.toPath()));
                return;
            }
        } else if (name.startsWith("img/")) {
            send(ex, 200, "image/png", placeholder(name.substring(4)));
            return;
        } else if (name.startsWith("apk/")) {
            send(ex, 200, "application/vnd.android.package-archive", ("stand-in installer " + name).getBytes(StandardCharsets.UTF_8));
            return;
        } else if (name.startsWith("page/")) {
            String html;
            synchronized (Store.class) {
                html = SystemHandlers.html(name.substring(5));
            }
            if (html != null) {
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Req parse(HttpExchange ex, byte[] body) throws IOException {
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r.p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.toLowerCase().startsWith("multipart/") && m.find()) {
            multipart(body, m.group(1), r);
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    private static void form(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Splits a multipart body; text parts become fields, file parts are saved and named by URL. */
    private static void multipart(byte[] body, String boundary, Req r) throws IOException {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = s.indexOf(delim);
        while (pos >= 0 && !s.startsWith("--", pos + delim.length())) {
            int start = s.indexOf("\r\n", pos) + 2;
            int end = s.indexOf("\r\n" + delim, start);
            int split = s.indexOf("\r\n\r\n", start);
            if (start < 2 || end < 0 || split < 0 || split > end) {
                break;
            }
            String headers = s.substring(start, split);
            byte[] content = s.substring(split + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            String field = attr(headers, "name");
            String fileName = attr(headers, "filename");
            if (field != null && fileName != null) {
                String stored = FILE_SEQ.incrementAndGet() + "_" + new File(fileName).getName().replaceAll("[^A-Za-z0-9._-]", "_");
                Files.write(new File(filesDir, stored).toPath(), content);
                r.files.put(field, baseUrl + "files/" + stored);
            } else if (field != null) {
                r.p.put(field, new String(content, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /** A solid PNG; the colour follows the name and "_WxH" in the name sets the size (else 300x300). */
    static byte[] placeholder(String name) throws IOException {
        Matcher m = Pattern.compile("_(\\d{1,4})x(\\d{1,4})").matcher(name);
        int w = 300;
        int h = 300;
        if (m.find()) {
            w = Math.max(1, Math.min(1500, Integer.parseInt(m.group(1))));
            h = Math.max(1, Math.min(1500, Integer.parseInt(m.group(2))));
        }
        int rgb = PALETTE[(name.replaceAll("_\\d+x\\d+", "").hashCode() & 0x7fffffff) % PALETTE.length];
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + w * 3];
            for (int x = 0; x < w; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
