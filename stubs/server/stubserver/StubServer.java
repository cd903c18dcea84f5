// A small working replacement of the app's backend server (and of the Pgyer update-check host), for runs and tests.
package stubserver;

import com.alibaba.fastjson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.math.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.time.*;
import java.time.format.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.*;
import java.util.stream.*;

import static java.nio.charset.StandardCharsets.UTF_8;

// Replies {"code":"200","message":"ok","data":...} or another code and a message. State lives in memory, seeded from
// stubs/server/seed.json (run from the project root). Money is kept in fen and replied in yuan ("25", "12.50"), except
// challengedGold: fen, as the app sends it to /pay/weixin.
public class StubServer {
    static final String DIR = "stubs/server/";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Version code of the newest build that /update/check offers. */
    public volatile int newestVersionCode;

    HttpServer http;
    ExecutorService pool;
    JSONObject seed;
    String lastPrepayId;
    Map<String, User> users = new LinkedHashMap<>();
    List<Challenge> challenges = new ArrayList<>();
    List<Record> records = new ArrayList<>();
    Map<String, Challenge> orders = new HashMap<>();
    Map<User, Map<LocalDate, Long>> earnings = new HashMap<>(); // fen by user and day
    int ids;

    // Public fields and setters are read from the seed.
    static class User {
        public String openid, userName, photo, province, city, invitationId, linkId, currentLevel;
        public double distanceNextLevel;
        public int joinDaysAgo;
        public List<Challenge> challenges;
        String id, token, collectionMethod, collectionName, collectionAccount;
        LocalDateTime createDate;
        long balance;

        public void setBalance(String yuan) {
            balance = new BigDecimal(yuan).movePointRight(2).longValue();
        }
    }

    // Also an order of /pay/weixin, until /pay/notify opens it.
    static class Challenge {
        public int contractDays, challengedGold, state, beginDaysAgo;
        public double dailyTarget;
        public List<Record> records;
        String id;
        User user;
        LocalDate begin;
    }

    static class Record {
        public String contnet = "", time = "21:00:00";
        public int result, daysAgo;
        public long depositTime;
        String id;
        Challenge challenge;
        User user;
        LocalDate day;
        LocalDateTime createDate, doneDate;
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
        s.load(JSON.parseObject(new String(Files.readAllBytes(Paths.get(DIR + "seed.json")), UTF_8)));
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.setExecutor(s.pool = Executors.newCachedThreadPool());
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
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    void load(JSONObject seed) {
        this.seed = seed;
        newestVersionCode = seed.getIntValue("newestVersionCode");
        LocalDate today = LocalDate.now();
        for (User u : seed.getJSONArray("users").toJavaList(User.class)) {
            u.id = nextId();
            u.createDate = today.minusDays(u.joinDaysAgo).atTime(9, 30);
            users.put(u.openid, u);
            for (Challenge c : u.challenges) {
                c.user = u;
                open(c, today.minusDays(c.beginDaysAgo));
                for (Record r : c.records) {
                    add(r, c, today.minusDays(r.daysAgo));
                    LocalDateTime done = r.day.atTime(LocalTime.parse(r.time)), begun = done.minusMinutes(r.depositTime);
                    r.doneDate = r.result == 0 ? null : done;
                    r.createDate = begun.isBefore(r.day.atStartOfDay()) ? r.day.atStartOfDay() : begun;
                }
            }
        }
        // The seeded failures' stakes were shared before: they count as earnings, the balances are as seeded.
        for (Record failure : where(records, r -> r.result == 2 && r.challenge.state == 2)) {
            share(failure.challenge, failure.day, false);
        }
    }

    void open(Challenge c, LocalDate begin) {
        c.id = nextId();
        c.begin = begin;
        challenges.add(c);
    }

    void add(Record r, Challenge c, LocalDate day) {
        r.id = nextId();
        r.challenge = c;
        r.user = c.user;
        r.day = day;
        records.add(r);
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean image = path.matches("/img/[\\w-]+\\.png");
        Path file = Paths.get(DIR + (image ? path.substring(1) : seed.getString("newestBuildFile")));
        if (image || path.equals("/update/download")) {
            boolean found = Files.isRegularFile(file);
            String type = !found ? "text/plain; charset=utf-8" : image ? "image/png" : "application/vnd.android.package-archive";
            send(ex, found ? 200 : 404, type, found ? Files.readAllBytes(file) : "not found".getBytes(UTF_8));
            return;
        }
        Map<String, String> p = params(ex);
        JSONObject reply;
        try {
            reply = route(path, p, ex.getRequestHeaders().getFirst("Authorization"));
        } catch (Fail f) {
            reply = obj("code", f.code, "message", f.getMessage());
        } catch (RuntimeException e) {
            reply = obj("code", "500", "message", "服务器错误：" + e);
        }
        send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(reply).getBytes(UTF_8));
    }

