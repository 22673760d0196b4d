// Stand-in for the app's server (tests only): not the real upark backend. It answers the app's
// /apphttp/*.htm requests and the traffic-violation service from its own in-memory state, seeded
// from stubs/server/data.json. Built on the JDK's com.sun.net.httpserver; org.json from android-all.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves HTTP on a pool of daemon threads. handle splits the path from the query and merges the
 * query and POST form fields into one map; the body is read as ISO-8859-1 and URL-decoded as
 * UTF-8. It routes /apphttp/<name>.htm through the API table and refuses a request whose ITID
 * differs from the table's. dispatch and queryRule run while holding the server's lock, the same
 * lock the public test hooks take. An unknown path gives a 404 text reply, and an exception in a
 * handler gives a 500 JSON failure with code 1101.
 */
public class ParkServer {

    /** Path of the seed file, relative to the working directory (the project root under Maven). */
    public static final String DATA_FILE = System.getProperty("parkserver.data", "stubs/server/data.json");
    static final long CODE_TTL = 30 * 60 * 1000L;   // a code is valid for 30 minutes
    static final int CODE_LIMIT = 5;                 // at most 5 codes per phone in 30 minutes

    // path name -> {ITID, cmd}
    static final Map<String, int[]> API = new HashMap<String, int[]>();
    static {
        Object[][] t = {
            {"getParkingInfo", 1, 1000}, {"getParkingInfoT", 33, 1050}, {"getVersionNo", 22, 1010},
            {"getVerificationCode", 21, 2000}, {"userRegister", 19, 3000}, {"userLogin", 24, 4000},
            {"vCodeLogin", 26, 5000}, {"uppwd", 35, 5010}, {"getParkingSpace", 18, 6000},
            {"getRecharge", 25, 7000}, {"getSpending", 27, 8000}, {"getPay", 30, 9000},
            {"getOutTradeNo", 31, 9010}, {"upCarNumber", 36, 9020}, {"upMsgPhone", 37, 9030},
            {"forGetPWD", 38, 9040}, {"myWallet", 39, 9050}, {"consumDetails", 40, 9060},
            {"topupDetails", 41, 9070}, {"adminLogin", 61, 4010}, {"getParkSpaces", 62, 4040},
            {"getParkIncome", 63, 4030}, {"getWeekIncome", 64, 4050}, {"getDayIncome", 65, 4060}, {"applyRent", 66, 3090},
            {"getBookingFee", 42, 5011}, {"bookParking", 43, 5020}, {"bindCar", 44, 4070},
            {"walletPay", 47, 3030}, {"autoPay", 48, 3040},
            {"weixinPay", 49, 3050}, {"queryOrder", 50, 3060}, {"unionpayTn", 51, 3080},
            {"getAuthInfo", 67, 4090}, {"getParkStatus", 68, 4080}, {"findCar", 69, 4080}};
        for (Object[] r : t) API.put((String) r[0], new int[] {(Integer) r[1], (Integer) r[2]});
    }

    static class Zone { String name, floor; int free, total; }
    static class Park { String id, name, parkno, address, area, city, province; double lat, lng, tariff; List<Zone> zones = new ArrayList<Zone>(); }
    static class Code { String code; long time; boolean used; }
    static class User {
        String id, phone, msgphone, pwd, carnumber, mobileid = "", ip = "", time, statu = "1", cartype, engine, chassis, card;
        double balance; int isowner, autopay;
    }
    static class Parking {  // one stay in a park; settled (paid) by a wallet payment
        String id, userId, parkId, orderNo, payTime; long in, out; boolean paid; double fee; int hours, payType;
    }
    static class Recharge {  // getOutTradeNo creates it pending; paid() settles it
        String id, userId, orderNo, tradeNo, notifyId, ip, created, payTime; double amount; int type = 1; boolean paid;
    }
    static class Entry { String rid, name; int type; long time; double fees, balanceAfter; Object ref; }
    static class Admin { String name, pwd; List<String> parks = new ArrayList<String>(); }   // a park administrator
    static class Usage { String parkId, space; long in, out; }   // one use of a park's space: the owner's income
    static class Application { String userId, parkName, parkInfo, time, status = "auditing", parkId, failInfo = ""; }   // to rent out a space

    private final Map<String, Park> parks = new LinkedHashMap<String, Park>();
    private final Map<String, JSONObject> violations = new HashMap<String, JSONObject>();
    private JSONObject version;
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Code> codes = new HashMap<String, Code>();
    private final Map<String, List<Long>> codeTimes = new HashMap<String, List<Long>>();
    private final List<Parking> parkings = new ArrayList<Parking>();
    private final List<Parking> bookings = new ArrayList<Parking>();   // booked spaces, paid from the wallet
    private final Map<String, Recharge> orders = new LinkedHashMap<String, Recharge>();
    private final List<Entry> entries = new ArrayList<Entry>();   // wallet records, oldest first
    private final Map<String, Admin> admins = new HashMap<String, Admin>();
    private final List<Usage> usages = new ArrayList<Usage>();   // oldest first
    private final List<Application> applications = new ArrayList<Application>();
    private final Random random = new Random();
    private int seq = 0, userSeq = 1000;

    private HttpServer http;
    private ExecutorService pool;

    // ------------------------------------------------------------------ lifecycle and test hooks

    /** Starts on 127.0.0.1:port (0 picks a free port, see {@link #port()}). */
    public static ParkServer start(int port) {
        ParkServer s = new ParkServer();
        try {
            s.load(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (Exception e) {
            throw new IllegalStateException("server stand-in cannot start: " + e, e);
        }
        s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "park-server"); t.setDaemon(true); return t; });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        System.out.println("[server] listening on http://127.0.0.1:" + s.port());
        return s;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    /** The last verification code "sent" to this phone, or null. */
    public synchronized String lastCode(String phone) {
        Code c = codes.get(phone);
        return c == null ? null : c.code;
    }

    /** Test-only: a stay of the user in the park; outMillis <= 0 means the car is still inside. */
    public synchronized void park(String userId, String parkId, long inMillis, long outMillis) {
        addParking(userId, parkId, inMillis, outMillis);
    }

    /** Test-only: the third-party payment of a pending recharge order landed; credits the wallet. */
    public synchronized void paid(String outTradeNo, double amount) {
        Recharge r = orders.get(outTradeNo);
        if (r == null) throw new IllegalArgumentException("no such order " + outTradeNo);
        if (amount <= 0) throw new IllegalArgumentException("amount must be > 0");
        if (r.paid) return;
        User u = users.get(r.userId);
        r.paid = true; r.amount = amount; r.payTime = fmt(System.currentTimeMillis());
        // tradeNo and notifyId are built here from the order number and a random long. With
        // Alipay, WeChat Pay or UnionPay these arrive in the provider's payment notification,
        // which this stub never receives, so a recharge is credited only through this test hook.
        r.tradeNo = "TN" + r.orderNo; r.notifyId = Long.toHexString(random.nextLong());
        u.balance = round2(u.balance + amount);
        addEntry(u, 2, amount, "钱包充值", r);
        System.out.println("[server] recharge " + outTradeNo + " paid " + amount + " -> user " + u.id);
    }

    /**
     * Settles the user's current (newest unpaid) parking from the wallet, as the walletPay request
     * does for an order number. Returns "succeed", "nodata" (no user or parking) or "nobalance".
     */
    public synchronized String walletPay(String userId) {
        User u = users.get(userId);
        Parking p = u == null ? null : currentParking(userId);
        if (p == null) return "nodata";
        return settle(u, p);
    }

