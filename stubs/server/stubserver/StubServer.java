// A small working replacement of the app's backend server (and of the Pgyer update-check host), for runs and tests.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replies are {"code":"200","message":"ok","data":...}; an error is another code with a message.
 * State lives in memory, seeded from stubs/server/seed.json (run from the project root).
 * Money: challengedGold is in fen everywhere, as the app sends it to /pay/weixin (1000 = 10 元), and
 * comes back unchanged; balances, earnings and stake totals are in yuan ("25", "12.50"), kept in fen.
 */
public class StubServer {
    static final String DIR = "stubs/server/";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Version code of the newest build that /update/check offers. */
    public volatile int newestVersionCode;

    HttpServer http;
    ExecutorService pool;
    String buildFile, kickback;
    JSONObject pay, contents;
    List<String> backgrounds = new ArrayList<>();
    Map<String, User> users = new LinkedHashMap<>();
    Map<String, String> tokens = new HashMap<>();
    List<Challenge> challenges = new ArrayList<>();
    List<Record> records = new ArrayList<>();
    Map<String, Order> orders = new LinkedHashMap<>();
    List<Earning> earnings = new ArrayList<>();
    String lastPrepayId;
    int ids;
    Random random = new Random();

    static class User {
        String id, openid, userName, photo, province, city, invitationId, linkId, currentLevel, token;
        String collectionMethod, collectionName, collectionAccount;
        double distanceNextLevel;
        LocalDateTime createDate;
        long balance;
    }

    static class Challenge {
        String id, openid;
        int contractDays, challengedGold, state;
        double dailyTarget;
        LocalDate begin;
    }

    static class Record {
        String id, challengeId, openid, contnet = "";
        LocalDate day;
        LocalDateTime createDate, doneDate;
        int result;
        long depositTime;
    }

    static class Order {
        String openid, challengeId;
        int contractDays, challengedGold;
        double dailyTarget;
    }