    synchronized JSONObject route(String path, Map<String, String> p, String token) {
        switch (path) {
            case "/update/check": // read directly by the Pgyer replacement: no code/data wrapper
                return obj("versionCode", newestVersionCode, "downloadURL", url() + "/update/download");
            case "/api/user/login": return login(p);
            case "/api/user/appGetDepositMainInfo": return ok("result", mainInfo());
            case "/api/content/appContentlistData":
                Object text = seed.getJSONObject("contents").get(p.get("type"));
                check(text != null, "没有该类型的内容");
                return ok("result", Collections.singletonList(obj("content", text)));
            case "/api/rankingList": return ranking(p.getOrDefault("type", "1"));
            case "/api/getRandomImg":
                JSONArray backgrounds = seed.getJSONArray("backgrounds");
                return ok("imgUrl", url() + backgrounds.get((int) (Math.random() * backgrounds.size())));
            case "/pay/notify": return paid(p.get("prepayid"));
            case "/api/user/appGetUserInfo": return ok("result", userInfo(me(token)));
            case "/api/currentChallenge": return current(me(token));
            case "/pay/weixin": return order(me(token), p);
            case "/api/beginChallenge": return begin(me(token), p.get("id"));
            case "/api/updateChallengeStatus": return update(me(token), p);
            case "/api/punchCardRecord/getDepositCalendar": return calendar(me(token), p);
            case "/api/punchCardRecord/getAttendanceRecordList": return recordList(me(token));
            case "/api/lastChallengeRecord": return lastChallenge(me(token));
            case "/api/user/appFriendRanklistData": return friends(me(token));
            case "/api/cashRecord/save": return cash(me(token), p);
            default: throw new Fail("404", "接口不存在");
        }
    }

    User me(String token) {
        return users.values().stream().filter(u -> u.token != null && u.token.equals(token)).findFirst()
                .orElseThrow(() -> new Fail("401", "请先登录"));
    }

    JSONObject login(Map<String, String> p) {
        String openid = given(p.get("openid"), null);
        check(openid != null, "缺少openid，请重新授权登录");
        User u = users.get(openid);
        if (u == null) {
            u = new User();
            u.id = nextId();
            u.openid = openid;
            u.createDate = LocalDateTime.now().withNano(0);
            u.linkId = IntStream.iterate(1001, n -> n + 1).mapToObj(n -> "TD" + n)
                    .filter(link -> find(users.values(), v -> link.equals(v.linkId)) == null).findFirst().get();
            users.put(openid, u);
        }
        u.userName = given(p.get("userName"), u.userName);
        u.province = given(p.get("province"), u.province);
        u.city = given(p.get("city"), u.city);
        u.photo = given(p.get("photo"), u.photo);
        u.token = UUID.randomUUID().toString().replace("-", "");
        return ok("result", obj("token", u.token));
    }

    JSONObject userInfo(User u) {
        int fewer = where(users.values(), v -> minutes(v, null) < minutes(u, null)).size();
        return obj("id", u.id, "token", u.token, "openid", u.openid, "userName", u.userName, "photo", photo(u),
                "province", u.province, "city", u.city, "continuousPunchCard", streak(u),
                "accumulatedDeposit", Double.valueOf(hours(minutes(u, null))), "currentState", running(u) == null ? 0 : 1,
                "accumulatedEarning", yuan(earned(u, null)), "currentLevel", u.currentLevel, "distanceNextLevel", u.distanceNextLevel,
                "accumulatedChallenge", where(challenges, c -> c.user == u).size(), "createDate", TIME.format(u.createDate),
                "invitationId", u.invitationId, "balance", yuan(u.balance), "actionForceExceed", "" + fewer * 100 / users.size(),
                "collectionMethod", u.collectionMethod, "collectionName", u.collectionName, "collectionAccount", u.collectionAccount);
    }

