/*
 * Stand-in for the app's backend, which cannot be had: a small HTTP server (JDK com.sun.net.httpserver,
 * fastjson) that answers every endpoint of LoginApi, ApiService, LogApi, ClassApi, AiTryPageApi,
 * ClassService and HelpApi with the envelope {code, msg, data} that ResponseTransformer reads. It works
 * on data it keeps, seeded from stubs/server/seed.json (read relative to the working directory);
 * lesson dates in the seed are relative to today and are fixed when the seed is loaded.
 *
 * The OSS upload and its STS token are served by OssServer, the AI class signalling socket by SignalServer,
 * both started and stopped with this server; the lesson files, lesson packages and reminder sounds by FileStore, under /files/, which also serves the files
 * of stubs/server/files (the update APK, the courseware container zip; the upgrade check hands out their
 * URLs on this server).
 *
 * Run alone: java -cp <classes>:<fastjson jar> server.ApiServer [port]   (default port 8080)
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {

    private static final String SEED_PATH = "stubs/server/seed.json";
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter MONTH_DAY = DateTimeFormatter.ofPattern("M月d日");

    private static ApiServer running;
    private static volatile long clockAhead;

    // ------------------------------------------------------------------ start / stop / test API

    /** Starts the server on the port (0 picks a free one) and answers its base URL. */
    public static synchronized String start(int port) throws IOException {
        stop();
        clockAhead = 0;
        ApiServer server = new ApiServer(new String(Files.readAllBytes(Paths.get(SEED_PATH)), StandardCharsets.UTF_8));
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        server.executor = Executors.newCachedThreadPool();
        server.http.setExecutor(server.executor);
        server.http.start();
        try {
            server.oss = new OssServer();
        } catch (Exception e) {
            System.out.println("[ApiServer] no OSS stand-in on port 443: " + e);
        }
        try {
            server.signal = new SignalServer();
        } catch (Exception e) {
            System.out.println("[ApiServer] no signalling stand-in on 127.0.0.2:443: " + e);
        }
        running = server;
        return baseUrl();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            if (running.oss != null) running.oss.stop();
            if (running.signal != null) running.signal.stop();
            running.executor.shutdownNow();
            running = null;
        }
    }

    /** "http://localhost:<port>", the value for EnvConfig.apiBaseUrl, businessBaseUrl and gatewayBaseUrl. */
    public static synchronized String baseUrl() {
        return running == null ? null : "http://localhost:" + running.http.getAddress().getPort();
    }

    /** The verification code last sent to the phone for the purpose (1 login, 2 password reset), or null. */
    public static synchronized String lastCode(String phone, int type) {
        if (running == null) return null;
        synchronized (running) {
            Code code = running.codes.get(phone + "#" + type);
            return code == null ? null : code.value;
        }
    }

    /** Every body stored by a report endpoint (path without the leading slash), oldest first. */
    public static synchronized List<JSONObject> received(String path) {
        if (running == null) return new ArrayList<>();
        synchronized (running) {
            return new ArrayList<>(running.received.getOrDefault(path, new ArrayList<>()));
        }
    }

    /** The object the app uploaded to the OSS stand-in under bucket and key, or null. */
    public static synchronized byte[] ossObject(String bucket, String key) {
        return running == null || running.oss == null ? null : running.oss.object(bucket, key);
    }

    /** For tests: the order's time to pay runs out that many seconds from now. */
    public static synchronized void payWithin(String orderNo, long seconds) {
        synchronized (running) {
            for (JSONObject o : running.orders)
                if (o.getString("orderNo").equals(orderNo)) o.put("_created", nowSec() + seconds - o.getLongValue("payMinutes") * 60);
        }
    }

    /** Makes the file served at the path ("files/...") fail with a server error, or serve it again. */
    public static synchronized void breakFile(String path, boolean broken) {
        if (running != null) running.files.setBroken(path, broken);
    }

    /** How many times the file at the path ("files/...") was asked for. */
    public static synchronized int fileRequests(String path) {
        return running == null ? 0 : running.files.requests(path);
    }

    /** Lets the server's clock run ahead by the time (until the next start), as when a page is left open. */
    public static synchronized void passTime(long millis) {
        clockAhead += millis;
    }

    /** The room's data that the room SDK's server keeps (the seed lesson's "room", by its roomId), for the room stand-in; null when none. */
    public static synchronized JSONObject roomData(String roomId) {
        if (running == null) return null;
        synchronized (running) {
            for (JSONObject l : running.lessons) if (l.getString("roomId").equals(roomId)) return l.getJSONObject("room");
        }
        return null;
    }

    /** Pushes a text frame to every open signalling socket, as the class's other side would; answers how many got it. */
    public static synchronized int signalPush(String text) {
        return running == null || running.signal == null ? 0 : running.signal.push(text);
    }

    /** Every text frame the signalling stand-in received, oldest first. */
    public static synchronized List<String> signalReceived() {
        return running == null || running.signal == null ? new ArrayList<>() : running.signal.received();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println("[ApiServer] listening at " + start(port));
    }

    // ------------------------------------------------------------------ state

    private HttpServer http;
    private OssServer oss;
    private SignalServer signal;
    private ExecutorService executor;
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private final JSONObject seed;
    private final JSONObject config;
    private final List<JSONObject> users = new ArrayList<>();
    private final List<JSONObject> lessons = new ArrayList<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> uploadTasks = new ArrayList<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** stuId#lessonId -> {starNum, question} */
    private final Map<String, JSONObject> ratings = new HashMap<>();
    /** lessonId -> stuId -> gift number */
    private final Map<String, Map<String, Long>> gifts = new HashMap<>();
    /** stuId#sourceId#tryPage -> time (ms) the try page was first shown or queried */
    private final Map<String, Long> pageShown = new HashMap<>();
    /** stuId#sourceId#tryPage -> last answer {isRight, content} */
    private final Map<String, JSONObject> answers = new HashMap<>();
    private final Map<String, List<JSONObject>> received = new LinkedHashMap<>();
    private final FileStore files = new FileStore();

    private static final class Code {
        final String value;
        final long expiresAt;

        Code(String value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }
    }

    private static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private interface Route {
        Object handle(Req r);
    }

    private static final class Req {
        final String path;
        final JSONObject p = new JSONObject();
        final Map<String, String> headers = new HashMap<>();
        JSONObject user;

        Req(String path) {
            this.path = path;
        }

        String str(String name) {
            String v = p.getString(name);
            if (v == null || v.isEmpty()) throw new Fail("1", "缺少参数：" + name);
            return v;
        }

        String opt(String name) {
            String v = p.getString(name);
            return v == null ? "" : v;
        }

        int num(String name) {
            try {
                return Integer.parseInt(str(name));
            } catch (NumberFormatException e) {
                throw new Fail("1", "参数错误：" + name);
            }
        }
    }

    // ------------------------------------------------------------------ seed

    private ApiServer(String seedText) throws IOException {
        seed = JSON.parseObject(seedText);
        config = seed.getJSONObject("config");
        ZoneId zone = ZoneId.systemDefault();
        LocalDateTime now = localNow();
        LocalDate today = now.toLocalDate();
        for (Object o : seed.getJSONArray("users")) {
            JSONObject user = (JSONObject) o;
            for (Object c : user.getJSONArray("children")) ((JSONObject) c).put("userId", user.getString("userId"));
            users.add(user);
        }

        JSONObject courses = seed.getJSONObject("courses");
        for (Object o : seed.getJSONArray("lessons")) {
            JSONObject l = new JSONObject();
            JSONObject own = (JSONObject) o;
            if (own.containsKey("course")) l.putAll(courses.getJSONObject(own.getString("course")));
            l.putAll(own);
            LocalDateTime start;
            LocalDateTime end;
            if (l.containsKey("minutesFromNow")) {
                start = now.withSecond(0).withNano(0).plusMinutes(l.getIntValue("minutesFromNow"));
                end = start.plusMinutes(l.getIntValue("minutes"));
            } else {
                LocalDate day;
                if (l.containsKey("dayOffset")) {
                    day = today.plusDays(l.getIntValue("dayOffset"));
                } else {
                    LocalDate month = today.withDayOfMonth(1).plusMonths(l.getIntValue("month"));
                    day = month.withDayOfMonth(Math.min(l.getIntValue("day"), month.lengthOfMonth()));
                }
                start = day.atTime(LocalTime.parse(l.getString("start")));
                end = day.atTime(LocalTime.parse(l.getString("end")));
            }
            l.put("_start", start.atZone(zone).toEpochSecond());
            l.put("_end", end.atZone(zone).toEpochSecond());
            l.put("_day", start.toLocalDate().toString());
            if (l.containsKey("rating")) ratings.put(l.getString("stuId") + "#" + l.getString("lessonId"), l.getJSONObject("rating"));
            lessons.add(l);
        }
        lessons.sort(Comparator.comparingLong(l -> l.getLongValue("_start")));
        for (JSONObject l : lessons) if (l.containsKey("courseware")) files.addCourseware(l.getJSONObject("courseware"));
        files.addEnclosures(seed.getJSONObject("reminderEnclosures").getJSONArray("enclosureList"));

        long nowSec = now.atZone(zone).toEpochSecond();
        for (Object o : seed.getJSONArray("orders")) {
            JSONObject order = (JSONObject) o;
            order.put("_created", nowSec - order.getLongValue("createdMinutesAgo") * 60);
            orders.add(order);
        }
        orders.sort(Comparator.comparingLong((JSONObject x) -> x.getLongValue("_created")).reversed());

        for (Object o : seed.getJSONArray("uploadTasks")) {
            JSONObject task = (JSONObject) o;
            task.put("date", today.plusDays(task.getIntValue("dayOffset")).format(DAY));
            uploadTasks.add(task);
        }
        registerRoutes();
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        if (path.startsWith(FileStore.PREFIX)) {
            files.handle(ex, path);
            return;
        }
        JSONObject answer = new JSONObject(true);
        int status = 200;
        try {
            Req r = readRequest(ex, path);
            Route route = routes.get(path);
            if (route == null) {
                status = 404;
                throw new Fail("404", "接口不存在：" + path);
            }
            Object data;
            synchronized (this) {
                if (!isPublic(path)) r.user = authorize(r);
                data = route.handle(r);
            }
            answer.put("code", "0");
            answer.put("msg", "success");
            answer.put("data", data);
        } catch (Fail f) {
            answer.put("code", f.code);
            answer.put("msg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer.put("code", "500");
            answer.put("msg", "服务器错误：" + e);
        }
        System.out.println("[ApiServer] " + ex.getRequestMethod() + " /" + path + " -> " + answer.getString("code"));
        byte[] out = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Form fields (@FormUrlEncoded/@Field), a JSON body (@Body) and query parameters all land in one
     * parameter object. A form whose only field is "plaintext" carries JSON text, as
     * JsonConverterFactory writes a form-encoded @Body.
     */
    private static Req readRequest(HttpExchange ex, String path) throws IOException {
        Req r = new Req(path);
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        byte[] raw;
        try (java.io.InputStream in = ex.getRequestBody()) {
            raw = in.readAllBytes();
        }
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = r.headers.getOrDefault("content-type", "");
        if (ex.getRequestURI().getRawQuery() != null) putForm(r.p, ex.getRequestURI().getRawQuery());
        if (body.trim().isEmpty()) return r;
        if (type.contains("json")) {
            Object json = JSON.parse(body);
            if (json instanceof JSONObject) r.p.putAll((JSONObject) json);
            else r.p.put("body", json);
        } else {
            JSONObject form = new JSONObject();
            putForm(form, body);
            if (form.size() == 1 && form.containsKey("plaintext")) {
                r.p.putAll(JSON.parseObject(form.getString("plaintext")));
            } else {
                r.p.putAll(form);
            }
        }
        return r;
    }

    private static void putForm(JSONObject into, String encoded) {
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static boolean isPublic(String path) {
        return path.startsWith("student/user/") || path.equals("student/system/upgradecheckV2")
                || path.equals("msg/logs/send/front_log");
    }

    /** The app sends "Bearer <token>"; a missing or unknown token answers code 9999. */
    private JSONObject authorize(Req r) {
        String auth = r.headers.getOrDefault("authorization", "");
        String token = auth.startsWith("Bearer ") ? auth.substring(7).trim() : auth.trim();
        String userId = tokens.get(token);
        if (token.isEmpty() || userId == null) throw new Fail("9999", "登录已过期，请重新登录");
        JSONObject user = userById(userId);
        String claimed = r.opt("userId");
        if (!claimed.isEmpty() && !claimed.equals(userId)) throw new Fail("1", "用户信息不一致");
        return user;
    }

    private void on(String path, Route route) {
        routes.put(path, route);
    }

    // ------------------------------------------------------------------ routes

    private void registerRoutes() {
        // LoginApi
        on("student/user/sendcode", this::sendCode);
        on("student/user/checkcode", r -> {
            checkCode(r.str("mobile"), r.num("type"), r.str("verifyCode"), false);
            return "验证通过";
        });
        on("student/user/quicklogin", r -> {
            JSONObject user = userByPhone(r.str("mobile"));
            checkCode(r.str("mobile"), 1, r.str("verifyCode"), true);
            return issueToken(user);
        });
        on("student/user/login", this::login);
        on("student/user/revisepass", this::revisePassword);
        // ApiService
        on("student/order/pay", this::payParams);
        on("student/classroom/enterroomaiV2", this::enterAiRoom);
        on("student/system/upgradecheckV2", this::upgradeCheck);
        // LogApi
        on("msg/logs/send/front_log", this::store);
        // ClassApi
        on("student/lesson/home", this::home);
        on("student/lesson/history", this::history);
        on("student/upload/record", this::uploadRecord);
        on("student/upload/delete", this::deleteUploadTask);
        on("student/lesson/list", this::lessonList);
        on("student/lesson/month", this::monthDays);
        on("student/lesson/day", this::dayLessons);
        on("student/lesson/info", r -> lessonInfo(ownLesson(r, r.str("lessonId")), child(r)));
        on("student/order/list", this::orderList);
        on("student/order/paygroups", this::payGroups);
        on("student/service/contact", r -> seed.getJSONObject("serviceContact"));
        // AiTryPageApi
        on("student/ai/replay/report", this::store);
        on("student/ai/answer/commit", this::commitAnswer);
        on("student/ai/download/submit", this::store);
        on("student/ai/lesson/courseware", this::courseware);
        on("student/ai/satisfaction/config", r -> {
            JSONObject data = new JSONObject();
            data.put("satisfactionConfig", seed.getJSONArray("satisfactionConfig"));
            return data;
        });
        on("student/ai/satisfaction/submit", this::submitRating);
        on("student/ai/study/record", this::store);
        on("student/ai/trypage/answer", this::tryPageAnswer);
        on("student/ai/gift/report", this::giftReport);
        on("student/ai/study/progress", this::store);
        on("student/ai/voice/record", this::store);
        // ClassService
        on("student/classroom/playbackinfo", r -> aiProgress(r, true));
        on("student/classroom/aireport", r -> {
            store(r);
            return aiProgress(r, true);
        });
        on("student/classroom/roominfo", this::roomInfo);
        on("student/classroom/enclosures", r -> {
            store(r);
            return served(seed.getJSONObject("reminderEnclosures"));
        });
        on("student/classroom/courseware", this::coursewareList);
        on("student/classroom/material", this::store);
        on("student/classroom/progress", r -> aiProgress(r, false));
        on("student/classroom/classtime", this::store);
        // HelpApi
        on("student/help/config", r -> seed.getJSONObject("inclassConfig"));
        on("student/help/report", this::store);
    }

    // ------------------------------------------------------------------ accounts

    private JSONObject userByPhone(String phone) {
        for (JSONObject u : users) if (u.getString("phone").equals(phone)) return u;
        throw new Fail("1", "该手机号未注册");
    }

    private JSONObject userById(String userId) {
        for (JSONObject u : users) if (u.getString("userId").equals(userId)) return u;
        throw new Fail("9999", "登录已过期，请重新登录");
    }

    private Object sendCode(Req r) {
        String phone = r.str("mobile");
        int type = r.num("type");
        if (type != 1 && type != 2) throw new Fail("1", "参数错误：type");
        userByPhone(phone);
        String value = String.format("%04d", random.nextInt(10000));
        codes.put(phone + "#" + type, new Code(value, now() + config.getLongValue("codeMinutes") * 60_000L));
        System.out.println("[ApiServer] verify code for " + phone + " (type " + type + "): " + value);
        return "验证码已发送";
    }

    private void checkCode(String phone, int type, String value, boolean consume) {
        Code code = codes.get(phone + "#" + type);
        if (code == null || code.expiresAt < now()) throw new Fail("1", "验证码已失效，请重新获取");
        if (!code.value.equals(value)) throw new Fail("1", "验证码错误");
        if (consume) codes.remove(phone + "#" + type);
    }

    private JSONObject issueToken(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getString("userId"));
        JSONObject data = new JSONObject();
        data.put("token", token);
        data.put("userId", user.getString("userId"));
        return data;
    }

    private Object login(Req r) {
        JSONObject user = userByPhone(r.str("mobile"));
        if (!user.getString("password").equals(r.str("password"))) throw new Fail("1", "账号或密码错误");
        return issueToken(user);
    }

    /** A new password drops every token of the account. */
    private Object revisePassword(Req r) {
        JSONObject user = userByPhone(r.str("mobile"));
        String password = r.str("password");
        if (!password.equals(r.str("passwordRe"))) throw new Fail("1", "两次输入的密码不一致");
        if (password.length() < 6) throw new Fail("1", "密码不能少于6位");
        checkCode(r.str("mobile"), 2, r.str("verifyCode"), true);
        user.put("password", password);
        tokens.values().removeIf(user.getString("userId")::equals);
        return "密码修改成功";
    }

    /** The child named by stuId; a blank stuId picks the first child, another family's is refused. */
    private JSONObject child(Req r) {
        JSONArray children = r.user.getJSONArray("children");
        String stuId = r.opt("stuId");
        if (stuId.isEmpty()) return children.getJSONObject(0);
        for (Object c : children) if (((JSONObject) c).getString("stuId").equals(stuId)) return (JSONObject) c;
        throw new Fail("1", "学生信息有误");
    }

    /** Keeps the request body with who sent it and when, for received(path). */
    private Object store(Req r) {
        if (r.user != null) child(r);
        JSONObject record = new JSONObject(true);
        record.putAll(r.p);
        if (r.user != null) record.put("_userId", r.user.getString("userId"));
        record.put("_time", now());
        received.computeIfAbsent(r.path, k -> new ArrayList<>()).add(record);
        return "ok";
    }

    // ------------------------------------------------------------------ lessons

    /**
     * All times come from System.currentTimeMillis(), so the server keeps the clock of whoever loads
     * it (a Robolectric sandbox or a plain JVM), moved on by passTime.
     */
    private static long now() {
        return System.currentTimeMillis() + clockAhead;
    }

    private static long nowSec() {
        return now() / 1000;
    }

    private static LocalDateTime localNow() {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(now()), ZoneId.systemDefault());
    }

    private List<JSONObject> lessonsOf(JSONObject child) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject l : lessons) if (l.getString("stuId").equals(child.getString("stuId"))) list.add(l);
        return list;
    }

    private JSONObject ownLesson(Req r, String lessonId) {
        JSONObject child = child(r);
        for (JSONObject l : lessonsOf(child)) if (l.getString("lessonId").equals(lessonId)) return l;
        throw new Fail("1", "课程不存在");
    }

    /** A lesson of any child of the user (for bodies that carry no stuId). */
    private JSONObject familyLesson(Req r, String lessonId) {
        for (Object c : r.user.getJSONArray("children"))
            for (JSONObject l : lessonsOf((JSONObject) c)) if (l.getString("lessonId").equals(lessonId)) return l;
        throw new Fail("1", "课程不存在");
    }

    private static String hm(long epochSec) {
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(epochSec), ZoneId.systemDefault()).format(HM);
    }

    private JSONObject teacher(JSONObject l) {
        return seed.getJSONObject("teachers").getJSONObject(l.getString("teaId"));
    }

    private boolean finished(JSONObject l) {
        return nowSec() >= l.getLongValue("_end");
    }

    private boolean absent(JSONObject l) {
        return finished(l) && l.getBooleanValue("absent");
    }

    /** Why the lesson cannot be rated now, or null when it can. */
    private String ratingBlock(JSONObject l, String stuId) {
        if (ratings.containsKey(stuId + "#" + l.getString("lessonId"))) return "已点评的课程不支持重复点评";
        if (nowSec() < l.getLongValue("_start")) return "课程还未开始";
        if (absent(l)) return "缺勤的课程不支持点评";
        if (nowSec() - l.getLongValue("_end") > 15 * 24 * 3600L) return "超过15天未点评的课程不支持点评";
        return null;
    }

    private JSONArray playbackUrls(JSONObject l) {
        JSONArray list = new JSONArray();
        for (Object o : l.getJSONArray("playbacks") == null ? new JSONArray() : l.getJSONArray("playbacks")) {
            JSONObject p = (JSONObject) o;
            JSONObject item = new JSONObject();
            item.put("recordPath", p.getString("recordPath"));
            item.put("playbackUrl", p.getString("playbackUrl"));
            list.add(item);
        }
        return list;
    }

    /** A lesson as CourseBean. */
    private JSONObject course(JSONObject l, JSONObject child) {
        long start = l.getLongValue("_start");
        long end = l.getLongValue("_end");
        long now = nowSec();
        boolean finished = finished(l);
        boolean absent = absent(l);
        boolean ai = l.getIntValue("isAi") == 1;
        JSONObject rating = ratings.get(child.getString("stuId") + "#" + l.getString("lessonId"));
        String block = ratingBlock(l, child.getString("stuId"));
        JSONObject tea = teacher(l);
        JSONObject c = new JSONObject(true);
        for (String k : new String[]{"lessonId", "lessonName", "lessonNum", "className", "courseTitle", "subjectName",
                "grade", "courseType", "termId", "claId", "classType", "roomId", "password", "teaId", "isAi",
                "reportNoneReason"}) c.put(k, l.get(k));
        c.put("teaName", tea.getString("teaName"));
        c.put("teaAvatar", tea.getString("teaAvatar"));
        c.put("startTime", hm(start));
        c.put("endTime", hm(end));
        c.put("startTimeStamp", start);
        c.put("endTimeStamp", end);
        c.put("lessonDate", LocalDate.parse(l.getString("_day")).atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
        c.put("isAiBind", l.containsKey("ai") ? 1 : 0);
        c.put("isBegin", now >= start ? 1 : 0);
        c.put("isLessonFinish", finished ? 1 : 0);
        c.put("lessonStatus", finished ? 2 : now >= start ? 1 : 0);
        c.put("stuStatus", finished ? (absent ? 2 : 1) : 0);
        c.put("absence", absent);
        c.put("appraiseType", rating != null ? 3 : block == null ? 1 : 2);
        c.put("appraiseStar", rating != null ? rating.getIntValue("starNum") : 0);
        c.put("appraiseLimitText", block == null ? "" : block);
        boolean playback = !ai && finished && !absent && !playbackUrls(l).isEmpty();
        c.put("playBackStatus", playback ? 1 : 0);
        c.put("playbackUrlList", finished ? playbackUrls(l) : new JSONArray());
        c.put("backPlayLimitText", ai ? "AI课暂不支持回放" : "");
        boolean report = finished && !absent && l.containsKey("report");
        c.put("reportStatus", report ? 1 : 0);
        if (report) {
            JSONObject info = new JSONObject(true);
            info.putAll(l.getJSONObject("report"));
            info.put("createTime", LocalDateTime.ofInstant(Instant.ofEpochSecond(end), ZoneId.systemDefault()).format(DAY_TIME));
            c.put("reportInfo", info);
        }
        int offline = l.getIntValue("isLixianOpen");
        c.put("isOfflineDownloadOpenLesson", offline);
        c.put("downLoadButton", offline == 1 && !finished ? 1 : 0);
        c.put("buttonType", finished ? (playback ? 3 : 4) : now >= start - config.getLongValue("miniteBefore") * 60 ? 2 : 1);
        if (ai) {
            JSONObject a = l.getJSONObject("ai");
            JSONObject info = new JSONObject(true);
            info.put("lessonId", a.getIntValue("aiLessonId"));
            info.put("serial", a.getString("serial"));
            info.put("nickName", a.getString("nickName"));
            info.put("stuId", child.getString("stuId"));
            info.put("userId", child.getString("userId"));
            info.put("playbackUrlList", a.getJSONArray("playbackUrlList"));
            c.put("aiInfo", info);
        }
        return c;
    }

    private Object home(Req r) {
        JSONObject user = r.user;
        JSONObject child;
        try {
            child = child(r);
        } catch (Fail f) {
            child = user.getJSONArray("children").getJSONObject(0);
        }
        LocalDate today = localNow().toLocalDate();
        JSONArray todayList = new JSONArray();
        JSONArray recentList = new JSONArray();
        int unStarted = 0;
        for (JSONObject l : lessonsOf(child)) {
            if (nowSec() < l.getLongValue("_start")) unStarted++;
            LocalDate day = LocalDate.parse(l.getString("_day"));
            if (day.equals(today)) todayList.add(course(l, child));
            else if (day.isAfter(today) && !day.isAfter(today.plusDays(config.getIntValue("recentDays"))))
                recentList.add(course(l, child));
        }
        JSONObject schedule = new JSONObject(true);
        schedule.put("today", section("今日课程", todayList));
        // The recent section stays even when empty: the home tab shows its no-class card then.
        JSONObject recent = new JSONObject(true);
        recent.put("title", "近期课程");
        recent.put("dataList", recentList);
        schedule.put("recent", recent);
        schedule.put("history", section("历史课程", historyPage(child, 1, 10)));
        schedule.put("nowTime", nowSec());

        JSONObject info = new JSONObject(true);
        info.put("userId", user.getString("userId"));
        info.put("userName", user.getString("userName"));
        info.put("userAvatar", user.getString("userAvatar"));
        info.put("stuId", child.getString("stuId"));
        info.put("stuName", child.getString("stuName"));
        info.put("stuAvatar", child.getString("stuAvatar"));
        info.put("isReading", child.getIntValue("isReading"));
        JSONArray stuList = new JSONArray();
        for (Object o : user.getJSONArray("children")) {
            JSONObject c = (JSONObject) o;
            JSONObject item = new JSONObject(true);
            item.put("stuId", c.getString("stuId"));
            item.put("stuName", c.getString("stuName"));
            item.put("stuAvatar", c.getString("stuAvatar"));
            item.put("current", c == child);
            stuList.add(item);
        }
        info.put("stuList", stuList);
        info.put("lessonList", schedule);
        // the old-generation index reads today's lessons and the count of those not started
        info.put("todayLessonList", todayList);
        info.put("unStartLesson", unStarted);
        info.put("nowTime", nowSec());
        info.put("miniteBefore", config.getIntValue("miniteBefore"));
        info.put("educationUrl", config.getJSONArray("educationUrl"));
        info.put("giveLessonUrl", config.getString("giveLessonUrl"));
        info.put("isShowGiveLessonButton", config.getIntValue("isShowGiveLessonButton"));
        info.put("isOfflineDownloadOpen", config.getIntValue("isOfflineDownloadOpen"));
        JSONArray tasks = new JSONArray();
        for (JSONObject t : uploadTasks) {
            if (!t.getString("stuId").equals(child.getString("stuId"))) continue;
            JSONObject task = new JSONObject(true);
            for (String k : new String[]{"configId", "date", "model", "bucketName", "lessonId"}) task.put(k, t.get(k));
            tasks.add(task);
        }
        info.put("uploadLogList", tasks);
        return info;
    }

    private static JSONObject section(String title, JSONArray list) {
        if (list.isEmpty()) return null;
        JSONObject s = new JSONObject(true);
        s.put("title", title);
        s.put("dataList", list);
        return s;
    }

    /** Lessons before today, newest first, one page of them (pages count from 1). */
    private JSONArray historyPage(JSONObject child, int page, int pageSize) {
        List<JSONObject> past = new ArrayList<>();
        LocalDate today = localNow().toLocalDate();
        for (JSONObject l : lessonsOf(child)) if (LocalDate.parse(l.getString("_day")).isBefore(today)) past.add(l);
        past.sort(Comparator.comparingLong((JSONObject l) -> l.getLongValue("_start")).reversed());
        JSONArray list = new JSONArray();
        for (int i = Math.max(0, (page - 1) * pageSize); i < Math.min(past.size(), page * pageSize); i++)
            list.add(course(past.get(i), child));
        return list;
    }

    private Object history(Req r) {
        JSONObject data = new JSONObject();
        data.put("lessonList", historyPage(child(r), r.num("page"), r.num("pageSize")));
        return data;
    }

    /** type "2": not started, soonest first; type "1": finished, newest first. */
    private Object lessonList(Req r) {
        JSONObject child = child(r);
        String type = r.str("type");
        if (!type.equals("1") && !type.equals("2")) throw new Fail("1", "参数错误：type");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject l : lessonsOf(child)) {
            if (type.equals("2") ? nowSec() < l.getLongValue("_start") : finished(l)) found.add(l);
        }
        if (type.equals("1")) found.sort(Comparator.comparingLong((JSONObject l) -> l.getLongValue("_start")).reversed());
        JSONObject data = new JSONObject(true);
        data.put("isReportOpen", config.getIntValue("isReportOpen"));
        data.put("reportBaseUrl", config.getString("reportBaseUrl"));
        if (!found.isEmpty()) {
            JSONArray list = new JSONArray();
            for (JSONObject l : found) list.add(course(l, child));
            data.put("lessonList", list);
        }
        return data;
    }

    private static LocalDate parseDay(String ymd) {
        String[] p = ymd.split("-");
        try {
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), p.length > 2 ? Integer.parseInt(p[2]) : 1);
        } catch (RuntimeException e) {
            throw new Fail("1", "日期格式错误：" + ymd);
        }
    }

    private static String ymd(LocalDate d) {
        return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
    }

    private Object monthDays(Req r) {
        JSONObject child = child(r);
        LocalDate month = parseDay(r.str("month"));
        TreeSet<LocalDate> days = new TreeSet<>();
        for (JSONObject l : lessonsOf(child)) {
            LocalDate day = LocalDate.parse(l.getString("_day"));
            if (day.getYear() == month.getYear() && day.getMonthValue() == month.getMonthValue()) days.add(day);
        }
        JSONArray list = new JSONArray();
        for (LocalDate d : days) list.add(ymd(d));
        JSONObject data = new JSONObject();
        data.put("list", list);
        return data;
    }

    private Object dayLessons(Req r) {
        JSONObject child = child(r);
        LocalDate day = parseDay(r.str("date"));
        JSONArray list = new JSONArray();
        for (JSONObject l : lessonsOf(child)) {
            if (!LocalDate.parse(l.getString("_day")).equals(day)) continue;
            long start = l.getLongValue("_start");
            JSONObject item = new JSONObject(true);
            item.put("lessonId", l.getString("lessonId"));
            item.put("claName", l.getString("className"));
            item.put("lectureName", "第" + l.getIntValue("lessonNum") + "讲 " + l.getString("lessonName"));
            item.put("classBeginDate", day.format(MONTH_DAY) + " " + hm(start) + "-" + hm(l.getLongValue("_end")));
            item.put("teacher", teacher(l).getString("teaName"));
            item.put("grade", l.getString("grade"));
            item.put("courseType", l.getString("courseType"));
            item.put("termId", l.getString("termId"));
            item.put("isAi", l.getString("isAi"));
            item.put("isClick", 1);
            item.put("startTimeStamp", start);
            item.put("attendStatus", finished(l) ? (absent(l) ? "缺勤" : "已出勤") : nowSec() >= start ? "上课中" : "未开始");
            list.add(item);
        }
        JSONObject data = new JSONObject(true);
        data.put("date", ymd(day));
        data.put("list", list);
        return data;
    }

    /** Task types: 1 download, 2 live, 3 rating, 4 homework, 5 H5, 6 playback, 7 review. */
    private JSONObject lessonInfo(JSONObject l, JSONObject child) {
        long start = l.getLongValue("_start");
        long now = nowSec();
        boolean finished = finished(l);
        boolean entered = now >= start - config.getLongValue("miniteBefore") * 60;
        JSONObject tea = teacher(l);
        JSONObject info = new JSONObject(true);
        info.putAll(config.getJSONObject("lessonInfo"));
        for (String k : new String[]{"lessonId", "courseTitle", "courseType", "grade", "subjectName", "termId", "claId",
                "roomId", "teaId", "isAi", "isLixianOpen"}) info.put(k, l.get(k));
        info.put("teaName", tea.getString("teaName"));
        info.put("teaAvatar", tea.getString("teaAvatar"));
        info.put("stuId", child.getString("stuId"));
        info.put("startTime", hm(start));
        info.put("endTime", hm(l.getLongValue("_end")));
        info.put("startTimeStamp", start);
        info.put("endTimeStamp", l.getLongValue("_end"));
        info.put("lessonStartTime", start);
        info.put("nowTime", now);
        info.put("miniteBefore", config.getIntValue("miniteBefore"));
        info.put("isLessonFinish", finished ? 1 : 0);
        info.put("isAiBind", l.containsKey("ai") ? 1 : 0);
        info.put("playbackUrlList", finished && !absent(l) ? playbackUrls(l) : new JSONArray());
        if (l.containsKey("ai")) {
            JSONObject a = l.getJSONObject("ai");
            JSONArray list = new JSONArray();
            for (JSONObject material : materials(l)) {
                JSONObject bean = new JSONObject(true);
                for (String k : new String[]{"serial", "nickName", "transitionMsg", "nameCardType", "playbackUrlList"})
                    bean.put(k, a.get(k));
                bean.put("materialId", material.getString("materialId"));
                bean.put("lessonId", a.getString("aiLessonId"));
                bean.put("stuId", child.getString("stuId"));
                list.add(bean);
            }
            info.put("aiInfoList", list);
        }

        String stuId = child.getString("stuId");
        JSONObject rating = ratings.get(stuId + "#" + l.getString("lessonId"));
        JSONArray before = new JSONArray();
        JSONArray during = new JSONArray();
        JSONArray after = new JSONArray();
        if (l.getIntValue("isLixianOpen") == 1) before.add(task(1, "课件下载", !finished, false, null));
        during.add(task(2, "进入教室", entered && !finished, false, null));
        if (finished && !playbackUrls(l).isEmpty() && l.getIntValue("isAi") == 0)
            during.add(task(6, "课堂回放", !absent(l), false, null));
        after.add(task(3, "课堂评价", rating != null || ratingBlock(l, stuId) == null, rating != null, rating));
        if (l.containsKey("homework")) after.add(task(4, "课后作业", finished, false, withIds(l.getJSONObject("homework"), l, child)));
        if (l.containsKey("h5")) after.add(task(5, "拓展练习", finished, false, withIds(l.getJSONObject("h5"), l, child)));
        if (l.containsKey("review")) {
            JSONObject review = new JSONObject(true);
            review.put("roomId", l.getString("roomId"));
            review.put("playList", served(l.getJSONArray("review")));
            after.add(task(7, "课堂回顾", finished, false, review));
        }
        JSONArray groups = new JSONArray();
        if (!before.isEmpty()) groups.add(group("课前准备", 1, before));
        groups.add(group("课堂学习", 2, during));
        groups.add(group("课后巩固", 3, after));
        info.put("taskList", groups);
        return info;
    }

    /** The review items, with a relative playBackUrlMp4 or playbackUrl pointing at a file this server serves. */
    private JSONArray served(JSONArray items) {
        JSONArray list = new JSONArray();
        for (Object o : items) {
            JSONObject item = new JSONObject(true);
            item.putAll((JSONObject) o);
            for (String key : new String[]{"playBackUrlMp4", "playbackUrl"}) {
                String url = item.getString(key);
                if (url != null && !url.contains("://")) item.put(key, "http://localhost:" + http.getAddress().getPort() + "/" + url);
            }
            list.add(item);
        }
        return list;
    }

    private static JSONObject withIds(JSONObject data, JSONObject l, JSONObject child) {
        JSONObject d = new JSONObject(true);
        d.putAll(data);
        d.put("lessonId", l.getString("lessonId"));
        d.put("stuId", child.getString("stuId"));
        d.put("userId", child.getString("userId"));
        return d;
    }

    private JSONObject task(int type, String name, boolean open, boolean done, Object finishData) {
        String icons = config.getString("taskIconBase");
        JSONObject t = new JSONObject(true);
        t.put("taskType", type);
        t.put("taskName", name);
        t.put("taskIcon", icons + type + ".png");
        t.put("taskIconGray", icons + type + "_gray.png");
        t.put("isShow", 1);
        t.put("openStatus", open ? 1 : 0);
        t.put("finishStatus", done ? 1 : 0);
        t.put("isPopContent", 0);
        t.put("clickContent", "");
        t.put("finishData", finishData);
        return t;
    }

    private static JSONObject group(String name, int type, JSONArray tasks) {
        JSONObject g = new JSONObject(true);
        g.put("groupName", name);
        g.put("groupType", type);
        g.put("tasks", tasks);
        return g;
    }

    private Object submitRating(Req r) {
        JSONObject child = child(r);
        JSONObject l = ownLesson(r, r.str("lessonId"));
        String block = ratingBlock(l, child.getString("stuId"));
        if (block != null) throw new Fail("1", block);
        int star = r.num("starNum");
        JSONArray question = r.p.getJSONArray("question");
        if (star < 1 || star > 5) throw new Fail("1", "请选择星级");
        JSONObject rating = new JSONObject(true);
        rating.put("starNum", star);
        StringBuilder ids = new StringBuilder();
        for (Object q : question == null ? new JSONArray() : question) ids.append(ids.length() == 0 ? "" : ",").append(q);
        rating.put("question", ids.toString());
        ratings.put(child.getString("stuId") + "#" + l.getString("lessonId"), rating);
        return "评价成功";
    }

    // ------------------------------------------------------------------ uploads

    private Object uploadRecord(Req r) {
        store(r);
        String configId = r.opt("configId");
        String userId = r.user.getString("userId");
        if (!configId.isEmpty())
            uploadTasks.removeIf(t -> t.getString("configId").equals(configId) && t.getString("userId").equals(userId));
        return "记录成功";
    }

    private Object deleteUploadTask(Req r) {
        store(r);
        String configId = r.str("configId");
        for (Iterator<JSONObject> it = uploadTasks.iterator(); it.hasNext(); ) {
            JSONObject t = it.next();
            if (t.getString("configId").equals(configId) && t.getString("userId").equals(r.user.getString("userId"))) {
                it.remove();
                return "删除成功";
            }
        }
        throw new Fail("1", "任务不存在");
    }

    // ------------------------------------------------------------------ orders

    private JSONObject ownOrder(Req r) {
        String orderNo = r.str("orderNo");
        for (JSONObject o : orders)
            if (o.getString("orderNo").equals(orderNo) && o.getString("userId").equals(r.user.getString("userId"))) return o;
        throw new Fail("1", "订单不存在");
    }

    /** Seconds left to pay an unpaid order; 0 once it has run out. */
    private long secondsLeft(JSONObject o) {
        return Math.max(0, o.getLongValue("_created") + o.getLongValue("payMinutes") * 60 - nowSec());
    }

    /** 1 unpaid, 2 paid, 3 run out. */
    private int orderStatus(JSONObject o) {
        if (o.getIntValue("status") == 2) return 2;
        return secondsLeft(o) > 0 ? 1 : 3;
    }

    private Object orderList(Req r) {
        int page = r.num("page");
        int pageSize = r.num("pageSize");
        List<JSONObject> own = new ArrayList<>();
        for (JSONObject o : orders) if (o.getString("userId").equals(r.user.getString("userId"))) own.add(o);
        JSONArray list = new JSONArray();
        for (int i = Math.max(0, (page - 1) * pageSize); i < Math.min(own.size(), page * pageSize); i++) {
            JSONObject o = own.get(i);
            JSONObject d = new JSONObject(true);
            for (String k : new String[]{"orderNo", "orderType", "lessonBagName", "productName", "lessonCoinAll", "price",
                    "priceMerge", "orderMergeData"}) d.put(k, o.get(k));
            String created = LocalDateTime.ofInstant(Instant.ofEpochSecond(o.getLongValue("_created")), ZoneId.systemDefault()).format(DAY_TIME);
            d.put("createTime", created);
            d.put("showTime", created);
            int status = orderStatus(o);
            d.put("status", status);
            d.put("statusCN", status == 1 ? "待支付" : status == 2 ? "已支付" : "已失效");
            d.put("expireTime", status == 1 ? secondsLeft(o) : 0);
            list.add(d);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return data;
    }

    private JSONObject payableOrder(Req r) {
        JSONObject o = ownOrder(r);
        int status = orderStatus(o);
        if (status == 2) throw new Fail("1", "订单已支付");
        if (status == 3) throw new Fail("1", "订单已失效");
        return o;
    }

    /** Pay groups of the order; an instalment group lists the price of each instalment. */
    private Object payGroups(Req r) {
        JSONObject o = payableOrder(r);
        double price = Double.parseDouble(o.getString("price"));
        JSONArray groups = new JSONArray();
        for (Object g : o.getJSONArray("payGroups")) {
            JSONObject group = (JSONObject) g;
            JSONObject out = new JSONObject(true);
            out.put("type", group.getIntValue("type"));
            out.put("title", group.getString("title"));
            if (group.containsKey("instalments")) {
                JSONArray plans = new JSONArray();
                for (Object n : group.getJSONArray("instalments")) {
                    JSONObject plan = new JSONObject(true);
                    plan.put("number", n);
                    plan.put("price", String.format("%.2f", price / ((Number) n).intValue()));
                    plans.add(plan);
                }
                out.put("list", plans);
            }
            groups.add(out);
        }
        JSONObject data = new JSONObject();
        data.put("payList", groups);
        return data;
    }

    /** The order string handed to the Alipay SDK for the order and its number of instalments (0 = at once). */
    private Object payParams(Req r) {
        store(r);
        JSONObject o = payableOrder(r);
        int instalments = r.num("instalNum");
        if (instalments != 0) {
            boolean offered = false;
            for (Object g : o.getJSONArray("payGroups")) {
                JSONArray n = ((JSONObject) g).getJSONArray("instalments");
                if (n != null && n.contains(instalments)) offered = true;
            }
            if (!offered) throw new Fail("1", "不支持该分期数");
        }
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", o.getString("orderNo"));
        biz.put("total_amount", o.getString("price"));
        biz.put("subject", o.getString("productName"));
        if (instalments != 0) biz.put("hb_fq_num", String.valueOf(instalments));
        String info = "app_id=" + config.getString("alipayAppId") + "&method=alipay.trade.app.pay&charset=utf-8"
                + "&timestamp=" + URLEncoder.encode(localNow().format(DAY_TIME), StandardCharsets.UTF_8)
                + "&biz_content=" + URLEncoder.encode(biz.toJSONString(), StandardCharsets.UTF_8);
        JSONObject data = new JSONObject();
        data.put("aliPayInfo", info);
        return data;
    }

    // ------------------------------------------------------------------ upgrade

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? leadingInt(x[i]) : 0;
            int q = i < y.length ? leadingInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int leadingInt(String s) {
        String digits = s.replaceAll("^(\\d*).*$", "$1");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * needUpdate: 0 none, 1 optional, 2 forced (below minVer); an unknown version gets no update. A relative
     * updateUrl names a file this server serves.
     */
    private JSONObject upgradeFor(JSONObject rule, String version) {
        JSONObject out = new JSONObject(true);
        int need = 0;
        if (!version.isEmpty()) {
            if (rule.containsKey("minVer") && compareVersions(version, rule.getString("minVer")) < 0) need = 2;
            else if (compareVersions(version, rule.getString("latestVer")) < 0) need = 1;
        }
        out.put("needUpdate", need);
        out.put("targetVer", rule.getString("latestVer"));
        String url = rule.getString("updateUrl");
        out.put("updateUrl", url.contains("://") ? url : "http://localhost:" + http.getAddress().getPort() + "/" + url);
        out.put("updateMsg", rule.getString("updateMsg"));
        return out;
    }

    private Object upgradeCheck(Req r) {
        // keeps the version headers of each check, for received(path)
        r.p.put("ver", r.headers.getOrDefault("ver", ""));
        r.p.put("containersdkver", r.headers.getOrDefault("containersdkver", ""));
        store(r);
        JSONObject rules = seed.getJSONObject("upgrade");
        JSONObject data = new JSONObject(true);
        data.put("app", upgradeFor(rules.getJSONObject("app"), r.headers.getOrDefault("ver", "")));
        data.put("containerSdk", upgradeFor(rules.getJSONObject("containerSdk"), r.headers.getOrDefault("containersdkver", "")));
        return data;
    }

    // ------------------------------------------------------------------ classroom

    private Object roomInfo(Req r) {
        JSONObject child = child(r);
        JSONObject l = ownLesson(r, r.str("lessonId"));
        long now = nowSec();
        if (now < l.getLongValue("_start") - config.getLongValue("miniteBefore") * 60) throw new Fail("1", "还未到上课时间");
        if (finished(l)) throw new Fail("1", "本次课程已结束");
        JSONObject user = new JSONObject(true);
        user.put("stuId", child.getString("stuId"));
        user.put("stuName", child.getString("stuName"));
        JSONObject room = new JSONObject(true);
        room.put("roomId", l.getString("roomId"));
        room.put("password", l.getString("password"));
        room.put("enterUrl", config.getString("enterUrl"));
        room.put("startTime", String.valueOf(l.getLongValue("_start")));
        room.put("serverTime", String.valueOf(now));
        room.put("user", user);
        room.put("exerciseData", new JSONArray());
        return room;
    }

    private Object enterAiRoom(Req r) {
        store(r);
        JSONObject l = ownLesson(r, r.str("lessonId"));
        if (!l.containsKey("ai")) throw new Fail("1", "该课程不是AI课");
        JSONObject data = new JSONObject(true);
        data.put("lessonId", l.getString("lessonId"));
        data.put("isNameCard", r.num("isNameCard"));
        return data;
    }

    /**
     * Progress of an AI lesson, which plays like a broadcast: the student joins at the time passed
     * since the start. The gifts reported for the lesson come back in stuLessonGift.
     */
    private Object aiProgress(Req r, boolean full) {
        JSONObject l = ownLesson(r, r.str("lessonId"));
        if (!l.containsKey("ai")) throw new Fail("1", "该课程不是AI课");
        long duration = (l.getLongValue("_end") - l.getLongValue("_start")) * 1000;
        long seek = Math.max(0, Math.min(duration, now() - l.getLongValue("_start") * 1000));
        JSONObject data = new JSONObject(true);
        data.put("duration", duration);
        data.put("seekTime", seek);
        data.put("seekTimeAi", 0);
        data.put("tailorList", new JSONArray());
        data.put("exerciseData", new JSONArray());
        if (full) {
            // the material playing now, and the student's place in its recording
            JSONObject material = null;
            for (JSONObject m : materials(l)) if (m.getLongValue("start") * 1000 <= seek) material = m;
            long materialTime = seek - material.getLongValue("start") * 1000;
            data.put("materialId", material.getString("materialId"));
            data.put("materialRealTime", materialTime);
            data.put("realTime", seek / 1000);
            // the video windows the recording has (teacher, student, classmates): the lesson's own number, else 1
            data.put("streamNumber", Math.max(1, l.getJSONObject("ai").getIntValue("streamNumber")));
            JSONArray transitions = new JSONArray();
            if (material.getLongValue("transition") > 0) {
                JSONObject transition = new JSONObject();
                transition.put("startTime", 0);
                transition.put("endTime", material.getLongValue("transition") * 1000);
                transitions.add(transition);
            }
            data.put("transitionFragment", transitions);
            JSONArray lessonGifts = new JSONArray();
            gifts.getOrDefault(l.getString("lessonId"), new HashMap<>()).forEach((stuId, n) -> {
                JSONObject g = new JSONObject();
                g.put("stuId", stuId);
                g.put("giftNumber", n);
                lessonGifts.add(g);
            });
            data.put("stuLessonGift", lessonGifts);
        }
        return data;
    }

    /**
     * The AI lesson's materials in the order they play: its "materials" (each with the second of the
     * lesson it starts at and the seconds of transition that open its recording), or its one material.
     */
    private static List<JSONObject> materials(JSONObject l) {
        List<JSONObject> list = new ArrayList<>();
        if (!l.containsKey("materials")) {
            JSONObject only = new JSONObject();
            only.put("materialId", l.getJSONObject("ai").getString("materialId"));
            list.add(only);
        } else {
            for (Object m : l.getJSONArray("materials")) list.add((JSONObject) m);
        }
        return list;
    }

    private Object giftReport(Req r) {
        store(r);
        Map<String, Long> lessonGifts = gifts.computeIfAbsent(r.str("lessonId"), k -> new HashMap<>());
        lessonGifts.merge(r.str("stuId"), r.p.getLongValue("giftNumber"), Math::max);
        return "ok";
    }

    private Object courseware(Req r) {
        JSONObject l = familyLesson(r, r.str("aiLessonId"));
        if (!l.containsKey("courseware")) throw new Fail("1", "没有找到课件资源，请稍后再试");
        JSONObject data = new JSONObject(true);
        data.putAll(l.getJSONObject("courseware"));
        data.put("lessonId", l.getString("lessonId"));
        return served(data);
    }

    /** The data with its file addresses ("files/...") under this server's base URL. */
    private Object served(JSONObject data) {
        String base = "http://localhost:" + http.getAddress().getPort() + "/";
        return JSON.parse(JSON.toJSONString(data).replace("\"" + FileStore.PREFIX, "\"" + base + FileStore.PREFIX));
    }

    private Object coursewareList(Req r) {
        JSONArray docs = seed.getJSONObject("coursewares").getJSONArray(r.str("coursewareId"));
        if (docs == null) throw new Fail("1", "课件不存在");
        JSONObject data = new JSONObject();
        data.put("coursewareList", docs);
        return data;
    }

    private static String pageKey(Req r) {
        return r.opt("stuId") + "#" + r.opt("sourceId") + "#" + r.opt("tryPage");
    }

    /** isAnswer 0 marks the page as shown; a later call answers tryTime, the seconds since then. */
    private Object tryPageAnswer(Req r) {
        store(r);
        String key = pageKey(r);
        long now = now();
        if (r.p.getIntValue("isAnswer") == 0) pageShown.put(key, now);
        JSONObject data = new JSONObject();
        data.put("tryTime", (int) ((now - pageShown.getOrDefault(key, now)) / 1000));
        return data.toJSONString();
    }

    /** answerStep 20 asks whether the page was answered; 50 stores an answer and answers the time used. */
    private Object commitAnswer(Req r) {
        store(r);
        String key = pageKey(r);
        long now = now();
        pageShown.putIfAbsent(key, now);
        JSONObject data = new JSONObject(true);
        if (r.p.getIntValue("answerStep") == 20) {
            JSONObject last = answers.get(key);
            data.put("isAnswer", last == null ? 0 : 1);
            data.put("isRight", last == null ? 0 : last.getIntValue("isRight"));
        } else {
            JSONObject answer = new JSONObject();
            answer.put("isRight", r.p.getIntValue("isRight"));
            answer.put("content", r.opt("content"));
            answers.put(key, answer);
            data.put("isAnswer", 1);
            data.put("isRight", answer.getIntValue("isRight"));
            data.put("tryTime", (int) ((now - pageShown.get(key)) / 1000));
        }
        return data.toJSONString();
    }
}
