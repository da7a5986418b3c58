// Stand-in of the reseller panel, written for this project's runs and tests only. It plays a
// licence server that always refuses: no client is ever "ACTIVE" and no payment is ever "paid".
// Answers are computed from the request and the data folder, which is read again on every request.
package panel;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class Panel {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern IMG = Pattern.compile("/img/([A-Za-z0-9_-]+)\\.png");
    private static final Pattern APK = Pattern.compile("/files/([A-Za-z0-9_.-]+)\\.apk");
    private static final Pattern QR = Pattern.compile("/qr/(\\d{1,9})\\.png");

    private final Path dataDir;
    private final HttpServer server;
    private final ExecutorService pool;
    private final Map<String, Integer> macs = new HashMap<>();            // MAC -> client id; guarded by itself
    private final Map<Integer, String> transactions = new ConcurrentHashMap<>(); // id -> pix text
    private final AtomicInteger lastTransaction = new AtomicInteger();
    private final Map<String, byte[]> apks = new ConcurrentHashMap<>();

    private Panel(Path dataDir) throws IOException {
        if (!Files.isDirectory(dataDir)) throw new NoSuchFileException(dataDir.toString(), null, "no panel data folder");
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "panel-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public static Panel start(Path dataDir) throws IOException {
        return new Panel(dataDir);
    }

    /** Data folder stubs/panel/data, relative to the working directory. */
    public static Panel start() throws IOException {
        return start(Path.of("stubs", "panel", "data"));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().baseUrl());
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            boolean get = ex.getRequestMethod().equals("GET"), post = ex.getRequestMethod().equals("POST");
            Matcher m;
            if (get && path.equals("/")) send(ex, 200, "text/plain; charset=utf-8", "panel".getBytes(UTF_8));
            else if (get && path.equals("/api/time.php")) json(ex, time(ex.getRequestURI().getRawQuery()));
            else if (post && path.equals("/api/mac.php")) json(ex, mac(body(ex)));
            else if (post && path.equals("/api/client.php")) json(ex, client(body(ex)));
            else if (post && path.equals("/transacao/pix")) json(ex, pix(body(ex)));
            else if (get && path.equals("/api/store-data.php")) json(ex, list("store.json"));
            else if (get && path.equals("/api/list.php")) send(ex, 200, "text/plain; charset=utf-8", encryptedList());
            else if (get && (m = IMG.matcher(path)).matches()) send(ex, 200, "image/png", Media.solidPng(m.group(1)));
            else if (get && (m = QR.matcher(path)).matches() && transactions.containsKey(Integer.valueOf(m.group(1))))
                send(ex, 200, "image/png", Media.qrPng(transactions.get(Integer.valueOf(m.group(1)))));
            else if (get && (m = APK.matcher(path)).matches())
                send(ex, 200, "application/vnd.android.package-archive", apks.computeIfAbsent(m.group(1), Media::apk));
            else send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
        } catch (DateTimeException badZone) {
            quietly(ex, 400, badZone);
        } catch (Exception e) {
            quietly(ex, 500, e);
        } finally {
            ex.close();
        }
    }

    private JsonObject time(String rawQuery) {
        String zone = "America/Sao_Paulo";
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (pair.startsWith("tz=") && pair.length() > 3) zone = URLDecoder.decode(pair.substring(3), UTF_8);
        }
        String now = ZonedDateTime.now(ZoneId.of(zone)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        return obj("datetime", now, "timezone", zone);
    }

    private JsonObject mac(JsonObject body) throws IOException {
        String mac = normalMac(body);
        if (mac.isEmpty()) return obj("exist", false, "message", "MAC ausente");
        synchronized (macs) {
            macs.putIfAbsent(mac, macs.size() + 1);
        }
        JsonObject c = read("config.json");
        return obj("exist", true, "token", str(c, "token"), "nome", str(c, "nome"));
    }

    private JsonObject client(JsonObject body) throws IOException {
        Integer id;
        synchronized (macs) {
            id = macs.get(normalMac(body));
        }
        JsonObject c = read("config.json");
        String status = str(c, "status").trim(), block = str(c, "block").isEmpty() ? "true" : str(c, "block");
        if (status.isEmpty() || status.equalsIgnoreCase("ACTIVE")) status = "EXPIRED"; // it never grants
        JsonArray theme = new JsonArray(), apps = new JsonArray();
        absAll(c.get("theme")).forEach(theme::add);
        for (JsonElement a : array(read("apps.json").get("apps"))) apps.add(absFields(a, "img_app", "url_app"));
        return obj("id", id == null ? 0 : id, "nome", id == null ? "" : str(c, "nome"),
                "status", id == null ? "NEW" : status, "block", id == null ? "true" : block,
                "versionUpdate", str(c, "versionUpdate"), "urlUpdate", abs(str(c, "urlUpdate")),
                "imageUrls", String.join(",", absAll(c.get("banners"))),
                "api_token_esportes", str(c, "api_token_esportes"),
                "splash", c.has("splash") && c.get("splash").getAsBoolean(), "theme", theme, "apps", apps);
    }

    private JsonObject pix(JsonObject body) throws IOException {
        if (body.has("id_tran")) { // status of a transaction: never "paid"
            int t = num(body, "id_tran");
            return obj("status", transactions.containsKey(t) ? "pending" : "not_found", "id", t);
        }
        int client = num(body, "id_inst");
        synchronized (macs) {
            if (client < 1 || client > macs.size()) return obj("status", "false", "message", "Cliente não encontrado.");
        }
        JsonObject c = read("config.json");
        JsonObject p = c.has("pix") ? c.getAsJsonObject("pix") : new JsonObject();
        int id = lastTransaction.incrementAndGet();
        String text = Media.pixText(str(p, "key"), str(p, "receiver"), str(p, "city"), str(p, "amount"), "TX" + id);
        transactions.put(id, text);
        String qr = str(c, "qrcode").equalsIgnoreCase("link") ? baseUrl() + "qr/" + id + ".png"
                : "data:image/png;base64," + Base64.getEncoder().encodeToString(Media.qrPng(text));
        return obj("status", "ok", "id", id, "qrcode", qr, "link", text);
    }

    /** {"data":[{aicon, ateam, bteam}]} of a data file, with absolute URLs. */
    private JsonObject list(String file) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement item : array(read(file).get("data"))) out.add(absFields(item, "aicon", "bteam"));
        return obj("data", out);
    }

    private byte[] encryptedList() throws Exception {
        JsonObject c = read("config.json");
        Base64.Decoder b64 = Base64.getDecoder(); // the key and iv are kept base64-encoded, as in the app
        return Media.encryptHex(GSON.toJson(list("list.json")), b64.decode(str(c, "aes_key")), b64.decode(str(c, "aes_iv")))
                .getBytes(UTF_8);
    }

    // ---- helpers

    private JsonObject read(String file) throws IOException {
        JsonElement e = JsonParser.parseString(Files.readString(dataDir.resolve(file), UTF_8));
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        try {
            JsonElement e = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException bad) {
            return new JsonObject();
        }
    }

    private static String normalMac(JsonObject body) {
        return str(body, "mac").trim().toLowerCase(Locale.ROOT);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static int num(JsonObject o, String key) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Data files hold paths relative to the panel ("img/x.png"); absolute URLs pass unchanged. */
    private String abs(String path) {
        if (path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) return path;
        return baseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }

    private List<String> absAll(JsonElement paths) {
        List<String> out = new ArrayList<>();
        for (JsonElement path : array(paths)) out.add(abs(path.getAsString()));
        return out;
    }

    private JsonObject absFields(JsonElement item, String... keys) {
        JsonObject copy = item.getAsJsonObject().deepCopy();
        copy.remove("_comment");
        for (String k : keys) if (copy.has(k)) copy.addProperty(k, abs(str(copy, k)));
        return copy;
    }

    private static JsonArray array(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        return o;
    }

    private static void json(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    private static void quietly(HttpExchange ex, int code, Exception e) {
        try {
            send(ex, code, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        } catch (IOException | RuntimeException ignored) {
            // headers were already sent
        }
    }
}