    JSONObject mainInfo() {
        LocalDate yesterday = LocalDate.now().minusDays(1);
        List<Record> successes = where(records, r -> r.day.equals(yesterday) && r.result == 1);
        List<Challenge> running = where(challenges, c -> c.state == 0);
        JSONObject o = obj("sumLastDaySuccessPerson", "" + successes.size(),
                "sumLastDayFailPerson", "" + where(records, r -> r.day.equals(yesterday) && r.result == 2).size(),
                "sumDayCrash", yuan(running.stream().mapToLong(c -> c.challengedGold).sum()), "sumDayPerson", "" + running.size());
        successes.stream().min(Comparator.comparing(r -> r.doneDate)).ifPresent(first -> o.putAll(obj("firstRecordDate",
                TIME.format(first.doneDate), "firstRecordPhoto", photo(first.user), "firstRecordName", first.user.userName)));
        User rich = users.values().stream().max(Comparator.comparingLong(u -> earned(u, null))).get();
        User patient = users.values().stream().max(Comparator.comparingLong(u -> minutes(u, null))).get();
        o.putAll(obj("maxCrash", yuan(earned(rich, null)), "maxCrashPhoto", photo(rich), "maxCrashName", rich.userName,
                "maxTime", hours(minutes(patient, null)), "maxTimePhoto", photo(patient), "maxTimeName", patient.userName));
        return o;
    }

    JSONObject current(User u) {
        Challenge c = running(u);
        return ok("currentChallenge", c == null ? null : obj("id", c.id, "openid", u.openid, "userName", u.userName,
                "contractDays", c.contractDays, "dailyTarget", c.dailyTarget, "challengedGold", c.challengedGold,
                "beginDate", TIME.format(c.begin.atStartOfDay()), "endDate", TIME.format(c.begin.plusDays(c.contractDays).atStartOfDay()),
                "challengedState", c.state));
    }

    JSONObject order(User u, Map<String, String> p) {
        Challenge o = new Challenge();
        o.user = u;
        o.contractDays = (int) number(p.get("contractDays"));
        o.dailyTarget = number(p.get("dailyTarget"));
        o.challengedGold = (int) number(p.get("challengedGold"));
        check(o.contractDays > 0, "请选择契约天数");
        check(o.dailyTarget > 0, "请选择每日目标");
        check(o.challengedGold > 0, "请选择挑战金");
        // The prepayid is made up here rather than issued by WeChat Pay's unified-order call, so
        // no real payment follows; the order opens only when /pay/notify is called with this id.
        orders.put(lastPrepayId = "wx" + System.currentTimeMillis() + nextId(), o);
        JSONObject pay = seed.getJSONObject("pay"), req = obj("appid", pay.get("appid"), "partnerid", pay.get("partnerid"),
                "prepayid", lastPrepayId, "package", "Sign=WXPay", "noncestr", UUID.randomUUID().toString().replace("-", ""),
                "timestamp", "" + System.currentTimeMillis() / 1000);
        String text = req.keySet().stream().sorted().map(key -> key + "=" + req.get(key) + "&").collect(Collectors.joining());
        req.put("sign", md5(text + "key=" + pay.get("key")));
        return ok("data", req.toJSONString());
    }

    JSONObject paid(String prepayid) {
        Challenge c = orders.get(prepayid);
        check(c != null, "订单不存在");
        // Takes a bare prepayid instead of the signed XML that WeChat Pay posts to a notify URL. A
        // repeated notify for the same order returns the same challenge id without opening it
        // again.
        if (c.id == null) open(c, LocalDate.now());
        return ok("challengeId", c.id);
    }

    JSONObject begin(User u, String challengeId) {
        Challenge c = challenge(challengeId);
        check(c != null && c.user == u && c.state == 0, "当前没有进行中的挑战");
        LocalDate today = LocalDate.now();
        Record r = find(records, x -> x.challenge == c && x.day.equals(today));
        if (r == null) {
            r = new Record();
            add(r, c, today);
            r.createDate = LocalDateTime.now().withNano(0);
        }
        return ok("punchCardRecordId", r.id);
    }

    JSONObject update(User u, Map<String, String> p) {
        Record r = find(records, x -> x.id.equals(p.get("id")) && x.user == u);
        check(r != null, "打卡记录不存在");
        int result = (int) number(p.get("result"));
        check(result == 1 || result == 2, "打卡结果错误");
        r.result = result;
        r.depositTime = (long) number(p.get("depositTime"));
        r.contnet = p.getOrDefault("contnet", "");
        r.doneDate = LocalDateTime.now().withNano(0);
        Challenge c = r.challenge;
        if (c.state == 0 && result == 2) {
            c.state = 2;
            share(c, r.day, true);
        } else if (c.state == 0 && !r.day.isBefore(c.begin.plusDays(c.contractDays - 1))) {
            c.state = 1;
            u.balance += c.challengedGold;
        }
        return ok();
    }

