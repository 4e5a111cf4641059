// Stand-in for the evidence server: its data, kept in memory. Seed accounts come from
// stubs/server/accounts.json, what the site publishes (pages, types, packages, banners) from
// stubs/server/site.json; everything else is filled by the routes.
package evidenceserver;

import com.google.gson.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;

final class Store {
    static final long ACCESS_TTL = 2 * 3600_000L;
    static final long FLUSH_TTL = 30 * 24 * 3600_000L;
    /** A replaced flush token still works this long, so refreshes the app starts together all succeed. */
    static final long FLUSH_GRACE = 60_000L;

    static final class Account {
        String user_id, user, phone, password, name, auth, parent, user_type;
        boolean is_primary, has_evidence_bag, has_fq_notary, has_entrust_notary, has_ipr_protection;
        long space;
        int agreement_version;
    }

    static final class Session {
        String access, flush, userId;
        long accessUntil, flushUntil, flushGraceUntil;
    }

    static final class FileRec {
        String id, owner, name, type, comment, certNo, alg, hash, md5, sha1, sha256, sha512, confirmCode;
        long size, time, confirmUntil;
        int status; // 0 in the list, 1 in the recycle bin
        boolean complete;
        ByteArrayOutputStream data = new ByteArrayOutputStream(); // while uploading
        byte[] bytes; // once complete
        List<String> labels = new ArrayList<>(), evidenceNos = new ArrayList<>();
        Map<String, String> extra = new LinkedHashMap<>();

        long storedLength() {
            return bytes != null ? bytes.length : data.size();
        }
    }

    static final class Label {
        String id, owner, name;
    }

    static final class WebTask {
        String id, owner, url, title, status;
        long time;
        int preview, browse;
        byte[] image;
    }

    static final class Message {
        String id, owner, message;
        long time;
        boolean read;
    }

    static final class Order {
        String order_no, user_id, package_id, pay_no;
        int count;
        boolean paid;
    }

    static final class Share {
        String token, password;
        List<String> ids;
    }

    static final class Sms {
        String code, index;
        long until;
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Session> byAccess = new LinkedHashMap<>();
    final Map<String, Session> byFlush = new LinkedHashMap<>();
    final Map<String, FileRec> files = new LinkedHashMap<>();
    /** Hashes of the app's local evidence (/3/file/safe.json), per account; no bytes, not in the lists. */
    final Map<String, FileRec> safe = new LinkedHashMap<>();
    final Map<String, Label> labels = new LinkedHashMap<>();
    final Map<String, WebTask> tasks = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Share> shares = new LinkedHashMap<>();
    final Map<String, Sms> sms = new LinkedHashMap<>();
    final List<String> installs = new ArrayList<>();
    final JsonObject site;
    /** The agreement version in force: the site's, until a newer one is published. */
    int agreementVersion;
    /** One-time tokens of the agreement page's accept form: token -> user id. */
    final Map<String, String> agreeTokens = new HashMap<>();
    String updateVersion, updateMd5;
    /** Test hook: uploads and downloads stall at this byte of a file until released; -1 none. */
    long holdAt = -1;
    byte[] updateApk;

    private final SecureRandom random = new SecureRandom();
    private long seq = 100000, certSeq;

    Store(Path dir) {
        Gson gson = new Gson();
        JsonObject seed = gson.fromJson(read(dir.resolve("accounts.json")), JsonObject.class);
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            Account a = gson.fromJson(e, Account.class);
            accounts.put(a.user_id, a);
        }
        site = gson.fromJson(read(dir.resolve("site.json")), JsonObject.class);
        agreementVersion = site.get("system_agreement_version").getAsInt();
    }

    /** The folder holding accounts.json: -Devidenceserver.dir, else stubs/server above the working folder. */
    static Path dataDir() {
        String dir = System.getProperty("evidenceserver.dir");
        if (dir != null) {
            return Paths.get(dir);
        }
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            if (Files.exists(d.resolve("stubs/server/accounts.json"))) {
                return d.resolve("stubs/server");
            }
        }
        throw new IllegalStateException("stubs/server/accounts.json not found; set -Devidenceserver.dir");
    }

    private static String read(Path p) {
        try {
            return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read " + p, e);
        }
    }

    /** Waits (the lock let go meanwhile) while a test holds transfers at a byte at or before at. */
    void stallAt(long at) {
        while (holdAt >= 0 && at >= holdAt) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return EvidenceServer.hex(b);
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    String nextCert() {
        return "CZ" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", ++certSeq);
    }

    FileRec byCert(String certNo) {
        for (FileRec f : files.values()) {
            if (certNo.equalsIgnoreCase(String.valueOf(f.certNo))) {
                return f;
            }
        }
        return null;
    }

    Account findUser(String userOrPhone) {
        for (Account a : accounts.values()) {
            if (userOrPhone.equals(a.user) || userOrPhone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    int systemAgreement() {
        return agreementVersion;
    }

    JsonArray siteList(String name) {
        return site.getAsJsonArray(name);
    }

    Session newSession(String userId) {
        long now = System.currentTimeMillis();
        Session s = new Session();
        s.userId = userId;
        s.access = token();
        s.flush = token();
        s.accessUntil = now + ACCESS_TTL;
        s.flushUntil = now + FLUSH_TTL;
        byAccess.put(s.access, s);
        byFlush.put(s.flush, s);
        return s;
    }

    /** The session a flush token may refresh, or null when it is unknown, expired or replaced. */
    Session flushable(String flush) {
        Session s = byFlush.get(flush);
        long now = System.currentTimeMillis();
        if (s == null || now >= s.flushUntil || (s.flushGraceUntil != 0 && now >= s.flushGraceUntil)) {
            return null;
        }
        return s;
    }

    /** True when owner is the account itself or, for a main account, one of its sub-accounts. */
    boolean covers(Account me, String owner, boolean includeSub) {
        if (me.user_id.equals(owner)) {
            return true;
        }
        Account o = accounts.get(owner);
        return includeSub && me.is_primary && o != null && me.user_id.equals(o.parent);
    }

    void message(String owner, String text) {
        Message m = new Message();
        m.id = nextId();
        m.owner = owner;
        m.message = text;
        m.time = System.currentTimeMillis();
        messages.add(0, m);
    }
}