    /** Test-only: the version on offer must be installed (a forced update). */
    public synchronized void forceUpdate() throws Exception { version.put("force", true); }

    /** Test-only: the user is given a 泊霸一卡通 card; nothing the app sends gives one. */
    public synchronized void card(String userId, String number) { users.get(userId).card = number; }

    /** Test-only: the user's automatic wallet payment setting (0 or 1). */
    public synchronized int autoPay(String userId) { return users.get(userId).autopay; }

    private String settle(User u, Parking p) {
        long out = p.out > 0 ? p.out : System.currentTimeMillis();
        double fee = fee(p, out);
        if (u.balance < fee) return "nobalance";
        p.out = out; p.fee = fee; p.hours = hours(p.in, out); p.paid = true; p.payType = 2; p.payTime = fmt(System.currentTimeMillis());
        u.balance = round2(u.balance - fee);
        addEntry(u, 1, fee, parks.get(p.parkId).name, p);
        return "succeed";
    }

    /** The stored user's id for a phone (or message phone), or null. */
    public synchronized String userId(String phone) {
        User u = byPhone(phone);
        return u == null ? null : u.id;
    }

    /** The user's wallet balance (yuan). */
    public synchronized double balance(String userId) {
        User u = users.get(userId);
        if (u == null) throw new IllegalArgumentException("no user " + userId);
        return u.balance;
    }

    /** Test-only: the user's latest rent application is approved for a park, or refused (parkId null) for a reason. */
    public synchronized void review(String userId, String parkId, String failInfo) {
        Application a = application(userId);
        if (a == null) throw new IllegalArgumentException("no application of " + userId);
        a.status = parkId == null ? "auditfail" : "success"; a.parkId = parkId; a.failInfo = failInfo == null ? "" : failInfo;
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    // ------------------------------------------------------------------ seed data

    private void load(String text) throws Exception {
        JSONObject d = new JSONObject(text);
        JSONArray ps = d.getJSONArray("parks");
        for (int i = 0; i < ps.length(); i++) {
            JSONObject o = ps.getJSONObject(i);
            Park p = new Park();
            p.id = o.getString("id"); p.name = o.getString("name"); p.parkno = o.optString("parkno", p.id);
            p.address = o.optString("address"); p.area = o.optString("area"); p.city = o.optString("city");
            p.province = o.optString("province"); p.lat = o.getDouble("latitude"); p.lng = o.getDouble("longitude");
            p.tariff = o.getDouble("tariff");
            JSONArray zs = o.optJSONArray("zones");
            for (int j = 0; zs != null && j < zs.length(); j++) {
                JSONObject z = zs.getJSONObject(j);
                Zone zone = new Zone();
                zone.name = z.getString("name"); zone.floor = z.optString("floor"); zone.free = z.getInt("free"); zone.total = z.getInt("total");
                p.zones.add(zone);
            }
            parks.put(p.id, p);
        }
        version = d.getJSONObject("version");
        JSONArray vs = d.optJSONArray("violations");
        for (int i = 0; vs != null && i < vs.length(); i++) {
            JSONObject v = vs.getJSONObject(i);
            violations.put(plate(v.getString("carnumber")), v);
        }
        JSONArray as = d.optJSONArray("administrators");
        for (int i = 0; as != null && i < as.length(); i++) {
            JSONObject o = as.getJSONObject(i);
            Admin a = new Admin();
            a.name = o.getString("name"); a.pwd = o.getString("password");
            for (int j = 0; j < o.getJSONArray("parks").length(); j++) a.parks.add(o.getJSONArray("parks").getString(j));
            admins.put(a.name, a);
        }
        JSONArray us = d.optJSONArray("usage");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (int i = 0; us != null && i < us.length(); i++) {
            JSONObject o = us.getJSONObject(i);
            Usage u = new Usage();
            u.parkId = o.getString("park"); u.space = o.getString("space");
            u.in = f.parse(o.getString("in")).getTime(); u.out = f.parse(o.getString("out")).getTime();
            usages.add(u);
        }
        Collections.sort(usages, (a, b) -> Long.compare(a.in, b.in));
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String target = ex.getRequestURI().toString();
            int qm = target.indexOf('?');
            String path = qm < 0 ? target : target.substring(0, qm);
            Map<String, String> q = new HashMap<String, String>();
            if (qm >= 0) parseForm(target.substring(qm + 1), q);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1), q);
            System.out.println("[server] " + ex.getRequestMethod() + " " + path + (q.containsKey("ITID") ? " ITID=" + q.get("ITID") : ""));

