// Stands in for the app's backend API (the server behind Config.ROOT_RUL): a small HTTP server on 127.0.0.1
// that keeps its state in memory, seeded from seed.json beside it. The SMS gateway, the video cloud and
// WeChat Pay behind the real API are stand-ins: SMS codes are made, kept and logged; videos are uploaded to
// this server; /pay returns the request for the WeChat app and an order becomes paid only through
// markOrderPaid (a test's own call). WeChat sign-in takes the auth code as the WeChat identity.
package mgapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.stream.Collectors.toList;

public class ApiServer {
    static final int OK = 20000, NOT_LOGIN = 40000, FAIL = 40001;
    static final String[] IDENTITY = {"", "学员", "教师", "机构"}, AUTH_STATE = {"", "认证审核中", "认证未通过", "认证已通过"};
    static final Gson GSON = new Gson();

    private HttpServer server;
    private ExecutorService pool;
    private String root;
    private final JsonObject seed;
    private final long t0 = now();
    private final Random rnd = new Random();
    private int seq = 2000;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final List<JsonObject> videos, comments, courses, topics, coupons, userCoupons = new ArrayList<>(),
            orders = new ArrayList<>(), families, notices, schedules, complaints = new ArrayList<>();
    private final Map<String, String> sms = new HashMap<>(), tokens = new HashMap<>(), vodAuth = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Fail fail(String msg) { return new Fail(FAIL, msg); }

    class Req {
        String method, token, auth, msg = "成功", fileName;
        String[] seg;
        byte[] file;
        JsonObject me;
        final Map<String, String> p = new HashMap<>();

        String q(String k) { return p.containsKey(k) ? p.get(k).trim() : ""; }

        int qi(String k, int d) { return (int) num(q(k), d); }

        JsonObject user() {
            if (me == null) throw new Fail(NOT_LOGIN, "请先登录");
            return me;
        }

        String ext() { return s(me, "ext"); }
    }

    // ---------------------------------------------------------------- start, stop and the test's accessors

