// Stand-in for the evidence server the app talks to (its own backend can't be had here): a small
// HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver + Gson) that keeps accounts, sessions,
// evidence files, labels, hashes, web tasks, messages and orders in memory. The app's baseUrl,
// fileUrl (baseUrl + "/3/file/"), agent URL and static URL all point at baseUrl().
// Success: 2xx with the bare JSON of the declared type. Error: non-2xx with
// {"error_code":"<code>","error":"<message>","url":""}. Sessions: header "Authorization: OAuth2 <access_token>".
package evidenceserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;

public final class EvidenceServer {

    /** An error answer: HTTP status plus the app's error code and a message the user may see. */
    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code, url;

        Fail(int status, String code, String message) {
            this(status, code, message, "");
        }

        Fail(int status, String code, String message, String url) {
            super(message);
            this.status = status;
            this.code = code;
            this.url = url;
        }
    }

    /** A byte answer (files, pages, pictures). */
    static final class Bytes {
        final String type;
        final byte[] data;
        int status = 200;
        final Map<String, String> headers = new LinkedHashMap<>();
        /** Bytes sent before the body stalls while a test holds transfers; 0 none. */
        int stallAfter;

        Bytes(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    /** One request: form fields and query parameters together in p, the raw body in body. */
    static final class Req {
        String method, path;
        final Map<String, String> p = new HashMap<>();
        byte[] body;
        HttpExchange ex;
        Store.Account me;

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        String need(String k) throws Fail {
            String v = s(k);
            if (v.isEmpty()) {
                throw new Fail(400, "10004", "缺少参数：" + k);
            }
            return v;
        }

        long n(String k, long def) throws Fail {
            String v = s(k);
            if (v.isEmpty()) {
                return def;
            }
            try {
                return Long.parseLong(v);
            } catch (NumberFormatException e) {
                throw new Fail(400, "10003", "参数错误：" + k);
            }
        }

        boolean flag(String k) {
            String v = s(k);
            return v.equals("true") || v.equals("1");
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        JsonObject json() throws Fail {
            try {
                JsonObject o = GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
                if (o == null) {
                    throw new JsonParseException("empty");
                }
                return o;
            } catch (JsonParseException e) {
                throw new Fail(400, "10003", "请求内容不是有效的 JSON");
            }
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String JSON = "application/json; charset=utf-8";

    private static EvidenceServer shared;

    private final HttpServer http;
    private final String baseUrl;
    final Store store;
    private final Routes routes;

    private EvidenceServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        store = new Store(Store.dataDir());
        routes = new Routes(store, baseUrl);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "evidence-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** One server per JVM on a free port; its URL is also set as -Devidence.server.url (the payment stand-ins read it). */
    public static synchronized EvidenceServer shared() {
        if (shared == null) {
            // Made on a daemon thread: the server's threads take that over and never keep the JVM alive.
            CompletableFuture<EvidenceServer> made = new CompletableFuture<>();
            Thread starter = new Thread(() -> {
                try {
                    made.complete(new EvidenceServer(0));
                } catch (IOException | RuntimeException e) {
                    made.completeExceptionally(e);
                }
            });
            starter.setDaemon(true);
            starter.start();
            shared = made.join();
            System.setProperty("evidence.server.url", shared.baseUrl);
        }
        return shared;
    }

    /** Runs the server alone: java evidenceserver.EvidenceServer [port] (default 8063). */
    public static void main(String[] args) throws IOException {
        EvidenceServer server = new EvidenceServer(args.length > 0 ? Integer.parseInt(args[0]) : 8063);
        System.out.println("evidence server at " + server.baseUrl() + " (seed accounts: stubs/server/accounts.json)");
    }

    public String baseUrl() {
        return baseUrl;
    }

    // ---- test hooks: the server's own state, as a test reads a gateway's log ----

    /** The last verification code sent to phone by /3/sms.json, or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            Store.Sms s = store.sms.get(phone);
            return s == null ? null : s.code;
        }
    }

    /** The orders of the account user (name or phone), in the order made: order number -> paid. */
    public Map<String, Boolean> orders(String user) {
        synchronized (store) {
            Map<String, Boolean> orders = new LinkedHashMap<>();
            Store.Account a = store.findUser(user);
            for (Store.Order o : store.orders.values()) {
                if (a != null && o.user_id.equals(a.user_id)) {
                    orders.put(o.order_no, o.paid);
                }
            }
            return orders;
        }
    }

    /**
     * Publishes agreement version v, as the site does with a new agreement: an account that accepted
     * an older one logs in with is_agreement false, and its other calls answer 21100, until it
     * accepts (on the agreement page opened with its session).
     */
    public void publishAgreement(int version) {
        synchronized (store) {
            store.agreementVersion = version;
        }
    }

    /** The last install report the agent's /download/install.json took (its JSON, with the code given), or null. */
    public String lastInstall() {
        synchronized (store) {
            return store.installs.isEmpty() ? null : store.installs.get(store.installs.size() - 1);
        }
    }

    /** The hash kept by /3/file/safe.json under id (the app's secret), or null. */
    public String safeHash(String id) {
        synchronized (store) {
            Store.FileRec safe = store.safe.get(id);
            return safe == null ? null : safe.hash;
        }
    }

    /** The extraction code /3/user/get_confirm_code.json gave for the file, or null. */
    public String confirmCode(String fileId) {
        synchronized (store) {
            Store.FileRec f = store.files.get(fileId);
            return f == null ? null : f.confirmCode;
        }
    }

    /** Every access token issued so far becomes expired: its next call answers 20006. */
    public void expireAccessTokens() {
        synchronized (store) {
            long past = System.currentTimeMillis() - 1;
            for (Store.Session s : store.byAccess.values()) {
                s.accessUntil = Math.min(s.accessUntil, past);
            }
        }
    }

    /** The update package /3/get_update_info.json offers; md5OrNullForReal null means its real MD5. */
    public void setUpdate(String version, byte[] apk, String md5OrNullForReal) {
        synchronized (store) {
            store.updateVersion = version;
            store.updateApk = apk;
            store.updateMd5 = md5OrNullForReal != null ? md5OrNullForReal : hex(digest("MD5", apk));
        }
    }

    /** Uploads and downloads stall at byte at of a file, as on a stalled line, until releaseTransfers. */
    public void holdTransfersAt(long at) {
        synchronized (store) {
            store.holdAt = at;
        }
    }

    public void releaseTransfers() {
        synchronized (store) {
            store.holdAt = -1;
            store.notifyAll();
        }
    }

    /** A whole file stored for the user at once, as if uploaded before (type 11, file upload); its id. */
    public String storeFile(String user, String name, byte[] data) {
        synchronized (store) {
            return routes.storeFile(store.findUser(user), name, data);
        }
    }

    // ---- plumbing ----

    private void serve(HttpExchange ex) {
        Object out;
        try {
            Req r = read(ex);
            synchronized (store) {
                out = routes.handle(r);
            }
        } catch (Fail f) {
            out = error(f);
        } catch (Exception e) {
            e.printStackTrace();
            out = error(new Fail(500, "10002", "服务器异常"));
        }
        if (Boolean.getBoolean("evidenceserver.log")) {
            System.out.println("[server] " + ex.getRequestMethod() + " " + ex.getRequestURI()
                    + (out instanceof Bytes ? " -> " + ((Bytes) out).status : ""));
        }
        try {
            send(ex, out);
        } catch (IOException e) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private static Bytes error(Fail f) {
        Map<String, Object> body = Routes.map("error_code", f.code, "error", f.getMessage(), "url", f.url);
        Bytes b = new Bytes(JSON, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        b.status = f.status;
        return b;
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod().toUpperCase();
        r.path = ex.getRequestURI().getRawPath();
        try (InputStream in = ex.getRequestBody()) {
            r.body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parse(new String(r.body, StandardCharsets.UTF_8), r.p);
        }
        parse(ex.getRequestURI().getRawQuery(), r.p); // the query wins over form fields
        return r;
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void send(HttpExchange ex, Object out) throws IOException {
        Bytes b = out instanceof Bytes ? (Bytes) out : new Bytes(JSON, GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", b.type);
        b.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        // Always a fixed length, so Content-Length is sent (the app's progress total); -1 means 0.
        ex.sendResponseHeaders(b.status, b.data.length == 0 ? -1 : b.data.length);
        if (b.data.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                // A held download sends its first stallAfter bytes and flushes them, so the client
                // can show partial progress. It then waits in Store.stallAt before sending the
                // rest, a pause no live server makes on purpose.
                if (b.stallAfter > 0) {
                    os.write(b.data, 0, b.stallAfter);
                    os.flush();
                    synchronized (store) {
                        store.stallAt(Long.MAX_VALUE);
                    }
                }
                os.write(b.data, b.stallAfter, b.data.length - b.stallAfter);
            }
        }
    }

    static byte[] digest(String alg, byte[] data) {
        try {
            return MessageDigest.getInstance(alg).digest(data);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        return HexFormat.of().formatHex(b);
    }
}