            String apk = downloadPath();
            if (path.equals(apk) && !"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                send(ex, 200, "application/vnd.android.package-archive", apkBytes());
            } else if (path.equals("/api/weizhang") || path.equals("/api/weizhang/") || path.equals("/api/weizhang/index.html")) {
                send(ex, 200, "text/html; charset=utf-8", PAGE.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/weizhang/query_task")) {
                JSONObject r;
                synchronized (this) { r = queryRule(q); }
                sendJson(ex, r);
            } else if (path.startsWith("/apphttp/") && path.endsWith(".htm") && API.containsKey(path.substring(9, path.length() - 4))) {
                String name = path.substring(9, path.length() - 4);
                int[] api = API.get(name);
                JSONObject r;
                if (!String.valueOf(api[0]).equals(q.get("ITID"))) {
                    r = wrap(msg(api[1], "failure", "1102", "接口访问错误"));
                } else {
                    String ip = ex.getRemoteAddress().getAddress().getHostAddress();
                    synchronized (this) { r = dispatch(name, api[1], q, ip); }
                }
                sendJson(ex, r);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try { sendJson(ex, wrap(msg(0, "failure", "1101", "服务器访问错误")), 500); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    private JSONObject dispatch(String name, int cmd, Map<String, String> q, String ip) throws Exception {
        if (name.equals("getParkingInfo") || name.equals("getParkingInfoT")) return parkList(cmd, q);
        if (name.equals("getVersionNo")) return versionNo(cmd);
        if (name.equals("getVerificationCode")) return verificationCode(cmd, q);
        if (name.equals("userRegister")) return register(cmd, q, ip);
        if (name.equals("userLogin")) return login(cmd, q, ip);
        if (name.equals("vCodeLogin")) return codeLogin(cmd, q, ip);
        if (name.equals("uppwd")) return modifyPwd(cmd, q);
        if (name.equals("getParkingSpace")) return parkSpace(cmd, q);
        if (name.equals("getRecharge")) return rechargeList(cmd, q);
        if (name.equals("getSpending")) return spendList(cmd, q);
        if (name.equals("getPay")) return queryFee(cmd, q);
        if (name.equals("getOutTradeNo")) return outTradeNo(cmd, q, ip);
        if (name.equals("upCarNumber")) return modifyCar(cmd, q);
        if (name.equals("upMsgPhone")) return modifyMsgPhone(cmd, q);
        if (name.equals("forGetPWD")) return forgetPwd(cmd, q);
        if (name.equals("myWallet")) return myWallet(cmd, q);
        if (name.equals("consumDetails")) return consumeDetail(cmd, q);
        if (name.equals("adminLogin")) return adminLogin(cmd, q);
        if (name.equals("getParkSpaces")) return parkSpaces(cmd, q);
        if (name.equals("getParkIncome")) return parkIncome(cmd, q);
        if (name.equals("getWeekIncome")) return weekIncome(cmd, q);
        if (name.equals("getDayIncome")) return dayIncome(cmd, q);
        if (name.equals("applyRent")) return applyRent(cmd, q);
        if (name.equals("getBookingFee")) return bookingFee(cmd, q);
        if (name.equals("bookParking")) return book(cmd, q);
        if (name.equals("bindCar")) return bindCar(cmd, q);
        if (name.equals("walletPay")) return walletPay(cmd, q);
        if (name.equals("autoPay")) return autoPay(cmd, q);
        if (name.equals("weixinPay")) return weixinPay(cmd, q);
        if (name.equals("queryOrder")) return queryOrder(cmd, q);
        if (name.equals("unionpayTn")) return unionpayTn(cmd, q);
        if (name.equals("getAuthInfo")) return authInfo(cmd, q);
        if (name.equals("getParkStatus")) return parkStatus(cmd, parks.get(q.get("PARKID")), q);
        if (name.equals("findCar")) return findCar(cmd, q);
        return rechargeDetail(cmd, q);   // topupDetails
    }

    // ------------------------------------------------------------------ parks (1000, 1050, 6000)

    private JSONObject parkList(int cmd, Map<String, String> q) throws Exception {
        double lat, lng, dis;
        try {
            lat = Double.parseDouble(q.get("LAT")); lng = Double.parseDouble(q.get("LNG"));
            dis = q.get("DIS") == null ? 1000 : Double.parseDouble(q.get("DIS"));
        } catch (Exception e) {
            return wrap(msg(cmd, "failure", "1103", "LAT/LNG/DIS 参数错误"));
        }
        List<Object[]> near = new ArrayList<Object[]>();
        for (Park p : parks.values()) {
            double d = haversine(lat, lng, p.lat, p.lng);
            if (d <= dis) near.add(new Object[] {d, p});
        }
        if (near.isEmpty()) return wrap(msg(cmd, "succeed", "1104", "无数据"));
        Collections.sort(near, (a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        JSONArray li = new JSONArray();
        for (Object[] n : near) li.put(parkJson((Park) n[1], (Double) n[0]));
        JSONObject m = msg(cmd, "succeed", "", "成功");
        m.put("LI", li);
        return wrap(m);
    }

    private static JSONObject parkJson(Park p, double dis) throws Exception {
        int free = 0, total = 0;
        for (Zone z : p.zones) { free += z.free; total += z.total; }
        JSONObject o = new JSONObject();
        o.put("id", p.id); o.put("parkname", p.name); o.put("parkno", p.parkno);
        o.put("latitude", p.lat); o.put("longitude", p.lng);
        o.put("lotno", String.valueOf(total)); o.put("empty", String.valueOf(free));
        o.put("address", p.address); o.put("area", p.area); o.put("city", p.city); o.put("province", p.province);
        o.put("tariff", money(p.tariff)); o.put("dis", Math.round(dis * 10) / 10.0);
        return o;
    }

    /** 4080: one park now (free spaces, distance from LAT/LNG), as a one-row list. */
    private JSONObject parkStatus(int cmd, Park p, Map<String, String> q) throws Exception {
        if (p == null) return wrap(msg(cmd, "fail", "1104", "无数据"));
        double d = haversine(Double.parseDouble(q.get("LAT")), Double.parseDouble(q.get("LNG")), p.lat, p.lng);
        JSONObject m = msg(cmd, "success", "", "成功");
        m.put("LI", new JSONArray().put(parkJson(p, d)));
        return wrap(m);
    }

    /** The park where the car (CARNUMBER) is parked now: its user's newest stay that has not ended. */
    private JSONObject findCar(int cmd, Map<String, String> q) throws Exception {
        User u = byCar(plate(q.get("CARNUMBER")));
        Park at = null;
        for (Parking p : parkings) if (u != null && p.userId.equals(u.id) && p.out <= 0) at = parks.get(p.parkId);
        return parkStatus(cmd, at, q);
    }
    private JSONObject parkSpace(int cmd, Map<String, String> q) throws Exception {
        Park p = parks.get(q.get("PARKID"));
        if (p == null) return wrap(msg(cmd, "succeed", "1104", "无数据"));
        if (p.zones.isEmpty()) return wrap(msg(cmd, "succeed", "", "无数据"));   // no zones: the detail hides its zone panel
        JSONArray li = new JSONArray();
        for (Zone z : p.zones) {
            JSONObject o = new JSONObject();
            o.put("area", z.name); o.put("carspacename", z.name.equals("无分区") ? z.name : z.name + "区");
            o.put("freenumber", z.free); o.put("totalnumber", z.total); o.put("floor", z.floor);
            li.put(o);
        }
        JSONObject m = msg(cmd, "succeed", "", "成功");
        m.put("LI", li);
        return wrap(m);
    }

    // ------------------------------------------------------------------ version (1010)

    private JSONObject versionNo(int cmd) throws Exception {
        JSONObject m = msg(cmd, "succeed", "", "成功");
        for (Iterator<String> it = version.keys(); it.hasNext(); ) { String k = it.next(); m.put(k, version.get(k)); }
        return wrap(m);
    }

    private String downloadPath() throws Exception {
        String url = version.optString("url", "/download/upark.apk");
        int i = url.indexOf("://");
        if (i >= 0) { int s = url.indexOf('/', i + 3); url = s < 0 ? "/" : url.substring(s); }
        return url;
    }

    private byte[] apkBytes() throws Exception {  // a few hundred bytes of text standing in for the update package
        StringBuilder b = new StringBuilder("UPARK STAND-IN UPDATE PACKAGE (not a real apk)\n");
        b.append("appName=").append(version.optString("appName")).append('\n');
        b.append("version=").append(version.optInt("version")).append('\n');
        b.append("versionName=").append(version.optString("versionName")).append('\n');
        for (int i = 0; b.length() < 400; i++) b.append("padding line ").append(i).append(" ..........................\n");
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ users (2000-5010, 9020-9040)

    private JSONObject verificationCode(int cmd, Map<String, String> q) throws Exception {
        String phone = q.get("PHONE");
        if (!isPhone(phone)) return wrap(msg(cmd, "illphone", "", "非法手机号码"));
        long now = System.currentTimeMillis();
        List<Long> times = codeTimes.get(phone);
        if (times == null) codeTimes.put(phone, times = new ArrayList<Long>());
        for (Iterator<Long> it = times.iterator(); it.hasNext(); ) if (now - it.next() > CODE_TTL) it.remove();
        if (times.size() >= CODE_LIMIT) return wrap(msg(cmd, "overmuch", "", "30分钟内获取次数过多"));
        times.add(now);
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000)); c.time = now;
        codes.put(phone, c);
        // The code goes only to stdout and to lastCode(), where a test reads it. No SMS is sent to
        // the phone, unlike a real verification-code service, which texts the code.
        System.out.println("[server] sms " + phone + " code " + c.code);
        return wrap(msg(cmd, "succeed", "", "验证码发送成功"));
    }

    private boolean codeOk(String phone, String vcode) {
        Code c = phone == null ? null : codes.get(phone);
        return c != null && !c.used && c.code.equals(vcode) && System.currentTimeMillis() - c.time <= CODE_TTL;
    }

    private void useCode(String phone) { codes.get(phone).used = true; }

    private JSONObject register(int cmd, Map<String, String> q, String ip) throws Exception {
        String phone = q.get("PHONE"), car = plate(q.get("CARNUMBER")), pwd = q.get("PWD");
        if (!isPhone(phone)) return userReply(cmd, "illphone", "手机号码格式不对", null);
        if (!isPlate(car)) return userReply(cmd, "illcarnumber", "车牌号码格式不对", null);
        if (!codeOk(phone, q.get("VCODE"))) return userReply(cmd, "errvcode", "验证码错误", null);
        if (byPhone(phone) != null || byCar(car) != null) return userReply(cmd, "notonly", "车牌号或手机号已存在", null);
        if (pwd == null || pwd.isEmpty()) return userReply(cmd, "failure", "密码为空", null);
        useCode(phone);
        User u = new User();
        u.id = String.valueOf(++userSeq); u.phone = phone; u.msgphone = phone; u.pwd = pwd; u.carnumber = car;
        u.mobileid = q.containsKey("MOBILEID") ? q.get("MOBILEID") : ""; u.ip = ip; u.time = fmt(System.currentTimeMillis());
        users.put(u.id, u);
        return userReply(cmd, "succeed", "用户注册成功", u);
    }

    private JSONObject login(int cmd, Map<String, String> q, String ip) throws Exception {
        String phone = q.get("PHONE");
        if (!isPhone(phone)) return userReply(cmd, "illphone", "手机号码格式不对", null);
        User u = byPhone(phone);
        if (u == null || !u.pwd.equals(q.get("PWD"))) return userReply(cmd, "nofinduser", "用户不存在或者密码错误", null);
        return loggedIn(cmd, u, q, ip);
    }

    private JSONObject codeLogin(int cmd, Map<String, String> q, String ip) throws Exception {
        String phone = q.get("PHONE");
        if (!isPhone(phone)) return userReply(cmd, "illphone", "手机号码格式不对", null);
        User u = byPhone(phone);
        if (u == null) return userReply(cmd, "nofinduser", "用户不存在", null);
        if (!codeOk(phone, q.get("VCODE"))) return userReply(cmd, "errvcode", "验证码错误", null);
        useCode(phone);
        return loggedIn(cmd, u, q, ip);
    }

    private JSONObject loggedIn(int cmd, User u, Map<String, String> q, String ip) throws Exception {
        if (!"1".equals(u.statu)) return userReply(cmd, "illuser", "用户暂停使用", null);
        if (q.containsKey("MOBILEID")) u.mobileid = q.get("MOBILEID");
        u.ip = ip; u.time = fmt(System.currentTimeMillis());
        return userReply(cmd, "succeed", "用户登录成功", u);
    }

    private JSONObject modifyPwd(int cmd, Map<String, String> q) throws Exception {
        User u = users.get(q.get("APPUSERID"));
        String np = q.get("NEWPWD");
        if (u == null || !u.pwd.equals(q.get("OLDPWD")) || np == null || np.isEmpty()) return wrap(msg(cmd, "failure", "", "修改密码失败"));
        u.pwd = np;
        return wrap(msg(cmd, "succeed", "", "修改密码成功"));
    }

    private JSONObject modifyCar(int cmd, Map<String, String> q) throws Exception {
        User u = users.get(q.get("APPUSERID"));
        if (u == null || !u.pwd.equals(q.get("PWD"))) return wrap(msg(cmd, "failure", "", "车牌修改失败"));
        String car = plate(q.get("NEWC"));
        if (!isPlate(car)) return wrap(msg(cmd, "illcarnumber", "", "车牌号格式不正确"));
        User other = byCar(car);
        if (other != null && other != u) return wrap(msg(cmd, "notonly", "", "车牌号已存在"));
        u.carnumber = car;
        return wrap(msg(cmd, "succeed", "", "车牌修改成功"));
    }

    private JSONObject modifyMsgPhone(int cmd, Map<String, String> q) throws Exception {
        User u = users.get(q.get("APPUSERID"));
        if (u == null || !u.pwd.equals(q.get("PWD"))) return wrap(msg(cmd, "failure", "", "绑定手机号修改失败"));
        String phone = q.get("NEMSGP");
        if (!isPhone(phone)) return wrap(msg(cmd, "illphone", "", "手机号格式不正确"));
        User other = byPhone(phone);
        if (other != null && other != u) return wrap(msg(cmd, "notonly", "", "手机号已存在"));
        if (!codeOk(phone, q.get("VCODE"))) return wrap(msg(cmd, "errvcode", "", "验证码错误"));
        useCode(phone);
        u.msgphone = phone;
        return wrap(msg(cmd, "succeed", "", "绑定手机号修改成功"));
    }

    private JSONObject forgetPwd(int cmd, Map<String, String> q) throws Exception {
        String phone = q.get("PHONE"), np = q.get("NEWPWD");
        if (!codeOk(phone, q.get("VCODE"))) return wrap(msg(cmd, "errvcode", "", "验证码错误"));
        User u = byPhone(phone);
        if (u == null || np == null || np.isEmpty()) return wrap(msg(cmd, "failure", "", "重置密码失败"));
        useCode(phone);
        u.pwd = np;
        return wrap(msg(cmd, "succeed", "", "重置密码成功"));
    }

    private JSONObject bindCar(int cmd, Map<String, String> q) throws Exception {
        User u = users.get(q.get("APPUSERID"));
        if (u == null) return userReply(cmd, "fail", "车牌认证失败", null);
        String car = plate(q.get("CARNUMBER"));
        if (!isPlate(car)) return userReply(cmd, "illcarnumber", "车牌号格式不正确", null);
        User other = byCar(car);
        if (other != null && other != u) return userReply(cmd, "notonly", "车牌号已存在", null);
        u.carnumber = car; u.cartype = q.get("CARTYPE"); u.engine = q.get("ENGINE"); u.chassis = q.get("CHASSIS");
        return userReply(cmd, "success", "车辆绑定成功", u);
    }

    private JSONObject userReply(int cmd, String status, String detail, User u) throws Exception {
        JSONObject m = msg(cmd, status, "", detail);
        if (u != null) {
            JSONObject i = new JSONObject();
            i.put("id", u.id); i.put("balance", u.balance); i.put("carnumber", u.carnumber); i.put("ip", u.ip);
            i.put("time", u.time); i.put("mobileid", u.mobileid); i.put("statu", u.statu); i.put("phone", u.phone);
            i.put("isowner", u.isowner); i.put("msgphone", u.msgphone); i.put("autopay", u.autopay);
            i.put("auth", u.cartype == null ? 0 : 1);   // bindCar certifies at once
            if (u.card != null) i.put("cardnumber", u.card);
            m.put("info", i);
        }
        return wrap(m);
    }

    /** 4090: the user (APPUSERID, with his PHONE) as stored now. */
    private JSONObject authInfo(int cmd, Map<String, String> q) throws Exception {
        User u = users.get(q.get("APPUSERID"));
        if (u == null || !u.phone.equals(q.get("PHONE"))) return userReply(cmd, "fail", "用户不存在", null);
        return userReply(cmd, "success", "成功", u);
    }

    private User byPhone(String phone) {
        if (phone == null) return null;
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        for (User u : users.values()) if (phone.equals(u.msgphone)) return u;
        return null;
    }

    private User byCar(String car) {
        for (User u : users.values()) if (u.carnumber.equals(car)) return u;
        return null;
    }

    // ------------------------------------------------------------------ parking fee (9000)

    private Parking addParking(String userId, String parkId, long in, long out) {
        if (!users.containsKey(userId)) throw new IllegalArgumentException("no user " + userId);
        if (!parks.containsKey(parkId)) throw new IllegalArgumentException("no park " + parkId);
        Parking p = new Parking();
        p.id = String.valueOf(++seq); p.userId = userId; p.parkId = parkId; p.in = in; p.out = out; p.orderNo = orderNo();
        parkings.add(p);
        return p;
    }

    private Parking currentParking(String userId) {
        for (int i = parkings.size() - 1; i >= 0; i--) {
            Parking p = parkings.get(i);
            if (p.userId.equals(userId) && !p.paid) return p;
        }
        return null;
    }

    /** Started hours, at least one. */
    static int hours(long in, long out) {
        long ms = Math.max(0, out - in);
        return (int) Math.max(1, (ms + 3600000L - 1) / 3600000L);
    }

    private double fee(Parking p, long out) { return round2(hours(p.in, out) * parks.get(p.parkId).tariff); }

    private JSONObject queryFee(int cmd, Map<String, String> q) throws Exception {
        Parking p = currentParking(q.get("APPUID"));
        if (p == null) return wrap(msg(cmd, "failure", "1104", "无数据"));
        User u = users.get(p.userId);
        Park park = parks.get(p.parkId);
        long out = p.out > 0 ? p.out : System.currentTimeMillis();
        JSONObject i = new JSONObject();
        i.put("charging", money(park.tariff) + "元/小时，不足1小时按1小时计");
        i.put("carnumber", u.carnumber); i.put("fees", fee(p, out));
        i.put("intime", fmt(p.in)); i.put("outtime", fmt(out)); i.put("outtradeno", p.orderNo);
        i.put("parkid", park.id); i.put("parkname", park.name); i.put("stoptime", String.valueOf(hours(p.in, out)));
        i.put("owner", u.isowner);
        JSONObject m = msg(cmd, "succeed", "", "成功");
        m.put("info", i);
        return wrap(m);
    }

    // ------------------------------------------------------------------ booking a space (5011, 5020)

    /** The stay asked for: {in, out}, or null when the park is unknown or a time unreadable. */
    private long[] stay(Map<String, String> q) {
        long in = time(q.get("INTIME"), false), out = time(q.get("OUTTIME"), false);
        return !parks.containsKey(q.get("PARKID")) || in == Long.MIN_VALUE || out == Long.MIN_VALUE ? null : new long[] {in, out};
    }

    private JSONObject bookingFee(int cmd, Map<String, String> q) throws Exception {
        long[] t = stay(q);
        if (t == null) return wrap(msg(cmd, "failure", "1103", "参数错误"));
        if (t[1] - t[0] < 3600000L) return wrap(msg(cmd, "failure", "", "预订时长必须大于一小时"));
        Park p = parks.get(q.get("PARKID"));
        JSONObject i = new JSONObject();
        i.put("charging", money(p.tariff) + "元/小时，不足1小时按1小时计");
        i.put("fees", round2(hours(t[0], t[1]) * p.tariff)); i.put("intime", fmt(t[0])); i.put("outtime", fmt(t[1]));
        i.put("parkid", p.id); i.put("parkname", p.name); i.put("stoptime", String.valueOf(hours(t[0], t[1])));
        JSONObject m = msg(cmd, "success", "", "成功");
        m.put("info", i);
        return wrap(m);
    }

    private JSONObject book(int cmd, Map<String, String> q) throws Exception {
        long[] t = stay(q);
        if (t == null || t[1] - t[0] < 3600000L) return wrap(msg(cmd, "failure", "1103", "参数错误"));
        User u = users.get(q.get("APPUSERID"));
        if (u == null || !u.pwd.equals(q.get("PWD"))) return wrap(msg(cmd, "wrongsecret", "", "密码错误"));
        for (Parking b : bookings) if (b.userId.equals(u.id) && b.out > System.currentTimeMillis()) return wrap(msg(cmd, "alreadyscheduled", "", "重复预定"));
        Park p = parks.get(q.get("PARKID"));
        Zone zone = null;
        for (Zone z : p.zones) if (z.free > 0) { zone = z; break; }
        if (zone == null) return wrap(msg(cmd, "nospace", "", "剩余车位不足"));
        double fee = round2(hours(t[0], t[1]) * p.tariff);
        if (u.balance < fee) return wrap(msg(cmd, "notenough", "", "余额不足"));
        Parking b = addParking(u.id, p.id, t[0], t[1]);
        b.fee = fee; b.hours = hours(t[0], t[1]); b.paid = true; b.payType = 2; b.payTime = fmt(System.currentTimeMillis());
        u.balance = round2(u.balance - fee); zone.free--;
        addEntry(u, 1, fee, p.name, b);
        bookings.add(b);
        return wrap(msg(cmd, "success", "", "预订成功"));
    }

    // ------------------------------------------------------------------ wallet (9010, 9050-9070, 7000, 8000)

    private JSONObject outTradeNo(int cmd, Map<String, String> q, String ip) throws Exception {
        User u = users.get(q.get("APPUID"));
        if (u == null) return wrap(msg(cmd, "failure", "", "用户不存在"));
        Recharge r = new Recharge();
        r.id = String.valueOf(++seq); r.userId = u.id; r.orderNo = orderNo(); r.ip = ip; r.created = fmt(System.currentTimeMillis());
        orders.put(r.orderNo, r);
        JSONObject m = msg(cmd, "succeed", "", "成功");
        m.put("info", r.orderNo);
        return wrap(m);
    }

    private Parking parkingByOrder(String orderNo) {
        for (Parking p : parkings) if (p.orderNo.equals(orderNo)) return p;
        return null;
    }

    /** Pays a parking order from the wallet after checking the pay (login) password and the balance. */
    private JSONObject walletPay(int cmd, Map<String, String> q) throws Exception {
        Parking p = parkingByOrder(q.get("TRADENO"));
        if (p == null || p.paid) return wrap(msg(cmd, "notexist", "", "订单号不存在"));
        User u = users.get(p.userId);
        if (!u.pwd.equals(q.get("PWD"))) return wrap(msg(cmd, "fail", "", "支付密码错误"));
        String r = settle(u, p);
        return wrap(r.equals("succeed") ? msg(cmd, "success", "", "支付成功") : msg(cmd, "noenough", "", "余额不足"));
    }

    private JSONObject autoPay(int cmd, Map<String, String> q) throws Exception {
        User u = users.get(q.get("APPUSERID"));
        String v = q.get("AUTOPAY");
        if (u == null || !("0".equals(v) || "1".equals(v))) return wrap(msg(cmd, "failure", "", "修改失败"));
        u.autopay = Integer.parseInt(v);
        return wrap(msg(cmd, "succeed", "", "修改成功"));
    }

    /** A WeChat prepay order for a pending recharge or an unpaid parking order. */
    private JSONObject weixinPay(int cmd, Map<String, String> q) throws Exception {
        String no = q.get("ORDERNO");
        Recharge r = orders.get(no);
        Parking p = parkingByOrder(no);
        if ((r == null || r.paid) && (p == null || p.paid)) return wrap(msg(cmd, "fail", "", "订单号不存在"));
        if (r != null) r.type = 2;   // the channel: 2 WeChat
        JSONObject m = msg(cmd, "success", "", "成功"), i = new JSONObject();
        // appid, partnerid and package are fixed here, prepayid is just "wx" plus the order
        // number, and sign is random hex. In WeChat Pay, the prepay id comes from WeChat's unified
        // order, and the sign is a hash over these fields and the merchant key; the WXAPIFactory
        // stub checks none of them.
        i.put("appid", "wx0000000000000000"); i.put("partnerid", "1000000000"); i.put("prepayid", "wx" + no);
        i.put("package", "Sign=WXPay"); i.put("noncestr", Long.toHexString(random.nextLong()));
        i.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)); i.put("sign", Long.toHexString(random.nextLong()));
        m.put("info", i);
        return wrap(m);
    }

    private JSONObject queryOrder(int cmd, Map<String, String> q) throws Exception {
        String no = q.get("ORDERNO");
        Recharge r = orders.get(no);
        Parking p = parkingByOrder(no);
        if (r == null && p == null) return wrap(msg(cmd, "ORDERNOTEXIST", "", "订单不存在"));
        return wrap((r != null ? r.paid : p.paid) ? msg(cmd, "SUCCESS", "", "支付成功") : msg(cmd, "NOTPAY", "", "未支付"));
    }

    /** A UnionPay trade number (in "info") for a pending recharge or an unpaid parking order. */
    private JSONObject unionpayTn(int cmd, Map<String, String> q) throws Exception {
        String no = q.get("ORDERNO");
        Recharge r = orders.get(no);
        Parking p = parkingByOrder(no);
        if ((r == null || r.paid) && (p == null || p.paid)) return wrap(msg(cmd, "fail", "", "订单号不存在"));
        if (r != null) r.type = 3;   // the channel: 3 UnionPay
        JSONObject m = msg(cmd, "success", "", "成功");
        // The trade number is "UP" plus the order number. In UnionPay's flow, the merchant server
        // gets the tn from UnionPay's backend before the payment control can use it.
        m.put("info", "UP" + no);
        return wrap(m);
    }

    private void addEntry(User u, int type, double fees, String name, Object ref) {
        Entry e = new Entry();
        e.rid = ref instanceof Parking ? ((Parking) ref).id : ((Recharge) ref).id;
        e.type = type; e.fees = round2(fees); e.balanceAfter = u.balance; e.name = name; e.time = System.currentTimeMillis(); e.ref = ref;
        entries.add(e);
    }

    private List<Entry> entriesOf(String userId) {
        List<Entry> l = new ArrayList<Entry>();
        for (int i = entries.size() - 1; i >= 0; i--) {   // newest first
            Entry e = entries.get(i);
            String owner = e.ref instanceof Parking ? ((Parking) e.ref).userId : ((Recharge) e.ref).userId;
            if (owner.equals(userId)) l.add(e);
        }
        return l;
    }

    private JSONObject myWallet(int cmd, Map<String, String> q) throws Exception {
        User u = users.get(q.get("APPUSERID"));
        if (u == null) return wrap(msg(cmd, "failure", "1104", "无数据"));
        int page = 1;
        try { page = Math.max(1, Integer.parseInt(q.get("PAGE"))); } catch (Exception ignored) { }
        List<Entry> all = entriesOf(u.id);
        JSONArray li = new JSONArray();
        for (int i = (page - 1) * 20; i < Math.min(all.size(), page * 20); i++) {
            Entry e = all.get(i);
            JSONObject o = new JSONObject();
            o.put("id", e.rid); o.put("fees", e.fees); o.put("name", e.name);
            o.put("time", fmtDot(e.time)); o.put("type", e.type); o.put("balance", e.balanceAfter);
            li.put(o);
        }
        JSONObject m = msg(cmd, "succeed", "", all.isEmpty() ? "无记录" : "成功");
        m.put("balance", money(u.balance));
        m.put("LI", li);
        return wrap(m);
    }

    private Entry entry(String userId, String rid, int type) {
        for (Entry e : entriesOf(userId)) if (e.type == type && e.rid.equals(rid)) return e;
        return null;
    }

    private JSONObject consumeDetail(int cmd, Map<String, String> q) throws Exception {
        Entry e = entry(q.get("APPUSERID"), q.get("RID"), 1);
        if (e == null) return wrap(msg(cmd, "failure", "1104", "无数据"));
        Parking p = (Parking) e.ref;
        JSONObject m = msg(cmd, "succeed", "", "成功");
        m.put("carnumber", users.get(p.userId).carnumber); m.put("fees", p.fee);
        m.put("intime", fmtDot(p.in)); m.put("outtime", fmtDot(p.out)); m.put("ordernumber", p.orderNo);
        m.put("parkname", parks.get(p.parkId).name); m.put("paytype", p.payType);
        m.put("stoptime", String.valueOf(p.hours)); m.put("time", fmtDot(e.time));
        return wrap(m);
    }

    private JSONObject rechargeDetail(int cmd, Map<String, String> q) throws Exception {
        Entry e = entry(q.get("APPUSERID"), q.get("RID"), 2);
        if (e == null) return wrap(msg(cmd, "failure", "1104", "无数据"));
        Recharge r = (Recharge) e.ref;
        JSONObject m = msg(cmd, "succeed", "", "成功");
        m.put("out_trade_no", r.orderNo); m.put("total_fee", r.amount); m.put("type", r.type);
        m.put("time", fmtDot(e.time));
        return wrap(m);
    }

    private JSONObject rechargeList(int cmd, Map<String, String> q) throws Exception {
        long[] range = range(q);
        JSONArray li = new JSONArray();
        for (Entry e : entriesOf(q.get("APPID"))) {
            long t = e.time;
            if (e.type != 2 || t < range[0] || t > range[1]) continue;
            Recharge r = (Recharge) e.ref;
            JSONObject o = new JSONObject();
            o.put("GMTcerate", r.created); o.put("GMTpayMen", r.payTime); o.put("appId", r.userId);
            o.put("buyEamil", ""); o.put("ip", r.ip); o.put("notifyId", r.notifyId); o.put("notifyTime", r.payTime);
            o.put("outTrade", r.orderNo); o.put("sellerEamil", ""); o.put("sign", ""); o.put("time", r.payTime);
            o.put("totalFee", r.amount); o.put("tradeNo", r.tradeNo);
            li.put(o);
        }
        return topLevelList(cmd, li);
    }

    private JSONObject spendList(int cmd, Map<String, String> q) throws Exception {
        long[] range = range(q);
        JSONArray li = new JSONArray();
        for (Entry e : entriesOf(q.get("APPID"))) {
            long t = e.time;
            if (e.type != 1 || t < range[0] || t > range[1]) continue;
            Parking p = (Parking) e.ref;
            JSONObject o = new JSONObject();
            o.put("carNumber", users.get(p.userId).carnumber); o.put("fees", money(p.fee)); o.put("appId", p.userId);
            o.put("inTime", fmt(p.in)); o.put("outTime", fmt(p.out)); o.put("orderNum", p.orderNo);
            o.put("parkName", parks.get(p.parkId).name); o.put("payType", p.payType);
            o.put("stopTime", String.valueOf(p.hours)); o.put("time", p.payTime);
            li.put(o);
        }
        return topLevelList(cmd, li);
    }

    private JSONObject topLevelList(int cmd, JSONArray li) throws Exception {  // 7000/8000: LI beside Message, not in it
        JSONObject r = wrap(li.length() == 0 ? msg(cmd, "succeed", "1104", "无数据") : msg(cmd, "succeed", "", "成功"));
        r.put("LI", li);
        return r;
    }

    private long[] range(Map<String, String> q) {
        return new long[] {time(q.get("STARTTIME"), false), time(q.get("ENDTIME"), true)};
    }

    private static long time(String s, boolean end) {
        if (s == null || s.trim().isEmpty()) return end ? Long.MAX_VALUE : Long.MIN_VALUE;
        s = s.trim();
        try {
            if (s.length() <= 10) {
                long d = new SimpleDateFormat("yyyy-MM-dd").parse(s).getTime();
                return end ? d + 24 * 3600000L - 1 : d;
            }
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime() + (end ? 999 : 0);
        } catch (Exception e) {
            return end ? Long.MAX_VALUE : Long.MIN_VALUE;
        }
    }

    // ------------------------------------------------------------------ park owners and administrators (3090, 4010-4060)

    static final int DAYS_PER_PAGE = 5;

    private JSONObject adminLogin(int cmd, Map<String, String> q) throws Exception {
        Admin a = admins.get(q.get("LOGINNAME"));
        boolean ok = a != null && a.pwd.equals(q.get("PWD"));
        return wrap(msg(cmd, ok ? "success" : "fail", "", ok ? "成功" : "管理员用户名或者密码不正确"));
    }

    /** The administrator's park (PARKID, or his first park) in a month (MONTH "yyyy年MM月", or the park's latest one): use per space. */
    private JSONObject parkSpaces(int cmd, Map<String, String> q) throws Exception {
        Admin a = admins.get(q.get("LOGINNAME"));
        if (a == null) return wrap(msg(cmd, "fail", "", "不是管理员"));
        String parkId = q.containsKey("PARKID") ? q.get("PARKID") : a.parks.get(0);
        if (!a.parks.contains(parkId)) return wrap(msg(cmd, "fail", "", "无权查看该车场"));
        String month = q.get("MONTH");
        if (month == null || month.isEmpty()) month = latestMonth(parkId);
        Map<String, double[]> bySpace = new TreeMap<String, double[]>();   // space -> {uses, hours, money}
        double total = 0;
        for (Usage u : usages(parkId, monthRange(month), null)) {
            double[] s = bySpace.get(u.space);
            if (s == null) bySpace.put(u.space, s = new double[3]);
            s[0]++; s[1] += hours(u.in, u.out); s[2] += fee(u); total += fee(u);
        }
        JSONArray li = new JSONArray(), ps = new JSONArray();
        for (Map.Entry<String, double[]> e : bySpace.entrySet()) {
            JSONObject o = new JSONObject();
            o.put("space", e.getKey()); o.put("count", (int) e.getValue()[0]); o.put("hours", (int) e.getValue()[1]); o.put("money", round2(e.getValue()[2]));
            li.put(o);
        }
        for (String id : a.parks) ps.put(new JSONObject().put("id", id).put("parkname", parks.get(id).name));
        JSONObject m = msg(cmd, "success", "", "成功");
        m.put("month", month); m.put("money", round2(total)); m.put("parks", ps); m.put("LI", li);
        return wrap(m);
    }

    /** The month ("yyyy年MM月") of the park's latest use, or this month. */
    private String latestMonth(String parkId) {
        long latest = System.currentTimeMillis();
        for (Usage u : usages) if (u.parkId.equals(parkId)) latest = u.in;
        return new SimpleDateFormat("yyyy年MM月").format(new Date(latest));
    }

    private Application application(String userId) {
        Application a = null;
        for (Application x : applications) if (x.userId.equals(userId)) a = x;
        return a;
    }

    /**
     * A park owner's income (APPUSERID, no PARKID): his approved park in its latest month, page 1,
     * with a filter per space; else where his application stands ("nospace" when he has none).
     */
    private JSONObject ownerIncome(int cmd, Map<String, String> q) throws Exception {
        Application a = application(q.get("APPUSERID"));
        if (a == null) return wrap(msg(cmd, "nospace", "", "没有出租的车位"));
        if (!a.status.equals("success")) return wrap(msg(cmd, a.status, "", "审核中或未通过").put("failinfo", a.failInfo));
        String month = latestMonth(a.parkId);
        List<Usage> l = usages(a.parkId, monthRange(month), null);
        double total = 0;
        TreeMap<String, Boolean> spaces = new TreeMap<String, Boolean>();
        for (Usage u : l) { total += fee(u); spaces.put(u.space, true); }
        JSONArray details = new JSONArray().put(new JSONObject().put("name", "全部").put("key", "").put("value", ""));
        for (String sp : spaces.keySet()) details.put(new JSONObject().put("name", sp).put("key", "space").put("value", sp));
        JSONObject m = msg(cmd, "success", "", "成功");
        m.put("parkid", a.parkId); m.put("month", month); m.put("money", round2(total)); m.put("details", details);
        return paged(m, days(l), "1");
    }

    /** A park's income in a month, by day, paged; KEY "space" with VALUE keeps one space only. */
    private JSONObject parkIncome(int cmd, Map<String, String> q) throws Exception {
        if (!q.containsKey("PARKID") && q.containsKey("APPUSERID")) return ownerIncome(cmd, q);
        String parkId = q.get("PARKID"), month = q.get("MONTH");
        if (!parks.containsKey(parkId) || month == null || month.isEmpty()) return wrap(msg(cmd, "fail", "", "车场或月份为空"));
        List<Usage> l = usages(parkId, monthRange(month), "space".equals(q.get("KEY")) ? q.get("VALUE") : null);
        double total = 0;
        for (Usage u : l) total += fee(u);
        JSONObject m = msg(cmd, "success", "", "成功");
        m.put("month", month); m.put("money", round2(total));
        return paged(m, days(l), q.get("PAGE"));
    }

    /** A park's income in a month (WEEK "yyyy年MM月") by week: days 1-7, 8-14, ... of the month. */
    private JSONObject weekIncome(int cmd, Map<String, String> q) throws Exception {
        String parkId = q.get("PARKID"), month = q.get("WEEK");
        if (!parks.containsKey(parkId) || month == null || month.isEmpty()) return wrap(msg(cmd, "fail", "", "车场或月份为空"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd"), label = new SimpleDateFormat("MM.dd");
        Map<String, Double> weeks = new TreeMap<String, Double>();   // first day -> money
        double total = 0;
        Calendar c = Calendar.getInstance();
        for (Usage u : usages(parkId, monthRange(month), null)) {
            c.setTimeInMillis(u.in);
            c.set(Calendar.DAY_OF_MONTH, (c.get(Calendar.DAY_OF_MONTH) - 1) / 7 * 7 + 1);
            String w = day.format(c.getTime());
            weeks.put(w, (weeks.containsKey(w) ? weeks.get(w) : 0) + fee(u)); total += fee(u);
        }
        JSONArray li = new JSONArray();
        for (Map.Entry<String, Double> e : weeks.entrySet()) {
            long[] w = week(e.getKey());
            li.put(new JSONObject().put("week", e.getKey()).put("money", round2(e.getValue()))
                .put("label", label.format(new Date(w[0])) + "-" + label.format(new Date(w[1] - 1))));
        }
        JSONObject m = msg(cmd, "success", "", "成功");
        m.put("title", month); m.put("money", round2(total)); m.put("LI", li);
        return wrap(m);
    }

    /** A park's income in one week (WEEK: its first day, "yyyy-MM-dd") by day, paged. */
    private JSONObject dayIncome(int cmd, Map<String, String> q) throws Exception {
        String parkId = q.get("PARKID"), start = q.get("WEEK");
        if (!parks.containsKey(parkId) || start == null || start.isEmpty()) return wrap(msg(cmd, "fail", "", "车场或周为空"));
        return paged(msg(cmd, "success", "", "成功"), days(usages(parkId, week(start), null)), q.get("PAGE"));
    }

    private JSONObject applyRent(int cmd, Map<String, String> q) throws Exception {
        User u = users.get(q.get("APPUSERID"));
        String name = q.get("PARKNAME"), info = q.get("PARKINFO");
        if (u == null || name == null || name.trim().isEmpty() || info == null || info.trim().isEmpty()) return wrap(msg(cmd, "failure", "", "提交失败"));
        Application a = new Application();
        a.userId = u.id; a.parkName = name.trim(); a.parkInfo = info.trim(); a.time = fmt(System.currentTimeMillis());
        applications.add(a);
        return wrap(msg(cmd, "succeed", "", "提交成功"));
    }

    private List<Usage> usages(String parkId, long[] range, String space) {
        List<Usage> l = new ArrayList<Usage>();
        for (Usage u : usages) {
            if (u.parkId.equals(parkId) && u.in >= range[0] && u.in < range[1] && (space == null || space.isEmpty() || space.equals(u.space))) l.add(u);
        }
        return l;
    }

    private double fee(Usage u) { return round2(hours(u.in, u.out) * parks.get(u.parkId).tariff); }

    /** Per day: date, money, number of uses and one line per use. */
    private List<JSONObject> days(List<Usage> l) throws Exception {
        Map<String, JSONObject> byDay = new TreeMap<String, JSONObject>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd"), hm = new SimpleDateFormat("HH:mm");
        for (Usage u : l) {
            String date = day.format(new Date(u.in));
            JSONObject d = byDay.get(date);
            if (d == null) byDay.put(date, d = new JSONObject().put("date", date).put("money", 0.0).put("count", 0).put("items", new JSONArray()));
            d.put("money", round2(d.getDouble("money") + fee(u))).put("count", d.getInt("count") + 1);
            d.getJSONArray("items").put(u.space + " " + hm.format(new Date(u.in)) + "-" + hm.format(new Date(u.out)) + " " + money(fee(u)) + "元");
        }
        return new ArrayList<JSONObject>(byDay.values());
    }

    /** "pagesize" is the number of pages, as the screens read it. */
    private static JSONObject paged(JSONObject m, List<JSONObject> rows, String page) throws Exception {
        int p = 1;
        try { p = Math.max(1, Integer.parseInt(page)); } catch (Exception ignored) { }
        JSONArray li = new JSONArray();
        for (int i = (p - 1) * DAYS_PER_PAGE; i < Math.min(rows.size(), p * DAYS_PER_PAGE); i++) li.put(rows.get(i));
        m.put("page", p); m.put("pagesize", (rows.size() + DAYS_PER_PAGE - 1) / DAYS_PER_PAGE); m.put("LI", li);
        return wrap(m);
    }

    private static long[] monthRange(String month) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat("yyyy年MM月").parse(month));
        long from = c.getTimeInMillis();
        c.add(Calendar.MONTH, 1);
        return new long[] {from, c.getTimeInMillis()};
    }

    /** A week from its first day ("yyyy-MM-dd"): 7 days, but not past its month. */
    private static long[] week(String start) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(start));
        long from = c.getTimeInMillis();
        int month = c.get(Calendar.MONTH);
        c.add(Calendar.DAY_OF_MONTH, 7);
        if (c.get(Calendar.MONTH) != month) c.set(Calendar.DAY_OF_MONTH, 1);
        return new long[] {from, c.getTimeInMillis()};
    }

