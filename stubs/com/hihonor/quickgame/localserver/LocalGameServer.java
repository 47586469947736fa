/*
 * Small working replacement of the engine server (the app's "pki" backend), for the start
 * command and the tests. A JVM HTTP server (com.sun.net.httpserver) on 127.0.0.1 that answers
 * the POST JSON paths under /api/quick-game-engine/ from a data folder of games (games.json,
 * rpk/<package>/ source folders, icons/), computing each reply from the request and the data,
 * wrapped in the envelope the client reads ({"code","message","traceId","data"}); and that
 * serves the rpk packages (zipped from the rpk folders at start) and the icons that app info
 * names, under /files/; and the H5 pages of the data folder's h5/ under /files/h5/. It holds the
 * private half of the key pair whose public half the app encrypts ID numbers with (the data
 * folder's keys/rsa_private_key.pem, PKCS#8 PEM) and checks the real-name identities it gets.
 */
package com.hihonor.quickgame.localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

public final class LocalGameServer {
    /** Port the *_pki_url string resources name. */
    public static final int DEFAULT_PORT = 18765;
    /** Data folder used when the system property localserver.data is not set. */
    public static final String DEFAULT_DATA = "src/test/resources/localserver";

    public static final String API = "/api/quick-game-engine";
    /** Server code for a package that the data does not hold (the client shows "game not found"). */
    public static final String CODE_GAME_NOT_FOUND = "442201";
    /** Server code for a request body that is not a JSON object or lacks a required field. */
    public static final String CODE_BAD_REQUEST = "400001";
    /** Server code for an unknown or expired user token. */
    public static final String CODE_TOKEN_INVALID = "401001";
    /** Server code when a minor has no play time left. */
    public static final String CODE_NO_PLAY_TIME = "455301";
    /** Server code for an ID number that is not a valid one (the app shows the message). */
    public static final String CODE_ID_INVALID = "423106";
    /** Server code for an account that is banned for a while (the app shows the ban dialog). */
    public static final String CODE_ACCOUNT_BANNED = "423110";

    private static final long TOKEN_LIFE_MS = 2L * 60 * 60 * 1000;
    private static final int HEARTBEAT_SECONDS = 60;
    private static final long MINOR_DAILY_SECONDS = 3600;

    /** System property holding the base URL of the server running in this JVM. */
    private static final String RUNNING_URL = "localserver.running";

    private static final String HEALTH = "local-game-server";

    private static LocalGameServer running;

    private final HttpServer server;
    private final String baseUrl;
    private final JsonObject data;
    private final Map<String, JsonObject> games = new LinkedHashMap<>();
    private final Map<String, byte[]> rpks = new ConcurrentHashMap<>();
    /** Each rpk folder's manifest.json. */
    private final Map<String, JsonObject> manifests = new ConcurrentHashMap<>();
    private final Map<String, byte[]> icons = new ConcurrentHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, User> accounts = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> storage = new ConcurrentHashMap<>();
    /** Guest trials by device and app id: played ms, and the start of the stretch not yet counted (0: none). */
    private final Map<String, long[]> trials = new ConcurrentHashMap<>();
    /** The agreement versions each account signed, by "<openId>/<agrType>/<country>". */
    private final Map<String, String> signedAgreements = new ConcurrentHashMap<>();
    private final AtomicLong counter = new AtomicLong();
    private final Gson gson = new Gson();

    private static final class User {
        final String openId;
        final String packageName;
        volatile boolean adult;
        volatile boolean realName;
        volatile boolean banned;
        /** Signed the agreements before their current versions (until it signs again). */
        boolean signedEarlierAgreements;
        long remainSeconds;
        long expireAt;

        User(String openId, String packageName, boolean adult) {
            this.openId = openId;
            this.packageName = packageName;
            this.adult = adult;
            this.realName = true;
            this.remainSeconds = adult ? Long.MAX_VALUE / 2 : MINOR_DAILY_SECONDS;
        }
    }

    private final File dataDir;
    /** Private key for the ID numbers the app encrypts (RSA OAEP, as the app's RSAUtil); null without one. */
    private final PrivateKey identityKey;

    /**
     * The user behind an auth code "<account>.<n>" (as the sign-in stand-in hands them out) for a
     * game: one per account and package, so real name and play time last across sign-ins. An
     * account named with "minor" is a minor, with "notime" a minor with no play time left today,
     * with "norealname" one whose real name is not yet verified, with "banned" one banned for a
     * while, with "privacychange" one that signed the agreements before their current versions.
     */
    private User accountUser(String code, String pkg) {
        String account = code.indexOf('.') > 0 ? code.substring(0, code.indexOf('.')) : code;
        String openId = "open-" + sha256(account.getBytes(StandardCharsets.UTF_8)).substring(0, 12);
        return accounts.computeIfAbsent(openId + "/" + pkg, k -> {
            String a = account.toLowerCase(Locale.ROOT);
            User u = new User(openId, pkg, !a.contains("minor") && !a.contains("notime"));
            u.realName = !a.contains("norealname");
            u.banned = a.contains("banned");
            u.signedEarlierAgreements = a.contains("privacychange");
            if (a.contains("notime")) {
                u.remainSeconds = 0;
            }
            return u;
        });
    }

    private LocalGameServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.identityKey = readPrivateKey(new File(dataDir, "keys/rsa_private_key.pem"));
        this.data = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "games.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject();
            String pkg = g.get("packageName").getAsString();
            games.put(pkg, g);
            File rpkDir = new File(dataDir, "rpk/" + pkg);
            if (rpkDir.isDirectory()) {
                rpks.put(pkg, zipFolder(rpkDir));
                File manifest = new File(rpkDir, "manifest.json");
                if (manifest.isFile()) {
                    manifests.put(pkg, JsonParser.parseString(new String(Files.readAllBytes(manifest.toPath()),
                            StandardCharsets.UTF_8)).getAsJsonObject());
                }
            }
            File icon = new File(dataDir, "icons/" + pkg + ".png");
            if (icon.isFile()) {
                icons.put(pkg, Files.readAllBytes(icon.toPath()));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-game-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.setProperty(RUNNING_URL, baseUrl);
    }

