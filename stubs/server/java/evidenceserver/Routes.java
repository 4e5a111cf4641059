// Stand-in for the evidence server: its routes (the paths the app's Retrofit interfaces declare,
// plus its pages, share links, the update package and the payment notice), each doing the work on
// Store. Called one at a time under the Store's lock; web pages are captured on a thread of their own.
package evidenceserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import evidenceserver.EvidenceServer.*;
import evidenceserver.Store.*;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static evidenceserver.EvidenceServer.digest;
import static evidenceserver.EvidenceServer.hex;

final class Routes {

    interface Handler {
        Object run(Req r) throws Fail;
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Store db;
    private final String base;
    private final List<byte[]> bannerPngs = new ArrayList<>();
    private final ExecutorService capture = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "evidence-server-capture");
        t.setDaemon(true);
        return t;
    });

    Routes(Store db, String base) {
        this.db = db;
        this.base = base;
        for (JsonElement b : db.siteList("banners")) {
            bannerPngs.add(Renders.banner(b.getAsJsonObject().get("color").getAsString()));
        }
        // no session needed
        on("POST /3/login.json", true, this::login);
        on("POST /3/flush.json", true, this::flush);
        on("POST /3/sms.json", true, this::sendSms);
        on("POST /3/login_sms.json", true, this::loginSms);
        on("POST /3/register.json", true, this::register);
        on("GET /3/sys/config.json", true, this::sysConfig);
        on("GET /3/agreement/version.json", true, r -> map("version", db.systemAgreement(), "url", base + "/page/h5_agreement"));
        on("POST /page/h5_agreement/agree", true, this::agree);
        on("GET /3/get_update_info.json", true, this::updateInfo);
        on("GET /3/image.json", true, this::banners);
        on("POST /3/checkcenter/hashcheck.json", true, this::check);
        on("POST /3/checkcenter/filecheck.json", true, this::check);
        on("POST /download/install.json", true, this::install);
        on("POST /pay/notify.json", true, this::payNotify);
        // session needed
        on("POST /3/user/password.json", false, this::changePassword);
        on("POST /3/user/chang_name.json", false, this::changeName);
        on("GET /3/user/info.json", false, this::userInfo);
        on("GET /3/user/message.json", false, this::messages);
        on("POST /3/user/message.json", false, this::markMessage);
        on("GET /3/user/packages.json", false, this::packages);
        on("POST /3/user/purchase_create.json", false, this::createOrder);
        on("POST /3/user/purchase_check.json", false, this::checkOrder);
        on("POST /3/file/evidence/type.json", false, r -> map("evidenceType", db.siteList("evidence_types")));
        on("POST /3/file/create.json", false, this::createFile);
        on("POST /3/file/rename.json", false, this::renameFile);
        on("GET /3/file/length.json", false, r -> map("length", own(r, r.need("id")).storedLength()));
        on("POST /3/file/upload.json", false, this::upload);
        on("GET /3/file/download.json", false, this::download);
        on("GET /3/file/query.json", false, this::query);
        on("GET /3/file/info.json", false, r -> info(seen(r, r.need("id")), r.me));
        on("GET /3/file/image.json", false, this::thumbnail);
        on("POST /3/file/delete.json", false, r -> delete(r, (int) r.n("type", 0)));
        on("POST /3/file/name_comment.json", false, this::nameComment);
        on("POST /3/file/share.json", false, this::share);
        on("GET /3/file/verify_evidence_no.json", false, this::verifyEvidenceNo);
        on("GET /3/user/get_confirm_code.json", false, this::confirmCode);
        on("GET /3/user/download_confirm_file.json", false, this::confirmFile);
        on("GET /3/user/label.json", false, this::labels);
        on("POST /3/user/label.json", false, this::saveLabel);
        on("POST /3/user/label_create.json", false, this::createLabels);
        on("POST /3/hash/create.json", false, this::createHash);
        on("POST /3/file/safe.json", false, this::safeFile);
        on("GET /3/user/web_page_task.json", false, this::webTasks);
        on("POST /3/user/web_page_task.json", false, this::webTask);
        on("GET /3/web/page/view.json", false, this::webPageView);
        on("POST /3/file/web_page_task.json", false, this::saveWebPage);
    }

    private void on(String route, boolean isOpen, Handler h) {
        routes.put(route, h);
        if (isOpen) open.add(route);
    }

    Object handle(Req r) throws Fail {
        boolean get = r.method.equals("GET");
        if (get && r.path.startsWith("/page/")) return page(r, r.path.substring(6));
        if (get && r.path.startsWith("/s/")) return sharePage(r, r.path.substring(3));
        if (get && db.updateVersion != null && r.path.equals("/download/app-" + db.updateVersion + ".apk")) {
            return new Bytes("application/vnd.android.package-archive", db.updateApk);
        }
        String route = (get ? "GET" : r.method) + " " + r.path;
        Handler h = routes.get(route);
        if (h == null) throw new Fail(404, "10003", "接口不存在");
        Session s = session(r);
        boolean needed = !open.contains(route);
        if (s == null) {
            if (needed) throw new Fail(401, "20001", "登录已失效，请重新登录");
        } else if (System.currentTimeMillis() >= s.accessUntil) {
            if (needed) throw new Fail(401, "20006", "会话已过期");
        } else {
            r.me = db.accounts.get(s.userId);
            if (needed && r.me.agreement_version < db.systemAgreement()) {
                throw new Fail(403, "21100", "用户协议已更新，请阅读并同意新版协议", base + "/page/h5_agreement");
            }
        }
        return h.run(r);
    }

    /** The session whose access token the request carries (header "Authorization: OAuth2 <token>"), or null. */
    private Session session(Req r) {
        String auth = r.header("Authorization");
        return db.byAccess.get(auth != null && auth.startsWith("OAuth2 ") ? auth.substring(7).trim() : "");
    }

    // ---- helpers ----

    static Fail bad(String code, String message) {
        return new Fail(400, code, message);
    }

    static Fail missing(String code, String message) {
        return new Fail(404, code, message);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String x : s.split(",")) {
            if (!x.trim().isEmpty()) out.add(x.trim());
        }
        return out;
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    /** ListInfo: {"results": page page_no (from 1) of page_size, "total": all}. */
    static Map<String, Object> page(Req r, List<?> all) throws Fail {
        int size = (int) Math.max(1, r.n("page_size", 20));
        long from = (Math.max(1, r.n("page_no", 1)) - 1) * size;
        List<?> part = from >= all.size() ? List.of() : all.subList((int) from, (int) Math.min(all.size(), from + size));
        return map("results", part, "total", all.size());
    }

    private void realName(Account a) throws Fail {
        // No route here sets auth to "2", and register gives "0", so only accounts already holding
        // "2" in the store pass.
        if (!"2".equals(a.auth)) throw new Fail(403, "20110", "请先完成实名认证", base + "/page/auth");
    }

    /** A file the caller may see: its own, or a sub-account's for a main account. */
    private FileRec seen(Req r, String id) throws Fail {
        FileRec f = db.files.get(id);
        if (f == null || !db.covers(r.me, f.owner, true)) throw missing("20500", "文件不存在");
        return f;
    }

    private FileRec own(Req r, String id) throws Fail {
        FileRec f = db.files.get(id);
        if (f == null || !f.owner.equals(r.me.user_id)) throw missing("20500", "文件不存在");
        return f;
    }

    /** A file the caller may see whose bytes are all there. */
    private FileRec stored(Req r, String id) throws Fail {
        FileRec f = seen(r, id);
        if (f.bytes == null) throw bad("20505", "文件尚未上传完成");
        return f;
    }

    private static boolean isImage(FileRec f) {
        return f.bytes != null && f.name.toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)");
    }

    private static String mime(String name) {
        String n = name.toLowerCase();
        if (n.matches(".*\\.jpe?g")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    private Label label(Account me, String id) throws Fail {
        Label l = db.labels.get(id);
        if (l == null || !db.covers(me, l.owner, true)) throw missing("20401", "标签不存在");
        return l;
    }

    /** LabelInfo; number = files in the list carrying it. */
    private Map<String, Object> labelJson(Label l) {
        long n = db.files.values().stream().filter(f -> f.complete && f.status == 0 && f.labels.contains(l.id)).count();
        return map("id", l.id, "name", l.name, "number", n);
    }

    /** RemoteEvidenceInfo. */
    Map<String, Object> info(FileRec f, Account me) {
        List<Object> labels = f.labels.stream().map(db.labels::get).filter(l -> l != null)
                .map(this::labelJson).collect(Collectors.toList());
        List<Object> special = new ArrayList<>();
        row(special, "存证编号", f.certNo);
        row(special, "存证时间", f.complete ? time(f.time) : null);
        if ("22".equals(f.type)) {
            row(special, "哈希算法", f.alg);
            row(special, "哈希值", f.hash);
        } else {
            row(special, "文件大小", f.size + " 字节");
            row(special, "MD5", f.md5);
            row(special, "SHA-1", f.sha1);
            row(special, "SHA-256", f.sha256);
            row(special, "SHA-512", f.sha512);
        }
        row(special, "位置", f.extra.get("gps_address"));
        row(special, "通话号码", f.extra.get("caller"));
        return map("id", f.id, "name", f.name, "size", f.size, "time", f.time, "type", f.type, "image", isImage(f),
                "comment", f.comment, "labels", labels, "special", special,
                "is_belong", me != null && f.owner.equals(me.user_id),
                "is_root", flag(f, "is_root"), "is_mock_location_permission", flag(f, "is_mock_location_permission"),
                "has_mock_location_app", flag(f, "has_mock_location_app"),
                "is_confirm", f.bytes != null, "evidence_nos", f.evidenceNos, "alg", f.alg, "hash", f.hash);
    }

    private static void row(List<Object> rows, String name, String value) {
        if (value != null && !value.isEmpty()) rows.add(map("name", name, "value", value));
    }

    private static int flag(FileRec f, String k) {
        String v = f.extra.get(k);
        return "true".equals(v) || "1".equals(v) ? 1 : 0;
    }

    private FileRec newFile(Account a, String name, String type) {
        FileRec f = new FileRec();
        f.id = db.nextId();
        f.owner = a.user_id;
        f.name = name;
        f.type = type;
        f.time = System.currentTimeMillis();
        db.files.put(f.id, f);
        return f;
    }

    /** All bytes are in: the four digests and a certificate number. */
    private void complete(FileRec f) {
        f.bytes = f.data.toByteArray();
        f.data = null;
        f.complete = true;
        f.md5 = hex(digest("MD5", f.bytes));
        f.sha1 = hex(digest("SHA-1", f.bytes));
        f.sha256 = hex(digest("SHA-256", f.bytes));
        f.sha512 = hex(digest("SHA-512", f.bytes));
        f.alg = "SHA-256";
        f.hash = f.sha256;
        f.certNo = db.nextCert();
        db.message(f.owner, "文件《" + f.name + "》已完成存证，存证编号：" + f.certNo);
    }

    /** A whole file stored at once (the test hook EvidenceServer.storeFile). */
    String storeFile(Account a, String name, byte[] data) {
        FileRec f = newFile(a, name, "11");
        f.size = data.length;
        f.data.write(data, 0, data.length);
        complete(f);
        return f.id;
    }

    private FileRec sameName(Account a, String name, String except) {
        for (FileRec f : db.files.values()) {
            if (f.owner.equals(a.user_id) && f.status == 0 && f.name.equals(name) && !f.id.equals(except)) return f;
        }
        return null;
    }

    // ---- session and account ----

    private Map<String, Object> loginResult(Account a) {
        Session s = db.newSession(a.user_id);
        return map("access_token", s.access, "expires", String.valueOf(Store.ACCESS_TTL / 1000),
                "time", System.currentTimeMillis(), "url", base + "/page/h5_agreement", "flush_token", s.flush,
                "userId", a.user_id, "user_name", a.user, "is_debtor", false, "is_primary", a.is_primary,
                "is_agreement", a.agreement_version >= db.systemAgreement(), "stamp_status", 0,
                "agreement_version", a.agreement_version, "system_agreement_version", db.systemAgreement(),
                "user_type", a.user_type, "has_evidence_bag", a.has_evidence_bag, "has_fq_notary", a.has_fq_notary,
                "has_entrust_notary", a.has_entrust_notary, "has_ipr_protection", a.has_ipr_protection);
    }

    private Object login(Req r) throws Fail {
        Account a = db.findUser(r.need("user"));
        if (a == null) throw bad("20101", "用户不存在");
        if (!a.password.equals(r.s("password"))) throw bad("20103", "用户名或密码错误");
        return loginResult(a);
    }

    private Object flush(Req r) throws Fail {
        Session s = db.flushable(r.s("flush_token"));
        Session old = db.byAccess.get(r.s("access_token"));
        if (s == null || (old != null && !old.userId.equals(s.userId))) {
            throw new Fail(401, "20005", "登录已过期，请重新登录");
        }
        if (s.flushGraceUntil == 0) s.flushGraceUntil = System.currentTimeMillis() + Store.FLUSH_GRACE;
        return loginResult(db.accounts.get(s.userId));
    }

    /** type "1" registration (phone must be new), "2" login (phone must exist). */
    private Object sendSms(Req r) throws Fail {
        String phone = r.need("phone");
        if (!phone.matches("1\\d{10}")) throw bad("10003", "手机号格式不正确");
        if (r.s("type").equals("1") && db.findUser(phone) != null) throw bad("20300", "手机号已注册");
        if (r.s("type").equals("2") && db.findUser(phone) == null) throw bad("20301", "手机号未注册");
        // No text message is sent. The code is only kept in the store, where lastSmsCode reads it
        // for a test.
        Sms s = new Sms();
        s.code = db.digits(6);
        s.index = db.nextId();
        s.until = System.currentTimeMillis() + 5 * 60_000L;
        db.sms.put(phone, s);
        return map("index", s.index);
    }

    /** Takes the code sent to phone (once); wrong, stale or of another index: 20003. */
    private void verifyCode(Req r, String phone) throws Fail {
        Sms s = db.sms.get(phone);
        String index = r.s("index");
        if (s == null || System.currentTimeMillis() > s.until || !s.code.equals(r.s("code"))
                || (!index.isEmpty() && !index.equals(s.index))) {
            throw bad("20003", "验证码错误");
        }
        db.sms.remove(phone);
    }

    private Object loginSms(Req r) throws Fail {
        Account a = db.findUser(r.need("phone"));
        if (a == null) throw bad("20301", "手机号未注册");
        verifyCode(r, a.phone);
        return loginResult(a);
    }

    private Object register(Req r) throws Fail {
        String phone = r.need("phone");
        String password = r.need("password");
        String user = r.s("user").isEmpty() ? phone : r.s("user");
        if (db.findUser(phone) != null || db.findUser(user) != null) throw bad("20300", "账号已存在");
        if (password.length() < 6) throw bad("10003", "密码至少 6 位");
        verifyCode(r, phone);
        Account a = new Account();
        a.user_id = db.nextId();
        a.user = user;
        a.phone = phone;
        a.password = password;
        a.name = user;
        a.auth = "0";
        a.is_primary = true;
        a.user_type = "1";
        a.space = db.site.get("default_space").getAsLong();
        a.agreement_version = (int) r.n("agreement_version", 0);
        db.accounts.put(a.user_id, a);
        db.message(a.user_id, "欢迎注册，请先完成实名认证");
        return loginResult(a);
    }

    private Object changePassword(Req r) throws Fail {
        if (!r.me.password.equals(r.s("old_password"))) throw bad("20103", "原密码错误");
        String password = r.need("new_password");
        if (password.length() < 6) throw bad("10003", "密码至少 6 位");
        r.me.password = password;
        return map("user_name", r.me.user);
    }

    private Object changeName(Req r) throws Fail {
        String name = r.need("name");
        Account other = db.findUser(name);
        if (other != null && other != r.me) throw bad("10003", "用户名已存在");
        r.me.user = name;
        return map("result", true);
    }

    /** dao.UserInfo (the app stores it at key 1). */
    private Object userInfo(Req r) {
        long used = 0;
        int hashes = 0;
        for (FileRec f : db.files.values()) {
            if (!f.owner.equals(r.me.user_id)) continue;
            used += f.storedLength();
            hashes += "22".equals(f.type) ? 1 : 0;
        }
        return map("id", 1, "space_use", used, "hash_use", hashes, "auth", r.me.auth, "url", base + "/page/auth");
    }

    private static Map<String, Object> messageJson(Message m) {
        return map("id", m.id, "message", m.message, "time", m.time, "read", m.read);
    }

    private Object messages(Req r) throws Fail {
        return page(r, db.messages.stream().filter(m -> m.owner.equals(r.me.user_id))
                .map(Routes::messageJson).collect(Collectors.toList()));
    }

    /** type "1" read, "2" delete. */
    private Object markMessage(Req r) throws Fail {
        String id = r.need("id");
        Message m = db.messages.stream().filter(x -> x.id.equals(id) && x.owner.equals(r.me.user_id)).findFirst()
                .orElseThrow(() -> missing("10003", "消息不存在"));
        String type = r.need("type");
        if (!type.equals("1") && !type.equals("2")) throw bad("10003", "参数错误：type");
        m.read = true;
        if (type.equals("2")) db.messages.remove(m);
        return messageJson(m);
    }

    // ---- packages and orders ----

    private JsonObject pkg(String id) throws Fail {
        for (JsonElement e : db.site.getAsJsonObject("packages").getAsJsonArray("results")) {
            if (e.getAsJsonObject().get("package_id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw missing("10003", "套餐不存在");
    }

    /** PackageResult; each describe is sent as JSON text, as the app reads it. */
    private Object packages(Req r) {
        JsonObject p = db.site.getAsJsonObject("packages").deepCopy();
        for (JsonElement e : p.getAsJsonArray("results")) {
            e.getAsJsonObject().addProperty("describe", e.getAsJsonObject().get("describe").toString());
        }
        return p;
    }

    private Object createOrder(Req r) throws Fail {
        JsonObject p = pkg(r.need("package_id"));
        int count = (int) r.n("count", 1);
        int payType = (int) r.n("pay_type", 0);
        if (count < 1 || (payType != 1 && payType != 2)) throw bad("10003", "参数错误");
        Order o = new Order();
        o.order_no = "PO" + db.nextId();
        o.user_id = r.me.user_id;
        o.package_id = p.get("package_id").getAsString();
        o.count = count;
        // appid and partnerid are the fixed text local, and sign and noncestr are random tokens,
        // not signed the way Alipay and WeChat Pay order data are. The Alipay string carries no
        // sign at all.
        long money = p.get("money").getAsLong() * count;
        // Alipay (1) gets an order string, WeChat (2) its pay fields; both carry the order number.
        o.pay_no = payType == 1
                ? "out_trade_no=" + o.order_no + "&total_amount=" + String.format("%.2f", money / 100.0) + "&subject=" + o.package_id
                : "appid=local&partnerid=local&prepayid=" + o.order_no + "&noncestr=" + db.token()
                + "&timestamp=" + System.currentTimeMillis() / 1000 + "&package=Sign=WXPay&sign=" + db.token();
        db.orders.put(o.order_no, o);
        return map("user_id", o.user_id, "order_no", o.order_no, "pay_no", o.pay_no);
    }

    private Object checkOrder(Req r) throws Fail {
        Order o = db.orders.get(r.need("order_no"));
        if (o == null || !o.user_id.equals(r.me.user_id)) throw missing("10003", "订单不存在");
        return map("order_no", o.order_no, "status", o.paid ? "1" : "0", "paid", o.paid);
    }

    /** The payment side's notice: the only thing that marks an order paid (and adds its space). */
    private Object payNotify(Req r) throws Fail {
        // Only order_no is read; no signature, amount or payer is checked, unlike the signed
        // notices Alipay and WeChat Pay send. A repeated notice for a paid order changes nothing
        // and still answers success.
        Order o = db.orders.get(r.need("order_no"));
        if (o == null) throw missing("10003", "订单不存在");
        if (!o.paid) {
            o.paid = true;
            db.accounts.get(o.user_id).space += pkg(o.package_id).get("space").getAsLong() * o.count;
            db.message(o.user_id, "订单 " + o.order_no + " 已支付，套餐已生效");
        }
        return map("result", "success");
    }

    // ---- site ----

    private Object sysConfig(Req r) {
        List<Object> data = new ArrayList<>();
        for (JsonElement e : db.siteList("modules")) {
            String module = e.getAsJsonObject().get("module").getAsString();
            if (r.s("module").isEmpty() || r.s("module").equals(module)) {
                data.add(map("module", module, "title", e.getAsJsonObject().get("title").getAsString(), "url", base + "/page/" + module));
            }
        }
        return map("data", data);
    }

    /** A page of the site; the agreement, opened with the session of an account behind it, also offers to accept it. */
    private Object page(Req r, String name) {
        for (JsonElement e : db.siteList("modules")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("module").getAsString().equals(name)) {
                String body = "<p>" + esc(m.get("text").getAsString()) + "</p>";
                Session s = session(r);
                Account me = s == null || System.currentTimeMillis() >= s.accessUntil ? null : db.accounts.get(s.userId);
                if (name.equals("h5_agreement") && me != null && me.agreement_version < db.systemAgreement()) {
                    String token = db.token();
                    db.agreeTokens.put(token, me.user_id);
                    body += "<form method=\"post\" action=\"/page/h5_agreement/agree\"><input type=\"hidden\" name=\"token\" value=\""
                            + token + "\"><button type=\"submit\">同意第 " + db.systemAgreement() + " 版用户协议</button></form>";
                }
                return html(m.get("title").getAsString(), body);
            }
        }
        Bytes b = html("页面不存在", "");
        b.status = 404;
        return b;
    }

    /** The accept form of the agreement page: its account now holds the version in force. */
    private Object agree(Req r) throws Fail {
        Account a = db.accounts.get(db.agreeTokens.remove(r.s("token")));
        if (a == null) throw bad("10003", "页面已过期，请重新打开协议");
        a.agreement_version = db.systemAgreement();
        return html("已同意用户协议", "<p>请返回应用继续使用。</p>");
    }

    static Bytes html(String title, String body) {
        String doc = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
        return new Bytes("text/html; charset=utf-8", doc.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** UpdateInfo for the package a test set with EvidenceServer.setUpdate; none set: no new version. */
    private Object updateInfo(Req r) {
        String v = db.updateVersion;
        return map("hasNewVersion", v != null, "currentVersion", v,
                "updateContent", v == null ? null : "版本 " + v + "：修复已知问题",
                "downloadUrl", v == null ? null : base + "/download/app-" + v + ".apk", "packageHash", db.updateMd5);
    }

    /** BannerList; img is the Base64 text of a PNG the server drew. */
    private Object banners(Req r) {
        List<Object> out = new ArrayList<>();
        JsonArray list = db.siteList("banners");
        for (int i = 0; i < list.size(); i++) {
            JsonObject b = list.get(i).getAsJsonObject();
            if (!r.s("type").isEmpty() && !r.s("type").equals(b.get("type").getAsString())) continue;
            out.add(map("img", Base64.getEncoder().encodeToString(bannerPngs.get(i)), "prf", b.get("prf").getAsString(),
                    "url", b.has("page") ? base + "/page/" + b.get("page").getAsString() : null));
        }
        return map("results", out);
    }

    /** The agent's install report (JSON AfterInstallInfo): kept, answered with an install code. */
    private Object install(Req r) throws Fail {
        JsonObject report = r.json();
        String code = "IC" + db.nextId();
        report.addProperty("install_code", code);
        db.installs.add(report.toString());
        return map("code", code);
    }

    // ---- files ----

    private Object createFile(Req r) throws Fail {
        Account a = r.me;
        realName(a);
        String name = r.need("name");
        long size = r.n("size", -1);
        if (size < 0) throw bad("10004", "缺少参数：size");
        FileRec same = sameName(a, name, "");
        if (same != null && !same.complete && same.size == size) return map("id", same.id); // go on where it stopped
        if (same != null) throw bad("20501", "文件名重复");
        roomFor(a, size);
        List<String> labels = split(r.s("labels"));
        for (String l : labels) label(a, l);
        FileRec f = newFile(a, name, r.s("type").isEmpty() ? "11" : r.s("type"));
        f.size = size;
        f.time = r.n("create_time", f.time);
        f.comment = r.s("comment").isEmpty() ? null : r.s("comment");
        f.labels = labels;
        f.evidenceNos = split(r.s("evidence_bag_number"));
        for (String k : List.of("gps", "gps_address", "caller", "duration", "apply_no", "hash", "secret",
                "is_root", "is_mock_location_permission", "has_mock_location_app")) {
            if (!r.s(k).isEmpty()) f.extra.put(k, r.s(k));
        }
        if (size == 0) complete(f);
        return map("id", f.id);
    }

    private Object renameFile(Req r) throws Fail {
        FileRec f = own(r, r.need("id"));
        String name = r.need("name");
        if (sameName(r.me, name, f.id) != null) throw bad("20501", "文件名重复");
        f.name = name;
        return map("id", f.id);
    }

    /** Appends the body at index, which must be the stored length. */
    /** The account's space must hold what its files already take plus size. */
    private void roomFor(Account a, long size) throws Fail {
        long reserved = db.files.values().stream().filter(f -> f.owner.equals(a.user_id)).mapToLong(f -> f.size).sum();
        if (reserved + size > a.space) throw bad(a.is_primary ? "20113" : "20114", "存储空间已满");
    }

    private Object upload(Req r) throws Fail {
        FileRec f = own(r, r.need("id"));
        if (f.complete) throw bad("20503", "文件已上传");
        long index = r.n("index", -1);
        if (index != f.data.size() || index + r.body.length > f.size) throw bad("20504", "上传位置错误");
        db.stallAt(index);
        f.data.write(r.body, 0, r.body.length);
        if (f.data.size() == f.size) complete(f);
        return map("id", f.id);
    }

    /** Range "bytes=<from>-<to>" (to may pass the end) or none / empty for the whole file. */
    private Object download(Req r) throws Fail {
        FileRec f = stored(r, r.need("id"));
        String range = r.header("Range");
        long size = f.bytes.length, from = 0, to = size - 1;
        boolean ranged = range != null && !range.trim().isEmpty();
        if (ranged) {
            Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
            if (!m.matches()) throw new Fail(416, "10003", "下载范围错误");
            from = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
        }
        if (from >= size) return new Bytes(mime(f.name), new byte[0]);
        Bytes b = new Bytes(mime(f.name), Arrays.copyOfRange(f.bytes, (int) from, (int) Math.max(from, to + 1)));
        // A test's hold point inside the sent range makes EvidenceServer.send pause after holdAt
        // minus from bytes. For example, with from 100 and holdAt 150, it pauses after 50 bytes.
        if (db.holdAt > from && db.holdAt < from + b.data.length) b.stallAfter = (int) (db.holdAt - from);
        if (ranged) {
            b.status = 206;
            b.headers.put("Content-Range", "bytes " + from + "-" + (from + b.data.length - 1) + "/" + size);
        }
        return b;
    }

    /** Stored evidence, newest first; status 1 = the recycle bin. */
    private Object query(Req r) throws Fail {
        boolean sub = r.flag("include_sub");
        int status = (int) r.n("status", 0);
        List<String> types = split(r.s("type"));
        long start = r.n("start_time", 0), end = r.n("end_time", 0);
        String name = r.s("name").toLowerCase(), label = r.s("label");
        return page(r, db.files.values().stream()
                .filter(f -> f.complete && f.status == status && db.covers(r.me, f.owner, sub)
                        && (types.isEmpty() || types.contains(f.type)) && (start == 0 || f.time >= start)
                        && (end == 0 || f.time <= end) && f.name.toLowerCase().contains(name)
                        && (label.isEmpty() || f.labels.contains(label)))
                .sorted(Comparator.comparingLong((FileRec f) -> f.time).reversed())
                .map(f -> info(f, r.me)).collect(Collectors.toList()));
    }

    private Object thumbnail(Req r) throws Fail {
        FileRec f = seen(r, r.need("id"));
        if (!isImage(f)) throw missing("20502", "缩略图不存在");
        return map("img", Base64.getEncoder().encodeToString(f.bytes));
    }

    /**
     * type 0 to the recycle bin, 1 back out of it, 2 gone for good. FileStateResult, per id:
     * 0 done, 1 not found, 2 already in the recycle bin, 3 not the caller's own.
     */
    private Object delete(Req r, int type) throws Fail {
        if (type < 0 || type > 2) throw bad("10003", "参数错误：type");
        List<Object> results = new ArrayList<>();
        for (String id : split(r.need("ids"))) {
            FileRec f = db.files.get(id);
            int state = 0;
            if (f == null || !db.covers(r.me, f.owner, true)) {
                state = 1;
            } else if (!f.owner.equals(r.me.user_id)) {
                state = 3;
            } else if (type == 0) {
                state = f.status == 1 ? 2 : 0;
                f.status = 1;
            } else if (type == 1) {
                state = f.status == 1 ? 0 : 1;
                f.status = 0;
            } else {
                db.files.remove(id);
            }
            results.add(map("id", id, "type", state));
        }
        return map("results", results);
    }

    /** Sets what is sent: name, labels (label ids), comment, evidence_nos (comma lists). */
    private Object nameComment(Req r) throws Fail {
        FileRec f = own(r, r.need("id"));
        String name = r.s("name");
        if (!name.isEmpty() && sameName(r.me, name, f.id) != null) throw bad("20501", "文件名重复");
        if (!name.isEmpty()) f.name = name;
        if (r.p.containsKey("labels")) {
            List<String> labels = split(r.s("labels"));
            for (String l : labels) label(r.me, l);
            f.labels = labels;
        }
        if (r.p.containsKey("comment")) f.comment = r.s("comment");
        if (r.p.containsKey("evidence_nos")) f.evidenceNos = split(r.s("evidence_nos"));
        return info(f, r.me);
    }

    private Object verifyEvidenceNo(Req r) throws Fail {
        if (db.byCert(r.need("evidence_no")) == null) throw missing("20700", "证书编号不存在");
        return map("result", true);
    }

    /** ShareUrlResult: a link this server serves; channel 0 (link) also gets a password, 4 is mailed. */
    private Object share(Req r) throws Fail {
        List<String> ids = split(r.need("ids"));
        for (String id : ids) stored(r, id);
        int channel = (int) r.n("channel", 0);
        Share s = new Share();
        s.token = db.token();
        s.ids = ids;
        s.password = channel == 0 ? db.digits(4) : null;
        String url = base + "/s/" + s.token;
        // No mail leaves the server; only an in-app message names the address.
        if (channel == 4) {
            String email = r.need("email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw bad("10003", "邮箱格式不正确");
            db.message(r.me.user_id, "分享链接已发送至 " + email);
        }
        db.shares.put(s.token, s);
        return map("url", url, "password", s.password);
    }

    /** /s/<token>[/<file id>]?pwd=: the list of shared files, or one file's bytes. */
    private Object sharePage(Req r, String rest) throws Fail {
        String[] parts = rest.split("/");
        Share s = db.shares.get(parts[0]);
        String pwd = r.s("pwd");
        Bytes b = null;
        if (s == null) {
            b = html("分享不存在", "");
            b.status = 404;
        } else if (s.password != null && !s.password.equals(pwd)) {
            b = html("请输入提取密码", (pwd.isEmpty() ? "" : "<p>密码错误</p>")
                    + "<form method=\"get\"><input name=\"pwd\"><button type=\"submit\">查看</button></form>");
            b.status = pwd.isEmpty() ? 200 : 403;
        }
        if (b != null) return b;
        if (parts.length > 1) {
            FileRec f = db.files.get(parts[1]);
            if (f == null || !s.ids.contains(f.id) || f.bytes == null) throw missing("20500", "文件不存在");
            return new Bytes(mime(f.name), f.bytes);
        }
        StringBuilder list = new StringBuilder("<ul>");
        for (String id : s.ids) {
            FileRec f = db.files.get(id);
            if (f == null || f.bytes == null) continue;
            list.append("<li><a href=\"/s/").append(s.token).append('/').append(id).append(s.password == null ? "" : "?pwd=" + s.password)
                    .append("\">").append(esc(f.name)).append("</a> ").append(f.size).append(" 字节</li>");
        }
        return html("分享的文件", list.append("</ul>").toString());
    }

    /** ExtractionCodeResult: a 6-digit code per file, renewed after 7 days. */
    private Object confirmCode(Req r) throws Fail {
        FileRec f = stored(r, r.need("file_id"));
        long now = System.currentTimeMillis();
        if (f.confirmCode == null || now >= f.confirmUntil) {
            f.confirmCode = db.digits(6);
            f.confirmUntil = now + 7 * 24 * 3600_000L;
        }
        return map("extractCode", f.confirmCode, "exprireTime", time(f.confirmUntil), "appHelpUrl", base + "/page/h5_help");
    }

    private Object confirmFile(Req r) throws Fail {
        FileRec f = stored(r, r.need("file_id"));
        List<String> lines = new ArrayList<>(List.of("Evidence confirmation", "", "Certificate No: " + f.certNo,
                "File id: " + f.id, "Size: " + f.size + " bytes", "Stored: " + time(f.time), "MD5: " + f.md5,
                "SHA-1: " + f.sha1, "SHA-256: " + f.sha256));
        if (f.confirmCode != null) lines.add("Extract code: " + f.confirmCode);
        return new Bytes("application/pdf", Renders.pdf(lines));
    }

    // ---- labels ----

    private Object labels(Req r) throws Fail {
        boolean sub = r.flag("include_sub");
        return page(r, db.labels.values().stream()
                .filter(l -> db.covers(r.me, l.owner, sub) && l.name.contains(r.s("name")))
                .map(this::labelJson).collect(Collectors.toList()));
    }

    private void unique(Account me, String name, Label except) throws Fail {
        for (Label l : db.labels.values()) {
            if (l != except && l.owner.equals(me.user_id) && l.name.equals(name)) throw bad("20400", "标签已存在");
        }
    }

    private Label addLabel(Account me, String name) throws Fail {
        unique(me, name, null);
        Label l = new Label();
        l.id = db.nextId();
        l.owner = me.user_id;
        l.name = name;
        db.labels.put(l.id, l);
        return l;
    }

    /** id + name renames, name alone creates. */
    private Object saveLabel(Req r) throws Fail {
        String name = r.need("name");
        if (r.s("id").isEmpty()) return labelJson(addLabel(r.me, name));
        Label l = label(r.me, r.s("id"));
        unique(r.me, name, l);
        l.name = name;
        return labelJson(l);
    }

    /** JSON LabelCreateInfo {"labels": [names]} -> AddLabelResult {"data": [ids]}. */
    private Object createLabels(Req r) throws Fail {
        JsonArray names = r.json().getAsJsonArray("labels");
        if (names == null || names.size() == 0) throw bad("10004", "缺少参数：labels");
        List<String> ids = new ArrayList<>();
        for (JsonElement n : names) ids.add(addLabel(r.me, n.getAsString().trim()).id);
        return map("data", ids);
    }

    // ---- hashes ----

    private static String field(JsonObject o, String... names) {
        for (String n : names) {
            if (o.has(n) && !o.get(n).isJsonNull()) return o.get(n).getAsString().trim();
        }
        return "";
    }

    /**
     * JSON HashCreateInfo {"hash_info": [{"name", "hash", "hash_type": "3" SHA-256 | "4" SHA-512}]}
     * (the list may sit under another name; camelCase item names are taken too). Kept as type 22.
     */
    private Object createHash(Req r) throws Fail {
        JsonArray list = null;
        for (Map.Entry<String, JsonElement> e : r.json().entrySet()) {
            if (e.getValue().isJsonArray()) list = e.getValue().getAsJsonArray();
        }
        if (list == null || list.size() == 0) throw bad("10004", "缺少参数：hash_info");
        List<String> ids = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            String type = field(o, "hash_type", "hashType");
            String hash = field(o, "hash").toLowerCase();
            int len = type.equals("4") ? 128 : type.equals("3") ? 64 : -1;
            if (len < 0 || !hash.matches("[0-9a-f]{" + len + "}")) throw bad("10003", "哈希值格式不正确");
            String name = field(o, "name", "file_name", "fileName");
            FileRec f = newFile(r.me, name.isEmpty() ? hash.substring(0, 16) : name, "22");
            f.alg = len == 128 ? "SHA-512" : "SHA-256";
            f.hash = hash;
            f.complete = true;
            f.certNo = db.nextCert();
            ids.add(f.id);
        }
        return map("data", ids);
    }

    /**
     * A local evidence's hash (hash, alg, name, size, time, type) -> FileIdResult: kept for the
     * account, once per hash and name, for the checks to find.
     */
    private Object safeFile(Req r) throws Fail {
        String alg = r.s("alg").isEmpty() ? "SHA-256" : r.s("alg").toUpperCase();
        String hash = r.need("hash").toLowerCase();
        int len = alg.equals("SHA-512") ? 128 : alg.equals("SHA-256") ? 64 : -1;
        if (len < 0 || !hash.matches("[0-9a-f]{" + len + "}")) throw bad("10003", "哈希值格式不正确");
        String name = r.need("name");
        for (FileRec f : db.safe.values()) {
            if (f.owner.equals(r.me.user_id) && f.hash.equals(hash) && f.name.equals(name)) return map("id", f.id);
        }
        FileRec f = new FileRec();
        f.id = db.nextId();
        f.owner = r.me.user_id;
        f.name = name;
        f.type = r.s("type");
        f.size = r.n("size", 0);
        f.time = r.n("time", System.currentTimeMillis());
        f.alg = alg;
        f.hash = hash;
        f.complete = true;
        db.safe.put(f.id, f);
        return map("id", f.id);
    }

    /**
     * Check centre, open to all (signed): the evidence whose hash (hashcheck: hash) or one of whose
     * digests (filecheck: file_code = certificate number or id, hash = md5,sha1,sha256,sha512)
     * matches, or a local evidence's hash the app registered, preferring the caller's own; 20500
     * when none does.
     */
    private Object check(Req r) throws Fail {
        List<String> hashes = split(r.need("hash").toLowerCase());
        String code = r.s("file_code");
        FileRec found = null;
        List<FileRec> all = new ArrayList<>(db.files.values());
        all.addAll(db.safe.values());
        for (FileRec f : all) {
            if (!f.complete || (!code.isEmpty() && !code.equalsIgnoreCase(f.certNo) && !code.equals(f.id))) continue;
            boolean hit = false;
            for (String h : hashes) {
                hit |= h.equals(f.hash) || h.equals(f.md5) || h.equals(f.sha1) || h.equals(f.sha256) || h.equals(f.sha512);
            }
            if (hit && (found == null || (r.me != null && f.owner.equals(r.me.user_id)))) found = f;
        }
        if (found == null) throw missing("20500", "未找到匹配的存证");
        Map<String, Object> info = info(found, r.me);
        @SuppressWarnings("unchecked")
        List<Object> special = (List<Object>) info.get("special");
        special.add(0, map("name", "校验结果", "value", "与存证一致"));
        special.add(1, map("name", "文件名称", "value", found.name));
        return info;
    }

    // ---- web tasks ----

    /** WebTaskInfo; status 1 waiting, 2 capturing, 3 captured, 4 failed; preview 2 = not yet viewed. */
    private static Map<String, Object> taskJson(WebTask t) {
        return map("id", t.id, "url", t.url, "title", t.title, "status", t.status, "time", t.time, "preview", t.preview);
    }

    private Object webTasks(Req r) throws Fail {
        return page(r, db.tasks.values().stream().filter(t -> t.owner.equals(r.me.user_id))
                .sorted(Comparator.comparingLong((WebTask t) -> t.time).reversed())
                .map(Routes::taskJson).collect(Collectors.toList()));
    }

    private WebTask task(Req r, String id) throws Fail {
        WebTask t = db.tasks.get(id);
        if (t == null || !t.owner.equals(r.me.user_id)) throw missing("20600", "网页取证任务不存在");
        return t;
    }

    /** type 1 create (url, browse), 2 capture again (id, url), 3 delete (id = comma list). */
    private Object webTask(Req r) throws Fail {
        String type = r.need("type");
        if (type.equals("3")) {
            for (String id : split(r.need("id"))) db.tasks.remove(task(r, id).id);
            return map("id", r.s("id"));
        }
        if (!type.equals("1") && !type.equals("2")) throw bad("10003", "参数错误：type");
        realName(r.me);
        WebTask t = type.equals("2") ? task(r, r.need("id")) : new WebTask();
        String given = r.s("url").isEmpty() && t.url != null ? t.url : r.need("url");
        // the app also takes an address without its scheme
        String url = given.matches("(?i)[a-z][a-z0-9+.-]*://.*") ? given : "http://" + given;
        URI uri;
        try {
            uri = URI.create(url);
        } catch (IllegalArgumentException e) {
            uri = null;
        }
        if (uri == null || uri.getHost() == null || !String.valueOf(uri.getScheme()).matches("(?i)https?")) {
            throw bad("10003", "网址不正确");
        }
        if (t.id == null) {
            t.id = db.nextId();
            t.owner = r.me.user_id;
            t.browse = (int) r.n("browse", 0);
            db.tasks.put(t.id, t);
        }
        t.url = url;
        t.status = "1";
        t.time = System.currentTimeMillis();
        t.image = null;
        String id = t.id;
        capture.execute(() -> capture(id, url));
        return taskJson(t);
    }

    /** Fetches the page, only from this machine (127.0.0.1 / localhost), and draws it. */
    private void capture(String id, String url) {
        synchronized (db) {
            WebTask t = db.tasks.get(id);
            if (t == null) return;
            t.status = "2";
        }
        String title = null;
        byte[] picture = null;
        String host = URI.create(url).getHost().toLowerCase();
        // Any other host ends as a failed task (status 4) without a request being made.
        if (host.equals("127.0.0.1") || host.equals("localhost")) {
            try {
                HttpURLConnection c = (HttpURLConnection) URI.create(url).toURL().openConnection();
                c.setInstanceFollowRedirects(false);
                c.setConnectTimeout(5000);
                c.setReadTimeout(10000);
                if (c.getResponseCode() / 100 == 2) {
                    byte[] raw;
                    try (InputStream in = c.getInputStream()) {
                        raw = in.readNBytes(2 << 20);
                    }
                    Matcher cs = Pattern.compile("charset=([\\w-]+)").matcher(String.valueOf(c.getContentType()));
                    String page = new String(raw, cs.find() ? Charset.forName(cs.group(1)) : StandardCharsets.UTF_8);
                    Matcher tm = Pattern.compile("(?is)<title[^>]*>(.*?)</title>").matcher(page);
                    title = tm.find() ? unesc(tm.group(1).trim()) : url;
                    String text = unesc(page.replaceAll("(?is)<(script|style|title)[^>]*>.*?</\\1>", " ")
                            .replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
                    picture = Renders.page(url, title, text);
                }
                c.disconnect();
            } catch (Exception e) {
                picture = null;
            }
        }
        synchronized (db) {
            WebTask t = db.tasks.get(id);
            if (t == null || !url.equals(t.url)) return;
            t.title = title;
            t.image = picture;
            t.status = picture != null ? "3" : "4";
            t.preview = picture != null ? 2 : 0;
            db.message(t.owner, picture != null ? "网页取证完成：" + title : "网页取证失败：" + url);
        }
    }

    private static String unesc(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&nbsp;", " ").replace("&amp;", "&");
    }

    /** The captured page, as a JPEG. */
    private Object webPageView(Req r) throws Fail {
        WebTask t = task(r, r.need("id"));
        if (t.image == null) throw missing("20600", "网页取证尚未完成");
        t.preview = 1;
        return new Bytes("image/jpeg", t.image);
    }

    /** Saves a captured page as the user's web evidence (type "07"): id, name, comment, labels; the task becomes 5, saved. */
    private Object saveWebPage(Req r) throws Fail {
        realName(r.me);
        WebTask t = task(r, r.need("id"));
        if (t.image == null) throw bad("20601", "网页取证尚未完成");
        if ("5".equals(t.status)) throw bad("20602", "网页已保存");
        String name = r.need("name").toLowerCase().endsWith(".jpg") ? r.need("name") : r.need("name") + ".jpg";
        if (sameName(r.me, name, "") != null) throw bad("20501", "文件名重复");
        roomFor(r.me, t.image.length);
        List<String> labels = split(r.s("labels"));
        for (String l : labels) label(r.me, l);
        FileRec f = newFile(r.me, name, "07");
        f.size = t.image.length;
        f.comment = r.s("comment").isEmpty() ? null : r.s("comment");
        f.labels = labels;
        f.extra.put("url", t.url);
        f.data.write(t.image, 0, t.image.length);
        complete(f);
        t.status = "5";
        return map("id", f.id);
    }
}
