/*
 * Stand-in for the app's own server, which can't be had. A small HTTP server (the JDK's HttpServer) on
 * 127.0.0.1 that answers the app's Retrofit calls (app/...) by doing the work of each call from the request and
 * the data it holds. What it serves (config, dictionaries, adverts, versions, traffic rules, regulations,
 * facilities, e-dog points, road reports, keywords) is read from the JSON files in data/ beside this class; what
 * it receives (users, codes, cars, points, uploads) is kept in memory while it runs. Files it names in downUrl,
 * imgUrl, voiceRes ... are served under /files/ (made small at start or stored from uploads).
 *
 * Every answer is the app's envelope {"code","message","data"}: 0 success, -1 refused, -2 "token错误"
 * (bad or missing accessToken/userId headers), -3 missing or wrong parameters.
 * Start: java com.beltatro.adas.server.AdasServer [port]   (default 8090; data dir: -Dadas.server.data=...)
 */
package com.beltatro.adas.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class AdasServer {

    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String DATA_DIR = "stubs/com/beltatro/adas/server/data";

    interface Route {
        JsonElement handle(Req q) throws Exception;
    }

    /** A refused call, answered with its code and message. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    final Map<String, Route> routes = new HashMap<String, Route>();
    final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, List<JsonObject>> received = new HashMap<String, List<JsonObject>>();
    private final JsonObject system;
    private final Accounts accounts;
    private HttpServer http;
    private ExecutorService pool;
    private int fileSeq;

    public AdasServer() {
        System.setProperty("java.awt.headless", "true");
        system = load("system.json");
        accounts = new Accounts(this);
        Roads roads = new Roads(this, accounts, load("traffic.json"), load("gossip.json"));
        accounts.register(routes);
        roads.register(routes);
        registerSystem();
        // A firmware image names its version, which the dash-cam reads from it when it installs the image.
        for (JsonElement e : system.getAsJsonArray("firmware")) {
            JsonObject v = e.getAsJsonObject();
            String image = "firmware_version=" + v.get("versionCode").getAsString() + "\n";
            files.put(v.get("file").getAsString(), image.getBytes(UTF8));
        }
        makeFiles(system);
        makeFiles(roads.data());
    }

    public static void main(String[] args) {
        int port = new AdasServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("[adas-server] stand-in server on http://127.0.0.1:" + port + "/");
    }

    /** Starts listening on 127.0.0.1 (port 0 picks a free one) and returns the bound port. */
    public synchronized int start(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    /** The code last sent to a phone (the "SMS" that is otherwise only printed on the console). */
    public synchronized String verificationCode(String phone) {
        return accounts.codeFor(phone);
    }

    /** What was received under a kind (feedback, runLog, netInfo, trafficUpload, device), in order. */
    public synchronized List<JsonObject> received(String kind) {
        List<JsonObject> list = received.get(kind);
        return list == null ? new ArrayList<JsonObject>() : new ArrayList<JsonObject>(list);
    }

    // ---- system: config, dictionaries, feedback, logs, adverts, versions ----

    private void registerSystem() {
        routes.put("system/config", q -> ok(system.get("config")));
        routes.put("system/dictionaries", q -> ok(system.get("dictionaries")));
        routes.put("system/feedback", q -> {
            JsonObject user = accounts.auth(q);
            JsonObject f = fields(q, "title", "detail", "contact");
            f.addProperty("detail", q.need("detail"));
            f.add("userId", user.get("userId"));
            // the app's photo part is "image" (setting.net.NetworkModel's @Part("image"))
            if (q.fileName("image") != null) {
                f.addProperty("file", store("feedback", q, "image"));
            }
            record("feedback", f);
            return env(0, "反馈成功", null);
        });
        routes.put("system/runLogUp", q -> {
            q.num("modelType");
            record("runLog", fields(q, "modelType", "lon", "lat", "upContent", "logDesc", "userId"));
            return env(0, "ok", null);
        });
        routes.put("uploadNetWorkInfo", q -> {
            JsonObject n = fields(q, "mcc", "mnc", "userId");
            n.add("cells", q.array("cells"));
            n.add("wifis", q.array("wifis"));
            record("netInfo", n);
            JsonObject d = new JsonObject();
            d.addProperty("cells", n.getAsJsonArray("cells").size());
            d.addProperty("wifis", n.getAsJsonArray("wifis").size());
            return env(0, "ok", d);
        });
        routes.put("advert/getAdvert", q -> {
            JsonObject ad = system.getAsJsonObject("advert");
            String version = ad.get("version").getAsString();
            JsonArray list = new JsonArray();
            if (!version.equals(q.str("version"))) {
                for (JsonElement img : ad.getAsJsonArray("images")) {
                    JsonObject item = new JsonObject();
                    item.add("imgUrl", img);
                    list.add(item);
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("version", version);
            d.add("advertDetailList", list);
            return ok(d);
        });
        routes.put("version/upgrade", q -> {
            int have = q.num("versionCode");
            JsonObject newest = null;
            boolean mandatory = false;
            for (JsonElement e : system.getAsJsonArray("appVersions")) {
                JsonObject v = e.getAsJsonObject();
                if (!matches(v, "entityId", q.str("entityId")) || !matches(v, "deviceModel", q.str("deviceModel"))
                        || v.get("versionCode").getAsInt() <= have) {
                    continue;
                }
                mandatory |= "1".equals(v.get("isMandatory").getAsString());
                if (newest == null || v.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt()) {
                    newest = v;
                }
            }
            if (newest == null) {
                return env(0, "已是最新版本", null);
            }
            JsonObject d = release(newest);
            d.addProperty("isMandatory", mandatory ? "1" : "0");
            return ok(d);
        });
        routes.put("version/firmwareUpgrade", q -> {
            String have = q.need("versionCode");
            JsonObject newest = null;
            for (JsonElement e : system.getAsJsonArray("firmware")) {
                JsonObject v = e.getAsJsonObject();
                if (matches(v, "entityId", q.str("entityId")) && matches(v, "deviceType", q.need("deviceType"))
                        && (newest == null || compareVersions(v.get("versionCode").getAsString(),
                        newest.get("versionCode").getAsString()) > 0)) {
                    newest = v;
                }
            }
            if (newest == null || compareVersions(have, newest.get("versionCode").getAsString()) >= 0) {
                return env(0, "ok", new JsonPrimitive("已是最新版本"));
            }
            // The app reads this data as a string holding a whole envelope of its own.
            JsonObject inner = env(0, "ok", release(newest));
            return env(0, "ok", new JsonPrimitive(GSON.toJson(walk(inner, q.base))));
        });
    }

    private JsonObject release(JsonObject v) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"versionCode", "versionName", "versionDesc", "isMandatory"}) {
            d.add(k, v.get(k));
        }
        String file = v.get("file").getAsString();
        d.addProperty("downUrl", file);
        d.addProperty("md5Coding", md5(files.get(file)));
        return d;
    }

    private static boolean matches(JsonObject v, String key, String wanted) {
        return wanted == null || wanted.isEmpty() || !v.has(key) || v.get(key).getAsString().equals(wanted);
    }

    /** Compares dotted versions number by number ("1.0.10" > "1.0.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long r = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != r) {
                return p < r ? -1 : 1;
            }
        }
        return 0;
    }

    // ---- shared helpers ----

    static JsonObject env(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return o;
    }

    static JsonObject ok(Object data) {
        return env(0, "ok", data);
    }

    /** The named request values that are present, as a new record. */
    static JsonObject fields(Req q, String... names) {
        JsonObject o = new JsonObject();
        for (String n : names) {
            if (q.str(n) != null) {
                o.addProperty(n, q.str(n));
            }
        }
        return o;
    }

    synchronized void record(String kind, JsonObject o) {
        o.addProperty("time", now());
        List<JsonObject> list = received.get(kind);
        if (list == null) {
            received.put(kind, list = new ArrayList<JsonObject>());
        }
        list.add(o);
        System.out.println("[adas-server] " + kind + ": " + o);
    }

    /** Keeps an uploaded part as a served file and gives its name ("files/..."). */
    synchronized String store(String prefix, Req q, String part) {
        String original = q.fileName(part);
        int dot = original.lastIndexOf('.');
        String name = "files/" + prefix + "_" + (++fileSeq) + (dot >= 0 ? original.substring(dot).toLowerCase(Locale.ROOT) : "");
        files.put(name, q.uploads.get(part));
        return name;
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static String time(long at) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(at));
    }

    static String day(long at) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(at));
    }

    /** Copy of a JSON tree in which every "files/..." string is made a full URL on base (base null: plain copy). */
    static JsonElement walk(JsonElement e, String base) {
        if (e == null) {
            return null;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                o.add(en.getKey(), walk(en.getValue(), base));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(walk(x, base));
            }
            return a;
        }
        if (base != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("files/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    static JsonObject copy(JsonObject o) {
        return walk(o, null).getAsJsonObject();
    }

    static String geohash(double lat, double lon, int length) {
        String base32 = "0123456789bcdefghjkmnpqrstuvwxyz";
        double[] la = {-90, 90}, lo = {-180, 180};
        StringBuilder s = new StringBuilder();
        boolean even = true;
        int bit = 0, ch = 0;
        while (s.length() < length) {
            double[] r = even ? lo : la;
            double v = even ? lon : lat, mid = (r[0] + r[1]) / 2;
            ch <<= 1;
            if (v >= mid) {
                ch |= 1;
                r[0] = mid;
            } else {
                r[1] = mid;
            }
            even = !even;
            if (++bit == 5) {
                s.append(base32.charAt(ch));
                bit = 0;
                ch = 0;
            }
        }
        return s.toString();
    }

    /** The blocks asked for: {"blocks":[{"blockId":..,"version":..}]} (or the bare array) → blockId → version. */
    static Map<String, Long> blocks(Req q) {
        JsonArray list = q.wrappedArray("blocks");
        Map<String, Long> out = new java.util.LinkedHashMap<String, Long>();
        for (JsonElement b : list) {
            JsonObject o = b.getAsJsonObject();
            out.put(o.get("blockId").getAsString(), o.has("version") ? o.get("version").getAsLong() : 0L);
        }
        return out;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject load(String name) {
        try {
            InputStream in = AdasServer.class.getResourceAsStream("data/" + name);
            if (in == null) {
                in = new FileInputStream(new File(System.getProperty("adas.server.data", DATA_DIR), name));
            }
            Reader reader = new InputStreamReader(in, UTF8);
            try {
                return new JsonParser().parse(reader).getAsJsonObject();
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read server data " + name
                    + " (class path data/ or -Dadas.server.data=<dir>, default " + DATA_DIR + ")", e);
        }
    }

    /** Makes every file the data names ("files/x.png", ".wav", others) that is not there yet. */
    private void makeFiles(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                makeFiles(en.getValue());
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                makeFiles(x);
            }
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith("files/") && !files.containsKey(e.getAsString())) {
            files.put(e.getAsString(), make(e.getAsString()));
        }
    }

    private static byte[] make(String name) {
        int h = name.hashCode();
        try {
            if (name.endsWith(".png")) { // one solid colour per name
                BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(new Color(0x303030 | (h & 0xcfcfcf)));
                g.fillRect(0, 0, 320, 180);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                return out.toByteArray();
            }
            if (name.endsWith(".wav")) { // 0.8 s tone, 8 kHz 8-bit mono, pitch per name
                int n = 6400;
                double hz = 300 + (h & 0x1ff);
                ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
                b.put("RIFF".getBytes(UTF8)).putInt(36 + n).put("WAVEfmt ".getBytes(UTF8)).putInt(16)
                        .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                        .putShort((short) 1).putShort((short) 8).put("data".getBytes(UTF8)).putInt(n);
                for (int i = 0; i < n; i++) {
                    b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / 8000)));
                }
                return b.array();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return ("Stand-in file " + name + " from the stand-in server\n").getBytes(UTF8);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] b = files.get(path.substring(1));
                send(ex, b == null ? 404 : 200, b == null ? "text/plain" : type(path), b == null ? "no such file".getBytes(UTF8) : b);
                return;
            }
            Route route = path.startsWith("/app/") ? routes.get(path.substring(5)) : null;
            JsonElement answer;
            int status = 200;
            if (route == null) {
                status = 404;
                answer = env(-1, "no such call: " + path, null);
            } else {
                Req q = new Req(ex);
                try {
                    synchronized (this) {
                        answer = route.handle(q);
                    }
                } catch (Fail f) {
                    answer = env(f.code, f.getMessage(), null);
                }
                answer = walk(answer, q.base);
            }
            send(ex, status, "application/json;charset=UTF-8", GSON.toJson(answer).getBytes(UTF8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", GSON.toJson(env(-1, "server error: " + e, null)).getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String type(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String[][] types = {{"png", "image/png"}, {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"wav", "audio/wav"},
                {"amr", "audio/amr"}, {"mp3", "audio/mpeg"}, {"apk", "application/vnd.android.package-archive"}};
        for (String[] t : types) {
            if (t[0].equals(ext)) {
                return t[1];
            }
        }
        return "application/octet-stream";
    }

    /** One request: query, form or multipart values, uploaded parts, headers, and the base URL it came to. */
    static class Req {
        final Map<String, String> params = new HashMap<String, String>();
        final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
        final Map<String, String> fileNames = new HashMap<String, String>();
        final Headers headers;
        final String base;
        String body = "";

        Req(HttpExchange ex) throws IOException {
            headers = ex.getRequestHeaders();
            String host = headers.getFirst("Host");
            base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
            form(ex.getRequestURI().getRawQuery());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            byte[] raw = out.toByteArray();
            String type = String.valueOf(headers.getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                form(new String(raw, UTF8));
            } else if (type.startsWith("multipart/") && type.contains("boundary=")) {
                multipart(raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim());
            } else {
                body = new String(raw, UTF8);
            }
        }

        private void form(String s) throws IOException {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void multipart(byte[] raw, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(UTF8);
            int pos = indexOf(raw, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 >= raw.length || (raw[start] == '-' && raw[start + 1] == '-')) {
                    break;
                }
                start += 2;
                int next = indexOf(raw, delim, start);
                int headEnd = indexOf(raw, "\r\n\r\n".getBytes(UTF8), start);
                if (next < 0 || headEnd < 0 || headEnd > next) {
                    break;
                }
                String head = new String(raw, start, headEnd - start, UTF8);
                byte[] data = Arrays.copyOfRange(raw, headEnd + 4, next - 2);
                String name = attr(head, "name"), file = attr(head, "filename");
                if (name != null && file != null) {
                    uploads.put(name, data);
                    fileNames.put(name, file);
                } else if (name != null) {
                    params.put(name, new String(data, UTF8));
                }
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            Matcher m = Pattern.compile(";\\s*" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = from; i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) {
                    if (a[i + j] != b[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        String header(String name) {
            String v = headers.getFirst(name);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        String str(String k) {
            return params.get(k);
        }

        String need(String k) {
            String v = params.get(k);
            if (v == null || v.trim().isEmpty()) {
                throw new Fail(-3, "缺少参数 " + k);
            }
            return v.trim();
        }

        int num(String k) {
            try {
                return Integer.parseInt(need(k));
            } catch (NumberFormatException e) {
                throw new Fail(-3, "参数错误 " + k);
            }
        }

        double dbl(String k) {
            try {
                return Double.parseDouble(need(k));
            } catch (NumberFormatException e) {
                throw new Fail(-3, "参数错误 " + k);
            }
        }

        JsonElement json(String k) {
            try {
                return new JsonParser().parse(need(k));
            } catch (RuntimeException e) {
                if (e instanceof Fail) {
                    throw e;
                }
                throw new Fail(-3, "参数错误 " + k);
            }
        }

        JsonArray array(String k) {
            JsonElement e = json(k);
            if (!e.isJsonArray()) {
                throw new Fail(-3, "参数错误 " + k);
            }
            return e.getAsJsonArray();
        }

        /** The array under k, sent bare or wrapped as {k:[...]}. */
        JsonArray wrappedArray(String k) {
            JsonElement e = json(k);
            e = e.isJsonObject() ? e.getAsJsonObject().get(k) : e;
            if (e == null || !e.isJsonArray()) {
                throw new Fail(-3, "参数错误 " + k);
            }
            return e.getAsJsonArray();
        }

        String fileName(String part) {
            return uploads.containsKey(part) ? fileNames.get(part) : null;
        }

        /** The day (yyyy-MM-dd) of a date given as yyyy-MM-dd[ ...] or yyyyMMdd. */
        static Calendar day(String s) {
            String d = s.trim().length() >= 10 && s.charAt(4) == '-' ? s.trim().substring(0, 10) : s.trim();
            try {
                Calendar c = Calendar.getInstance();
                c.setTime(new SimpleDateFormat(d.contains("-") ? "yyyy-MM-dd" : "yyyyMMdd", Locale.CHINA).parse(d));
                return c;
            } catch (Exception e) {
                throw new Fail(-3, "日期格式错误 " + s);
            }
        }
    }
}