    // ------------------------------------------------------------------ traffic violations (OTHER_HOST)

    private JSONObject queryRule(Map<String, String> q) throws Exception {
        String car = plate(q.get("CARNUMBER")), city = q.get("CITY");
        if (car == null || car.isEmpty()) return wrap(msg(1030, "failure", "1103", "缺少车牌号"));
        JSONObject v = violations.get(car);
        if (v != null && (!matches(v.optString("engine"), q.get("ENGINE")) || !matches(v.optString("chassis"), q.get("CHASSIS"))))
            return wrap(msg(1030, "failure", "1103", "发动机号或车架号不正确"));
        JSONArray recs = v == null ? new JSONArray() : v.optJSONArray("records"), li = new JSONArray();
        for (int i = 0; i < recs.length(); i++) {
            JSONObject r = new JSONObject(recs.getJSONObject(i).toString());
            if (city != null && !city.startsWith(r.optString("city_name"))) continue;  // the records of the city asked
            r.put("car_id", car);
            li.put(r);
        }
        if (li.length() == 0) return wrap(msg(1030, "succeed", "1104", "无数据"));
        JSONObject m = msg(1030, "succeed", "", "成功");
        m.put("LI", li);
        return wrap(m);
    }

    private static boolean matches(String stored, String given) {  // the whole number, or its tail
        if (given == null || given.isEmpty() || stored.isEmpty()) return true;
        return stored.toUpperCase(Locale.ROOT).endsWith(given.trim().toUpperCase(Locale.ROOT));
    }