    // A failed challenge's stake goes in equal parts to the users who succeeded on that day.
    void share(Challenge c, LocalDate day, boolean pay) {
        Set<User> winners = where(records, r -> r.day.equals(day) && r.result == 1 && r.user != c.user)
                .stream().map(r -> r.user).collect(Collectors.toSet());
        for (User w : winners) {
            long fen = c.challengedGold / winners.size();
            earnings.computeIfAbsent(w, k -> new HashMap<>()).merge(day, fen, Long::sum);
            w.balance += pay ? fen : 0;
        }
    }

    JSONObject calendar(User u, Map<String, String> p) {
        Challenge c = challenge(p.get("challengeId"));
        int year = (int) number(p.get("year")), month = (int) number(p.get("month"));
        check(c != null && c.user == u, "挑战不存在");
        check(year >= 1 && month >= 1 && month <= 12, "日期错误");
        List<JSONObject> days = new ArrayList<>();
        for (LocalDate d = LocalDate.of(year, month, 1); d.getMonthValue() == month; d = d.plusDays(1)) {
            LocalDate day = d;
            Record r = find(records, x -> x.challenge == c && x.day.equals(day));
            boolean outside = d.isBefore(c.begin) || !d.isBefore(c.begin.plusDays(c.contractDays));
            days.add(obj("depositDay", d.getDayOfMonth(), "depositStatus", outside ? 3 : r == null ? 0 : r.result));
        }
        return ok("result", days, "punchCardRecord", tally(c, "successDay", "failDay", "readyDay"),
                "challenge", obj("contractDays", c.contractDays, "challengedGold", c.challengedGold, "dailyTarget", c.dailyTarget));
    }

    JSONObject recordList(User u) {
        return ok("result", where(records, r -> r.user == u).stream()
                .sorted(Comparator.comparing((Record r) -> r.createDate).thenComparingInt(r -> Integer.parseInt(r.id)).reversed())
                .map(r -> {
                    String label = r.result == 1 ? "成功" : r.result == 2 ? "失败" : "进行中";
                    return obj("openid", u.openid, "year", r.day.getYear(), "month", r.day.getMonthValue(), "resultLabel", label,
                            "contnet", r.contnet, "depositTime", r.depositTime, "result", r.result, "status", "" + r.result,
                            "statusName", label, "createDate", TIME.format(r.createDate), "isNewRecord", false);
                }).collect(Collectors.toList()));
    }

    JSONObject lastChallenge(User u) {
        Challenge last = find(challenges, c -> c.user == u);
        return ok("challengeRecord", tally(last == null ? new Challenge() : last, "success", "fail", "noStart"));
    }

    // The challenge's successful, failed and remaining days, under the given names.
    JSONObject tally(Challenge c, String success, String fail, String remaining) {
        int successes = where(records, r -> r.challenge == c && r.result == 1).size();
        int failures = where(records, r -> r.challenge == c && r.result == 2).size();
        return obj(success, successes, fail, failures, remaining, Math.max(0, c.contractDays - successes - failures));
    }

    JSONObject ranking(String type) {
        check(type.equals("1") || type.equals("2"), "排行类型错误");
        List<User> list = new ArrayList<>(users.values());
        list.sort(Comparator.comparingLong((User u) -> type.equals("1") ? earned(u, null) : invitees(u).size()).reversed());
        List<JSONObject> items = new ArrayList<>();
        for (User u : list) {
            items.add(obj("openid", u.openid, "photo", photo(u), "ranking", "" + (items.size() + 1), "userName", u.userName,
                    "accumulatedEarning", yuan(earned(u, null)), "invitationAmount", "" + invitees(u).size()));
        }
        return ok("excitationPercentage", seed.get("excitationPercentage"), "rankingList", items);
    }

