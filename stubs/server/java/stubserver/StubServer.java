// Stand-in for the app's own server (API host, image/download host and weather feed): a small in-memory
// HTTP server for tests and the local start; not the real service.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves, on 127.0.0.1 and a free port:
 * <ul>
 * <li>GET /api/DataSyncApi/GetSyncData/{lastTime}: the records changed after lastTime (see StubData.syncSince);</li>
 * <li>GET /api/FileResourceApi/GetFileResource/{time}: {"Result": the "FileResource" records changed after time,
 * by the sync's rule};</li>
 * <li>GET /api/TopicApi/GetTopicsByType/Type{t}/Size{s}/Page{p}: {"Result": page p of the "Topic" records of
 * type t, newest CreateTime first};</li>
 * <li>POST /Topic/AddTopic (Details, UserAccount, UserName; url-encoded, or multipart/form-data with an optional
 * file part Picture): stores a Type 3 topic, {"Code": 1, "Result": {the topic}} (0 without Details); the picture
 * is served at the topic's ContentPicUrl, GET /Upload/{Id}.jpg;</li>
 * <li>POST /api/AgreeDisagreeApi/AddAdvice (TopicId, IsAgree "1" or "0", AccountNo): adds one to SupportCount or
 * OpposeCount, {"Code": 1, "SupportCount": n, "OpposeCount": m} (0 for an unknown topic);</li>
 * <li>GET /api/TopicApi/GetComments/{id}/Size{s}/Page{p}: {"Result": page p of the "Comment" records whose
 * TopicId is id (a topic or a place), oldest first, "TotalCount": all of them};</li>
 * <li>POST /api/TopicApi/AddComment (TopicId, Content, UserName): stores a comment, {"Code": 1} (0 if a field is
 * empty);</li>
 * <li>POST /api/TopicApi/DisableTopic (TopicId, AccountNo): removes the poster's own topic, {"Code": 1}, else 0;</li>
 * <li>GET /api/SuggestedAppApi/GetAdRecommend: {"Result": the "SuggestedApp" records with IsAd true};</li>
 * <li>GET /api/SuggestedAppApi/GetIconRecommend/Size{s}/Page{p}: {"Result": page p of all "SuggestedApp"
 * records, in data order};</li>
 * <li>POST /api/UserApi/Register (AccountNo, Password): {"Code": 1} stored, 2 account exists, 0 missing field;</li>
 * <li>POST /api/UserApi/Login/ (AccountNo, Password): {"Code": 1, "UserInfo": {...}}, 2 wrong password,
 * 0 unknown account;</li>
 * <li>POST //api/UserApi/ForeignLogin (OpenID, AccountNo = QQ token, Gender): finds or adds the account of that
 * open id, {"Code": 1, "UserInfo": {...}} (0 without OpenID);</li>
 * <li>POST /api/DataCollectionApi/Feedback (any fields): stores them as one record, {"Code": 1} (0 if empty);</li>
 * <li>GET /api/QRPocketApi/GetUUID: {"Code": 1, "UUID": a new red envelope ticket for a device};</li>
 * <li>POST /api/QRPocketApi/GetPocket (UUID, Code): the first ticket to claim a "RedPocket" code gets it,
 * {"Code": 1, "Result": {Code, Name, Prize}}; 2 already claimed, 0 unknown code or no ticket;</li>
 * <li>GET /Treasure/GetTeams?mapID=&keywords=&startIndex=&endIndex=: {"Result": the "Team" albums of that
 * map whose Name holds keywords (empty = all), in data order, from startIndex (0-based, included) to endIndex
 * (excluded)};</li>
 * <li>GET of any other path naming a file under /stubserver/files/ on the class path: that file;</li>
 * <li>anything else: 404 with a small JSON body.</li>
 * </ul>
 * Add endpoints with {@link #route}; routes are tried in order, file serving comes last.
 */
public final class StubServer {

    /** Handles one matched request; groups of the route's pattern are in m. */
    public interface Handler {
        void handle(HttpExchange ex, Matcher m) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final StubData data;
    private final List<Route> routes = new ArrayList<>();

    private StubServer(HttpServer http, ExecutorService executor, StubData data) {
        this.http = http;
        this.executor = executor;
        this.data = data;
    }

    public static StubServer start() throws IOException {
        StubData data = StubData.load();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        StubServer s = new StubServer(http, executor, data);
        s.addDefaultRoutes();
        http.createContext("/", s::dispatch);
        http.setExecutor(executor);
        http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The in-memory records (for tests and for further endpoints). */
    public StubData data() {
        return data;
    }

    /** Marks a record changed: IsEnable 0, UpdateTime = time; the next sync after the old time sends it. */
    public void disable(String kind, String id, String time) {
        data.disable(kind, id, time);
    }

    /** Adds an endpoint: method ("GET", "POST", or null for any) and a regex matched against the raw path. */
    public synchronized void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    private void addDefaultRoutes() {
        route("GET", "/api/DataSyncApi/GetSyncData/?([^/]*)/?", (ex, m) ->
                sendJson(ex, 200, data.syncSince(normaliseTime(decode(m.group(1))))));
        route("GET", "/api/FileResourceApi/GetFileResource/?([^/]*)/?", (ex, m) -> {
            JSONObject o = new JSONObject(true);
            o.put("Result", data.syncSince(normaliseTime(decode(m.group(1)))).getJSONArray("FileResource"));
            sendJson(ex, 200, o);
        });
        route("GET", "/api/TopicApi/GetTopicsByType/Type(-?\\d{1,9})/Size(\\d{1,9})/Page(\\d{1,9})/?", (ex, m) -> {
            int type = Integer.parseInt(m.group(1));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject t : data.all("Topic")) {
                if (t.getIntValue("Type") == type && enabled(t)) {
                    list.add(t);
                }
            }
            // newest first; CreateTime is ISO text, so it sorts as a string; of equal times the later stored first
            Collections.reverse(list);
            list.sort((a, b) -> String.valueOf(b.getString("CreateTime"))
                    .compareTo(String.valueOf(a.getString("CreateTime"))));
            sendJson(ex, 200, result(page(list, Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)))));
        });
        route("POST", "/Topic/AddTopic/?", (ex, m) -> {
            Form f = anyFormBody(ex);
            String details = f.fields.getOrDefault("Details", "");
            if (details.trim().isEmpty()) {
                sendJson(ex, 200, code(0));
                return;
            }
            byte[] picture = f.files.get("Picture");
            JSONObject o = code(1);
            o.put("Result", data.addTopic(details, f.fields.getOrDefault("UserAccount", ""),
                    f.fields.getOrDefault("UserName", ""), picture == null || picture.length == 0 ? null : picture));
            sendJson(ex, 200, o);
        });
        route("GET", "/Upload/[^/]+", (ex, m) -> {
            String path = decode(m.group());
            byte[] picture = data.upload(path);
            if (picture == null) {
                sendError(ex, 404, "not found: " + path);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", contentType(path));
            send(ex, 200, picture);
        });
        route("POST", "/api/AgreeDisagreeApi/AddAdvice/?", (ex, m) -> {
            Map<String, String> f = formBody(ex);
            String agree = f.getOrDefault("IsAgree", "").trim();
            JSONObject t = agree.equals("1") || agree.equals("0")
                    ? data.advise(f.getOrDefault("TopicId", ""), agree.equals("1")) : null;
            if (t == null) {
                sendJson(ex, 200, code(0));
                return;
            }
            JSONObject o = code(1);
            o.put("SupportCount", t.getIntValue("SupportCount"));
            o.put("OpposeCount", t.getIntValue("OpposeCount"));
            sendJson(ex, 200, o);
        });
        route("GET", "/api/TopicApi/GetComments/([^/]+)/Size(\\d{1,9})/Page(\\d{1,9})/?", (ex, m) -> {
            List<JSONObject> all = data.comments(decode(m.group(1)));
            JSONObject o = result(page(all, Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))));
            o.put("TotalCount", all.size());
            sendJson(ex, 200, o);
        });
        route("POST", "/api/TopicApi/AddComment/?", (ex, m) -> {
            Map<String, String> f = formBody(ex);
            String topicId = f.getOrDefault("TopicId", "");
            String content = f.getOrDefault("Content", "");
            if (topicId.trim().isEmpty() || content.trim().isEmpty()) {
                sendJson(ex, 200, code(0));
                return;
            }
            data.addComment(topicId, f.getOrDefault("UserName", ""), content);
            sendJson(ex, 200, code(1));
        });
        route("POST", "/api/TopicApi/DisableTopic/?", (ex, m) -> {
            Map<String, String> f = formBody(ex);
            boolean removed = data.removeTopic(f.getOrDefault("TopicId", ""), f.getOrDefault("AccountNo", ""));
            sendJson(ex, 200, code(removed ? 1 : 0));
        });
        route("GET", "/api/SuggestedAppApi/GetAdRecommend/?", (ex, m) -> {
            List<JSONObject> ads = new ArrayList<>();
            for (JSONObject a : data.all("SuggestedApp")) {
                if (a.getBooleanValue("IsAd") && enabled(a)) {
                    ads.add(a);
                }
            }
            sendJson(ex, 200, result(ads));
        });
        route("GET", "/api/SuggestedAppApi/GetIconRecommend/Size(\\d{1,9})/Page(\\d{1,9})/?", (ex, m) -> {
            List<JSONObject> apps = new ArrayList<>();
            for (JSONObject a : data.all("SuggestedApp")) {
                if (enabled(a)) {
                    apps.add(a);
                }
            }
            sendJson(ex, 200, result(page(apps, Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)))));
        });
        // red envelopes: a ticket per device, then each envelope code goes to the first ticket that claims it
        route("GET", "/api/QRPocketApi/GetUUID/?", (ex, m) -> {
            JSONObject o = code(1);
            o.put("UUID", UUID.randomUUID().toString());
            sendJson(ex, 200, o);
        });
        route("POST", "/api/QRPocketApi/GetPocket/?", (ex, m) -> {
            Map<String, String> f = formBody(ex);
            String ticket = f.getOrDefault("UUID", "").trim();
            String pocket = f.getOrDefault("Code", "").trim();
            int code = ticket.isEmpty() ? 0 : data.claimPocket(pocket, ticket);
            JSONObject o = code(code);
            if (code == 1) {
                JSONObject r = data.pocket(pocket);
                r.remove("Owner");
                o.put("Result", r);
            }
            sendJson(ex, 200, o);
        });
        route("POST", "/api/UserApi/Register/?", (ex, m) -> {
            Map<String, String> f = formBody(ex);
            String account = f.getOrDefault("AccountNo", "");
            String password = f.getOrDefault("Password", "");
            int code = account.isEmpty() || password.isEmpty() ? 0 : data.addUser(account, password) ? 1 : 2;
            sendJson(ex, 200, code(code));
        });
        route("POST", "/api/UserApi/Login/?", (ex, m) -> {
            Map<String, String> f = formBody(ex);
            JSONObject u = data.user(f.getOrDefault("AccountNo", ""));
            if (u == null) {
                sendJson(ex, 200, code(0));
            } else if (!f.getOrDefault("Password", "").equals(u.getString("Password"))) {
                sendJson(ex, 200, code(2));
            } else {
                sendJson(ex, 200, loggedIn(u));
            }
        });
        // the app writes this one with a double slash; dispatch keeps it (see requestPath)
        route("POST", "/+api/UserApi/ForeignLogin/?", (ex, m) -> {
            Map<String, String> f = formBody(ex);
            String openId = f.getOrDefault("OpenID", "");
            if (openId.isEmpty()) {
                sendJson(ex, 200, code(0));
                return;
            }
            Integer gender = null;
            try {
                gender = Integer.valueOf(f.getOrDefault("Gender", "").trim());
            } catch (NumberFormatException ignored) {
                // keep the stored gender
            }
            sendJson(ex, 200, loggedIn(data.foreignLogin(openId, f.getOrDefault("AccountNo", ""), gender)));
        });
        route("POST", "/api/DataCollectionApi/Feedback/?", (ex, m) -> {
            Map<String, String> f = formBody(ex);
            if (!f.isEmpty()) {
                data.addFeedback(f);
            }
            sendJson(ex, 200, code(f.isEmpty() ? 0 : 1));
        });
        // the weather feed's city page
        route("GET", "/data/cityinfo/101200703.html", (ex, m) -> {
            JSONObject answer = new JSONObject();
            answer.put("weatherinfo", data.weather());
            sendJson(ex, 200, answer);
        });
        route("GET", "/api/VersionInfoApi/GetNewestVersion/?", (ex, m) -> {
            JSONObject newest = new JSONObject();
            for (JSONObject v : data.all("Version")) {
                if (v.getIntValue("VersionCode") >= newest.getIntValue("VersionCode")) {
                    newest = v;
                }
            }
            sendJson(ex, 200, newest);
        });
        route("POST", "/User/EditUserInfo/?", (ex, m) -> {
            JSONObject u = data.editUser(formBody(ex));
            sendJson(ex, 200, u == null ? code(0) : loggedIn(u));
        });
        // the pictorial's albums (the app writes this one with host app.example): a range, start included, end excluded
        route("GET", "/Treasure/GetTeams/?", (ex, m) -> {
            String query = ex.getRequestURI().getRawQuery();
            Map<String, String> q = parseForm(query == null ? "" : query);
            String mapId = q.getOrDefault("mapID", "");
            String keywords = q.getOrDefault("keywords", "");
            List<JSONObject> teams = new ArrayList<>();
            for (JSONObject t : data.all("Team")) {
                if (mapId.equals(t.getString("MapId")) && String.valueOf(t.getString("Name")).contains(keywords)
                        && enabled(t)) {
                    teams.add(t);
                }
            }
            int start = Math.max(0, Integer.parseInt(q.getOrDefault("startIndex", "0")));
            int end = Math.min(teams.size(), Integer.parseInt(q.getOrDefault("endIndex", String.valueOf(teams.size()))));
            sendJson(ex, 200, result(start < end ? new ArrayList<>(teams.subList(start, end)) : new ArrayList<>()));
        });
    }

    // ------------------------------------------------------------------ dispatch

    private void dispatch(HttpExchange ex) {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = requestPath(ex.getRequestURI());
            List<Route> snapshot;
            synchronized (this) {
                snapshot = new ArrayList<>(routes);
            }
            for (Route r : snapshot) {
                Matcher m = r.pattern.matcher(path);
                if (m.matches() && (r.method == null || r.method.equals(method))) {
                    r.handler.handle(ex, m);
                    return;
                }
            }
            if ((method.equals("GET") || method.equals("HEAD")) && serveFile(ex, decode(path))) {
                return;
            }
            sendError(ex, 404, "not found: " + method + " " + path);
        } catch (Throwable t) {
            try {
                sendError(ex, 500, String.valueOf(t));
            } catch (Throwable ignored) {
                // headers already sent; nothing more to say
            }
        } finally {
            ex.close();
        }
    }

    // ------------------------------------------------------------------ files

    private boolean serveFile(HttpExchange ex, String path) throws IOException {
        if (path.isEmpty() || path.endsWith("/") || path.contains("..") || path.contains("\\")) {
            return false;
        }
        String res = "/stubserver/files" + (path.startsWith("/") ? path : "/" + path);
        URL url = StubServer.class.getResource(res);
        if (url == null) {
            return false;
        }
        if ("file".equals(url.getProtocol())) {
            try {
                if (!new File(url.toURI()).isFile()) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        byte[] body;
        try (InputStream in = url.openStream()) {
            body = StubData.readAll(in);
        }
        ex.getResponseHeaders().set("Content-Type", contentType(path));
        if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(200, -1);
        } else {
            send(ex, 200, body);
        }
        return true;
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".mp3")) return "audio/mpeg";
        if (p.endsWith(".zip")) return "application/zip";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (p.endsWith(".json")) return "application/json; charset=utf-8";
        if (p.endsWith(".html") || p.endsWith(".htm")) return "text/html; charset=utf-8";
        if (p.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    // ------------------------------------------------------------------ responses

    /** Sends a JSON value (object, array or string) as UTF-8. */
    public static void sendJson(HttpExchange ex, int status, Object value) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, status, JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8));
    }

    public static void sendError(HttpExchange ex, int status, String message) throws IOException {
        JSONObject o = new JSONObject(true);
        o.put("error", status);
        o.put("message", message);
        sendJson(ex, status, o);
    }

    /** Sends a body with a Content-Length header (the exchange is closed by the dispatcher). */
    public static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    /** URL-decodes a path or segment as UTF-8, keeping '+' literal. */
    public static String decode(String raw) {
        if (raw == null) {
            return "";
        }
        try {
            return URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return raw;
        }
    }

    /**
     * The raw path as the client sent it. A request target starting with "//" parses as a network path
     * ("//api/UserApi/x": authority "api", path "/UserApi/x"), so the authority is put back in front.
     */
    static String requestPath(URI uri) {
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (uri.getScheme() == null && uri.getRawAuthority() != null) {
            return "//" + uri.getRawAuthority() + path;
        }
        return path;
    }

    /** Reads an application/x-www-form-urlencoded request body (UTF-8) into a map. */
    public static Map<String, String> formBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return parseForm(new String(StubData.readAll(in), StandardCharsets.UTF_8));
        }
    }

    /** A POST body: its text fields and, for multipart/form-data, the bytes of its file parts by field name. */
    public static final class Form {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
    }

    private static final Pattern BOUNDARY = Pattern.compile("(?i);\\s*boundary=(?:\"([^\"]*)\"|([^;\\s]+))");
    private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern PART_FILENAME = Pattern.compile("(?i)[;\\s]filename=\"([^\"]*)\"");

    /** Reads an url-encoded or a multipart/form-data request body (text decoded as UTF-8). */
    public static Form anyFormBody(HttpExchange ex) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = StubData.readAll(in);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = BOUNDARY.matcher(type == null ? "" : type);
        Form form = new Form();
        if (type != null && type.trim().toLowerCase(Locale.ROOT).startsWith("multipart/") && b.find()) {
            parseMultipart(body, b.group(1) != null ? b.group(1) : b.group(2), form);
        } else {
            form.fields.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        return form;
    }

    /**
     * Splits a multipart body on "--boundary" in the raw bytes: each part is "\r\n" headers "\r\n\r\n" content,
     * ended by "\r\n--boundary"; "--boundary--" closes. Parts with a filename go to files, others to fields.
     */
    static void parseMultipart(byte[] body, String boundary, Form form) {
        byte[] dash = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = {'\r', '\n', '\r', '\n'};
        int pos = indexOf(body, dash, 0);
        while (pos >= 0) {
            int start = pos + dash.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return;
            }
            int head = indexOf(body, headEnd, start);
            int end = head < 0 ? -1 : indexOf(body, delimiter, head + headEnd.length);
            if (end < 0) {
                return;
            }
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            Matcher name = PART_NAME.matcher(headers);
            Matcher file = PART_FILENAME.matcher(headers);
            int from = head + headEnd.length;
            if (name.find()) {
                if (file.find()) {
                    form.files.put(name.group(1), Arrays.copyOfRange(body, from, end));
                } else {
                    form.fields.put(name.group(1), new String(body, from, end - from, StandardCharsets.UTF_8));
                }
            }
            pos = end + 2;
        }
    }

    /** The first index at or after from where needle occurs in haystack, or -1. */
    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** "a=1&b=x+y" → {a=1, b=x y}: names and values URL-decoded ('+' is a space), in order; the last of a name wins. */
    public static Map<String, String> parseForm(String body) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : body.trim().split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = formDecode(eq < 0 ? pair : pair.substring(0, eq));
            if (!name.isEmpty()) {
                out.put(name, eq < 0 ? "" : formDecode(pair.substring(eq + 1)));
            }
        }
        return out;
    }

    private static String formDecode(String raw) {
        try {
            return URLDecoder.decode(raw, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return raw;
        }
    }

    /** {"Code": code}, the answer shape of the UserApi and DataCollectionApi endpoints. */
    private static JSONObject code(int code) {
        JSONObject o = new JSONObject(true);
        o.put("Code", code);
        return o;
    }

    /** {"Code": 1, "UserInfo": {AccountNo, NickName, Gender, PortraitUrl}} for a stored account. */
    private static JSONObject loggedIn(JSONObject user) {
        JSONObject info = new JSONObject(true);
        info.put("AccountNo", user.getString("AccountNo"));
        info.put("NickName", user.getString("NickName"));
        info.put("Gender", user.getIntValue("Gender"));
        info.put("PortraitUrl", user.getString("PortraitUrl"));
        info.put("Email", user.getString("Email"));
        info.put("Phone", user.getString("Phone"));
        JSONObject o = code(1);
        o.put("UserInfo", info);
        return o;
    }

    /** {"Result": list}, the answer shape of the TopicApi and SuggestedAppApi endpoints. */
    private static JSONObject result(List<JSONObject> list) {
        JSONObject o = new JSONObject(true);
        o.put("Result", list);
        return o;
    }

    /** Page pageIndex (1-based) of pageSize items; empty when out of range. */
    private static List<JSONObject> page(List<JSONObject> list, int pageSize, int pageIndex) {
        if (pageSize <= 0 || pageIndex <= 0) {
            return new ArrayList<>();
        }
        long from = (long) (pageIndex - 1) * pageSize;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList((int) from, (int) Math.min(list.size(), from + pageSize)));
    }

    /** A record without IsEnable, or with IsEnable other than 0, is live. */
    private static boolean enabled(JSONObject r) {
        return !"0".equals(r.getString("IsEnable"));
    }

    /** "2014-06-01 10:00:00" → "2014-06-01T10:00:00", so it compares with the stored ISO text. */
    private static String normaliseTime(String t) {
        String s = t.trim();
        if (s.length() > 10 && s.charAt(10) == ' ') {
            s = s.substring(0, 10) + 'T' + s.substring(11);
        }
        return s;
    }
}