    /**
     * A view of the server that another class loader of this JVM (another Robolectric sandbox)
     * started on the same port: same data, but its state (users, storage, trials) stays with that instance.
     */
    private LocalGameServer(String runningUrl) {
        this.server = null;
        this.dataDir = null;
        this.identityKey = null;
        this.baseUrl = runningUrl;
        this.data = new JsonObject();
    }

    /**
     * Starts the server on the port of the system property localserver.port (default
     * DEFAULT_PORT) over the folder of localserver.data (default DEFAULT_DATA), once per process;
     * later calls return the running one.
     */
    public static synchronized LocalGameServer ensureStarted() throws IOException {
        if (running == null) {
            int port = Integer.getInteger("localserver.port", DEFAULT_PORT);
            File dir = new File(System.getProperty("localserver.data", DEFAULT_DATA));
            String url = "http://127.0.0.1:" + port + "/";
            // The port may be held by the server of another Robolectric sandbox or of another
            // build on this machine: that one serves the same folder layout and is used as it is;
            // anything else holding the port is waited for.
            for (int attempt = 0; running == null; attempt++) {
                try {
                    running = new LocalGameServer(port, dir);
                } catch (BindException e) {
                    if (url.equals(System.getProperty(RUNNING_URL)) || answersAsServer(url)) {
                        running = new LocalGameServer(url);
                    } else if (attempt >= 150) {
                        throw e;
                    } else {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException ie) {
                            Thread.currentThread().interrupt();
                            throw e;
                        }
                    }
                }
            }
        }
        return running;
    }

    private static boolean answersAsServer(String url) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url + "health").openConnection();
            c.setConnectTimeout(1000);
            c.setReadTimeout(1000);
            try (InputStream in = c.getInputStream()) {
                return c.getResponseCode() == 200
                        && HEALTH.equals(new String(readAll(in), StandardCharsets.UTF_8));
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getPort() {
        return java.net.URI.create(baseUrl).getPort();
    }

    private static byte[] zipFolder(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, dir, "");
        }
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                addToZip(zip, f, prefix + f.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && "/health".equals(path)) {
                send(ex, 200, "text/plain", HEALTH.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            JsonObject req;
            try {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                JsonElement parsed = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                req = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                req = null;
            }
            if ("/collect".equals(path)) {
                sendEnvelope(ex, "0", "", JsonNull.INSTANCE);
                return;
            }
            if (!path.startsWith(API + "/")) {
                send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (req == null) {
                sendEnvelope(ex, CODE_BAD_REQUEST, "body is not a JSON object", JsonNull.INSTANCE);
                return;
            }
            Reply reply = route(path.substring(API.length()), req, ex);
            if (reply == null) {
                send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            sendEnvelope(ex, reply.code, reply.message, reply.data);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static final class Reply {
        final String code;
        final String message;
        final JsonElement data;

        Reply(String code, String message, JsonElement data) {
            this.code = code;
            this.message = message;
            this.data = data == null ? JsonNull.INSTANCE : data;
        }
    }

    private static Reply ok(JsonElement data) {
        return new Reply("0", "success", data);
    }

    private static Reply fail(String code, String message) {
        return new Reply(code, message, JsonNull.INSTANCE);
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes = null;
        String type = "application/octet-stream";
        if (name.startsWith("rpk/") && name.endsWith(".rpk")) {
            bytes = rpks.get(name.substring(4, name.length() - 4));
        } else if (name.startsWith("icons/") && name.endsWith(".png")) {
            bytes = icons.get(name.substring(6, name.length() - 4));
            File other = new File(dataDir, name);
            if (bytes == null && !name.contains("..") && other.isFile()) {
                // icons that are no game's own, such as the menu tabs'
                bytes = Files.readAllBytes(other.toPath());
            }
            type = "image/png";
        } else if (name.startsWith("h5/") && name.endsWith(".html") && !name.contains("..")) {
            File page = new File(dataDir, name);
            if (page.isFile()) {
                bytes = Files.readAllBytes(page.toPath());
                type = "text/html; charset=utf-8";
            }
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, bytes);
        }
    }

    private void sendEnvelope(HttpExchange ex, String code, String message, JsonElement payload) throws IOException {
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("message", message);
        env.addProperty("traceId", "local-" + counter.incrementAndGet());
        env.add("data", payload);
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- request helpers ----

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static int intOf(JsonObject o, String key, int def) {
        String s = str(o, key);
        if (s == null) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static long longOf(JsonObject o, String key, long def) {
        String s = str(o, key);
        if (s == null) {
            return def;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    private JsonObject findById(String arrayName, String idKey, long id) {
        for (JsonElement e : data.getAsJsonArray(arrayName)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get(idKey).getAsLong() == id) {
                return o;
            }
        }
        return null;
    }

    // ---- data views ----

    /**
     * The menu sheet's remote tabs from the data's "vajraPositionConfig" (none when absent); icon
     * paths relative to the data folder become URLs of this server.
     */
    private JsonArray vajraPositionConfig() {
        JsonArray list = new JsonArray();
        if (!data.has("vajraPositionConfig")) {
            return list;
        }
        for (JsonElement e : data.getAsJsonArray("vajraPositionConfig")) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            for (String key : new String[] {"icon", "darkIcon"}) {
                if (v.has(key)) {
                    v.addProperty(key, baseUrl + "files/" + v.get(key).getAsString());
                }
            }
            list.add(v);
        }
        return list;
    }

    /**
     * The gift assembly (type 50) of a game's half-screen page from the data's "gifts" (package to
     * gift list), or null when the game has none.
     */
    private JsonObject giftAssembly(String pkg) {
        if (!data.has("gifts") || !data.getAsJsonObject("gifts").has(pkg)) {
            return null;
        }
        JsonArray giftList = new JsonArray();
        for (JsonElement e : data.getAsJsonObject("gifts").getAsJsonArray(pkg)) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            g.addProperty("packageName", pkg);
            giftList.add(g);
        }
        JsonObject config = new JsonObject();
        config.add("giftInfoList", giftList);
        JsonObject o = new JsonObject();
        o.addProperty("id", 5000L);
        o.addProperty("name", "Gifts");
        o.addProperty("type", 50);
        o.add("giftConfig", config);
        return o;
    }

    private String iconUrl(String pkg) {
        return baseUrl + "files/icons/" + pkg + ".png";
    }

    private String rpkUrl(String pkg) {
        return baseUrl + "files/rpk/" + pkg + ".rpk";
    }

    /** A game as the catalog lists it (QuickGameBean). */
    private JsonObject gameBean(JsonObject g, int sort) {
        String pkg = g.get("packageName").getAsString();
        JsonObject b = new JsonObject();
        b.addProperty("appId", g.get("appId").getAsLong());
        b.addProperty("appName", g.get("appName").getAsString());
        b.addProperty("packageName", pkg);
        b.addProperty("icon", iconUrl(pkg));
        b.addProperty("imgUrl", iconUrl(pkg));
        b.addProperty("briefIntroduction", g.get("briefIntroduction").getAsString());
        b.addProperty("categories", g.get("categories").getAsString());
        b.addProperty("cateId", g.get("cateId").getAsString());
        b.addProperty("developerId", g.get("developerId").getAsString());
        b.addProperty("ageRange", g.get("ageRange").getAsInt());
        b.addProperty("sort", sort);
        b.addProperty("status", "1");
        b.add("salePoints", new JsonArray());
        return b;
    }

    /** A game as the developer list names it (QuickGameInfo). */
    private JsonObject gameInfo(JsonObject g, int rank) {
        String pkg = g.get("packageName").getAsString();
        JsonObject b = new JsonObject();
        b.addProperty("appId", g.get("appId").getAsLong());
        b.addProperty("appName", g.get("appName").getAsString());
        b.addProperty("packageName", pkg);
        b.addProperty("appIcon", iconUrl(pkg));
        b.addProperty("briefIntroduction", g.get("briefIntroduction").getAsString());
        b.addProperty("categories", g.get("categories").getAsString());
        b.addProperty("cateId", g.get("cateId").getAsString());
        b.addProperty("developerId", g.get("developerId").getAsString());
        b.addProperty("versionCode", g.get("versionCode").getAsInt());
        b.addProperty("deeplink", "minigame://app/" + pkg);
        b.addProperty("rankNum", rank);
        return b;
    }

    /**
     * A game's config: the popups the data's "channelPopups" give the launch's channel (its gm
     * id), with the channel info sent back; a channel the data does not name gets an empty config,
     * so the app keeps its defaults. Relative links and images become URLs of this server.
     */
    private JsonObject gameConfig(JsonObject req) {
        JsonObject config = new JsonObject();
        JsonObject channelInfo = req.has("channelInfo") && req.get("channelInfo").isJsonObject()
                ? req.getAsJsonObject("channelInfo") : null;
        String gm = channelInfo == null ? null : str(channelInfo, "gm");
        JsonObject popups = data.has("channelPopups") ? data.getAsJsonObject("channelPopups") : new JsonObject();
        if (gm != null && popups.has(gm)) {
            JsonObject channel = new JsonObject();
            channel.add("channelInfo", channelInfo);
            channel.add("popupList", withServerUrls(popups.get(gm).deepCopy()));
            config.add("channelConfig", channel);
        }
        return config;
    }

    /** Turns each relative link or image path (no scheme) under the element into a file URL of this server. */
    private JsonElement withServerUrls(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement child : e.getAsJsonArray()) {
                withServerUrls(child);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                JsonElement v = entry.getValue();
                String key = entry.getKey();
                if (v.isJsonPrimitive() && (key.equals("url") || key.equals("deeplink") || key.endsWith("ImageURL") || key.endsWith("Url"))
                        && !v.getAsString().contains("://")) {
                    entry.setValue(new JsonPrimitive(baseUrl + "files/" + v.getAsString()));
                } else {
                    withServerUrls(v);
                }
            }
        }
        return e;
    }

    /** A game of a scene list (QuickGame): category, and sub-category when the data gives one. */
    private JsonObject sceneGame(JsonObject g, int sort) {
        String pkg = g.get("packageName").getAsString();
        JsonObject b = new JsonObject();
        b.addProperty("appId", g.get("appId").getAsLong());
        b.addProperty("appName", g.get("appName").getAsString());
        b.addProperty("packageName", pkg);
        b.addProperty("icon", iconUrl(pkg));
        b.addProperty("briefIntroduction", g.get("briefIntroduction").getAsString());
        b.addProperty("secondCateId", g.get("cateId").getAsString());
        b.addProperty("secondCateName", g.get("categories").getAsString());
        if (g.has("subCategory")) {
            b.addProperty("thirdCateName", g.get("subCategory").getAsString());
        }
        b.addProperty("developerId", g.get("developerId").getAsString());
        b.addProperty("deeplink", "minigame://app/" + pkg);
        b.addProperty("displaySort", sort);
        return b;
    }

    /** App info of one game (QuickAppPkgInfo), with its splash ad (splashAdV2Info) when the data has one. */
    private JsonObject appInfo(JsonObject g) {
        String pkg = g.get("packageName").getAsString();
        byte[] rpk = rpks.get(pkg);
        JsonObject b = new JsonObject();
        b.addProperty("isQuickApp", true);
        b.addProperty("pkgName", pkg);
        b.addProperty("appId", String.valueOf(g.get("appId").getAsLong()));
        b.addProperty("qkAppName", g.get("appName").getAsString());
        b.addProperty("verCode", g.get("versionCode").getAsInt());
        b.addProperty("verName", g.get("versionName").getAsString());
        b.addProperty("rpkAddr", rpkUrl(pkg));
        b.addProperty("rpkSize", rpk == null ? 0 : rpk.length);
        b.addProperty("integritySign", rpk == null ? "" : sha256(rpk));
        b.addProperty("iconAddr", iconUrl(pkg));
        b.addProperty("briefIntro", g.get("briefIntroduction").getAsString());
        b.addProperty("developer", g.get("developer").getAsString());
        b.addProperty("developerId", g.get("developerId").getAsString());
        b.addProperty("orientation", g.get("orientation").getAsString());
        b.addProperty("categories", g.get("categories").getAsString());
        b.addProperty("ageRange", g.get("ageRange").getAsInt());
        // The platform versions the game needs: games.json's, else its rpk manifest's.
        JsonObject manifest = manifests.get(pkg);
        b.addProperty("minPlfVer", intOf(g, "minPlatformVersion", intOf(manifest, "minPlatformVersion", 0)));
        b.addProperty("minAllianceVersion", intOf(g, "minAllianceVersion", intOf(manifest, "minAllianceVersion", 0)));
        b.addProperty("subRpks", "[]");
        b.addProperty("pluginSubRpks", "[]");
        if (g.has("splashAd")) {
            b.add("splashAdV2Info", g.get("splashAd"));
        }
        if (g.has("guestTrial")) {
            b.add("extInfo", guestLoginModel(g.getAsJsonObject("guestTrial")));
        }
        return b;
    }

    /** A guest game's login model: guests may play (loginCtrl 1), reporting their play every reportInterval s. */
    private static JsonObject guestLoginModel(JsonObject trial) {
        JsonObject model = new JsonObject();
        model.addProperty("loginCtrl", 1);
        model.addProperty("reportInterval", trial.get("reportInterval").getAsInt());
        JsonObject ext = new JsonObject();
        ext.add("loginModel", model);
        return ext;
    }

    /**
     * A guest's play report for a game (x-qgame-client-id, its app id) from a device (x-udid):
     * reportType 1 starts a stretch of play, 2 counts the stretch so far, 3 counts and ends it.
     * The trial is the game's guestTrial.trialSeconds per device. Scene 0: guest mode with the
     * seconds left; 1: no guest mode (the trial is used up, or the game has none); 2: device
     * exception (the request names no device).
     */
    private Reply trialReport(JsonObject req, HttpExchange ex) {
        int type = intOf(req, "reportType", 0);
        if (type < 1 || type > 3) {
            return fail(CODE_BAD_REQUEST, "reportType must be 1, 2 or 3");
        }
        String device = ex.getRequestHeaders().getFirst("x-udid");
        String appId = String.valueOf(ex.getRequestHeaders().getFirst("x-qgame-client-id"));
        JsonObject trial = null;
        for (JsonObject g : games.values()) {
            if (g.has("guestTrial") && String.valueOf(g.get("appId").getAsLong()).equals(appId)) {
                trial = g.getAsJsonObject("guestTrial");
            }
        }
        JsonObject o = new JsonObject();
        if (device == null || device.isEmpty()) {
            o.addProperty("scene", 2);
            o.addProperty("remainPlaySeconds", 0);
            return ok(o);
        }
        if (trial == null) {
            o.addProperty("scene", 1);
            o.addProperty("remainPlaySeconds", 0);
            return ok(o);
        }
        long now = System.currentTimeMillis();
        long[] t = trials.computeIfAbsent(device + "/" + appId, k -> new long[2]);
        long remain;
        synchronized (t) {
            // A start drops a stretch no report ended (the time after its last report is unknown).
            if (t[1] > 0 && type != 1) {
                t[0] += now - t[1];
            }
            t[1] = type == 3 ? 0 : now;
            remain = trial.get("trialSeconds").getAsLong() - t[0] / 1000;
        }
        o.addProperty("scene", remain > 0 ? 0 : 1);
        o.addProperty("remainPlaySeconds", Math.max(0, remain));
        return ok(o);
    }

    private static PrivateKey readPrivateKey(File pem) throws IOException {
        if (!pem.isFile()) {
            return null;
        }
        String text = new String(Files.readAllBytes(pem.toPath()), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "");
        try {
            return KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(text)));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("unreadable key " + pem, e);
        }
    }

    /** The ID number the app encrypted with the public key, or null when it can't be decrypted. */
    private String decryptIdNumber(String base64) {
        if (identityKey == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
            cipher.init(Cipher.DECRYPT_MODE, identityKey);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The birth date of a resident ID number (6-digit area, 8-digit birth date, 3-digit sequence,
     * check character of ISO 7064 MOD 11-2), or null when the number is not a valid one.
     */
    private static LocalDate birthDateOf(String id) {
        if (id == null || !id.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return birth.isAfter(LocalDate.now()) || birth.getYear() < 1900 ? null : birth;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String sha256(byte[] bytes) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private List<JsonObject> gamesOf(JsonObject holder) {
        List<JsonObject> list = new ArrayList<>();
        for (String pkg : strings(holder.getAsJsonArray("packages"))) {
            JsonObject g = games.get(pkg);
            if (g != null) {
                list.add(g);
            }
        }
        return list;
    }

    /** One page (1-based pageNum) of beans; pageSize <= 0 means all. */
    private JsonArray page(List<JsonObject> list, int pageNum, int pageSize) {
        JsonArray out = new JsonArray();
        int num = Math.max(1, pageNum);
        int size = pageSize <= 0 ? Math.max(1, list.size()) : pageSize;
        int from = (num - 1) * size;
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            out.add(gameBean(list.get(i), i + 1));
        }
        return out;
    }

    private JsonObject assembly(JsonObject a, int pageNum, int pageSize) {
        List<JsonObject> list = gamesOf(a);
        int num = Math.max(1, pageNum);
        int size = pageSize <= 0 ? Math.max(1, list.size()) : pageSize;
        JsonObject o = new JsonObject();
        o.addProperty("id", a.get("id").getAsLong());
        o.addProperty("assemblyId", a.get("assemblyId").getAsLong());
        o.addProperty("name", a.get("name").getAsString());
        o.addProperty("pageId", a.get("pageId").getAsString());
        o.addProperty("type", a.get("type").getAsInt());
        o.addProperty("style", a.get("style").getAsInt());
        o.addProperty("dataType", a.get("dataType").getAsInt());
        o.addProperty("sort", a.get("sort").getAsInt());
        o.addProperty("pageNum", num);
        o.addProperty("pageSize", size);
        o.addProperty("total", list.size());
        o.addProperty("isLast", num * size >= list.size());
        o.add("gameList", page(list, num, size));
        return o;
    }

    private List<JsonObject> search(String word, boolean prefixOnly) {
        List<JsonObject> found = new ArrayList<>();
        String w = word.trim().toLowerCase(Locale.ROOT);
        if (w.isEmpty()) {
            return found;
        }
        for (JsonObject g : games.values()) {
            String name = g.get("appName").getAsString().toLowerCase(Locale.ROOT);
            boolean hit;
            if (prefixOnly) {
                hit = name.startsWith(w) || name.contains(" " + w);
            } else {
                hit = name.contains(w)
                        || g.get("packageName").getAsString().toLowerCase(Locale.ROOT).contains(w)
                        || g.get("categories").getAsString().toLowerCase(Locale.ROOT).contains(w);
                for (String k : strings(g.getAsJsonArray("keywords"))) {
                    hit |= k.toLowerCase(Locale.ROOT).contains(w);
                }
            }
            if (hit) {
                found.add(g);
            }
        }
        return found;
    }

    private JsonObject tokenInfo(String token, User u) {
        JsonObject t = new JsonObject();
        t.addProperty("userToken", token);
        t.addProperty("userTokenExpireTime", TOKEN_LIFE_MS);
        t.addProperty("hasRealName", u.realName);
        t.addProperty("isAdult", u.adult);
        return t;
    }

    private String newToken(User u) {
        Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
        String head = enc.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String claims = enc.encodeToString(("{\"sub\":\"" + u.openId + "\",\"pkg\":\"" + u.packageName
                + "\",\"n\":" + counter.incrementAndGet() + "}").getBytes(StandardCharsets.UTF_8));
        String sig = sha256((head + "." + claims).getBytes(StandardCharsets.UTF_8)).substring(0, 16);
        String token = head + "." + claims + "." + sig;
        u.expireAt = System.currentTimeMillis() + TOKEN_LIFE_MS;
        users.put(token, u);
        return token;
    }

    private User userOf(HttpExchange ex, JsonObject req) {
        String token = ex.getRequestHeaders().getFirst("x-user-token");
        if (token == null) {
            token = str(req, "userToken");
        }
        User u = token == null ? null : users.get(token);
        return u == null || u.expireAt < System.currentTimeMillis() ? null : u;
    }

    /** The data's agreement of a type (current version, language, what changed), or null. */
    private JsonObject agreement(JsonObject asked) {
        int type = intOf(asked, "agrType", 0);
        for (JsonElement e : data.has("agreements") ? data.getAsJsonArray("agreements") : new JsonArray()) {
            if (e.getAsJsonObject().get("agrType").getAsInt() == type) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray arrayOf(JsonObject req, String key) {
        return req.has(key) && req.get(key).isJsonArray() ? req.getAsJsonArray(key) : new JsonArray();
    }

    private String agreementKey(User u, JsonObject agr) {
        return u.openId + "/" + intOf(agr, "agrType", 0) + "/" + str(agr, "country");
    }

    // ---- routes ----

    private Reply route(String path, JsonObject req, HttpExchange ex) {
        switch (path) {
            case "/v1/app/getAppInfo":
            case "/v1/app/getAppInfoForTest": {
                String pkg = str(req, "pkgName");
                if (pkg == null) {
                    pkg = str(req, "packageName");
                }
                if (pkg == null) {
                    return fail(CODE_BAD_REQUEST, "pkgName is missing");
                }
                JsonObject g = games.get(pkg);
                return g == null ? fail(CODE_GAME_NOT_FOUND, "quick game not found: " + pkg) : ok(appInfo(g));
            }
            case "/v1/app/getAppIdByPackageName": {
                JsonObject g = games.get(String.valueOf(str(req, "packageName")));
                if (g == null) {
                    return fail(CODE_GAME_NOT_FOUND, "quick game not found");
                }
                JsonObject o = new JsonObject();
                o.addProperty("appId", String.valueOf(g.get("appId").getAsLong()));
                return ok(o);
            }
            case "/v1/app/verifyDeeplink": {
                String pkg = str(req, "packageName");
                return pkg != null && games.containsKey(pkg)
                        ? ok(null) : fail(CODE_GAME_NOT_FOUND, "deeplink names no known game");
            }
            case "/v1/app/batchUpgradeCheck":
                return ok(upgradeCheck(req));
            case "/v1/app/getDeveloperAppList": {
                String dev = str(req, "developerId");
                List<String> installed = strings(req.has("installedPackageNameList")
                        && req.get("installedPackageNameList").isJsonArray()
                        ? req.getAsJsonArray("installedPackageNameList") : null);
                int limit = intOf(req, "sizeLimit", Integer.MAX_VALUE);
                JsonArray out = new JsonArray();
                int rank = 0;
                for (JsonObject g : games.values()) {
                    if (g.get("developerId").getAsString().equals(dev)
                            && !installed.contains(g.get("packageName").getAsString()) && out.size() < limit) {
                        out.add(gameInfo(g, ++rank));
                    }
                }
                return ok(out);
            }
            case "/v1/app/getQuickGamesByScene": {
                // The scene's games from the data's "scenes" (scene id to packages, in order);
                // an unknown scene has none.
                JsonObject scenes = data.has("scenes") ? data.getAsJsonObject("scenes") : new JsonObject();
                String scene = String.valueOf(str(req, "sceneId"));
                List<String> packages = strings(scenes.has(scene) ? scenes.getAsJsonArray(scene) : null);
                int size = intOf(req, "size", packages.size());
                List<String> exclude = strings(req.has("excludePackageNames")
                        && req.get("excludePackageNames").isJsonArray()
                        ? req.getAsJsonArray("excludePackageNames") : null);
                JsonArray list = new JsonArray();
                for (String pkg : packages) {
                    JsonObject g = games.get(pkg);
                    if (g != null && !exclude.contains(pkg) && list.size() < size) {
                        list.add(sceneGame(g, list.size() + 1));
                    }
                }
                JsonObject o = new JsonObject();
                o.add("gameList", list);
                return ok(o);
            }
            case "/v1/app/getGamesByAssemblyId": {
                JsonObject a = findById("assemblies", "assemblyId", longOf(req, "assemblyId", -1));
                if (a == null) {
                    return fail(CODE_BAD_REQUEST, "no such assembly");
                }
                return ok(rankingPage(a.get("assemblyId").getAsLong(), gamesOf(a), req));
            }
            case "/v1/app/getRankListById": {
                JsonObject r = findById("ranks", "rankId", longOf(req, "rankId", -1));
                if (r == null) {
                    return fail(CODE_BAD_REQUEST, "no such rank");
                }
                return ok(rankingPage(r.get("rankId").getAsLong(), gamesOf(r), req));
            }
            case "/v1/app/getRanks": {
                int count = intOf(req, "count", Integer.MAX_VALUE);
                int pageSize = intOf(req, "pageSize", 10);
                JsonArray out = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("ranks")) {
                    if (out.size() >= count) {
                        break;
                    }
                    JsonObject r = e.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.addProperty("rankId", r.get("rankId").getAsLong());
                    o.addProperty("rankName", r.get("rankName").getAsString());
                    o.addProperty("rankType", r.get("rankType").getAsInt());
                    o.addProperty("pageNum", 1);
                    o.addProperty("pageSize", pageSize);
                    o.add("gameList", page(gamesOf(r), 1, pageSize));
                    out.add(o);
                }
                return ok(out);
            }
            case "/v1/app/getHomePage": {
                int pageSize = intOf(req, "pageSize", 10);
                JsonObject o = new JsonObject();
                o.add("homePageInfo", data.getAsJsonObject("homePage"));
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("assemblies")) {
                    list.add(assembly(e.getAsJsonObject(), 1, pageSize));
                }
                o.add("assemblyInfo", list);
                o.add("buttonInfo", new JsonArray());
                return ok(o);
            }
            case "/v1/app/getAssemblyByPageId": {
                String pageId = String.valueOf(str(req, "pageId"));
                int pageNum = intOf(req, "pageNum", 1);
                int pageSize = intOf(req, "pageSize", 10);
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("assemblies")) {
                    JsonObject a = e.getAsJsonObject();
                    if (a.get("pageId").getAsString().equals(pageId)) {
                        list.add(assembly(a, pageNum, pageSize));
                    }
                }
                JsonObject o = new JsonObject();
                o.add("assemblyInfo", list);
                return ok(o);
            }
            case "/v1/app/getHalfScreenPage": {
                String pkg = String.valueOf(str(req, "packageName"));
                JsonArray list = new JsonArray();
                JsonObject gifts = giftAssembly(pkg);
                if (gifts != null) {
                    list.add(gifts);
                }
                for (JsonElement e : data.getAsJsonArray("assemblies")) {
                    JsonObject a = assembly(e.getAsJsonObject(), 1, 10);
                    JsonArray others = new JsonArray();
                    for (JsonElement b : a.getAsJsonArray("gameList")) {
                        if (!pkg.equals(b.getAsJsonObject().get("packageName").getAsString())) {
                            others.add(b);
                        }
                    }
                    a.add("gameList", others);
                    a.addProperty("total", others.size());
                    list.add(a);
                }
                JsonObject o = new JsonObject();
                o.add("assemblyList", list);
                o.add("vajraPositionConfig", vajraPositionConfig());
                return ok(o);
            }
            case "/v2/app/getConfig": {
                String pkg = str(req, "packageName");
                return pkg != null && games.containsKey(pkg)
                        ? ok(gameConfig(req)) : fail(CODE_GAME_NOT_FOUND, "quick game not found: " + pkg);
            }
            case "/v1/search/getPromptWords": {
                JsonObject o = new JsonObject();
                o.add("searchPromptWords", data.getAsJsonArray("promptWords"));
                return ok(o);
            }
            case "/v1/search/getSearchPredicatedInfos":
            case "/v1/search/getSearchResultInfos": {
                String word = str(req, "searchWord");
                if (word == null) {
                    return fail(CODE_BAD_REQUEST, "searchWord is missing");
                }
                JsonArray list = new JsonArray();
                int sort = 0;
                for (JsonObject g : search(word, path.endsWith("PredicatedInfos"))) {
                    list.add(gameBean(g, ++sort));
                }
                JsonObject o = new JsonObject();
                o.add("quickGameInfos", list);
                return ok(o);
            }
            case "/v1/auth/getEngineUserToken": {
                String code = str(req, "oauthCode");
                String pkg = str(req, "packageName");
                if (code == null || code.isEmpty()) {
                    return fail(CODE_BAD_REQUEST, "oauthCode is missing");
                }
                User u = accountUser(code, pkg);
                if (u.banned) {
                    return fail(CODE_ACCOUNT_BANNED, "account is banned");
                }
                String token = newToken(u);
                JsonObject o = new JsonObject();
                o.add("tokenInfo", tokenInfo(token, u));
                JsonObject userInfo = new JsonObject();
                userInfo.addProperty("hasRealName", u.realName);
                userInfo.addProperty("isAdult", u.adult);
                o.add("userInfo", userInfo);
                JsonObject hb = new JsonObject();
                hb.addProperty("heartbeatInterval", HEARTBEAT_SECONDS);
                o.add("heartbeatInfo", hb);
                return ok(o);
            }
            case "/v1/auth/refreshUserToken": {
                User u = userOf(ex, req);
                if (u == null) {
                    return fail(CODE_TOKEN_INVALID, "user token is invalid");
                }
                return ok(tokenInfo(newToken(u), u));
            }
            case "/v1/auth/cancelServer": {
                // Stops serving the user: every token of that user is dropped.
                User u = userOf(ex, req);
                if (u == null) {
                    return fail(CODE_TOKEN_INVALID, "user token is invalid");
                }
                users.values().removeIf(other -> other.openId.equals(u.openId));
                return ok(null);
            }
            case "/v1/user/grantObtainUserInfo": {
                String code = str(req, "oauthCode");
                if (code == null) {
                    return fail(CODE_BAD_REQUEST, "oauthCode is missing");
                }
                String openId = accountUser(code, str(req, "packageName")).openId;
                JsonObject o = new JsonObject();
                o.addProperty("openId", openId);
                o.addProperty("unionId", "union-" + openId.substring(5));
                if (intOf(req, "resultType", 0) == 0) {
                    o.addProperty("nickname", "Player " + openId.substring(5, 9));
                    o.addProperty("avatarUrl", "");
                }
                o.addProperty("country", "CN");
                return ok(o);
            }
            case "/v1/user/userRealInfoIdentify": {
                User u = userOf(ex, req);
                if (u == null) {
                    return fail(CODE_TOKEN_INVALID, "user token is invalid");
                }
                String name = str(req, "name");
                String idCard = str(req, "idCard");
                if (name == null || name.isEmpty() || idCard == null || idCard.isEmpty()) {
                    return fail(CODE_BAD_REQUEST, "name or id number is missing");
                }
                String idNumber = decryptIdNumber(idCard);
                if (idNumber == null) {
                    return fail(CODE_BAD_REQUEST, "id number can't be decrypted");
                }
                LocalDate birth = birthDateOf(idNumber);
                if (birth == null) {
                    return fail(CODE_ID_INVALID, "The ID number is not valid");
                }
                // The age comes from the verified identity: a minor gets a minor's daily time.
                u.adult = Period.between(birth, LocalDate.now()).getYears() >= 18;
                if (!u.adult) {
                    u.remainSeconds = Math.min(u.remainSeconds, MINOR_DAILY_SECONDS);
                }
                u.realName = true;
                JsonObject o = new JsonObject();
                o.addProperty("hasRealName", true);
                o.addProperty("isAdult", u.adult);
                return ok(o);
            }
            case "/v1/runtime/getUserPlaySeconds": {
                User u = userOf(ex, req);
                if (u == null) {
                    return fail(CODE_TOKEN_INVALID, "user token is invalid");
                }
                if (u.remainSeconds <= 0) {
                    return fail(CODE_NO_PLAY_TIME, "no play time left today");
                }
                JsonObject o = new JsonObject();
                o.addProperty("remainPlaySeconds", u.remainSeconds);
                return ok(o);
            }
            case "/v1/runtime/reportPlayBeat":
            case "/v1/runtime/reportOverGame": {
                User u = userOf(ex, req);
                if (u != null && !u.adult) {
                    u.remainSeconds = Math.max(0, u.remainSeconds - HEARTBEAT_SECONDS);
                }
                JsonObject o = new JsonObject();
                o.addProperty("heartbeatInterval", HEARTBEAT_SECONDS);
                return ok(o);
            }
            case "/v1/runtime/reportActivityBeat": {
                JsonObject o = new JsonObject();
                o.add("tasksProgress", new JsonArray());
                o.addProperty("allFinished", false);
                o.addProperty("heartbeatInterval", HEARTBEAT_SECONDS);
                o.addProperty("traceId", "local-" + counter.incrementAndGet());
                return ok(o);
            }
            case "/v1/trial/reportPlaySeconds":
                return trialReport(req, ex);
            case "/v1/privacy/getPrivacyChgNoticesForLogin": {
                // A notice for each asked agreement whose current version the user has not signed.
                User u = userOf(ex, req);
                if (u == null) {
                    return fail(CODE_TOKEN_INVALID, "user token is invalid");
                }
                JsonArray notices = new JsonArray();
                for (JsonElement e : arrayOf(req, "agrInfo")) {
                    JsonObject asked = e.getAsJsonObject();
                    JsonObject agreement = agreement(asked);
                    String signed = signedAgreements.get(agreementKey(u, asked));
                    if (agreement != null && (signed == null ? u.signedEarlierAgreements
                            : !signed.equals(agreement.get("version").getAsString()))) {
                        JsonObject notice = asked.deepCopy();
                        notice.add("version", agreement.get("version"));
                        notice.add("language", agreement.get("language"));
                        notice.add("chgNotice", agreement.get("chgNotice"));
                        notices.add(notice);
                    }
                }
                JsonObject o = new JsonObject();
                o.add("noticeInfoList", notices);
                return ok(o);
            }
            case "/v1/privacy/signPrivacyAgreementForLogin": {
                // The agreements the user agreed to are signed in their current versions.
                User u = userOf(ex, req);
                if (u == null) {
                    return fail(CODE_TOKEN_INVALID, "user token is invalid");
                }
                for (JsonElement e : arrayOf(req, "signInfo")) {
                    JsonObject signed = e.getAsJsonObject();
                    JsonObject agreement = agreement(signed);
                    if (agreement != null && Boolean.parseBoolean(str(signed, "isAgree"))) {
                        signedAgreements.put(agreementKey(u, signed), agreement.get("version").getAsString());
                    }
                }
                return ok(null);
            }
            case "/v1/login/getConfig": {
                // The login promotion of the data, if it names one; otherwise none.
                JsonObject o = data.has("loginActivity") ? data.getAsJsonObject("loginActivity") : new JsonObject();
                if (!o.has("amount")) {
                    o.addProperty("amount", 0);
                    o.addProperty("realNameWindowsEnable", false);
                }
                return ok(o);
            }
            case "/v1/event/report":
            case "/v1/user/reportTrackingInfo":
            case "/v1/exposure/setExposureStatus":
                return ok(null);
            case "/v1/storage/getUserConfigKeys":
            case "/v1/storage/getUserConfig":
            case "/v1/storage/setUserConfig":
            case "/v1/storage/removeUserConfig":
                return storage(path, req, ex);
            case "/gamegift/gift/v1/acquire": {
                String giftId = str(req, "giftId");
                String pkg = str(req, "packageName");
                if (giftId == null || pkg == null || !games.containsKey(pkg)) {
                    return fail(CODE_BAD_REQUEST, "unknown gift or package");
                }
                JsonObject o = new JsonObject();
                o.addProperty("giftId", giftId);
                JsonObject gift = gift(pkg, giftId);
                if (gift != null) {
                    o.add("giftPurpose", gift.get("giftPurpose"));
                    o.add("receiveInstruction", gift.get("receiveInstruction"));
                }
                o.addProperty("giftType", 1); // a code gift: the code below is the gift
                o.addProperty("giftCode", sha256((giftId + pkg).getBytes(StandardCharsets.UTF_8)).substring(0, 10)
                        .toUpperCase(Locale.ROOT));
                o.addProperty("transactionId", "tx-" + counter.incrementAndGet());
                return ok(o);
            }
            default:
                return null;
        }
    }

    /** The data's gift of that id for the package, or null. */
    private JsonObject gift(String pkg, String giftId) {
        if (data.has("gifts") && data.getAsJsonObject("gifts").has(pkg)) {
            for (JsonElement e : data.getAsJsonObject("gifts").getAsJsonArray(pkg)) {
                if (giftId.equals(str(e.getAsJsonObject(), "giftId"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject rankingPage(long id, List<JsonObject> list, JsonObject req) {
        int pageNum = Math.max(1, intOf(req, "pageNum", 1));
        int pageSize = intOf(req, "pageSize", 10);
        JsonObject o = new JsonObject();
        o.addProperty("rankId", id);
        o.addProperty("pageNum", pageNum);
        o.addProperty("pageSize", pageSize);
        o.add("gameList", page(list, pageNum, pageSize));
        return o;
    }

    private JsonObject upgradeCheck(JsonObject req) {
        JsonArray updated = new JsonArray();
        JsonElement params = req.get("paramList");
        if (params != null && params.isJsonPrimitive()) {
            params = JsonParser.parseString(params.getAsString());
        }
        if (params != null && params.isJsonArray()) {
            for (JsonElement e : params.getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                JsonObject g = games.get(String.valueOf(str(p, "packageName")));
                if (g != null && g.get("versionCode").getAsInt() > intOf(p, "versionCode", Integer.MAX_VALUE)) {
                    JsonObject u = new JsonObject();
                    u.addProperty("pkgName", g.get("packageName").getAsString());
                    updated.add(u);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("updatedAppList", updated);
        o.addProperty("massiveValidPeriod", "86400");
        o.addProperty("singleValidPeriod", "86400");
        return o;
    }

    private Reply storage(String path, JsonObject req, HttpExchange ex) {
        User u = userOf(ex, req);
        String owner = (u == null ? "guest" : u.openId) + "/" + ex.getRequestHeaders().getFirst("x-rpk-package-name");
        JsonObject store = storage.computeIfAbsent(owner, k -> new JsonObject());
        synchronized (store) {
            switch (path) {
                case "/v1/storage/getUserConfigKeys": {
                    JsonArray keys = new JsonArray();
                    for (String k : store.keySet()) {
                        keys.add(k);
                    }
                    return ok(keys);
                }
                case "/v1/storage/getUserConfig": {
                    JsonObject out = new JsonObject();
                    JsonElement keys = req.get("keyList");
                    if (keys == null || !keys.isJsonArray()) {
                        return fail(CODE_BAD_REQUEST, "keyList is missing");
                    }
                    for (String k : strings(keys.getAsJsonArray())) {
                        if (store.has(k)) {
                            out.add(k, store.get(k));
                        }
                    }
                    return ok(out);
                }
                case "/v1/storage/setUserConfig": {
                    JsonElement kv = req.get("KVData");
                    if (kv == null || !kv.isJsonObject()) {
                        return fail(CODE_BAD_REQUEST, "KVData is missing");
                    }
                    for (Map.Entry<String, JsonElement> e : kv.getAsJsonObject().entrySet()) {
                        store.add(e.getKey(), e.getValue());
                    }
                    return ok(new JsonPrimitive("ok"));
                }
                default: {
                    JsonElement keys = req.get("keyList");
                    if (keys == null || !keys.isJsonArray()) {
                        return fail(CODE_BAD_REQUEST, "keyList is missing");
                    }
                    for (String k : strings(keys.getAsJsonArray())) {
                        store.remove(k);
                    }
                    return ok(new JsonPrimitive("ok"));
                }
            }
        }
    }
}