    // The caller's invited users, most deposit hours first.
    JSONObject friends(User me) {
        LocalDate yesterday = LocalDate.now().minusDays(1);
        List<User> list = invitees(me);
        list.sort(Comparator.comparingLong((User u) -> minutes(u, null)).reversed());
        List<JSONObject> items = new ArrayList<>();
        for (User u : list) {
            String state = running(u) == null ? "0" : "1";
            items.add(obj("openid", u.openid, "userName", u.userName, "photo", photo(u),
                    "accumulatedDeposit", hours(minutes(u, null)), "continuousPunchCard", "" + streak(u),
                    "lastDayDepositHours", hours(minutes(u, yesterday)), "invitationAmount", invitees(u).size(),
                    "currentState", state, "statusName", state.equals("1") ? "挑战中" : "未挑战", "status", state,
                    "isNewRecord", false, "ranking", items.size() + 1));
        }
        return ok("result", items, "friendInfo", obj("firendNum", "" + list.size(), "accumulatedEarning", yuan(earned(me, null)),
                "lastDayCrash", yuan(earned(me, yesterday)), "challengeNum", "" + where(list, u -> running(u) != null).size()));
    }

    JSONObject cash(User u, Map<String, String> p) {
        String amount = p.getOrDefault("cashAmount", "").trim();
        check(amount.matches("-?\\d{1,9}"), "提现金额需为整数");
        long fen = Long.parseLong(amount) * 100;
        check(fen > 0, "提现金额需大于0");
        check(fen <= u.balance, "提现金额不能大于余额");
        u.balance -= fen;
        u.collectionMethod = p.get("collectionMethod");
        u.collectionName = p.get("collectionName");
        u.collectionAccount = p.get("collectionAccount");
        return ok();
    }

    // Successful days in a row up to today; today counts once it succeeded, and a failure today breaks the row.
    int streak(User u) {
        LocalDate d = LocalDate.now();
        if (has(u, d, 2)) return 0;
        int n = 0;
        for (d = has(u, d, 1) ? d : d.minusDays(1); has(u, d, 1); d = d.minusDays(1)) n++;
        return n;
    }

    boolean has(User u, LocalDate day, int result) {
        return find(records, r -> r.user == u && r.day.equals(day) && r.result == result) != null;
    }

    long minutes(User u, LocalDate day) {
        return records.stream().filter(r -> r.user == u && (day == null || r.day.equals(day))).mapToLong(r -> r.depositTime).sum();
    }

    long earned(User u, LocalDate day) {
        Map<LocalDate, Long> mine = earnings.getOrDefault(u, Collections.emptyMap());
        return day == null ? mine.values().stream().mapToLong(fen -> fen).sum() : mine.getOrDefault(day, 0L);
    }

    List<User> invitees(User u) {
        return where(users.values(), v -> u.linkId.equals(v.invitationId));
    }

    Challenge running(User u) {
        return find(challenges, c -> c.user == u && c.state == 0);
    }

    Challenge challenge(String id) {
        return find(challenges, c -> c.id.equals(id));
    }

    String photo(User u) {
        return u.photo != null && u.photo.startsWith("/") ? url() + u.photo : u.photo;
    }

    String nextId() {
        return String.valueOf(++ids);
    }

    static <T> List<T> where(Collection<T> items, Predicate<T> test) {
        return items.stream().filter(test).collect(Collectors.toList());
    }

    // The last item that passes the test, or null.
    static <T> T find(Collection<T> items, Predicate<T> test) {
        return items.stream().filter(test).reduce((a, b) -> b).orElse(null);
    }

    static String hours(long minutes) {
        return BigDecimal.valueOf(minutes).divide(BigDecimal.valueOf(60), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    static String yuan(long fen) {
        return fen % 100 == 0 ? "" + fen / 100 : BigDecimal.valueOf(fen, 2).toPlainString();
    }

    // The value, or the fallback when it is missing, empty or "null".
    static String given(String value, String fallback) {
        return value == null || value.isEmpty() || value.equals("null") ? fallback : value;
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static void check(boolean ok, String message) {
        if (!ok) throw new Fail("400", message);
    }

    static String md5(String s) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    static JSONObject ok(Object... keysAndValues) {
        return obj("code", "200", "message", "ok", "data", obj(keysAndValues));
    }

    // Fields from the query string, then from a form or a JSON body; UTF-8.
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        Scanner scanner = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String body = scanner.hasNext() ? scanner.next() : "";
        boolean json = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).contains("json") && !body.trim().isEmpty();
        for (String pair : (Objects.toString(ex.getRequestURI().getRawQuery(), "") + "&" + (json ? "" : body)).split("&")) {
            String[] field = pair.split("=", 2);
            if (!pair.isEmpty()) {
                p.put(URLDecoder.decode(field[0], "UTF-8"), URLDecoder.decode(field.length > 1 ? field[1] : "", "UTF-8"));
            }
        }
        if (json) JSON.parseObject(body).forEach((key, value) -> {
            if (value != null) p.put(key, value.toString());
        });
        return p;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
