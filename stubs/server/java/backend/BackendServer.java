// Stands in for the app's backend (/ceshi1/... on the *.example:8090 hosts and 192.168.1.60:8080),
// which can't be had here. It does the backend's work on seed data from stubs/server/data (or the
// folder named by the system property backend.data), kept in memory per instance.
//
// The app reaches it through the JVM's HTTP proxy setting (http.proxyHost=127.0.0.1,
// http.proxyPort=<port>); requests then carry an absolute URL, and this server routes by the path
// after /ceshi1/ whatever the host. It listens on 127.0.0.1 only.
//   In a test:   BackendServer s = BackendServer.start(0); ... s.port() ... s.stop();
//   As a process: java -cp <classes>:gson-2.10.1.jar backend.BackendServer <port>
//
// Uploads (multipart): the file is any part with a filename; it is stored under that filename.
// uploadKaochakhImage also takes text fields userid, type (the item code, e.g. sfzphoto; else
// itemType, else any field whose value is an item code) and filetype (image/audio).
// queryCsdhb: the seed keeps latitude under jingdu and longitude under weidu, as GaoDeActivity reads them.
// It also starts WlRelay, the org.wl chat server of the consult chat (port: wlPort(); setting backend.wl.port).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8";
    private static final String USER_KEYS = "id truename sex mobilenumber usertype integra_spare datebirth IDcard marrys"
            + " e_level profession unitname telephones email fax zips citys citystwo addressj userpic";
    /** updateUserInfo category number -> user field. */
    private static final String[] CATEGORY = {"", "datebirth", "IDcard", "marrys", "e_level", "profession", "unitname",
            "telephones", "email", "fax", "zips", "citys", "citystwo", "addressj", "userpic"};
    private static final String CAR_KEYS = "id brnName serName modName img dklsf dklsfyg dkbfs dkbfsyg sczdj tmj type sftj addtime addname";
    private static final String CARLOAN_KEYS = "id truename IDcard carid carname userids repayname repayday repaybank repaycard"
            + " repaycapital repayinterest repaytotal isrepay overdves addname addtime";
    private static final String USERCAR_KEYS = "id truename IDcard carname buytime carkind buymodel carsafe safetimest safetimend"
            + " safecontent cards carsnum carmotors residetime useid types carchannel addtime dealer_na addname carzt";
    private static final List<String> ITEMS = Arrays.asList("sfzphoto", "sfzphotop", "hkbzp", "dszm", "fczs", "yhls", "srzmwj",
            "fwzp", "ybsbtp", "gjjzp", "workpic", "xuewz", "yinhangka", "shenghpj", "qitaxx", "jkrsp", "jkrposp", "fwsp", "zzsps", "wzdwsp");
    private static final String[] RUNNINGS = {"", "即将开始", "活动进行中", "活动已结束"};
    private static final String PAID = "支付成功";

    private final Store store;
    private final HttpServer server;
    private final ExecutorService pool;
    private final Random random = new Random();
    private volatile boolean log;
    private final WlRelay wl;

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0].trim()) : 8090);
        s.log = true;
        System.out.println("backend stand-in listening on 127.0.0.1:" + s.port() + ", data " + s.store.dir.getAbsolutePath());
        System.out.println("org.wl relay listening on 127.0.0.1:" + s.wlPort());
        new CountDownLatch(1).await();
    }

    /** Starts a server with fresh seed data on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        String d = System.getProperty("backend.data");
        return new BackendServer(new Store(new File(d != null && !d.isEmpty() ? d : "stubs/server/data")), port);
    }

    private BackendServer(Store store, int port) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        server.start();
        wl = new WlRelay(store, Integer.getInteger("backend.wl.port", 0));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Port of the org.wl relay (consult chat) started with this server. */
    public int wlPort() {
        return wl.port();
    }

    public void stop() {
        wl.stop();
        server.stop(0);
        pool.shutdownNow();
    }

    // ---- HTTP plumbing ----

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;
        Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    private static final class Req {
        final Map<String, String> p = new HashMap<String, String>();
        List<Multipart.FilePart> files = new ArrayList<Multipart.FilePart>();
        String get(String k) { String v = p.get(k); return v == null ? "" : v; }
        String id(String k) { return get(k).trim(); }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply r;
        String path = ex.getRequestURI().getPath();
        try {
            if ("/Main/tuangouh_wapjsq.aspx".equals(path)) path = "/ceshi1/jsq/tuangouh_wapjsq.html"; // CalculatorActivity's web loan calculator (www.autoshop.example)
            if (path == null || !path.startsWith("/ceshi1/")) {
                r = notFound(path);
            } else {
                String name = path.substring("/ceshi1/".length());
                Req q = parse(ex);
                synchronized (store) {
                    r = route(name, q);
                    if (r == null) {
                        byte[] f = store.file(name);
                        r = f == null ? notFound(path) : new Reply(200, fileType(name, f), f);
                    }
                }
            }
        } catch (Exception e) {
            r = new Reply(500, "text/plain; charset=utf-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        }
        if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + r.code);
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        if (r.body.length > 0) ex.getResponseBody().write(r.body);
        ex.close();
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) form(raw.getBytes(fitsLatin1(raw) ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8), q.p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) q.files = Multipart.parse(body, type, q.p);
        else if (body.length > 0) form(body, q.p);
        return q;
    }

    private static boolean fitsLatin1(String s) {
        for (int i = 0; i < s.length(); i++) if (s.charAt(i) > 0xFF) return false;
        return true;
    }

    /** Parses k=v&k=v (a trailing & or empty pairs are fine) into map, decoding leniently. */
    static void form(byte[] b, Map<String, String> map) {
        int i = 0;
        while (i < b.length) {
            int amp = i;
            while (amp < b.length && b[amp] != '&') amp++;
            int eq = i;
            while (eq < amp && b[eq] != '=') eq++;
            String k = decode(b, i, eq).trim();
            if (!k.isEmpty()) map.put(k, eq < amp ? decode(b, eq + 1, amp) : "");
            i = amp + 1;
        }
    }

    /** URL-decodes as UTF-8; '+' is a space, a '%' without two hex digits stays as it is, raw bytes pass through. */
    static String decode(byte[] b, int from, int to) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = from; i < to; i++) {
            int c = b[i];
            if (c == '+') out.write(' ');
            else if (c == '%' && i + 2 < to && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
                out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
                i += 2;
            } else out.write(c);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte c) {
        return c >= '0' && c <= '9' ? c - '0' : c >= 'a' && c <= 'f' ? c - 'a' + 10 : c >= 'A' && c <= 'F' ? c - 'A' + 10 : -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String fileType(String name, byte[] f) {
        if (f.length > 3 && (f[0] & 0xFF) == 0x89 && f[1] == 'P' && f[2] == 'N' && f[3] == 'G') return "image/png";
        if (f.length > 2 && (f[0] & 0xFF) == 0xFF && (f[1] & 0xFF) == 0xD8) return "image/jpeg";
        String n = name.toLowerCase();
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".html")) return HTML;
        if (n.endsWith(".json")) return JSON;
        return "application/octet-stream";
    }

    private static Reply notFound(String path) {
        return new Reply(404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply json(JsonElement e) {
        return new Reply(200, JSON, GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply count(int n) {
        JsonObject o = new JsonObject();
        o.addProperty("count", n);
        return json(o);
    }

    private static Reply persons(JsonArray a) {
        JsonObject o = new JsonObject();
        o.add("persons", a);
        return json(o);
    }

    // ---- small data helpers ----

    private static String str(JsonObject o, String k) {
        return Store.str(o, k);
    }

    /** A copy of the named keys of src; a missing key becomes "". */
    private static JsonObject pick(JsonObject src, String keys) {
        JsonObject o = new JsonObject();
        for (String k : keys.split(" ")) {
            JsonElement e = src == null ? null : src.get(k);
            o.add(k, e == null || e.isJsonNull() ? new JsonPrimitive("") : e.deepCopy());
        }
        return o;
    }

    private static JsonArray pickAll(List<JsonObject> rows, String keys) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(pick(r, keys));
        return a;
    }

    private static int toInt(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return dflt; }
    }

    private static Double num(String s) {
        try { return Double.valueOf(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    /** Price (in 万) within [min, max]; an empty or non-numeric bound is open. */
    private static boolean inRange(String price, String min, String max) {
        Double lo = num(min), hi = num(max), p = num(price);
        if (lo == null && hi == null) return true;
        return p != null && (lo == null || p >= lo) && (hi == null || p <= hi);
    }

    /** Page pageNo (from 1) of pageSize items; no or bad pageSize means all. */
    private static JsonArray page(JsonArray all, Req q) {
        int size = toInt(q.get("pageSize"), 0), no = Math.max(1, toInt(q.get("pageNo"), 1));
        if (size <= 0) return all;
        JsonArray a = new JsonArray();
        for (long i = (long) (no - 1) * size; i < all.size() && i < (long) no * size; i++) a.add(all.get((int) i));
        return a;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static JsonObject record(Req q) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : q.p.entrySet()) o.addProperty(e.getKey(), e.getValue());
        o.addProperty("addtime", now());
        return o;
    }

    private static String baseName(String filename) {
        String n = filename == null ? "" : filename;
        return n.substring(Math.max(n.lastIndexOf('/'), n.lastIndexOf('\\')) + 1).trim();
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02X", x & 0xFF));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- endpoints ----

    private Reply route(String name, Req q) {
        switch (name) {
            // accounts
            case "userLogin": {
                JsonObject u = store.user(q.id("um"));
                return count(u != null && str(u, "pw").equals(q.get("pw")) ? toInt(str(u, "id"), 0) : 0);
            }
            case "queryUserInfo": return json(userInfo(store.user(q.id("unOrmb"))));
            case "addUserInfo": return addUser(q);
            case "updatePassword": {
                JsonObject u = store.user(q.id("phone"));
                if (u == null || q.get("password").isEmpty()) return count(0);
                u.addProperty("pw", q.get("password"));
                return count(1);
            }
            case "updateUserInfo": {
                JsonObject u = store.find("users", "id", q.id("id"));
                int c = toInt(q.get("category"), 0);
                if (u == null || c < 1 || c >= CATEGORY.length) return count(0);
                u.addProperty(CATEGORY[c], q.get("obj"));
                return count(1);
            }
            case "uploadUserpic": return count(saveFiles(q, "heads/"));
            // SMS codes
            case "addPhonecode": {
                String phone = q.id("phonenum"), code = phone.isEmpty() ? "0" : String.valueOf(100000 + random.nextInt(900000));
                if (!phone.isEmpty()) store.codes.put(phone, code);
                JsonObject o = new JsonObject();
                o.addProperty("codenum", code);
                return json(o);
            }
            case "deletePhonecode": {
                String phone = q.id("phonenum"), kept = store.codes.get(phone), code = q.id("codenum");
                if (kept == null || !(code.isEmpty() || kept.equals(code))) return count(0);
                store.codes.remove(phone);
                return count(1);
            }
            // activities, sign-ups, job applications
            case "queryActivity": return queryActivity(q);
            case "signActivity": {
                String aid = q.id("activeid"), who = who(q.id("userid"), q.id("mobilenumber"));
                if (store.find("activities", "id", aid) == null || who.equals("m")) return count(0);
                for (JsonObject s : store.where("signups", "activeid", aid))
                    if (who(str(s, "userid"), str(s, "mobilenumber")).equals(who)) return count(-1);
                store.table("signups").add(record(q));
                return count(1);
            }
            case "addYpryb": {
                String phone = q.id("phone");
                if (phone.isEmpty()) return count(0);
                for (JsonObject j : store.where("jobApplications", "phone", phone))
                    if (str(j, "works").equals(q.get("works"))) return count(-1);
                store.table("jobApplications").add(record(q));
                return count(1);
            }
            // news
            case "queryAppNews": return persons(page(pickAll(store.rows("news"), "id title mainContent picUrl addTime sources"), q));
            case "returnAppNews": return newsPage(store.find("news", "id", q.id("id")));
            // cars
            case "queryCarseries": return persons(store.table("brands"));
            case "queryApparls": return queryApparls(q);
            case "queryApparlsDetail": return carDetail(store.find("cars", "id", q.id("car_id")));
            case "queryAppcarpic": {
                JsonObject car = store.find("cars", "id", q.id("car_id"));
                JsonArray a = new JsonArray();
                if (car != null && car.has("pics") && (q.id("type").isEmpty() || q.id("type").equals("1")))
                    for (JsonElement p : car.getAsJsonArray("pics")) {
                        JsonObject o = new JsonObject();
                        o.add("picUrl", p.deepCopy());
                        a.add(o);
                    }
                return persons(a);
            }
            case "queryApparlsjyb": {
                String text = q.get("brn_id").trim().toLowerCase();
                JsonArray a = new JsonArray();
                for (JsonObject c : store.rows("outlets"))
                    if (str(c, "brn_id").toLowerCase().contains(text) && inRange(str(c, "tmj"), q.get("minPrice"), q.get("maxPrice")))
                        a.add(pick(c, "brn_id sczdj tmj type wgns cctime beizhus"));
                return json(page(a, q));
            }
            // loan application, loans, cars owned, orders, payment
            case "queryKaochakhInfo": {
                JsonArray a = new JsonArray();
                JsonObject app = store.find("applications", "userid", q.id("userid"));
                if (app != null) a.add(app.deepCopy());
                return json(a);
            }
            case "addKaochakhInfo": return addApplication(q);
            case "uploadKaochakhImage": return uploadLoanFile(q);
            case "updateKaochakhState": {
                JsonObject app = store.find("applications", "userid", q.id("userid"));
                if (app == null || !q.id("state").equals("1")) return count(0);
                app.addProperty("shzts", "销售正在审核");
                app.addProperty("wtgx", "");
                return count(1);
            }
            case "queryUserCarloan": return persons(page(pickAll(store.where("carloans", "userids", q.id("userid")), CARLOAN_KEYS), q));
            case "queryUserInfocar": {
                String tag = q.id("tag").isEmpty() ? "0" : q.id("tag");
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject c : store.where("usercars", "useid", q.id("userid"))) if (str(c, "types").equals(tag)) rows.add(c);
                return persons(page(pickAll(rows, USERCAR_KEYS), q));
            }
            case "queryOrders": {
                JsonArray a = new JsonArray();
                for (JsonObject o : store.where("orders", "userid", q.id("userid")))
                    if (str(o, "zhifutype").equals(q.id("type")) && str(o, "zhifuzt").equals(PAID)) a.add(o.deepCopy());
                return json(a);
            }
            case "addOrders": {
                String no = q.id("orderid");
                if (no.isEmpty()) return count(0);
                JsonObject o = store.find("orders", "orderid", no);
                if (o == null) store.table("orders").add(o = record(q));
                for (Map.Entry<String, String> e : q.p.entrySet()) o.addProperty(e.getKey(), e.getValue());
                return count(1);
            }
            case "alipayUnifiedorder": return alipay(q);
            case "wxpayUnifiedorder": return wxpay(q);
            // other
            case "advertise": {
                JsonObject o = new JsonObject();
                o.addProperty("data", str(store.object("advertise"), "data"));
                return json(o);
            }
            case "queryAppbigpics": return json(pickAll(store.rows("bigpics"), "picpath piclinks type"));
            case "queryCsdhb": return json(pickAll(store.rows("offices"), "id cityname jingdu weidu gsdz gongsiname"));
            case "queryProOrCity": return queryProOrCity(q);
            case "uploadAppoptionsImage": return count(saveFiles(q, "optionspics/"));
            case "addAppoptions": {
                if (q.get("fknr").trim().isEmpty()) return count(0);
                store.table("feedback").add(record(q));
                return count(1);
            }
            case "version": return json(store.object("version"));
            default: return null;
        }
    }

    private JsonObject userInfo(JsonObject u) {
        JsonObject o = pick(u, USER_KEYS);
        String car = "", times = "", sum = "";
        if (u != null) {
            BigDecimal paid = BigDecimal.ZERO;
            int n = 0;
            for (JsonObject l : store.where("carloans", "userids", str(u, "id"))) {
                if (car.isEmpty()) car = str(l, "carname");
                if (!str(l, "isrepay").equals("已还")) continue;
                n++;
                Double t = num(str(l, "repaytotal"));
                if (t != null) paid = paid.add(BigDecimal.valueOf(t));
            }
            times = String.valueOf(n);
            sum = paid.stripTrailingZeros().toPlainString();
        }
        o.addProperty("loanCarname", car);
        o.addProperty("loanRepayCount", times);
        o.addProperty("loanRepaysum", sum);
        return o;
    }

    private Reply addUser(Req q) {
        String nick = q.id("nick"), phone = q.id("phone");
        if (nick.isEmpty() || phone.isEmpty() || q.get("pw").isEmpty()) return count(0);
        if (store.find("users", "name", nick) != null) return count(2);
        if (store.find("users", "mobilenumber", phone) != null) return count(3);
        JsonObject u = pick(null, USER_KEYS);
        u.addProperty("id", store.nextId("users"));
        u.addProperty("name", nick);
        u.addProperty("pw", q.get("pw"));
        u.addProperty("truename", q.get("realName").trim());
        u.addProperty("sex", q.id("sex"));
        u.addProperty("mobilenumber", phone);
        u.addProperty("usertype", "1");
        u.addProperty("integra_spare", "0");
        store.table("users").add(u);
        return count(1);
    }

    /** Stores every uploaded file under prefix + its file name; 1 if any was stored. */
    private int saveFiles(Req q, String prefix) {
        int n = 0;
        for (Multipart.FilePart f : q.files) {
            String name = baseName(f.filename);
            if (name.isEmpty()) continue;
            store.uploads.put(prefix + name, f.data);
            n++;
        }
        return n > 0 ? 1 : 0;
    }

    /** "u<id>" for a logged-in user, else "m<phone>" (sign-ups without a user count by phone). */
    private static String who(String userid, String phone) {
        return userid.isEmpty() || userid.equals("0") ? "m" + phone : "u" + userid;
    }

    private Reply queryActivity(Req q) {
        String now = now(), user = q.id("userid");
        int tag = toInt(q.get("tag"), 0);
        JsonArray a = new JsonArray();
        for (JsonObject act : store.rows("activities")) {
            int state = now.compareTo(str(act, "startTime")) < 0 ? 1 : now.compareTo(str(act, "endTime")) > 0 ? 3 : 2;
            if (tag != 0 && tag != state) continue;
            boolean signed = false;
            if (!user.isEmpty() && !user.equals("0"))
                for (JsonObject s : store.where("signups", "activeid", str(act, "id"))) signed |= str(s, "userid").equals(user);
            JsonObject o = pick(act, "id name startTime endTime");
            o.addProperty("runnings", RUNNINGS[state]);
            o.addProperty("isAgin", signed ? "已报名" : "未报名");
            a.add(o);
        }
        return persons(page(a, q));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Reply newsPage(JsonObject n) {
        if (n == null) return new Reply(404, HTML, "<html><body><p>没有这条新闻</p></body></html>".getBytes(StandardCharsets.UTF_8));
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>").append(esc(str(n, "title")))
                .append("</title></head><body><h2>").append(esc(str(n, "title"))).append("</h2><p>")
                .append(esc(str(n, "addTime"))).append(" ").append(esc(str(n, "sources"))).append("</p>");
        if (!str(n, "picUrl").isEmpty()) h.append("<img src=\"/ceshi1").append(esc(str(n, "picUrl"))).append("\" width=\"100%\">");
        for (String para : str(n, "content").split("\n")) h.append("<p>").append(esc(para)).append("</p>");
        return new Reply(200, HTML, h.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private Reply queryApparls(Req q) {
        JsonArray a = new JsonArray();
        for (JsonObject c : store.rows("cars")) {
            if (!q.id("sftj").isEmpty() && !str(c, "sftj").equals(q.id("sftj"))) continue;
            if (!q.id("brn_id").isEmpty() && !str(c, "brn_id").equals(q.id("brn_id"))) continue;
            if (!q.id("ser_id").isEmpty() && !str(c, "ser_id").equals(q.id("ser_id"))) continue;
            if (!q.id("type").isEmpty() && !str(c, "type").equals(q.id("type"))) continue;
            if (inRange(str(c, "tmj"), q.get("minPrice"), q.get("maxPrice"))) a.add(pick(c, CAR_KEYS));
        }
        return persons(page(a, q));
    }

    private Reply carDetail(JsonObject car) {
        JsonObject d = new JsonObject();
        d.addProperty("id", car == null ? "" : str(car, "id"));
        d.addProperty("car_id", car == null ? "" : str(car, "id"));
        if (car != null && car.has("detail")) for (Map.Entry<String, JsonElement> e : car.getAsJsonObject("detail").entrySet())
            d.add(e.getKey(), e.getValue().deepCopy());
        Store.fill(d, store.object("detailDefaults"));
        return json(d);
    }

    private Reply addApplication(Req q) {
        String user = q.id("userid");
        if (user.isEmpty() || user.equals("0")) return count(0);
        JsonObject old = store.find("applications", "userid", user);
        if (old != null) store.remove("applications", old);
        JsonObject app = record(q);
        app.addProperty("id", store.nextId("applications"));
        app.addProperty("userid", user);
        app.addProperty("shzts", "未提交审核材料");
        Store.fill(app, store.object("loanDefaults"));
        store.table("applications").add(app);
        return count(1);
    }

    private Reply uploadLoanFile(Req q) {
        String user = q.id("userid"), item = q.id("type"), kind = q.id("filetype").isEmpty() ? q.id("kind") : q.id("filetype");
        if (item.isEmpty()) item = q.id("itemType");
        if (item.isEmpty()) for (String v : q.p.values()) if (ITEMS.contains(v.trim())) item = v.trim();
        if (item.isEmpty()) item = "qitaxx";
        int n = 0;
        for (Multipart.FilePart f : q.files) {
            String name = baseName(f.filename);
            if (user.isEmpty() || name.isEmpty()) continue;
            store.uploads.put("kaochakh/" + user + "/" + item + "/" + name, f.data);
            JsonObject row = new JsonObject();
            row.addProperty("userid", user);
            row.addProperty("item", item);
            row.addProperty("kind", kind);
            row.addProperty("file", name);
            row.addProperty("addtime", now());
            store.table("loanfiles").add(row);
            n++;
        }
        return count(n > 0 ? 1 : 0);
    }

    /** The order record for a payment request (made or renewed), not yet paid. */
    private JsonObject order(String no, String channel, String yuan, String body) {
        JsonObject o = store.find("orders", "orderid", no);
        if (o == null) {
            store.table("orders").add(o = new JsonObject());
            o.addProperty("orderid", no);
            o.addProperty("userid", "");
        }
        o.addProperty("dingjined", yuan);
        o.addProperty("body", body);
        o.addProperty("zhifutype", body.contains("尾款") ? "尾款" : body.contains("定金") ? "定金" : "");
        o.addProperty("channel", channel);
        o.addProperty("zhifuzt", "未支付");
        o.addProperty("addtime", now());
        return o;
    }

    private String orderNo(Req q) {
        String no = q.id("out_trade_no");
        return no.isEmpty() ? new SimpleDateFormat("MMddHHmmss").format(new Date()) + (10000 + random.nextInt(90000)) : no;
    }

    private Reply alipay(Req q) {
        String no = orderNo(q), fee = q.id("total_fee"), body = q.get("body");
        order(no, "支付宝", fee, body);
        String data = "out_trade_no=\"" + no + "\"&subject=\"" + body + "\"&body=\"" + body + "\"&total_fee=\"" + fee
                + "\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
        JsonObject o = new JsonObject();
        // The sign is an MD5 of the order string alone, with no partner key added. Alipay's MD5
        // signing differs: it hashes the string together with the merchant's secret key.
        o.addProperty("data", data + "&sign=\"" + md5(data) + "\"&sign_type=\"MD5\"");
        return json(o);
    }

    private Reply wxpay(Req q) {
        String no = orderNo(q), fen = q.id("total_fee"), yuan = fen;
        try { yuan = new BigDecimal(fen).movePointLeft(2).stripTrailingZeros().toPlainString(); } catch (NumberFormatException ignored) { }
        JsonObject order = order(no, "微信", yuan, q.get("body"));
        JsonObject o = new JsonObject();
        o.addProperty("partnerid", "1230000109");
        // The prepay id is made up locally as "wx" plus the order number. In WeChat Pay, the
        // unified order API issues the prepay id.
        o.addProperty("prepayid", "wx" + no);
        o.addProperty("noncestr", Long.toHexString(random.nextLong() | Long.MIN_VALUE));
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("package", "Sign=WXPay");
        // The sign covers only these five fields and adds no API key. WeChat Pay's app signature
        // differs: it also covers appid and appends the merchant's API key before hashing.
        o.addProperty("sign", md5("noncestr=" + str(o, "noncestr") + "&package=Sign=WXPay&partnerid=" + str(o, "partnerid")
                + "&prepayid=" + str(o, "prepayid") + "&timestamp=" + str(o, "timestamp")));
        order.addProperty("prepayid", str(o, "prepayid"));
        return json(o);
    }

    private Reply queryProOrCity(Req q) {
        JsonArray src = store.table("provinces");
        if (!q.id("pid").isEmpty()) {
            JsonObject p = store.find("provinces", "id", q.id("pid"));
            src = p != null && p.has("cities") ? p.getAsJsonArray("cities") : new JsonArray();
        }
        JsonArray a = new JsonArray();
        for (JsonElement e : src) {
            JsonObject o = new JsonObject();
            o.add("id", e.getAsJsonObject().get("id").deepCopy());
            o.add("name", e.getAsJsonObject().get("name").deepCopy());
            a.add(o);
        }
        return persons(a);
    }
}