    static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
        + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>违章查询</title></head><body>"
        + "<!-- stand-in for the traffic-violation service's page (tests only) -->"
        + "<h3>违章查询</h3><form method=\"post\" action=\"/api/weizhang/query_task\">"
        + "<p>车牌号 <input name=\"CARNUMBER\" value=\"湘A\"></p><p>发动机号 <input name=\"ENGINE\"></p>"
        + "<p>车架号 <input name=\"CHASSIS\"></p><p><button type=\"submit\">查询</button></p></form></body></html>";

    // ------------------------------------------------------------------ helpers

    private static JSONObject msg(int cmd, String status, String err, String detail) throws Exception {
        JSONObject m = new JSONObject();
        m.put("cmd", cmd); m.put("code", err.isEmpty() ? 0 : Integer.parseInt(err)); m.put("msg", detail);
        m.put("status", status); m.put("err", err); m.put("detail", detail);
        return m;
    }

    private static JSONObject wrap(JSONObject message) throws Exception {
        JSONObject r = new JSONObject();
        r.put("Message", message);
        return r;
    }

    private String orderNo() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq % 10000);
    }

    static boolean isPhone(String s) { return s != null && s.matches("1\\d{10}"); }

    /** A plate like 湘A12345 (or 6 characters after the letter, new-energy plates). */
    static boolean isPlate(String s) { return s != null && s.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}"); }

    static String plate(String s) { return s == null ? null : s.replaceAll("[\\s|·-]", "").toUpperCase(Locale.ROOT); }

    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
            + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000.0 * Math.asin(Math.sqrt(h));
    }

    static double round2(double d) { return Math.round(d * 100) / 100.0; }

    static String money(double d) { return String.format(Locale.ROOT, "%.2f", d); }

    static String fmt(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }

    /** The screens cut times at the first '.', as in a SQL timestamp "2015-06-01 10:00:00.0". */
    static String fmtDot(long t) { return fmt(t) + ".0"; }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, JSONObject body) throws Exception { sendJson(ex, body, 200); }

    /** Non-ASCII is sent as \\uXXXX: the app decodes the body with the platform charset. */
    private static void sendJson(HttpExchange ex, JSONObject body, int code) throws Exception {
        String s = body.toString();
        StringBuilder b = new StringBuilder(s.length() + 64);
        for (char c : s.toCharArray()) {
            if (c < 0x80) b.append(c); else b.append(String.format("\\u%04x", (int) c));
        }
        send(ex, code, "application/json; charset=utf-8", b.toString().getBytes(StandardCharsets.US_ASCII));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }
}