    public static ApiServer start() {
        try {
            System.setProperty("java.awt.headless", "true");
            ApiServer a = new ApiServer();
            a.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            a.server.createContext("/", a::handle);
            a.server.setExecutor(a.pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "mgapi");
                t.setDaemon(true);
                return t;
            }));
            a.server.start();
            a.root = "http://127.0.0.1:" + a.server.getAddress().getPort();
            return a;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The value for Config.ROOT_RUL. */
    public String baseUrl() { return root + "/v1"; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The SMS code last made for this phone and not used yet, or null. */
    public synchronized String smsCode(String phone) { return sms.get(phone); }

    /** Stands in for WeChat Pay's notice: an unpaid, payable order becomes paid (10) with a redemption code. */
    public synchronized boolean markOrderPaid(String orderNo) {
        JsonObject o = order(orderNo);
        if (o == null || !payable(o)) return false;
        paid(o, "微信支付");
        return true;
    }

    /** The order's state (0 unpaid, 10 paid, 20 redeemed), or -1 when there is no such order. */
    public synchronized int orderState(String orderNo) { return order(orderNo) == null ? -1 : n(order(orderNo), "state"); }

    /** The live record of an order (order_no, user, org, state, verify_code, pay_amount, ...), or null. */
    public synchronized JsonObject order(String orderNo) { return find(orders, "order_no", orderNo); }

    /** The number of the newest order placed by the user with this phone, or null. */
    public synchronized String lastOrderNo(String phone) {
        String no = null;
        for (JsonObject o : orders) if (byPhone(phone) != null && s(o, "user").equals(s(byPhone(phone), "ext"))) no = s(o, "order_no");
        return no;
    }

    /** The live record of the user with this phone (ext, username, identity, follows, orgs, auth, ...), or null. */
    public synchronized JsonObject user(String phone) { return byPhone(phone); }

    /** Logs the user with this phone in, as /login does after the SMS check, and returns the token. */
    public synchronized String login(String phone) { return byPhone(phone) == null ? null : issue(byPhone(phone)); }

    /** Stands in for the shared invitation page: the user with this phone joins the family as a pending member. */
    public synchronized boolean joinFamily(String familyCode, String phone) {
        JsonObject f = find(families, "familyCode", familyCode), u = byPhone(phone);
        if (f == null || u == null || s(f, "owner").equals(s(u, "ext")) || find(arr(f, "members").asList().stream().map(ApiServer::J)
                .collect(toList()), "user", s(u, "ext")) != null) return false;
        arr(f, "members").add(o("user", s(u, "ext"), "relationId", 0, "familyCall", "", "pending", true));
        return true;
    }

    // ---------------------------------------------------------------- state from the seed

    private ApiServer() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        }
        for (JsonObject u : list("users")) users.put(s(u, "ext"), u);
        videos = list("videos");
        videos.forEach(v -> v.addProperty("ready", true));
        comments = list("comments");
        courses = list("courses");
        topics = list("topics");
        coupons = list("coupons");
        families = list("families");
        notices = list("notices");
        schedules = list("schedules");
        for (JsonObject uc : list("userCoupons")) giveCoupon(s(uc, "user"), find(coupons, "id", s(uc, "coupon")));
        for (JsonObject so : list("orders")) {
            JsonObject o = newOrder(users.get(s(so, "user")), find(courses, "id", s(so, "goods")), 1, new Req(), s(so, "order_no"));
            for (String k : new String[]{"created", "state", "verify_code"}) o.add(k, so.get(k));
            o.add("paid", so.get("created"));
            o.addProperty("pay_msg", "微信支付");
        }
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : sa(key)) {
            JsonObject j = e.getAsJsonObject();
            if (j.has("ago")) j.addProperty("created", t0 - l(j, "ago") * 60);
            out.add(j);
        }
        return out;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json;charset=utf-8", range = null, path = ex.getRequestURI().getPath();
        Headers h = ex.getRequestHeaders();
        byte[] out, body = ex.getRequestBody().readAllBytes();
        synchronized (this) {
            if (path.startsWith("/files/")) {
                byte[] f = file(path.substring(7));
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
                String rh = h.getFirst("Range");
                // Only the start of a Range header is read. A request for bytes=100-199 gets
                // everything from byte 100 to the end, with a Content-Range to match, whereas HTTP
                // lets a client name the last byte as well.
                int from = rh != null && rh.startsWith("bytes=") ? Integer.parseInt(rh.substring(6).split("-")[0]) : -1;
                out = f == null || from >= f.length ? new byte[0] : from >= 0 ? Arrays.copyOfRange(f, from, f.length) : f;
                if (f == null) status = 404;
                else if (from >= f.length) status = 416;
                else if (from >= 0) {
                    status = 206;
                    range = "bytes " + from + "-" + (f.length - 1) + "/" + f.length;
                }
            } else if (path.startsWith("/page/")) {
                type = "text/html;charset=utf-8";
                out = page(path.substring(6).split("/")).getBytes(UTF_8);
            } else {
                Req r = new Req();
                JsonObject env;
                try {
                    r.method = ex.getRequestMethod();
                    r.seg = path.replaceFirst("^/v1", "").replaceAll("^/+|/+$", "").split("/");
                    form(ex.getRequestURI().getRawQuery(), r.p);
                    String ct = h.getFirst("Content-Type");
                    if (ct != null && ct.startsWith("multipart/")) multipart(body, ct, r);
                    else if (ct != null && (ct.contains("octet-stream") || ct.startsWith("video/"))) r.file = body;
                    else form(new String(body, UTF_8), r.p);
                    r.token = h.getFirst("token");
                    r.auth = h.getFirst("Authorization") != null ? h.getFirst("Authorization").replaceFirst("^Bearer ", "")
                            : h.getFirst("uploadAuth") != null ? h.getFirst("uploadAuth") : r.p.containsKey("auth") ? r.q("auth") : r.q("uploadAuth");
                    JsonObject u = users.get(tokens.get(r.token == null ? "" : r.token));
                    r.me = u != null && l(u, "tokenExp") >= now() ? u : null;
                    if (path.startsWith("/vod/upload/")) r.seg = new String[]{"vod", path.substring(12)};
                    else if (!path.startsWith("/v1/")) throw new Fail(40400, "接口不存在");
                    Object data = route(r);
                    env = o("code", OK, "msg", r.msg, "data", data);
                } catch (Fail f) {
                    env = o("code", f.code, "msg", f.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    env = o("code", 50000, "msg", "服务器错误: " + e);
                }
                if (path.startsWith("/vod/") && n(env, "code") != OK) status = 403; // the upload client reads the HTTP status
                out = GSON.toJson(env).getBytes(UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if (range != null) ex.getResponseHeaders().set("Content-Range", range);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Reads a multipart form: the first file part (MgRequest's "upload" field) and the text fields. */
    private static void multipart(byte[] b, String ct, Req r) {
        byte[] sep = ("\r\n--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "")).getBytes(ISO_8859_1);
        for (int i = indexOf(b, Arrays.copyOfRange(sep, 2, sep.length), 0); i >= 0; ) {
            int hs = i + sep.length, he = indexOf(b, "\r\n\r\n".getBytes(ISO_8859_1), hs), next = he < 0 ? -1 : indexOf(b, sep, he + 4);
            if (next < 0) break;
            String head = new String(b, hs, he - hs, UTF_8), name = attr(head, "name"), fn = attr(head, "filename");
            byte[] data = Arrays.copyOfRange(b, he + 4, next);
            if (fn != null && r.file == null) {
                r.file = data;
                r.fileName = fn;
            } else if (fn == null && name != null) r.p.put(name, new String(data, UTF_8));
            i = next + 2;
        }
    }

    private static String attr(String head, String k) {
        Matcher m = Pattern.compile("[; ]" + k + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A stored upload, the edition's APK, or a seed picture drawn as a solid colour. */
    private byte[] file(String name) {
        byte[] f = files.get(name);
        JsonObject e = seed.getAsJsonObject("edition"), img = seed.getAsJsonObject("images");
        if (f == null && name.equals(s(e, "file"))) {
            f = new byte[n(e, "size")];
            // Only the first four bytes follow the ZIP signature that an APK starts with, and the
            // rest is filler. The download has the size the edition names but holds no archive an
            // installer could open.
            for (int i = 0; i < f.length; i++) f[i] = (byte) (i < 4 ? "PK\3\4".charAt(i) : i * 31 + 7);
            files.put(name, f);
        } else if (f == null && img.has(name)) {
            BufferedImage bi = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = bi.getGraphics();
            g.setColor(Color.decode(s(img, name)));
            g.fillRect(0, 0, 90, 160);
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try {
                ImageIO.write(bi, "png", bo);
            } catch (IOException ignored) {
            }
            files.put(name, f = bo.toByteArray());
        }
        return f;
    }

    /** The web pages the API links to: course details, shared videos, courses and families, banners. */
    private String page(String[] a) {
        String kind = a[0], id = a.length > 1 ? a[1] : "", title = "新星营", text = "";
        JsonObject c = find(courses, "id", id), v = video(id);
        if (kind.equals("course") && c != null) {
            title = s(c, "name");
            text = s(c, "detail");
        } else if (kind.equals("video") && v != null) title = s(v, "description");
        else if (kind.equals("family")) {
            title = "邀请你加入家庭";
            text = "家庭邀请码: " + id;
        } else if (kind.equals("banner")) for (JsonElement b : sa("banners")) if (s(J(b), "id").equals(id)) title = s(J(b), "description");
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }

    // ---------------------------------------------------------------- routes

    private boolean m(Req r, String pattern) {
        String[] mp = pattern.split(" "), ps = mp[1].substring(1).split("/");
        if (!mp[0].equals(r.method) || ps.length != r.seg.length) return false;
        for (int i = 0; i < ps.length; i++) if (!ps[i].equals("*") && !ps[i].equals(r.seg[i])) return false;
        return true;
    }

    private Object route(Req r) {
        String a1 = r.seg.length > 1 ? r.seg[1] : "", a2 = r.seg.length > 2 ? r.seg[2] : "", ext = r.q("external_id");
        // app start, login and account
        if (m(r, "GET /user/token")) return loginData(r.user(), r.token);
        if (m(r, "GET /marketing/getCoupon")) return o("list", offers(r));
        if (m(r, "GET /marketing/coupon/*")) return couponOut(need(find(coupons, "id", a2), "优惠券不存在"), 0);
        if (m(r, "POST /marketing/receiveCoupon")) return receiveCoupon(r);
        if (m(r, "GET /marketing/userCoupon")) return userCoupons(r);
        if (m(r, "GET /app/edition/android/*")) return edition(r.seg[3]);
        if (m(r, "GET /index/index")) return index(r);
        if (m(r, "GET /sms/login") || m(r, "GET /sms/change")) return smsSend(r, a1.equals("change"));
        if (m(r, "POST /login")) return login(r);
        if (m(r, "POST /login/loginAuth")) return loginAuth(r);
        if (m(r, "POST /user/bindingPhone") || m(r, "POST /user/changePhone")) return changePhone(r);
        if (m(r, "GET /user/logout")) {
            r.user();
            tokens.remove(r.token);
            return msg(r, "退出登录成功", null);
        }
        if (m(r, "GET /user/profile")) return profile(r.user(), r.me);
        if (m(r, "POST /user/profile")) return saveProfile(r);
        if (m(r, "POST /upload/uploadImage")) return upload(r);
        // The answer keeps the shape of an STS reply: a key id prefixed with STS. and an ISO
        // expiry one hour ahead. The key id, secret and token are random hex, though, not
        // credentials the cloud would accept.
        if (m(r, "POST /sts/token")) return o("Region", "cn-shanghai", "StatusCode", 200, "AccessKeyId", "STS." + rand(16),
                "AccessKeySecret", rand(24), "SecurityToken", rand(40), "Expiration", Instant.ofEpochSecond(now() + 3600).toString());
        // videos, likes, follows, comments, shares
        if (m(r, "GET /video") || m(r, "GET /user/video")) return videoList(r, a1.equals("video") ? s(r.user(), "ext") : ext);
        if (m(r, "GET /video/complaintType")) return o("list", sa("complaintTypes"));
        if (m(r, "POST /video/complaint")) return complaint(r);
        if (m(r, "POST /video/publish")) return publish(r);
        if (m(r, "GET /video/growth")) return growth(r, need(users.get(ext), "用户不存在"));
        if (m(r, "GET /user/growth")) return growth(r, r.user());
        if (m(r, "GET /video/topic/*")) return page(r, vids(r, v -> s(v, "topic").equals(s(need(topic(a2), "话题不存在"), "id")), r.q("sort").equals("hottest")));
        if (m(r, "GET /video/*")) return videoOut(need(visible(video(a1), r), "视频不存在"), r.me);
        if (m(r, "DELETE /video/*")) return deleteVideo(r, need(video(a1), "视频不存在"));
        if (m(r, "POST /vod/*") || m(r, "PUT /vod/*")) return vodUpload(r, need(video(a1), "视频不存在"));
        if (m(r, "POST /videos/like") || m(r, "POST /videos/dislike"))
            return toggle(r, arr(need(visible(video(r.q("vkey")), r), "视频不存在"), "likers"), s(r.user(), "ext"), a1.equals("like"), "收藏");
        if (m(r, "POST /users/subscribe") || m(r, "POST /users/unsubscribe")) {
            if (s(need(users.get(ext), "用户不存在"), "ext").equals(s(r.user(), "ext"))) throw fail("不能关注自己");
            return toggle(r, arr(r.me, "follows"), ext, a1.equals("subscribe"), "关注");
        }
        if (m(r, "GET /comment/video/*")) return commentList(r, need(video(a2), "视频不存在"));
        if (m(r, "POST /comment/video/*")) return comment(r, need(video(a2), "视频不存在"));
        if (m(r, "DELETE /comment/video/*")) return deleteComment(r, need(video(a2), "视频不存在"));
        if (m(r, "GET /share/*/*")) return share(a1, a2);
        // people, topics, study
        if (m(r, "GET /user/home")) return homePage(need(users.get(ext), "用户不存在"), r.me);
        if (m(r, "GET /user/fansToFollow")) {
            String me = s(r.user(), "ext");
            return people(r, u -> r.q("mold").equals("fans") ? has(arr(u, "follows"), me) : has(arr(r.me, "follows"), s(u, "ext")));
        }
        if (m(r, "GET /teacher/list")) return people(r, u -> n(u, "identity") == 2 && (ext.isEmpty() || has(arr(u, "orgs"), ext))
                && match(r.q("keyword"), s(u, "username"), s(u, "occupation")));
        if (m(r, "GET /org/list")) return people(r, u -> n(u, "identity") == 3 && match(r.q("keyword"), s(u, "username"), s(u, "address")));
        if (m(r, "GET /org/type")) return sa("orgTypes");
        if (m(r, "GET /org/user")) return myOrgs(r.user()).stream().map(u -> o("id", s(u, "ext"), "org_name", s(u, "username"))).collect(toList());
        if (m(r, "GET /user/teacher")) return people(r, teachersOf(r.user())::contains);
        if (m(r, "GET /user/member")) return people(r, studentsOf(r.user())::contains);
        if (m(r, "GET /user/list")) return people(r, studentsOf(need(users.get(ext), "用户不存在"))::contains);
        if (m(r, "GET /user/school")) return people(r, myOrgs(r.user())::contains);
        if (m(r, "GET /user/schedule")) return schedule(r);
        if (m(r, "GET /topic")) return page(r, topics.stream().filter(t -> (!r.q("recommend_state").equals("1") || n(t, "recommend") == 1)
                && match(r.q("keyword"), s(t, "name"), s(t, "description"))).map(t -> topicOut(t, r.me)).collect(toList()));
        if (m(r, "GET /topic/join/*") || m(r, "GET /topic/unjoin/*"))
            return toggle(r, arr(need(topic(a2), "话题不存在"), "members"), s(r.user(), "ext"), a1.equals("join"), "参与");
        if (m(r, "GET /topic/*")) return topicOut(need(topic(a1), "话题不存在"), r.me);
        if (m(r, "GET /my-training")) return training(r);
        if (m(r, "GET /my-training/goods")) return page(r, r.me == null ? new ArrayList<>() : orders.stream()
                .filter(o -> s(o, "user").equals(r.ext()) && n(o, "state") >= 10).map(o -> s(o, "goods")).distinct()
                .map(id -> courseItem(find(courses, "id", id))).collect(toList()));
        if (m(r, "GET /my-training/organs")) return people(r, u -> r.me != null && myOrgs(r.me).contains(u));
        if (m(r, "GET /my-training/my-topics")) return page(r, topics.stream().filter(t -> has(arr(t, "members"), s(r.user(), "ext")))
                .map(t -> topicOut(t, r.me)).collect(toList()));
        if (m(r, "GET /my-training/logs")) return trainLogs(r, r.user());
        if (m(r, "GET /train/logs")) return trainLogs(r, need(users.get(ext), "用户不存在"));
        // courses, coupons, orders
        if (m(r, "GET /course/list") || m(r, "GET /course/goods")) return page(r, courses.stream().filter(c -> n(c, "onSale") == 1
                && (ext.isEmpty() || ext.equals(s(c, "org")) || ext.equals(s(c, "teacher"))) && match(r.q("keyword"), s(c, "name"), s(c, "subtitle")))
                .map(this::courseItem).collect(toList()));
        if (m(r, "GET /course/*")) return courseDetail(need(find(courses, "id", a1), "课程不存在"), r.me);
        if (m(r, "PUT /course/*")) return onSale(r, need(find(courses, "id", a1), "课程不存在"));
        if (m(r, "GET /user/course")) return page(r, courses.stream().filter(c -> s(c, "org").equals(s(r.user(), "ext"))).map(this::courseItem).collect(toList()));
        if (m(r, "POST /order/placeOrder")) return placeOrder(r);
        if (m(r, "POST /order")) return createOrder(r);
        if (m(r, "GET /order")) return orderList(r);
        if (m(r, "GET /order/*")) return orderOut(myOrder(r, a1, r.q("seller_type").equals("3")), r.q("seller_type").equals("3"));
        if (m(r, "PUT /order/*")) return verify(r, myOrder(r, a1, true));
        if (m(r, "POST /pay")) return pay(r);
        // verification, families, notices, places
        if (m(r, "GET /catalog/subject")) return o("list", sa("subjects"));
        if (m(r, "GET /auth/teacher")) return teacherAuth(obj(r.user(), "auth").getAsJsonObject("teacher"));
        if (m(r, "POST /auth/teacher")) return applyTeacher(r);
        if (m(r, "GET /auth/org")) return orgAuth(obj(r.user(), "auth").getAsJsonObject("org"));
        if (m(r, "POST /auth/org")) return applyOrg(r);
        if (m(r, "GET /family")) return family(r.user());
        if (m(r, "POST /family")) return createFamily(r);
        if (m(r, "GET /family/relation/relative")) return sa("relations").asList().stream().map(e -> o("id", s(J(e), "id"), "name", s(J(e), "name"))).collect(toList());
        if (m(r, "PUT /family/profile/*")) return bindRelation(r, a2);
        if (m(r, "GET /message/*")) return messages(r, a1);
        if (m(r, "GET /region/changePlace")) return places(r);
        throw new Fail(40400, "接口不存在");
    }

    private Object msg(Req r, String msg, Object data) {
        r.msg = msg;
        return data;
    }

    /** Likes, follows and topic membership: adds or removes the id, refusing to do either twice. */
    private Object toggle(Req r, JsonArray a, String id, boolean add, String what) {
        if (add == has(a, id)) throw fail(add ? "已经" + what + "过了" : "还没有" + what);
        if (add) a.add(id);
        else remove(a, id);
        return msg(r, (add ? "" : "取消") + what + "成功", null);
    }

    // ---------------------------------------------------------------- app start, login and account

    private JsonObject edition(String versionCode) {
        JsonObject e = seed.getAsJsonObject("edition");
        if (n(e, "editionCode") <= num(versionCode, 0)) throw fail("当前已是最新版本");
        return o("editionCode", s(e, "editionCode"), "editionName", s(e, "editionName"), "description", s(e, "description"),
                "type", n(e, "type"), "androidUrl", root + "/files/" + s(e, "file"), "size", file(s(e, "file")).length);
    }

    private Object smsSend(Req r, boolean change) {
        String phone = phone(r);
        if (change && byPhone(phone) == r.user()) throw fail("新手机号不能与当前手机号相同");
        if (change && byPhone(phone) != null) throw fail("该手机号已被其他账号使用");
        sms.put(phone, String.format("%06d", rnd.nextInt(1000000)));
        System.out.println("[mgapi] SMS code for " + phone + ": " + sms.get(phone));
        return msg(r, "验证码发送成功", "");
    }

    private String phone(Req r) {
        if (!r.q("phone").matches("\\d{11}")) throw fail("请输入11位手机号!");
        return r.q("phone");
    }

    private void checkCode(Req r, String phone) {
        if (sms.get(phone) == null || !sms.get(phone).equals(r.q("sms_code"))) throw fail("验证码错误");
        sms.remove(phone);
    }

    private Object login(Req r) {
        String phone = phone(r);
        checkCode(r, phone);
        JsonObject u = byPhone(phone) != null ? byPhone(phone) : newUser(phone, null);
        return msg(r, "登录成功", loginData(u, issue(u)));
    }

    private Object loginAuth(Req r) {
        if (r.q("code").isEmpty()) throw fail("微信授权失败");
        // WeChat lets an auth code be exchanged only once, and only within minutes, for an openid.
        // Here any non-empty code works any number of times, and the same code always reaches the
        // same account.
        String openid = "wx_" + r.q("code");
        JsonObject u = users.values().stream().filter(x -> s(x, "wx").equals(openid)).findFirst().orElseGet(() -> newUser("", openid));
        return msg(r, "登录成功", loginData(u, issue(u)));
    }

    private Object changePhone(Req r) {
        JsonObject me = r.user();
        String phone = phone(r);
        if (byPhone(phone) != null && byPhone(phone) != me) throw fail("该手机号已被其他账号使用");
        checkCode(r, phone);
        me.addProperty("phone", phone);
        return msg(r, "绑定成功", loginData(me, r.token));
    }

    private JsonObject newUser(String phone, String openid) {
        String ext = "u" + (++seq);
        JsonObject u = o("ext", ext, "phone", phone, "username", "用户" + ext.substring(1), "identity", 1, "portrait", "", "gender", 0,
                "birthday", "", "description", "", "im", "mg_" + ext, "imPwd", rand(8), "newUser", true, "wx", openid);
        users.put(ext, u);
        return u;
    }

    private String issue(JsonObject u) {
        String token = rand(32);
        tokens.put(token, s(u, "ext"));
        u.addProperty("tokenExp", now() + 30 * 86400L);
        return token;
    }

    /** The login answer; it also moves the expiry of the user's tokens 30 days ahead (as /user/token does). */
    private JsonObject loginData(JsonObject u, String token) {
        u.addProperty("tokenExp", now() + 30 * 86400L);
        return o("token", token, "expire_time", l(u, "tokenExp"), "code", s(u, "im"), "password_im", s(u, "imPwd"),
                "external_id", s(u, "ext"), "is_binding", !s(u, "phone").isEmpty(), "is_login", !u.has("newUser"));
    }

    private Object saveProfile(Req r) {
        JsonObject me = r.user();
        if (r.p.containsKey("username")) {
            check(r, "username", 20, "请输入用户名", "当前文字长度超过20个字!");
            me.remove("newUser");
        }
        if (r.q("description").length() > 100) throw fail("当前文字长度超过100个字!");
        if (r.p.containsKey("gender") && r.qi("gender", 0) != 1 && r.qi("gender", 0) != 2) throw fail("性别错误");
        for (String k : new String[]{"username", "description", "gender", "birthday", "portrait"}) if (r.p.containsKey(k)) me.addProperty(k, r.q(k));
        for (String id : r.q("topic").split(",")) {
            JsonObject t = topic(id.trim());
            if (t != null && !has(arr(t, "members"), s(me, "ext"))) arr(t, "members").add(s(me, "ext"));
        }
        return msg(r, "保存成功", "");
    }

    private Object upload(Req r) {
        r.user();
        if (r.file == null || r.file.length == 0) throw fail("请选择图片");
        String fn = r.fileName == null ? "" : r.fileName, name = "up" + (++seq) + (fn.contains(".") ? fn.substring(fn.lastIndexOf('.')) : "");
        files.put(name, r.file);
        BufferedImage img = null;
        try {
            img = ImageIO.read(new ByteArrayInputStream(r.file));
        } catch (IOException ignored) {
        }
        return msg(r, "上传成功", o("path", root + "/files/" + name, "width", img == null ? 0 : img.getWidth(), "height", img == null ? 0 : img.getHeight()));
    }

    // ---------------------------------------------------------------- home feed and videos

    private Object index(Req r) {
        List<JsonObject> items = new ArrayList<>();
        if (r.qi("page", 1) <= 1) for (JsonElement e : sa("banners")) {
            JsonObject b = J(e).deepCopy();
            b.addProperty("feedType", 2);
            b.addProperty("image", url(s(b, "image")));
            b.addProperty("jumpUrl", abs(s(b, "jumpUrl")));
            items.add(b);
        }
        // The videos are paged as /video pages them (the player loads the feed's next pages from there); the banners top page 1.
        JsonObject d = page(r, vids(r, v -> true, false));
        for (JsonElement e : d.getAsJsonArray("list")) items.add(J(e));
        d.add("list", GSON.toJsonTree(items));
        d.add("keywords", GSON.toJsonTree(sa("keywords").asList().stream().map(e -> o("title", e.getAsString())).collect(toList())));
        for (JsonObject f : families)
            for (JsonElement e : arr(f, "members"))
                if (s(J(e), "user").equals(r.ext()) && J(e).get("pending").getAsBoolean())
                    d.add("family", o("familyCode", s(f, "familyCode"), "username", s(users.get(s(f, "owner")), "username")));
        return d;
    }

    /** Videos that have their file, newest (or most liked) first, as the viewer sees them. */
    private List<JsonObject> vids(Req r, Predicate<JsonObject> f, boolean hottest) {
        Comparator<JsonObject> c = Comparator.comparingLong(v -> -l(v, "created"));
        if (hottest) c = Comparator.<JsonObject>comparingInt(v -> -arr(v, "likers").size()).thenComparing(c);
        return ready(f).stream().sorted(c).map(v -> videoOut(v, r.me)).collect(toList());
    }

    private List<JsonObject> ready(Predicate<JsonObject> f) {
        return videos.stream().filter(v -> v.get("ready").getAsBoolean() && f.test(v)).collect(toList());
    }

    private Object videoList(Req r, String ext) {
        boolean likes = r.q("home_type").equals("5");
        return page(r, vids(r, v -> (ext.isEmpty() || (likes ? has(arr(v, "likers"), ext) : s(v, "author").equals(ext)))
                && match(r.q("keyword"), s(v, "description"), s(users.get(s(v, "author")), "username"), s(topic(s(v, "topic")), "name")), false));
    }

    private JsonObject visible(JsonObject v, Req r) { return v == null || v.get("ready").getAsBoolean() || s(v, "author").equals(r.ext()) ? v : null; }

    private JsonObject videoOut(JsonObject v, JsonObject viewer) {
        JsonObject a = users.get(s(v, "author")), org = users.get(s(v, "org"));
        String vid = s(v, "id");
        return o("video_id", vid, "feedType", 3, "external_id", s(a, "ext"), "username", s(a, "username"), "portrait", url(s(a, "portrait")),
                "identity", n(a, "identity"), "description", s(v, "description"), "image", url(s(v, "image")), "image_width", n(v, "w"),
                "image_height", n(v, "h"), "like_num", arr(v, "likers").size(), "comment_num", comments.stream().filter(c -> s(c, "video").equals(vid)).count(),
                "is_like", has(arr(v, "likers"), s(viewer, "ext")), "is_subscribe", has(arr(viewer, "follows"), s(a, "ext")), "share_num", 0, "topic_id", s(v, "topic"),
                "topic_name", s(topic(s(v, "topic")), "name"), "org_external_id", s(org, "ext"), "org_name", s(org, "username"),
                "address_name", s(v, "address_name"), "play_url", root + "/files/video" + vid + ".mp4", "created_at", l(v, "created"));
    }

    /** A user's videos grouped by day, newest day first. */
    private Object growth(Req r, JsonObject u) {
        Map<LocalDate, JsonArray> days = new LinkedHashMap<>();
        for (JsonObject v : vids(r, v -> s(v, "author").equals(s(u, "ext")), false)) days.computeIfAbsent(day(l(v, "created_at")), k -> new JsonArray()).add(v);
        List<JsonObject> groups = new ArrayList<>();
        days.forEach((d, vs) -> {
            long at = l(J(vs.get(0)), "created_at");
            groups.add(o("growth_day", d.toString(), "growth_time", DateTimeFormatter.ofPattern("HH:mm").format(Instant.ofEpochSecond(at)
                    .atZone(ZoneId.systemDefault())), "growth_at", at, "growth_video", vs));
        });
        return page(r, groups);
    }

    private Object complaint(Req r) {
        r.user();
        if (!contains(sa("complaintTypes"), r.q("complaints_type"))) throw fail("请先选择举报的类型");
        check(r, "description", 200, "请输入举报描述", "举报描述不能超过200个汉字");
        need(video(r.q("video_id")), "视频不存在");
        JsonArray images = r.q("complaints_image").isEmpty() ? new JsonArray() : JsonParser.parseString(r.q("complaints_image")).getAsJsonArray();
        if (images.size() > 3) throw fail("最多只能上传3张图片");
        complaints.add(o("user", r.ext(), "video", r.q("video_id"), "type", r.q("complaints_type"), "description", r.q("description"),
                "images", images, "created", now()));
        return msg(r, "举报成功", null);
    }

    /** The newest video that user published (the live record: id, topic, org, description, mentions, ready, ...), or null. */
    public synchronized JsonObject lastVideo(String phone) {
        for (int i = videos.size() - 1; i >= 0; i--) if (s(videos.get(i), "author").equals(s(byPhone(phone), "ext"))) return videos.get(i);
        return null;
    }

    /** Stores the video unpublished and hands out the address and auth its file is to be uploaded with. */
    private Object publish(Req r) {
        JsonObject me = r.user();
        String text = r.q("description").isEmpty() ? r.q("title") : r.q("description"), org = r.q("org_id"), id = String.valueOf(++seq);
        if (text.isEmpty()) throw fail("请输入视频详情!");
        if (topic(r.q("topic_id")) == null) throw fail("请选择话题!");
        if (!org.isEmpty() && myOrgs(me).stream().noneMatch(u -> s(u, "ext").equals(org))) throw fail("机构不存在");
        JsonArray mentions = new JsonArray();
        for (String x : r.q("external_id").split("[,;| ]+")) if (users.containsKey(x)) mentions.add(x);
        JsonObject v = o("id", id, "author", s(me, "ext"), "topic", r.q("topic_id"), "org", org, "description", text, "image", r.q("cover_url"),
                "w", r.qi("image_width", 0), "h", r.qi("image_height", 0), "created", now(), "likers", new JsonArray(), "mentions", mentions,
                "ready", false, "file_name", r.q("file_name"));
        for (String k : new String[]{"address_name", "address", "latitude", "longitude", "province", "city", "district"}) v.addProperty(k, r.q(k));
        videos.add(v);
        vodAuth.put(id, rand(24));
        // The video cloud hands out the upload address and upload auth Base64-encoded for its
        // upload SDK. Here they are a plain URL on this server and a plain hex token.
        return msg(r, "发布成功", o("videoId", id, "uploadAddress", root + "/vod/upload/" + id, "uploadAuth", vodAuth.get(id)));
    }

    /** Receives a published video's file (raw body or multipart, with its upload auth); the video then shows. */
    private Object vodUpload(Req r, JsonObject v) {
        String id = s(v, "id");
        if (!r.auth.equals(vodAuth.get(id))) throw fail("上传凭证无效");
        if (r.file == null || r.file.length == 0) throw fail("视频文件为空");
        files.put("video" + id + ".mp4", r.file);
        v.addProperty("ready", true);
        vodAuth.remove(id);
        return msg(r, "上传成功", o("videoId", id, "url", root + "/files/video" + id + ".mp4"));
    }

    private Object deleteVideo(Req r, JsonObject v) {
        if (!s(v, "author").equals(s(r.user(), "ext"))) throw fail("只能删除自己的作品");
        videos.remove(v);
        comments.removeIf(c -> s(c, "video").equals(s(v, "id")));
        return msg(r, "删除成功", null);
    }

    /** Top-level comments newest first, or with parent_id the replies to that comment in order. */
    private Object commentList(Req r, JsonObject v) {
        String parent = r.q("parent_id").isEmpty() ? "0" : r.q("parent_id");
        return page(r, comments.stream().filter(c -> s(c, "video").equals(s(v, "id")) && s(c, "parent").equals(parent))
                .sorted(Comparator.comparingLong(c -> parent.equals("0") ? -l(c, "created") : 0)).map(c -> commentOut(c, r.me)).collect(toList()));
    }

    private JsonObject commentOut(JsonObject c, JsonObject viewer) {
        JsonObject u = users.get(s(c, "user"));
        JsonObject j = o("id", n(c, "id"), "parent_id", n(c, "parent"), "content", s(c, "content"), "created_at", l(c, "created"),
                "show_delete", viewer != null && s(viewer, "ext").equals(s(u, "ext")) ? 1 : 0, "user_info", o("username", s(u, "username"),
                        "identity", n(u, "identity"), "portrait", url(s(u, "portrait")), "external_id", s(u, "ext")));
        if (n(c, "parent") == 0) {
            List<JsonObject> kids = comments.stream().filter(k -> n(k, "parent") == n(c, "id")).collect(toList());
            j.add("child", o("list", kids.stream().limit(3).map(k -> commentOut(k, viewer)).collect(toList()), "total", kids.size()));
        }
        return j;
    }

    /** A comment, or a reply (parent_id), which joins the thread of the top-level comment it answers. */
    private Object comment(Req r, JsonObject v) {
        JsonObject me = r.user();
        if (r.q("content").isEmpty()) throw fail("请输入评论");
        JsonObject p = r.q("parent_id").isEmpty() ? null : comments.stream().filter(c -> s(c, "id").equals(r.q("parent_id"))
                && s(c, "video").equals(s(v, "id"))).findFirst().orElseThrow(() -> fail("评论不存在"));
        int parent = p == null ? 0 : n(p, "parent") == 0 ? n(p, "id") : n(p, "parent");
        comments.add(o("id", ++seq, "video", s(v, "id"), "parent", parent, "user", s(me, "ext"), "content", r.q("content"), "created", now()));
        return msg(r, "评论成功", null);
    }

    private Object deleteComment(Req r, JsonObject v) {
        JsonObject c = comments.stream().filter(x -> s(x, "id").equals(r.q("comment_id")) && s(x, "video").equals(s(v, "id")))
                .findFirst().orElseThrow(() -> fail("评论不存在"));
        if (!s(c, "user").equals(s(r.user(), "ext"))) throw fail("只能删除自己的评论");
        comments.removeIf(x -> x == c || n(x, "parent") == n(c, "id"));
        return msg(r, "删除成功", null);
    }

    private Object share(String kind, String id) {
        String title, desc, image;
        if (kind.equals("video")) {
            JsonObject v = need(video(id), "视频不存在");
            title = s(users.get(s(v, "author")), "username") + "的作品";
            desc = s(v, "description");
            image = thumb(s(v, "image"));
        } else if (kind.equals("goods")) {
            JsonObject c = need(find(courses, "id", id), "课程不存在");
            title = s(c, "name");
            desc = s(c, "subtitle");
            image = thumb(arr(c, "images").get(0).getAsString());
            kind = "course";
        } else if (kind.equals("family")) {
            title = "邀请你加入" + s(users.get(s(need(find(families, "familyCode", id), "家庭不存在"), "owner")), "username") + "的家庭";
            desc = "一起记录孩子的成长";
            image = url("logo.png");
        } else throw new Fail(40400, "接口不存在");
        return o("info", o("title", title, "friend_title", title + " - " + desc, "description", desc, "image", image),
                "share_info", o("url", root + "/page/" + kind + "/" + id));
    }

    /** A share's thumbnail (WeChat takes at most 64 KB): the stored picture scaled to 150 px on its longer side, as JPEG. */
    private String thumb(String image) {
        String name = image.startsWith(root + "/files/") ? image.substring(root.length() + 7) : image, t = "thumb-" + name + ".jpg";
        if (!files.containsKey(t)) try {
            byte[] f = file(name);
            BufferedImage src = f == null ? null : ImageIO.read(new ByteArrayInputStream(f));
            if (src == null) return url(image);
            double k = 150.0 / Math.max(src.getWidth(), src.getHeight());
            BufferedImage bi = new BufferedImage(Math.max(1, (int) (src.getWidth() * k)), Math.max(1, (int) (src.getHeight() * k)), BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = bi.createGraphics();
            g.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(src, 0, 0, bi.getWidth(), bi.getHeight(), null);
            g.dispose();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ImageIO.write(bi, "jpg", bo);
            files.put(t, bo.toByteArray());
        } catch (IOException e) {
            return url(image);
        }
        return url(t);
    }

    // ---------------------------------------------------------------- people

    private Object people(Req r, Predicate<JsonObject> f) {
        return page(r, users.values().stream().filter(f).map(u -> person(u, r.me)).collect(toList()));
    }

    /** A user as every list bean reads one (friends, teachers, students, institutions, schools). */
    private JsonObject person(JsonObject u, JsonObject viewer) {
        String ext = s(u, "ext");
        return o("external_id", ext, "externalId", ext, "username", s(u, "username"), "org_name", s(u, "username"), "portrait", url(s(u, "portrait")),
                "identity", n(u, "identity"), "identity_name", IDENTITY[n(u, "identity")], "description", s(u, "description"),
                "address", s(u, "address"), "occupation", s(u, "occupation"), "teach_year", n(u, "teach_year"),
                "userFansCount", users.values().stream().filter(x -> has(arr(x, "follows"), ext)).count(), "followCount", arr(u, "follows").size(),
                "userPraiseCount", videos.stream().filter(v -> s(v, "author").equals(ext)).mapToInt(v -> arr(v, "likers").size()).sum(),
                "videoCount", ready(v -> s(v, "author").equals(ext)).size(), "student_count", studentsOf(u).size(),
                "train_time", String.valueOf(sum(arr(u, "trainLogs"), "duration")), "is_follow", has(arr(viewer, "follows"), ext) ? 1 : 0, "code", s(u, "im"));
    }

    private JsonObject profile(JsonObject u, JsonObject viewer) {
        JsonObject j = person(u, viewer);
        j.addProperty("cellphone", s(u, "phone"));
        j.addProperty("gender", n(u, "gender"));
        j.addProperty("birthday", s(u, "birthday"));
        return j;
    }

    /** The home page, with the tabs (home_type) that the identity has: 1 works, 2 courses, 3 teachers, 4 students, 5 likes, 6 training, 7 growth. */
    private JsonObject homePage(JsonObject u, JsonObject viewer) {
        JsonObject j = person(u, viewer);
        String ext = s(u, "ext");
        int id = n(u, "identity"), works = ready(v -> s(v, "author").equals(ext)).size();
        JsonArray tabs = new JsonArray();
        tabs.add(o("key", 1, "name", "作品", "count", works));
        if (id >= 2) tabs.add(o("key", 2, "name", "课程", "count", courses.stream().filter(c -> n(c, "onSale") == 1
                && (s(c, "org").equals(ext) || s(c, "teacher").equals(ext))).count()));
        if (id == 3) tabs.add(o("key", 3, "name", "教师", "count", teachersOf(u).size()));
        if (id == 3) tabs.add(o("key", 4, "name", "学员", "count", studentsOf(u).size()));
        if (id <= 2) tabs.add(o("key", 5, "name", "喜欢", "count", ready(v -> has(arr(v, "likers"), ext)).size()));
        if (id == 1) tabs.add(o("key", 6, "name", "训练记录", "count", arr(u, "trainLogs").size()));
        if (id == 1) tabs.add(o("key", 7, "name", "成长足迹", "count", works));
        j.add("home_type", tabs);
        return j;
    }

    private List<JsonObject> teachersOf(JsonObject org) {
        return users.values().stream().filter(u -> n(u, "identity") == 2 && has(arr(u, "orgs"), s(org, "ext"))).collect(toList());
    }

    /** An institution's students are its members (buyers become members); a teacher's are those of the classes they teach. */
    private List<JsonObject> studentsOf(JsonObject u) {
        String ext = s(u, "ext");
        if (n(u, "identity") == 3) return users.values().stream().filter(x -> n(x, "identity") == 1 && has(arr(x, "orgs"), ext)).collect(toList());
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject sc : schedules) if (s(sc, "teacher").equals(ext)) arr(sc, "students").forEach(e -> ids.add(e.getAsString()));
        return ids.stream().map(users::get).collect(toList());
    }

    private List<JsonObject> myOrgs(JsonObject u) {
        if (n(u, "identity") == 3) return new ArrayList<>(Arrays.asList(u));
        return arr(u, "orgs").asList().stream().map(e -> users.get(e.getAsString())).collect(toList());
    }

    /** The classes on the weekday of schedule_time, as a student (identity 1) or as their teacher (2). */
    private Object schedule(Req r) {
        String me = s(r.user(), "ext");
        int dow = day(num(r.q("schedule_time"), now())).getDayOfWeek().getValue();
        return page(r, schedules.stream().filter(sc -> (r.q("identity").equals("2") ? s(sc, "teacher").equals(me) : has(arr(sc, "students"), me))
                && has(arr(sc, "days"), String.valueOf(dow))).map(sc -> {
            JsonObject t = users.get(s(sc, "teacher"));
            return o("name", s(find(courses, "id", s(sc, "course")), "name"), "course_id", s(sc, "course"), "attend_class", s(sc, "attend_class"),
                    "address", s(sc, "address"), "org_name", s(users.get(s(sc, "org")), "username"), "class_time", s(sc, "time"),
                    "teacher_name", s(t, "username"), "portrait", url(s(t, "portrait")));
        }).collect(toList()));
    }

    // ---------------------------------------------------------------- topics and study

    private JsonObject topicOut(JsonObject t, JsonObject viewer) {
        boolean in = has(arr(t, "members"), s(viewer, "ext"));
        return o("id", n(t, "id"), "name", s(t, "name"), "description", s(t, "description"), "image", url(s(t, "image")),
                "thumbnail", url(s(t, "thumbnail")), "user_total", arr(t, "members").size(), "fans_total", arr(t, "members").size(),
                "video_total", ready(v -> s(v, "topic").equals(s(t, "id"))).size(), "follow", in, "is_subscribe", in);
    }

    /** The Study tab: minutes trained, my topics and the recommended ones (those alone when logged out). */
    private Object training(Req r) {
        return o("training_durations", sum(arr(r.me, "trainLogs"), "duration") / 60,
                "my_topic_list", topics.stream().filter(t -> has(arr(t, "members"), r.ext())).map(t -> topicOut(t, r.me)).collect(toList()),
                "topic_list", topics.stream().filter(t -> n(t, "recommend") == 1).map(t -> topicOut(t, r.me)).collect(toList()));
    }

    private Object trainLogs(Req r, JsonObject u) {
        return page(r, arr(u, "trainLogs").asList().stream().map(e -> o("timeStamp", t0 - l(J(e), "ago") * 60, "title", s(J(e), "title"),
                "duration", n(J(e), "duration"))).sorted(Comparator.comparingLong(x -> -l(x, "timeStamp"))).collect(toList()));
    }

    // ---------------------------------------------------------------- courses, coupons, orders

    private JsonObject courseItem(JsonObject c) {
        JsonObject org = users.get(s(c, "org"));
        String img = url(arr(c, "images").get(0).getAsString());
        return o("id", s(c, "id"), "name", s(c, "name"), "goods_subtitle", s(c, "subtitle"), "course_subtitle", s(c, "subtitle"),
                "shop_price", s(c, "price"), "market_price", s(c, "market"), "goods_image", img, "portrait", img, "sale_num", n(c, "sale"),
                "stock", n(c, "stock"), "course_stock", n(c, "stock"), "is_on_sale", n(c, "onSale"), "subject_parent_name", subject(n(c, "subjectParent"), 0),
                "subject_child_name", subject(n(c, "subjectParent"), n(c, "subjectSub")), "org_name", s(org, "username"), "external_id", s(org, "ext"));
    }

    private Object courseDetail(JsonObject c, JsonObject viewer) {
        JsonObject org = users.get(s(c, "org")), d = courseItem(c);
        d.add("image_url", GSON.toJsonTree(arr(c, "images").asList().stream().map(e -> url(e.getAsString())).collect(toList())));
        d.addProperty("subject_parent", s(d, "subject_parent_name"));
        d.addProperty("subject_child", s(d, "subject_child_name"));
        d.addProperty("detail_url", root + "/page/course/" + s(c, "id"));
        d.addProperty("subscribe", has(arr(viewer, "follows"), s(org, "ext")));
        d.add("org_info", o("portrait", url(s(org, "portrait")), "orgName", s(org, "username"), "type_name", s(org, "type_name"),
                "address", s(org, "address"), "phone", s(org, "tel"), "external_id", s(org, "ext")));
        return d;
    }

    private Object onSale(Req r, JsonObject c) {
        if (!s(c, "org").equals(s(r.user(), "ext"))) throw fail("只能管理本机构的课程");
        if (r.qi("is_on_sale", -1) != 0 && r.qi("is_on_sale", -1) != 1) throw fail("参数错误");
        c.addProperty("onSale", r.qi("is_on_sale", 0));
        return msg(r, r.qi("is_on_sale", 0) == 1 ? "上架成功" : "下架成功", null);
    }

    /** The new-user coupons (the start-up popup's): offered to a logged-in user with no order yet who has not taken them. */
    private List<JsonObject> offers(Req r) {
        return coupons.stream().filter(c -> r.me != null && n(c, "offer") == 1 && find(orders, "user", r.ext()) == null && userCoupons.stream().noneMatch(uc -> s(uc, "user").equals(r.ext())
                && s(uc, "coupon").equals(s(c, "id")))).map(c -> couponOut(c, 0)).collect(toList());
    }

    private Object receiveCoupon(Req r) {
        JsonObject c = need(find(coupons, "id", r.q("coupon_id")), "优惠券不存在");
        if (r.user() != null && offers(r).stream().noneMatch(x -> s(x, "id").equals(s(c, "id")))) throw fail("该优惠券已领取或不可领取");
        return msg(r, "领取成功", userCouponOut(giveCoupon(r.ext(), c)));
    }

    private JsonObject giveCoupon(String user, JsonObject c) {
        JsonObject uc = o("coupon_no", "CP" + (++seq), "user", user, "coupon", s(c, "id"), "start", now(), "end", now() + n(c, "days") * 86400L, "used", false);
        userCoupons.add(uc);
        return uc;
    }

    private JsonObject couponOut(JsonObject c, long start) {
        BigDecimal min = dec(s(c, "min"));
        long from = start == 0 ? now() : start;
        return o("id", s(c, "id"), "title", s(c, "title"), "coupon_type", n(c, "coupon_type"), "discount", n(c, "discount"), "coupon_money", s(c, "money"),
                "min_money", s(c, "min"), "min_money_msg", min.signum() > 0 ? "满" + min.stripTrailingZeros().toPlainString() + "元可用" : "无门槛",
                "days", n(c, "days"), "start_at", from, "end_at", from + n(c, "days") * 86400L);
    }

    private JsonObject userCouponOut(JsonObject uc) {
        JsonObject j = couponOut(find(coupons, "id", s(uc, "coupon")), l(uc, "start"));
        j.addProperty("coupon_no", s(uc, "coupon_no"));
        j.addProperty("end_at", l(uc, "end"));
        return j;
    }

    /** My unused, unexpired coupons whose minimum the amount (min_money) reaches. */
    private Object userCoupons(Req r) {
        JsonObject me = r.user();
        BigDecimal total = r.q("min_money").isEmpty() ? null : dec(r.q("min_money"));
        List<JsonObject> out = userCoupons.stream().filter(uc -> usable(uc, me) && (total == null
                || total.compareTo(dec(s(find(coupons, "id", s(uc, "coupon")), "min"))) >= 0)).map(this::userCouponOut).collect(toList());
        return msg(r, out.isEmpty() ? "暂无可用的优惠券" : "成功", page(r, out));
    }

    private boolean usable(JsonObject uc, JsonObject me) { return s(uc, "user").equals(s(me, "ext")) && !uc.get("used").getAsBoolean() && l(uc, "end") > now(); }

    /** An order's amounts: the price times the number, less the coupon by its rules (N折 or an amount off, from its minimum on). */
    private JsonObject price(Req r, JsonObject me, JsonObject c, int num) {
        if (n(c, "onSale") != 1) throw fail("课程已下架");
        if (s(c, "org").equals(s(me, "ext"))) throw fail("不能购买机构自己发布的商品");
        if (num > n(c, "stock")) throw fail("库存不足");
        BigDecimal goods = dec(s(c, "price")).multiply(BigDecimal.valueOf(num)), off = dec("0");
        String no = r.q("coupon_no");
        if (!no.isEmpty()) {
            JsonObject uc = userCoupons.stream().filter(x -> s(x, "coupon_no").equals(no) && usable(x, me)).findFirst().orElseThrow(() -> fail("优惠券不可用"));
            JsonObject cp = find(coupons, "id", s(uc, "coupon"));
            if (goods.compareTo(dec(s(cp, "min"))) < 0) throw fail("未达到优惠券使用门槛");
            off = n(cp, "coupon_type") == 1 ? goods.subtract(goods.multiply(BigDecimal.valueOf(n(cp, "discount"))).divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP))
                    : dec(s(cp, "money")).min(goods);
        }
        return o("goods", goods.toPlainString(), "off", off.toPlainString(), "total", goods.subtract(off).toPlainString(), "coupon_no", no);
    }

    private Object placeOrder(Req r) {
        JsonObject me = r.user(), c = need(find(courses, "id", r.q("goods_id")), "课程不存在"), org = users.get(s(c, "org"));
        JsonObject p = price(r, me, c, Math.max(1, r.qi("buy_num", 1)));
        return o("goods_id", s(c, "id"), "name", s(c, "name"), "goods_image", url(arr(c, "images").get(0).getAsString()), "goods_amount", s(p, "goods"),
                "market_price", s(c, "market"), "coupon_money", s(p, "off"), "total_amount", s(p, "total"),
                "user_info", o("portrait", url(s(me, "portrait")), "username", s(me, "username"), "cellphone", s(me, "phone")),
                "org_info", o("portrait", url(s(org, "portrait")), "username", s(org, "username")));
    }

    /** Places the order (its coupon used); one with nothing to pay is paid at once. */
    private Object createOrder(Req r) {
        JsonObject c = need(find(courses, "id", r.q("goods_id")), "课程不存在");
        JsonObject o = newOrder(r.user(), c, Math.max(1, r.qi("buy_num", 1)), r, String.format("M%d%04d", now(), ++seq % 10000));
        if (dec(s(o, "pay_amount")).signum() == 0) paid(o, "无需支付");
        return msg(r, "下单成功", o("order_no", s(o, "order_no"), "is_pay", n(o, "state") >= 10));
    }

    private JsonObject newOrder(JsonObject me, JsonObject c, int num, Req r, String no) {
        JsonObject p = price(r, me, c, num);
        userCoupons.stream().filter(x -> s(x, "coupon_no").equals(s(p, "coupon_no"))).forEach(x -> x.addProperty("used", true));
        JsonObject o = o("order_no", no, "user", s(me, "ext"), "org", s(c, "org"), "goods", s(c, "id"), "goods_name", s(c, "name"),
                "goods_image", arr(c, "images").get(0).getAsString(), "goods_price", s(c, "price"), "market", s(c, "market"), "buy_num", num,
                "goods_amount", s(p, "goods"), "coupon_no", s(p, "coupon_no"), "coupon_money", s(p, "off"), "pay_amount", s(p, "total"),
                "state", 0, "verify_code", "", "pay_msg", "", "created", now(), "paid", 0);
        orders.add(o);
        return o;
    }

    /** Unpaid orders can be paid for 30 minutes. */
    private boolean payable(JsonObject o) { return n(o, "state") == 0 && now() - l(o, "created") < 1800; }

    /** Paid: a redemption code, the sale counted, the buyer a member of the institution, a notice (type 1, the news button's) to the buyer. */
    private void paid(JsonObject o, String how) {
        JsonObject c = find(courses, "id", s(o, "goods")), buyer = users.get(s(o, "user"));
        o.addProperty("state", 10);
        o.addProperty("verify_code", String.format("%06d", rnd.nextInt(1000000)));
        o.addProperty("paid", now());
        o.addProperty("pay_msg", how);
        c.addProperty("sale", n(c, "sale") + n(o, "buy_num"));
        c.addProperty("stock", n(c, "stock") - n(o, "buy_num"));
        if (n(buyer, "identity") != 3 && !has(arr(buyer, "orgs"), s(o, "org"))) arr(buyer, "orgs").add(s(o, "org"));
        notices.add(o("user", s(o, "user"), "type", "1", "title", "支付成功", "content", "订单" + s(o, "order_no") + "支付成功,请到店核销",
                "created", now(), "eventType", "2", "eventId", s(o, "order_no"), "url", ""));
    }

    private JsonObject myOrder(Req r, String no, boolean seller) {
        JsonObject o = order(no);
        if (o == null || !s(o, seller ? "org" : "user").equals(s(r.user(), "ext"))) throw fail("订单不存在");
        return o;
    }

    /** The buyer's orders (seller_type 1) or the institution's sales (3), newest first, by state. */
    private Object orderList(Req r) {
        boolean seller = r.q("seller_type").equals("3");
        String me = s(r.user(), "ext"), st = r.q("state");
        List<JsonObject> l = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i);
            if (s(o, seller ? "org" : "user").equals(me) && (st.isEmpty() || s(o, "state").equals(st))) l.add(orderOut(o, seller));
        }
        return page(r, l);
    }

    /** An order as the buyer (with the redemption code) or the seller (without it) sees it. */
    private JsonObject orderOut(JsonObject o, boolean seller) {
        JsonObject b = users.get(s(o, "user")), org = users.get(s(o, "org"));
        int st = n(o, "state");
        return o("order_no", s(o, "order_no"), "state", st, "state_name", st == 20 ? "已核销" : st == 10 ? "待核销" : payable(o) ? "待付款" : "已取消",
                "is_can_pay", payable(o) ? 1 : 0, "goods_id", s(o, "goods"), "goods_name", s(o, "goods_name"), "goods_image", url(s(o, "goods_image")),
                "goods_price", s(o, "goods_price"), "goods_market_price", s(o, "market"), "buy_num", n(o, "buy_num"), "goods_amount", s(o, "goods_amount"),
                "coupon_money", s(o, "coupon_money"), "pay_amount", s(o, "pay_amount"), "verify_code", seller ? "" : s(o, "verify_code"),
                "pay_msg", s(o, "pay_msg"), "created_at", s(o, "created"), "pay_time", st >= 10 ? s(o, "paid") : "",
                "user_info", o("username", s(b, "username"), "portrait", url(s(b, "portrait")), "cellphone", s(b, "phone")),
                "org_info", o("org_name", s(org, "username"), "username", s(org, "username"), "portrait", url(s(org, "portrait"))));
    }

    /** The institution redeems a paid order with the buyer's code. */
    private Object verify(Req r, JsonObject o) {
        if (n(o, "state") != 10) throw fail(n(o, "state") == 0 ? "订单未支付,不能核销" : "订单已核销");
        if (!s(o, "verify_code").equalsIgnoreCase(r.q("verify_code"))) throw fail("核销码错误");
        o.addProperty("state", 20);
        o.addProperty("verified", now());
        return msg(r, "核销成功", null);
    }

    /** Returns the WeChat Pay request (as a JSON string) for an unpaid order; the order stays unpaid. */
    private Object pay(Req r) {
        JsonObject o = myOrder(r, r.q("order_no"), false);
        if (n(o, "state") != 0) throw fail("订单已支付");
        if (!payable(o)) throw fail("订单已超时,请重新下单");
        if (!r.q("pay_type").equals("1")) throw fail("不支持的支付方式");
        o.addProperty("prepay_id", "wx" + rand(28));
        // A real WeChat Pay app request carries a prepayid from WeChat's order API and a sign
        // computed over the other fields with the merchant key. Here prepayid, noncestr and sign
        // are random hex and partnerid is fixed, so WeChat would not accept this request.
        return GSON.toJson(o("appid", "YOUR_WX_APP_ID", "partnerid", "1900000109", "prepayid", s(o, "prepay_id"), "package", "Sign=WXPay",
                "noncestr", rand(16), "timestamp", String.valueOf(now()), "sign", rand(32), "order_no", s(o, "order_no")));
    }

    // ---------------------------------------------------------------- verification

    private Object teacherAuth(JsonObject a) {
        if (a == null) return null;
        int p = n(a, "subjectParent"), sub = n(a, "subjectSub");
        return o("state", n(a, "state"), "stateName", AUTH_STATE[n(a, "state")], "remark", s(a, "remark"), "name", s(a, "name"), "phone", s(a, "phone"),
                "idCard", s(a, "idCard"), "subjectParent", o("id", p, "name", subject(p, 0)), "subjectSub", o("id", sub, "name", subject(p, sub)),
                "teachYear", n(a, "teachYear"), "description", s(a, "description"), "materials", o("occupation_cert", url(s(a, "occupation_cert")),
                        "id_card_on", url(s(a, "id_card_on")), "id_card_off", url(s(a, "id_card_off"))));
    }

    private Object orgAuth(JsonObject a) {
        if (a == null) return null;
        String type = sa("orgTypes").asList().stream().filter(e -> s(J(e), "id").equals(s(a, "type"))).map(e -> s(J(e), "name")).findFirst().orElse("");
        return o("state", n(a, "state"), "stateName", AUTH_STATE[n(a, "state")], "remark", s(a, "remark"), "orgName", s(a, "orgName"), "type", n(a, "type"),
                "orgType", type, "address", s(a, "address"), "lat", s(a, "lat"), "lng", s(a, "lng"), "province", s(a, "province"), "city", s(a, "city"),
                "county", s(a, "county"), "provinceName", s(a, "province"), "cityName", s(a, "city"), "countyName", s(a, "county"),
                "details", o("real_name", s(a, "real_name"), "phone", s(a, "phone"), "id_card", s(a, "id_card"), "description", s(a, "description"),
                        "business_license", url(s(a, "business_license")), "id_card_on", url(s(a, "id_card_on")), "id_card_off", url(s(a, "id_card_off"))));
    }

    /** Stores an application (state 1, pending) unless one is pending or approved; a rejected one (2) is replaced. */
    private JsonObject application(Req r, String kind, String... fields) {
        for (String f : fields) {
            String[] c = f.split(":");
            check(r, c[0], Integer.parseInt(c[1]), c[2], c.length > 3 ? c[3] : "");
        }
        JsonObject auth = obj(r.user(), "auth"), a = auth.has(kind) ? auth.getAsJsonObject(kind) : new JsonObject();
        if (n(a, "state") == 1 || n(a, "state") == 3) throw fail(n(a, "state") == 1 ? "认证资料审核中,请勿重复提交" : "已通过认证");
        for (String k : r.p.keySet()) a.addProperty(k, r.q(k));
        a.addProperty("state", 1);
        a.addProperty("remark", "");
        auth.add(kind, a);
        r.msg = "认证资料提交成功,正在审核中...";
        return a;
    }

    private void check(Req r, String k, int max, String empty, String tooLong) {
        if (r.q(k).isEmpty()) throw fail(empty);
        if (r.q(k).length() > max) throw fail(tooLong);
        if (k.equals("phone")) phone(r);
    }

    private Object applyTeacher(Req r) {
        r.user();
        int p = r.qi("subject_parent_id", 0), sub = r.qi("subject_sub_id", 0);
        check(r, "name", 20, "请输入姓名!", "请输入20个用户名!");
        check(r, "phone", 11, "请输入手机号!", "请输入11位手机号!");
        check(r, "id_card", 18, "请输入身份证号!", "请输入18位以内身份证号!");
        if (sub == 0 || subject(p, sub).isEmpty()) throw fail("请输入教课科目!");
        if (r.qi("teach_year", -1) < 0) throw fail("请输入教师教龄!");
        JsonObject a = application(r, "teacher", "description:200:请输入申请认证理由!:请输入200个字以内申请认证理由!",
                "occupation_cert:500:请上传职业正面材料!", "id_card_on:500:请上传身份证正面!", "id_card_off:500:请上传身份证反面!");
        a.addProperty("idCard", r.q("id_card"));
        a.addProperty("subjectParent", p);
        a.addProperty("subjectSub", sub);
        a.addProperty("teachYear", r.qi("teach_year", 0));
        return null;
    }

    /** An institution's application; the region (province, city, county, lng, lat) is kept from the last one when not sent again. */
    private Object applyOrg(Req r) {
        JsonObject old = obj(r.user(), "auth").getAsJsonObject("org");
        if (!contains(sa("orgTypes"), r.q("type"))) throw fail("请输入机构类型!");
        if (r.q("province").isEmpty() && s(old, "province").isEmpty()) throw fail("请选择机构地区!");
        for (String k : new String[]{"province", "city", "county", "lng", "lat"}) if (r.q(k).isEmpty() && old != null) r.p.put(k, s(old, k));
        application(r, "org", "org_name:50:请输入机构名称!:机构名称不能超过50个字!", "address:100:请输入地址!:地址不能超过100个字!",
                "real_name:20:请输入姓名!:请输入20个用户名!", "phone:11:请输入手机号!:请输入11位手机号!", "id_card:18:请输入身份证号!:请输入18位以内身份证号!",
                "description:200:请输入申请认证理由!:请输入200个字以内申请认证理由!", "business_license:500:请上传营业执照!",
                "id_card_on:500:请上传身份证正面!", "id_card_off:500:请上传身份证反面!").addProperty("orgName", r.q("org_name"));
        return null;
    }

    // ---------------------------------------------------------------- families

    private JsonObject relation(int id) { return find(list("relations"), "id", String.valueOf(id)); }

    /** Who fills the mother (1) or father (2) place of a family: the owner or a member who bound that relation. */
    private JsonObject holder(JsonObject f, int rid) {
        if (f == null) return null;
        if (n(f, "relationId") == rid) return users.get(s(f, "owner"));
        for (JsonElement e : arr(f, "members")) if (n(J(e), "relationId") == rid && !J(e).get("pending").getAsBoolean()) return users.get(s(J(e), "user"));
        return null;
    }

    private JsonObject member(JsonObject call, JsonObject u) {
        return o("familyCall", s(call, "familyCall"), "image", url(s(u, "portrait")), "username", s(u, "username"), "externalId", s(u, "ext"));
    }

    private Object family(JsonObject me) {
        String ext = s(me, "ext");
        JsonObject f = find(families, "owner", ext), parents = new JsonObject();
        for (int rid = 1; rid <= 2; rid++) {
            JsonObject rel = relation(rid), h = holder(f, rid);
            parents.add(rid == 1 ? "mother" : "father", o("id", rid, "name", s(rel, "name"), "image", url(s(rel, "image")),
                    "relationId", h == null ? "" : String.valueOf(rid), "username", s(h, "username"), "externalId", s(h, "ext")));
        }
        List<JsonObject> members = new ArrayList<>(), joined = new ArrayList<>();
        for (JsonElement e : arr(f, "members")) if (J(e).get("pending").getAsBoolean() || n(J(e), "relationId") > 2) members.add(member(J(e), users.get(s(J(e), "user"))));
        for (JsonObject x : families)
            for (JsonElement e : arr(x, "members")) if (s(J(e), "user").equals(ext)) joined.add(member(J(e), users.get(s(x, "owner"))));
        return o("hasFamily", f != null, "parents", parents, "memberList", members, "familyList", joined,
                "familyRelation", list("relations").stream().filter(x -> n(x, "id") > 2).map(x -> o("name", s(x, "name"), "image", url(s(x, "image")))).collect(toList()),
                "familyInfo", o("familyCode", s(f, "familyCode")));
    }

    private Object createFamily(Req r) {
        String ext = s(r.user(), "ext"), code;
        if (find(families, "owner", ext) != null) throw fail("你已经创建过家庭");
        if (r.qi("relation_id", 0) != 1 && r.qi("relation_id", 0) != 2) throw fail("请选择你的身份");
        do code = "F" + rand(5).toUpperCase(); while (find(families, "familyCode", code) != null);
        families.add(o("familyCode", code, "owner", ext, "relationId", r.qi("relation_id", 0), "members", new JsonArray()));
        return msg(r, "家庭创建成功", null);
    }

    /** Joins the family (or confirms a pending invitation) with my relation to it; the mother and father places take one each. */
    private Object bindRelation(Req r, String code) {
        String ext = s(r.user(), "ext");
        JsonObject f = need(find(families, "familyCode", code), "家庭不存在"), rel = relation(r.qi("relation_id", 0)), h = holder(f, r.qi("relation_id", 0));
        if (s(f, "owner").equals(ext)) throw fail("不能加入自己的家庭");
        if (rel == null) throw fail("请选择关系!");
        if (n(rel, "id") <= 2 && h != null && h != r.me) throw fail("该身份已被占用");
        JsonObject m = find(arr(f, "members").asList().stream().map(ApiServer::J).collect(toList()), "user", ext);
        if (m == null) arr(f, "members").add(m = o("user", ext));
        m.addProperty("relationId", n(rel, "id"));
        m.addProperty("familyCall", r.q("family_call").isEmpty() ? s(rel, "name") : r.q("family_call"));
        m.addProperty("pending", false);
        return msg(r, "关系绑定成功", null);
    }

    // ---------------------------------------------------------------- notices and places

    /** My notices of a type (and those to everyone), newest first; reading them marks them read. */
    private Object messages(Req r, String type) {
        String me = s(r.user(), "ext");
        return page(r, notices.stream().filter(x -> s(x, "type").equals(type) && (s(x, "user").isEmpty() || s(x, "user").equals(me)))
                .sorted(Comparator.comparingLong(x -> -l(x, "created"))).map(x -> {
                    JsonObject j = o("title", s(x, "title"), "content", s(x, "content"), "createdAt", l(x, "created"), "is_read", has(arr(x, "readers"), me),
                            "extras", o("eventType", s(x, "eventType"), "eventId", s(x, "eventId"), "url", abs(s(x, "url"))));
                    if (!has(arr(x, "readers"), me)) arr(x, "readers").add(me);
                    return j;
                }).collect(toList()));
    }

    /** Places by keyword, nearest first with their distance in metres when a position is given. */
    private Object places(Req r) {
        double lat = num(r.q("latitude"), Double.NaN), lng = num(r.q("longitude"), Double.NaN);
        return page(r, list("places").stream().filter(p -> match(r.q("keyword"), s(p, "name"), s(p, "address"))).peek(p -> {
            double la = p.get("latitude").getAsDouble(), h = Math.pow(Math.sin(Math.toRadians(la - lat) / 2), 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(la)) * Math.pow(Math.sin(Math.toRadians(p.get("longitude").getAsDouble() - lng) / 2), 2);
            p.addProperty("distance", Double.isNaN(h) ? 0 : (int) (2 * 6371000 * Math.asin(Math.sqrt(h))));
        }).sorted(Comparator.comparingInt(p -> n(p, "distance"))).collect(toList()));
    }

    // ---------------------------------------------------------------- lookups and helpers

    private JsonObject page(Req r, List<JsonObject> all) {
        int page = Math.max(1, r.qi("page", 1)), size = Math.max(1, r.qi("page_size", 10)), from = Math.min(all.size(), (page - 1) * size);
        return o("list", all.subList(from, Math.min(all.size(), from + size)), "page", page, "pageSize", size, "total", all.size());
    }

    private static JsonObject find(List<JsonObject> l, String key, String v) { return l.stream().filter(j -> s(j, key).equals(v)).findFirst().orElse(null); }

    private JsonObject video(String id) { return find(videos, "id", id); }

    private JsonObject topic(String id) { return find(topics, "id", id); }

    private JsonObject byPhone(String phone) { return phone == null || phone.isEmpty() ? null : find(new ArrayList<>(users.values()), "phone", phone); }

    private JsonArray sa(String key) { return seed.getAsJsonArray(key); }

    private String subject(int parent, int sub) {
        JsonObject p = find(list("subjects"), "id", String.valueOf(parent));
        return sub == 0 || p == null ? s(p, "name") : s(find(arr(p, "second_list").asList().stream().map(ApiServer::J).collect(toList()), "id", String.valueOf(sub)), "name");
    }

    private static <T> T need(T t, String msg) {
        if (t == null) throw fail(msg);
        return t;
    }

    private String url(String name) { return name.isEmpty() || name.startsWith("http") ? name : root + "/files/" + name; }

    private String abs(String path) { return path.isEmpty() || path.startsWith("http") ? path : root + "/" + path; }

    private static boolean match(String kw, String... texts) {
        for (String t : texts) if (t.toLowerCase().contains(kw.toLowerCase())) return true;
        return false;
    }

    private static boolean contains(JsonArray idNames, String id) { return find(idNames.asList().stream().map(ApiServer::J).collect(toList()), "id", id) != null; }

    private static LocalDate day(long epoch) { return Instant.ofEpochSecond(epoch).atZone(ZoneId.systemDefault()).toLocalDate(); }

    private static long now() { return System.currentTimeMillis() / 1000; }

    private String rand(int len) {
        StringBuilder b = new StringBuilder();
        while (b.length() < len) b.append(Integer.toHexString(rnd.nextInt(16)));
        return b.toString();
    }

    private static BigDecimal dec(String s) {
        try {
            return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw fail("金额错误");
        }
    }

    private static double num(String s, double d) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return d;
        }
    }

    private static long num(String s, long d) { return (long) num(s, (double) d); }

    static JsonObject J(JsonElement e) { return e.getAsJsonObject(); }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return j;
    }

    static String s(JsonObject j, String k) {
        JsonElement e = j == null ? null : j.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long l(JsonObject j, String k) { return (long) num(s(j, k), 0.0); }

    static int n(JsonObject j, String k) { return (int) l(j, k); }

    static JsonObject obj(JsonObject j, String k) {
        if (!j.has(k)) j.add(k, new JsonObject());
        return j.getAsJsonObject(k);
    }

    static JsonArray arr(JsonObject j, String k) {
        if (j == null) return new JsonArray();
        if (!j.has(k)) j.add(k, new JsonArray());
        return j.getAsJsonArray(k);
    }

    static boolean has(JsonArray a, String v) { return a.asList().stream().anyMatch(e -> e.getAsString().equals(v)); }

    static void remove(JsonArray a, String v) { a.asList().removeIf(e -> e.getAsString().equals(v)); }

    static long sum(JsonArray a, String k) { return a.asList().stream().mapToLong(e -> l(J(e), k)).sum(); }
}