    static class Earning {
        String openid;
        LocalDate day;
        long fen;
    }

    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.load(JSON.parseObject(new String(Files.readAllBytes(Paths.get(DIR + "seed.json")), StandardCharsets.UTF_8)));
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The prepayid of the newest order from /pay/weixin, for a test's own /pay/notify; null before any. */
    public synchronized String lastPrepayId() {
        return lastPrepayId;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.url());
    }

    void load(JSONObject seed) {
        newestVersionCode = seed.getIntValue("newestVersionCode");
        buildFile = seed.getString("newestBuildFile");
        kickback = seed.getString("excitationPercentage");
        pay = seed.getJSONObject("pay");
        contents = seed.getJSONObject("contents");
        backgrounds.addAll(seed.getJSONArray("backgrounds").toJavaList(String.class));
        LocalDate today = LocalDate.now();
        for (Object uo : seed.getJSONArray("users")) {
            JSONObject j = (JSONObject) uo;
            User u = new User();
            u.id = nextId();
            u.openid = j.getString("openid");
            u.userName = j.getString("userName");
            u.photo = j.getString("photo");
            u.province = j.getString("province");
            u.city = j.getString("city");
            u.invitationId = j.getString("invitationId");
            u.linkId = j.getString("linkId");
            u.currentLevel = j.getString("currentLevel");
            u.distanceNextLevel = j.getDoubleValue("distanceNextLevel");
            u.createDate = today.minusDays(j.getIntValue("joinDaysAgo")).atTime(9, 30);
            u.balance = new BigDecimal(j.getString("balance")).movePointRight(2).longValue();
            users.put(u.openid, u);
            for (Object co : j.getJSONArray("challenges")) {
                JSONObject k = (JSONObject) co;
                Challenge c = new Challenge();
                c.id = nextId();
                c.openid = u.openid;
                c.contractDays = k.getIntValue("contractDays");
                c.dailyTarget = k.getDoubleValue("dailyTarget");
                c.challengedGold = k.getIntValue("challengedGold");
                c.begin = today.minusDays(k.getIntValue("beginDaysAgo"));
                c.state = k.getIntValue("state");
                challenges.add(c);
                for (Object ro : k.getJSONArray("records")) {
                    JSONObject q = (JSONObject) ro;
                    Record r = new Record();
                    r.id = nextId();
                    r.challengeId = c.id;
                    r.openid = u.openid;
                    r.day = today.minusDays(q.getIntValue("daysAgo"));
                    r.result = q.getIntValue("result");
                    r.depositTime = q.getLongValue("depositTime");
                    r.contnet = q.getString("contnet");
                    LocalDateTime done = r.day.atTime(LocalTime.parse(q.containsKey("time") ? q.getString("time") : "21:00:00"));
                    r.doneDate = r.result == 0 ? null : done;
                    LocalDateTime begun = done.minusMinutes(r.depositTime);
                    r.createDate = begun.isBefore(r.day.atStartOfDay()) ? r.day.atStartOfDay() : begun;
                    records.add(r);
                }
            }
        }
        // The seeded failures' stakes were shared before: they count as earnings, the balances are as seeded.
        for (Challenge c : challenges) {
            for (Record r : records) {
                if (c.state == 2 && r.challengeId.equals(c.id) && r.result == 2) {
                    share(c, r.day, false);
                }
            }
        }
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.matches("/img/[\\w-]+\\.png")) {
                sendFile(ex, DIR + path.substring(1), "image/png");
                return;
            }
            if (path.equals("/update/download")) {
                sendFile(ex, DIR + buildFile, "application/vnd.android.package-archive");
                return;
            }
            Map<String, String> p = params(ex);
            JSONObject reply;
            try {
                synchronized (this) {
                    reply = route(path, p, ex.getRequestHeaders().getFirst("Authorization"));
                }
            } catch (Fail f) {
                reply = reply(f.code, f.getMessage(), null);
            } catch (RuntimeException e) {
                reply = reply("500", "服务器错误：" + e, null);
            }
            send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    JSONObject route(String path, Map<String, String> p, String token) {
        switch (path) {
            case "/update/check":
                // Read directly by the Pgyer replacement: no code/data wrapper.
                return obj("versionCode", newestVersionCode, "downloadURL", url() + "/update/download");
            case "/api/user/login":
                return login(p);
            case "/api/user/appGetDepositMainInfo":
                return ok("result", mainInfo());
            case "/api/content/appContentlistData":
                Object text = contents.get(p.get("type"));
                if (text == null) {
                    throw new Fail("400", "没有该类型的内容");
                }
                JSONArray list = new JSONArray();
                list.add(obj("content", text));
                return ok("result", list);
            case "/api/rankingList":
                return ranking(p.containsKey("type") ? p.get("type") : "1");
            case "/api/getRandomImg":
                return ok("imgUrl", url() + backgrounds.get(random.nextInt(backgrounds.size())));
            case "/pay/notify":
                return paid(p.get("prepayid"));
            case "/api/user/appGetUserInfo":
                return ok("result", userInfo(me(token)));
            case "/api/currentChallenge":
                Challenge c = running(me(token));
                return c == null ? ok() : ok("currentChallenge", challengeJson(c));
            case "/pay/weixin":
                return order(me(token), p);
            case "/api/beginChallenge":
                return begin(me(token), p.get("id"));
            case "/api/updateChallengeStatus":
                return update(me(token), p);
            case "/api/punchCardRecord/getDepositCalendar":
                return calendar(me(token), p);
            case "/api/punchCardRecord/getAttendanceRecordList":
                return recordList(me(token));
            case "/api/lastChallengeRecord":
                return lastChallenge(me(token));
            case "/api/user/appFriendRanklistData":
                return friends(me(token));
            case "/api/cashRecord/save":
                return cash(me(token), p);
            default:
                throw new Fail("404", "接口不存在");
        }
    }

    User me(String token) {
        User u = token == null ? null : users.get(tokens.get(token));
        if (u == null) {
            throw new Fail("401", "请先登录");
        }
        return u;
    }

    JSONObject login(Map<String, String> p) {
        String openid = p.get("openid");
        if (empty(openid)) {
            throw new Fail("400", "缺少openid，请重新授权登录");
        }
        User u = users.get(openid);
        if (u == null) {
            u = new User();
            u.id = nextId();
            u.openid = openid;
            u.createDate = LocalDateTime.now().withNano(0);
            Set<String> taken = new HashSet<>();
            for (User v : users.values()) {
                taken.add(v.linkId);
            }
            for (int n = 1001; u.linkId == null; n++) {
                u.linkId = taken.contains("TD" + n) ? null : "TD" + n;
            }
            users.put(openid, u);
        }
        u.userName = empty(p.get("userName")) ? u.userName : p.get("userName");
        u.province = empty(p.get("province")) ? u.province : p.get("province");
        u.city = empty(p.get("city")) ? u.city : p.get("city");
        u.photo = empty(p.get("photo")) ? u.photo : p.get("photo");
        tokens.remove(u.token);
        u.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.token, openid);
        return ok("result", obj("token", u.token));
    }

    JSONObject userInfo(User u) {
        int fewer = 0, count = 0;
        for (User v : users.values()) {
            fewer += minutes(v, null) < minutes(u, null) ? 1 : 0;
        }
        for (Challenge c : challenges) {
            count += c.openid.equals(u.openid) ? 1 : 0;
        }
        return obj("id", u.id, "token", u.token, "openid", u.openid, "userName", u.userName, "photo", photo(u),
                "province", u.province, "city", u.city, "continuousPunchCard", streak(u),
                "accumulatedDeposit", hours(minutes(u, null)).doubleValue(), "currentState", running(u) == null ? 0 : 1,
                "accumulatedEarning", yuan(earned(u, null)), "currentLevel", u.currentLevel,
                "distanceNextLevel", u.distanceNextLevel, "accumulatedChallenge", count,
                "createDate", TIME.format(u.createDate), "invitationId", u.invitationId, "balance", yuan(u.balance),
                "actionForceExceed", String.valueOf(fewer * 100 / users.size()), "collectionMethod", u.collectionMethod,
                "collectionName", u.collectionName, "collectionAccount", u.collectionAccount);
    }

    JSONObject mainInfo() {
        LocalDate yesterday = LocalDate.now().minusDays(1);
        int success = 0, fail = 0, running = 0;
        long stake = 0;
        Record first = null;
        for (Record r : records) {
            if (r.day.equals(yesterday) && r.result == 1) {
                success++;
                first = first == null || r.doneDate.isBefore(first.doneDate) ? r : first;
            }
            fail += r.day.equals(yesterday) && r.result == 2 ? 1 : 0;
        }
        for (Challenge c : challenges) {
            if (c.state == 0) {
                running++;
                stake += c.challengedGold;
            }
        }
        User rich = null, patient = null;
        for (User u : users.values()) {
            rich = rich == null || earned(u, null) > earned(rich, null) ? u : rich;
            patient = patient == null || minutes(u, null) > minutes(patient, null) ? u : patient;
        }
        JSONObject o = obj("sumLastDaySuccessPerson", "" + success, "sumLastDayFailPerson", "" + fail,
                "sumDayCrash", yuan(stake), "sumDayPerson", "" + running);
        if (first != null) {
            User f = users.get(first.openid);
            o.putAll(obj("firstRecordDate", TIME.format(first.doneDate), "firstRecordPhoto", photo(f), "firstRecordName", f.userName));
        }
        if (rich != null) {
            o.putAll(obj("maxCrash", yuan(earned(rich, null)), "maxCrashPhoto", photo(rich), "maxCrashName", rich.userName,
                    "maxTime", hoursText(minutes(patient, null)), "maxTimePhoto", photo(patient), "maxTimeName", patient.userName));
        }
        return o;
    }

    JSONObject order(User u, Map<String, String> p) {
        Order o = new Order();
        o.openid = u.openid;
        o.contractDays = (int) number(p.get("contractDays"));
        o.dailyTarget = number(p.get("dailyTarget"));
        o.challengedGold = (int) number(p.get("challengedGold"));
        if (o.contractDays <= 0) {
            throw new Fail("400", "请选择契约天数");
        }
        if (o.dailyTarget <= 0) {
            throw new Fail("400", "请选择每日目标");
        }
        if (o.challengedGold <= 0) {
            throw new Fail("400", "请选择挑战金");
        }
        lastPrepayId = "wx" + System.currentTimeMillis() + nextId();
        orders.put(lastPrepayId, o);
        JSONObject req = obj("appid", pay.getString("appid"), "partnerid", pay.getString("partnerid"),
                "prepayid", lastPrepayId, "package", "Sign=WXPay", "noncestr", UUID.randomUUID().toString().replace("-", ""),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(req).entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        req.put("sign", md5(text.append("key=").append(pay.getString("key")).toString()));
        return ok("data", req.toJSONString());
    }

    JSONObject paid(String prepayid) {
        Order o = prepayid == null ? null : orders.get(prepayid);
        if (o == null) {
            throw new Fail("400", "订单不存在");
        }
        if (o.challengeId == null) {
            Challenge c = new Challenge();
            c.id = nextId();
            c.openid = o.openid;
            c.contractDays = o.contractDays;
            c.dailyTarget = o.dailyTarget;
            c.challengedGold = o.challengedGold;
            c.begin = LocalDate.now();
            c.state = 0;
            challenges.add(c);
            o.challengeId = c.id;
        }
        return ok("challengeId", o.challengeId);
    }

    JSONObject begin(User u, String challengeId) {
        Challenge c = challenge(challengeId);
        if (c == null || !c.openid.equals(u.openid) || c.state != 0) {
            throw new Fail("400", "当前没有进行中的挑战");
        }
        LocalDate today = LocalDate.now();
        for (Record r : records) {
            if (r.challengeId.equals(c.id) && r.day.equals(today)) {
                return ok("punchCardRecordId", r.id);
            }
        }
        Record r = new Record();
        r.id = nextId();
        r.challengeId = c.id;
        r.openid = u.openid;
        r.day = today;
        r.createDate = LocalDateTime.now().withNano(0);
        records.add(r);
        return ok("punchCardRecordId", r.id);
    }

    JSONObject update(User u, Map<String, String> p) {
        Record r = null;
        for (Record x : records) {
            r = x.id.equals(p.get("id")) && x.openid.equals(u.openid) ? x : r;
        }
        if (r == null) {
            throw new Fail("400", "打卡记录不存在");
        }
        int result = (int) number(p.get("result"));
        if (result != 1 && result != 2) {
            throw new Fail("400", "打卡结果错误");
        }
        r.result = result;
        r.depositTime = (long) number(p.get("depositTime"));
        r.contnet = p.get("contnet") == null ? "" : p.get("contnet");
        r.doneDate = LocalDateTime.now().withNano(0);
        Challenge c = challenge(r.challengeId);
        if (c.state == 0 && result == 2) {
            c.state = 2;
            share(c, r.day, true);
        } else if (c.state == 0 && !r.day.isBefore(c.begin.plusDays(c.contractDays - 1))) {
            c.state = 1;
            users.get(c.openid).balance += c.challengedGold;
        }
        return ok();
    }

    /** A failed challenge's stake goes in equal parts to the users who succeeded on that day. */
    void share(Challenge c, LocalDate day, boolean pay) {
        Set<String> winners = new LinkedHashSet<>();
        for (Record r : records) {
            if (r.day.equals(day) && r.result == 1 && !r.openid.equals(c.openid)) {
                winners.add(r.openid);
            }
        }
        for (String w : winners) {
            Earning e = new Earning();
            e.openid = w;
            e.day = day;
            e.fen = c.challengedGold / winners.size();
            earnings.add(e);
            users.get(w).balance += pay ? e.fen : 0;
        }
    }

    JSONObject calendar(User u, Map<String, String> p) {
        Challenge c = challenge(p.get("challengeId"));
        int year = (int) number(p.get("year")), month = (int) number(p.get("month"));
        if (c == null || !c.openid.equals(u.openid)) {
            throw new Fail("400", "挑战不存在");
        }
        if (year < 1 || month < 1 || month > 12) {
            throw new Fail("400", "日期错误");
        }
        int success = 0, fail = 0;
        for (Record r : records) {
            success += r.challengeId.equals(c.id) && r.result == 1 ? 1 : 0;
            fail += r.challengeId.equals(c.id) && r.result == 2 ? 1 : 0;
        }
        JSONArray days = new JSONArray();
        LocalDate first = LocalDate.of(year, month, 1);
        for (int i = 0; i < first.lengthOfMonth(); i++) {
            LocalDate d = first.plusDays(i);
            int status = d.isBefore(c.begin) || !d.isBefore(c.begin.plusDays(c.contractDays)) ? 3 : 0;
            for (Record r : records) {
                status = status == 0 && r.challengeId.equals(c.id) && r.day.equals(d) ? r.result : status;
            }
            days.add(obj("depositDay", i + 1, "depositStatus", status));
        }
        return ok("result", days,
                "punchCardRecord", obj("successDay", success, "failDay", fail, "readyDay", Math.max(0, c.contractDays - success - fail)),
                "challenge", obj("contractDays", c.contractDays, "challengedGold", c.challengedGold, "dailyTarget", c.dailyTarget));
    }

    JSONObject recordList(User u) {
        List<Record> mine = new ArrayList<>();
        for (Record r : records) {
            if (r.openid.equals(u.openid)) {
                mine.add(r);
            }
        }
        mine.sort((a, b) -> b.createDate.compareTo(a.createDate) != 0 ? b.createDate.compareTo(a.createDate)
                : Integer.compare(Integer.parseInt(b.id), Integer.parseInt(a.id)));
        JSONArray list = new JSONArray();
        for (Record r : mine) {
            String label = r.result == 1 ? "成功" : r.result == 2 ? "失败" : "进行中";
            list.add(obj("openid", r.openid, "year", r.day.getYear(), "month", r.day.getMonthValue(), "resultLabel", label,
                    "contnet", r.contnet, "depositTime", r.depositTime, "result", r.result, "status", "" + r.result,
                    "statusName", label, "createDate", TIME.format(r.createDate), "isNewRecord", false));
        }
        return ok("result", list);
    }

    JSONObject lastChallenge(User u) {
        Challenge last = null;
        for (Challenge c : challenges) {
            last = c.openid.equals(u.openid) ? c : last;
        }
        int success = 0, fail = 0;
        for (Record r : records) {
            success += last != null && r.challengeId.equals(last.id) && r.result == 1 ? 1 : 0;
            fail += last != null && r.challengeId.equals(last.id) && r.result == 2 ? 1 : 0;
        }
        int noStart = last == null ? 0 : Math.max(0, last.contractDays - success - fail);
        return ok("challengeRecord", obj("success", success, "fail", fail, "noStart", noStart));
    }

    JSONObject ranking(String type) {
        if (!type.equals("1") && !type.equals("2")) {
            throw new Fail("400", "排行类型错误");
        }
        List<User> list = new ArrayList<>(users.values());
        if (type.equals("1")) {
            list.sort((a, b) -> Long.compare(earned(b, null), earned(a, null)));
        } else {
            list.sort((a, b) -> Integer.compare(invited(b), invited(a)));
        }
        JSONArray items = new JSONArray();
        for (User u : list) {
            items.add(obj("openid", u.openid, "photo", photo(u), "ranking", "" + (items.size() + 1), "userName", u.userName,
                    "accumulatedEarning", yuan(earned(u, null)), "invitationAmount", "" + invited(u)));
        }
        return ok("excitationPercentage", kickback, "rankingList", items);
    }

    /** The caller's invited users, most deposit hours first. */
    JSONObject friends(User me) {
        LocalDate yesterday = LocalDate.now().minusDays(1);
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u.invitationId != null && u.invitationId.equals(me.linkId)) {
                list.add(u);
            }
        }
        list.sort((a, b) -> Long.compare(minutes(b, null), minutes(a, null)));
        JSONArray items = new JSONArray();
        int challenging = 0;
        for (User u : list) {
            String state = running(u) == null ? "0" : "1";
            challenging += running(u) == null ? 0 : 1;
            items.add(obj("openid", u.openid, "userName", u.userName, "photo", photo(u),
                    "accumulatedDeposit", hoursText(minutes(u, null)), "continuousPunchCard", "" + streak(u),
                    "lastDayDepositHours", hoursText(minutes(u, yesterday)), "invitationAmount", invited(u),
                    "currentState", state, "statusName", state.equals("1") ? "挑战中" : "未挑战", "status", state,
                    "isNewRecord", false, "ranking", items.size() + 1));
        }
        return ok("result", items, "friendInfo", obj("firendNum", "" + list.size(),
                "accumulatedEarning", yuan(earned(me, null)), "lastDayCrash", yuan(earned(me, yesterday)), "challengeNum", "" + challenging));
    }

    JSONObject cash(User u, Map<String, String> p) {
        String amount = p.get("cashAmount") == null ? "" : p.get("cashAmount").trim();
        if (!amount.matches("-?\\d{1,9}")) {
            throw new Fail("400", "提现金额需为整数");
        }
        long fen = Long.parseLong(amount) * 100;
        if (fen <= 0) {
            throw new Fail("400", "提现金额需大于0");
        }
        if (fen > u.balance) {
            throw new Fail("400", "提现金额不能大于余额");
        }
        u.balance -= fen;
        u.collectionMethod = p.get("collectionMethod");
        u.collectionName = p.get("collectionName");
        u.collectionAccount = p.get("collectionAccount");
        return ok();
    }

    /** Successful days in a row up to today; today counts once it succeeded, and a failure today breaks the row. */
    int streak(User u) {
        LocalDate d = LocalDate.now();
        if (has(u, d, 2)) {
            return 0;
        }
        d = has(u, d, 1) ? d : d.minusDays(1);
        int n = 0;
        for (; has(u, d, 1); d = d.minusDays(1)) {
            n++;
        }
        return n;
    }

    boolean has(User u, LocalDate day, int result) {
        for (Record r : records) {
            if (r.openid.equals(u.openid) && r.day.equals(day) && r.result == result) {
                return true;
            }
        }
        return false;
    }

    long minutes(User u, LocalDate day) {
        long sum = 0;
        for (Record r : records) {
            sum += r.openid.equals(u.openid) && (day == null || r.day.equals(day)) ? r.depositTime : 0;
        }
        return sum;
    }

    long earned(User u, LocalDate day) {
        long sum = 0;
        for (Earning e : earnings) {
            sum += e.openid.equals(u.openid) && (day == null || e.day.equals(day)) ? e.fen : 0;
        }
        return sum;
    }

    int invited(User u) {
        int n = 0;
        for (User v : users.values()) {
            n += u.linkId != null && u.linkId.equals(v.invitationId) ? 1 : 0;
        }
        return n;
    }

    Challenge running(User u) {
        Challenge found = null;
        for (Challenge c : challenges) {
            found = c.openid.equals(u.openid) && c.state == 0 ? c : found;
        }
        return found;
    }

    Challenge challenge(String id) {
        for (Challenge c : challenges) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    JSONObject challengeJson(Challenge c) {
        return obj("id", c.id, "openid", c.openid, "userName", users.get(c.openid).userName, "contractDays", c.contractDays,
                "dailyTarget", c.dailyTarget, "challengedGold", c.challengedGold, "beginDate", TIME.format(c.begin.atStartOfDay()),
                "endDate", TIME.format(c.begin.plusDays(c.contractDays).atStartOfDay()), "challengedState", c.state);
    }

    String photo(User u) {
        return u.photo != null && u.photo.startsWith("/") ? url() + u.photo : u.photo;
    }

    String nextId() {
        return String.valueOf(++ids);
    }

    static BigDecimal hours(long minutes) {
        return BigDecimal.valueOf(minutes).divide(BigDecimal.valueOf(60), 2, RoundingMode.HALF_UP);
    }

    static String hoursText(long minutes) {
        return hours(minutes).stripTrailingZeros().toPlainString();
    }

    static String yuan(long fen) {
        return fen % 100 == 0 ? String.valueOf(fen / 100) : BigDecimal.valueOf(fen, 2).toPlainString();
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty() || s.equals("null");
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    static JSONObject reply(String code, String message, Object data) {
        return obj("code", code, "message", message, "data", data);
    }

    static JSONObject ok(Object... keysAndValues) {
        return reply("200", "ok", obj(keysAndValues));
    }

    /** GET fields from the query string; POST fields from a form or a JSON body; UTF-8. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).contains("json") && !body.trim().isEmpty()) {
            for (Map.Entry<String, Object> e : JSON.parseObject(body).entrySet()) {
                if (e.getValue() != null) {
                    p.put(e.getKey(), e.getValue().toString());
                }
            }
        } else {
            form(body, p);
        }
        return p;
    }

    static void form(String text, Map<String, String> p) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i), value = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    static void sendFile(HttpExchange ex, String path, String type) throws IOException {
        File f = new File(path);
        if (f.isFile()) {
            send(ex, 200, type, Files.readAllBytes(f.toPath()));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
