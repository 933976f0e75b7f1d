/*
 * Stand-in for the Meet app's server and the map geocoder, which can't be had here.
 *
 * A small HTTP server (the JDK's com.sun.net.httpserver plus Gson) that keeps everything in memory
 * and answers every endpoint of net/api/ApiService, the "/meet/user/modify" form that the account
 * and settings screens post to, and the reverse geocoder (GET /geocoder/v2/?location=lat,lng).
 * Requests are matched on their path only, so the client may keep any host in its URLs.
 *
 * Answers are {"code","msg","data"} JSON; code 200 is success (what the app checks). Errors:
 * 400 bad input, 401 not logged in / bad token, 403 wrong password, 404 unknown user, stream or
 * comment, 409 user name taken, and 304 from /app/upgrade/check when there is no newer version.
 *
 * Run alone: java -cp <test-classes>:<gson.jar> com.dalmerex.meet.stub.MeetServer [port, default 8080]
 */
package com.dalmerex.meet.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class MeetServer {

    public static final int OK = 200, NO_UPGRADE = 304, BAD_INPUT = 400, NOT_LOGGED_IN = 401,
            WRONG_PASSWORD = 403, NOT_FOUND = 404, USER_EXISTS = 409;
    static final int PAGE = 10;
    static final int TYPE_FOLLOW = 1, TYPE_PRAISE = 2, TYPE_COMMENT = 3; // as in net.bean.Message

    // ---------------------------------------------------------------- records kept in memory

    static class User {
        long id;
        String userName, password, nickName, avatar, description, email, mobile;
        int sex = -1, showType = 2;
    }

    static class Post {
        long id, userId, time;
        String content, photo, location;
        double lat, lng;
        final Set<Long> praisers = new LinkedHashSet<>();
        int comments;
    }

    static class Comment {
        final long id, streamId, userId, time;
        final String content;
        final Comment ref;

        Comment(long id, long streamId, long userId, long time, String content, Comment ref) {
            this.id = id; this.streamId = streamId; this.userId = userId; this.time = time;
            this.content = content; this.ref = ref;
        }
    }

    static class Follow {
        final long id, from, to, time;

        Follow(long id, long from, long to, long time) {
            this.id = id; this.from = from; this.to = to; this.time = time;
        }
    }

    /** A follow, praise or comment another user made on this user's things. */
    static class Msg {
        final long id, actor, goal, time;
        final int type;
        final Post post;
        final Comment comment;
        Long readTime;

        Msg(long id, int type, long actor, long goal, long time, Post post, Comment comment) {
            this.id = id; this.type = type; this.actor = actor; this.goal = goal; this.time = time;
            this.post = post; this.comment = comment;
        }
    }

    static class StoredFile { String contentType; byte[] data; }

    static class Part { String name, fileName, contentType; byte[] data; }

    /** A refusal carried up to the router, which answers it as {code, msg}. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static void check(boolean ok, int code, String msg) {
        if (!ok) {
            throw new Fail(code, msg);
        }
    }

    private final Gson gson = new Gson();
    private final Object lock = new Object();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final List<Post> posts = new ArrayList<>();        // in publish order, dates rising
    private final List<Comment> comments = new ArrayList<>();  // in send order, dates rising
    private final List<Follow> follows = new ArrayList<>();
    private final List<Msg> messages = new ArrayList<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final Map<String, Map<String, String>> lastForms = new HashMap<>();
    private final Map<String, String> lastTokens = new HashMap<>();
    private long nextId = 1;
    private long lastPostSec, lastCommentSec;

    private int upgradeCode = -1;
    private String upgradeName, upgradeUrl, upgradeDesc;

    private HttpServer http;
    private ExecutorService pool;
    private int port;

    // ---------------------------------------------------------------- public API

    /** Starts on 127.0.0.1 only; port 0 picks a free one. Returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "meet-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        this.port = http.getAddress().getPort();
        return this.port;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** Makes /app/upgrade/check offer this version to clients whose versionCode is lower. */
    public void setUpgrade(int versionCode, String versionName, String url, String desc) {
        synchronized (lock) {
            upgradeCode = versionCode;
            upgradeName = versionName;
            upgradeUrl = url;
            upgradeDesc = desc;
        }
    }

    /**
     * The parameters last sent to a path (form fields, query parameters and multipart text fields),
     * e.g. lastForm("/meet/user/modify").get("showType"); empty if nothing was sent there.
     */
    public Map<String, String> lastForm(String path) {
        String p = trimSlash(path.startsWith("http") ? URI.create(path).getPath() : path);
        synchronized (lock) {
            Map<String, String> form = lastForms.get(p);
            return form == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(form);
        }
    }

    /** The token header last sent to a path, null if none came with it. */
    public String lastToken(String path) {
        synchronized (lock) {
            return lastTokens.get(trimSlash(path));
        }
    }

    public static void main(String[] args) throws Exception {
        MeetServer server = new MeetServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Meet server stand-in listening on " + server.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        String json = "application/json;charset=UTF-8";
        try {
            String path = trimSlash(ex.getRequestURI().getPath());
            if (path.startsWith("/files/")) {
                StoredFile f;
                synchronized (lock) {
                    f = files.get(path.substring("/files/".length()));
                }
                if (f == null) {
                    send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, f.contentType, f.data);
                }
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> form = new LinkedHashMap<>();
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), form);
            List<Part> fileParts = new ArrayList<>();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.US).startsWith("multipart/")) {
                parseMultipart(body, type, form, fileParts);
            } else if (body.length > 0) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
            }
            Object answer;
            synchronized (lock) {
                lastForms.put(path, new LinkedHashMap<>(form));
                lastTokens.put(path, ex.getRequestHeaders().getFirst("token"));
                try {
                    answer = route(path, form, fileParts, ex.getRequestHeaders());
                } catch (Fail f) {
                    answer = reply(f.code, f.getMessage(), null);
                }
            }
            if (answer == null) {
                send(ex, 404, json, gson.toJson(reply(404, "no such endpoint: " + path, null)).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, json, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, json, gson.toJson(reply(500, "server error: " + e, null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String trimSlash(String path) {
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) throws IOException {
        if (s == null) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Splits a multipart body by hand: parts with a file name (or no name) are files, the rest text fields. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> form, List<Part> out) {
        String boundary = param(contentType, "boundary");
        check(boundary != null, BAD_INPUT, "multipart boundary missing");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headSep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // the closing delimiter
            }
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
                start += 2;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
            int headEnd = indexOf(body, headSep, start);
            if (headEnd >= 0 && headEnd <= end) {
                Part part = new Part();
                for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                    int colon = line.indexOf(':');
                    String name = colon < 0 ? "" : line.substring(0, colon).trim().toLowerCase(Locale.US);
                    String value = colon < 0 ? "" : line.substring(colon + 1).trim();
                    if (name.equals("content-disposition")) {
                        part.name = param(value, "name");
                        part.fileName = param(value, "filename");
                    } else if (name.equals("content-type")) {
                        part.contentType = value;
                    }
                }
                part.data = new byte[Math.max(0, end - headEnd - 4)];
                System.arraycopy(body, headEnd + 4, part.data, 0, part.data.length);
                if (part.fileName != null || part.name == null) {
                    out.add(part);
                } else {
                    form.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    /** A ";"-separated header parameter such as boundary=..., name="..." or filename="...". */
    private static String param(String header, String key) {
        for (String piece : header.split(";")) {
            int eq = piece.indexOf('=');
            if (eq > 0 && piece.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = piece.substring(eq + 1).trim();
                return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- routing

    private Object route(String path, Map<String, String> f, List<Part> parts, Headers h) {
        switch (path) {
            case "/geocoder/v2": return geocode(f);
            case "/app/user/register": return register(f);
            case "/app/user/login": return login(f);
            case "/app/user/userInfo": return reply(OK, "ok", userJson(me(h), h.getFirst("token"), true));
            case "/meet/user/modify":
            case "/app/user/modify": return modify(me(h), f);
            case "/app/upload/headPortrait":
            case "/app/upload/registerHead": return reply(OK, "上传成功", store(parts).get(0));
            case "/app/upload/moment": return reply(OK, "上传成功", store(parts));
            case "/app/stream/publish": return publish(me(h), f);
            case "/app/stream/list": return streamList(viewer(h), f);
            case "/app/stream/rec/list": return recList(viewer(h));
            case "/app/stream/list/person": return personStreams(h, f);
            case "/app/stream/detail": {
                User viewer = viewer(h);
                Post p = post(f);
                return reply(OK, "ok", map(
                        "follow", viewer != null && findFollow(viewer.id, p.userId) != null,
                        "streamBean", streamJson(p, viewer)));
            }
            case "/app/stream/praise": return praise(me(h), post(f), true);
            case "/app/stream/cancelPraise": return praise(me(h), post(f), false);
            case "/app/comment/stream/send": return sendComment(me(h), f);
            case "/app/comment/stream/list": return commentList(f);
            case "/app/follow/followOther": return follow(me(h), f, true);
            case "/app/follow/cancelFollowOther": return follow(me(h), f, false);
            case "/app/follow/followlist": return followList(me(h), f, true);
            case "/app/follow/fanlist": return followList(me(h), f, false);
            case "/app/message/new": return newMessages(me(h));
            case "/app/message/fan/list": return messageList(me(h), f, TYPE_FOLLOW);
            case "/app/message/praise/list": return messageList(me(h), f, TYPE_PRAISE);
            case "/app/message/comment/list": return messageList(me(h), f, TYPE_COMMENT);
            case "/app/message/read": return markRead(me(h), f);
            case "/app/upgrade/check": return upgrade(f, h);
            case "/app/search/suggest": return searchSuggest(viewer(h), f);
            case "/app/search/rec": return searchRec();
            default: return null;
        }
    }

    // ---------------------------------------------------------------- users

    private Object register(Map<String, String> f) {
        String name = trim(str(f, "userName", "username", "name"));
        String pwd = str(f, "password", "pwd");
        check(name.length() >= 2 && name.length() <= 15, BAD_INPUT, "用户名长度应为2-15位");
        check(pwd != null && pwd.length() >= 6 && pwd.length() <= 16, BAD_INPUT, "密码长度应为6-16位");
        check(byName(name) == null, USER_EXISTS, "用户名已存在");
        User u = new User();
        u.id = nextId++;
        u.userName = name;
        u.password = pwd;
        u.sex = (int) num(f, -1, "sex");
        u.avatar = emptyToNull(str(f, "avatar", "headPortrait"));
        users.put(u.id, u);
        return reply(OK, "注册成功", userJson(u, newToken(u), true));
    }

    private Object login(Map<String, String> f) {
        String name = trim(str(f, "userName", "username", "name"));
        String pwd = str(f, "password", "pwd");
        check(!name.isEmpty() && pwd != null && !pwd.isEmpty(), BAD_INPUT, "用户名和密码不能为空");
        User u = byName(name);
        check(u != null, NOT_FOUND, "用户不存在");
        check(u.password.equals(pwd), WRONG_PASSWORD, "密码错误");
        return reply(OK, "登录成功", userJson(u, newToken(u), true));
    }

    /** Any user field by form key: nickName, desc (or description), avatar (or headPortrait), showType, sex, email, mobile. */
    private Object modify(User u, Map<String, String> f) {
        int before = f.size();
        String nick = f.remove("nickName");
        if (nick != null) {
            check(!nick.trim().isEmpty(), BAD_INPUT, "昵称不能为空");
            check(nick.trim().length() <= 15, BAD_INPUT, "昵称不能超过15个字");
            u.nickName = nick.trim();
        }
        String desc = f.containsKey("desc") ? f.remove("desc") : f.remove("description");
        if (desc != null) {
            check(desc.length() <= 100, BAD_INPUT, "个人简介不能超过100个字");
            u.description = desc;
        }
        String avatar = f.containsKey("avatar") ? f.remove("avatar") : f.remove("headPortrait");
        if (avatar != null) {
            check(!avatar.trim().isEmpty(), BAD_INPUT, "头像地址不能为空");
            u.avatar = avatar.trim();
        }
        if (f.containsKey("showType")) {
            long t = num(f, -1, "showType");
            check(t >= 0 && t <= 2, BAD_INPUT, "showType 只能是 0、1 或 2");
            u.showType = (int) t;
            f.remove("showType");
        }
        if (f.containsKey("sex")) {
            u.sex = (int) num(f, -1, "sex");
            f.remove("sex");
        }
        u.email = f.containsKey("email") ? f.remove("email") : u.email;
        u.mobile = f.containsKey("mobile") ? f.remove("mobile") : u.mobile;
        check(f.size() < before, BAD_INPUT, "没有可修改的内容");
        return reply(OK, "修改成功", null);
    }

    private String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return token;
    }

    private User byName(String name) {
        for (User u : users.values()) {
            if (u.userName.equalsIgnoreCase(name)) {
                return u;
            }
        }
        return null;
    }

    /** The caller named by the token header; refused with 401 if there is none or it is unknown. */
    private User me(Headers h) {
        String token = h.getFirst("token");
        check(token != null && !token.isEmpty(), NOT_LOGGED_IN, "请先登录");
        check(tokens.containsKey(token), NOT_LOGGED_IN, "登录已失效，请重新登录");
        return users.get(tokens.get(token));
    }

    /** The caller if the token header names one, else null (reads work logged out). */
    private User viewer(Headers h) {
        String token = h.getFirst("token");
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    private User user(long id) {
        User u = users.get(id);
        check(u != null, NOT_FOUND, "用户不存在");
        return u;
    }

    // ---------------------------------------------------------------- uploads and files

    /** Keeps each file part; its name carries _WxH when it is an image (the app reads the size from it). */
    private List<String> store(List<Part> parts) {
        List<String> urls = new ArrayList<>();
        for (Part p : parts) {
            if (p.data.length == 0) {
                continue;
            }
            int[] size = imageSize(p.data);
            String name = (nextId++) + (size != null ? "_" + size[0] + "x" + size[1] : "") + "." + extension(p);
            StoredFile sf = new StoredFile();
            sf.data = p.data;
            String sent = p.contentType == null || p.contentType.contains("*") || p.contentType.startsWith("multipart/")
                    ? "application/octet-stream" : p.contentType;
            String guessed = URLConnection.guessContentTypeFromName(name);
            sf.contentType = guessed != null ? guessed : sent;
            files.put(name, sf);
            urls.add(baseUrl() + "/files/" + name);
        }
        check(!urls.isEmpty(), BAD_INPUT, "没有收到文件");
        return urls;
    }

    private static String extension(Part p) {
        String name = p.fileName == null ? "" : p.fileName.toLowerCase(Locale.US);
        String ext = name.substring(name.lastIndexOf('.') + 1);
        if (name.contains(".") && ext.matches("[a-z0-9]{1,5}")) {
            return ext;
        }
        String t = p.contentType == null ? "" : p.contentType.toLowerCase(Locale.US);
        for (String known : new String[]{"png", "gif", "webp", "bmp"}) {
            if (t.contains(known)) {
                return known;
            }
        }
        return t.contains("jpeg") || t.contains("jpg") ? "jpg" : "bin";
    }

    private static int[] imageSize(byte[] data) {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
            if (readers == null || !readers.hasNext()) {
                return null;
            }
            ImageReader r = readers.next();
            try {
                r.setInput(in);
                return new int[]{r.getWidth(0), r.getHeight(0)};
            } finally {
                r.dispose();
            }
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- streams

    private Object publish(User u, Map<String, String> f) {
        String content = str(f, "content", "text");
        content = content == null ? "" : content;
        String photo = cleanCsv(str(f, "photo", "photos", "picUrls"));
        check(!content.trim().isEmpty() || !photo.isEmpty(), BAD_INPUT, "内容不能为空");
        Post p = new Post();
        p.id = nextId++;
        p.userId = u.id;
        p.time = lastPostSec = Math.max(nowSec(), lastPostSec + 1); // a second apart keeps date paging exact
        p.content = content;
        p.photo = photo.isEmpty() ? null : photo;
        p.location = emptyToNull(str(f, "location"));
        p.lat = dbl(f, "lat");
        p.lng = dbl(f, "lng", "lon");
        posts.add(p);
        return reply(OK, "发布成功", streamJson(p, u));
    }

    /** Newest first, ten a page older than the lastDate sent; filtered by the viewer's showType. */
    private Object streamList(User viewer, Map<String, String> f) {
        Long before = cursor(str(f, "lastDate", "date"));
        List<Object> out = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0 && out.size() < PAGE; i--) {
            Post p = posts.get(i);
            // showType 0: only girls (sex 0), 1: only boys (sex 1), 2: everyone; own posts always show
            boolean shown = viewer == null || viewer.showType == 2 || p.userId == viewer.id
                    || users.get(p.userId).sex == viewer.showType;
            if ((before == null || p.time < before) && shown) {
                out.add(streamJson(p, viewer));
            }
        }
        return reply(OK, "ok", out);
    }

    /** Posts with photos, most praised and commented first (praise counts double), then newest. */
    private Object recList(User viewer) {
        List<Post> withPhoto = new ArrayList<>();
        for (Post p : posts) {
            if (p.photo != null) {
                withPhoto.add(p);
            }
        }
        Collections.sort(withPhoto, (a, b) -> {
            int sa = a.praisers.size() * 2 + a.comments, sb = b.praisers.size() * 2 + b.comments;
            return sa != sb ? Integer.compare(sb, sa) : Long.compare(b.time, a.time);
        });
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < withPhoto.size() && i < 2 * PAGE; i++) {
            out.add(streamJson(withPhoto.get(i), viewer));
        }
        return reply(OK, "ok", out);
    }

    private Object personStreams(Headers h, Map<String, String> f) {
        User viewer = viewer(h);
        long id = num(f, -1, "userId", "id");
        User target = id > 0 ? user(id) : me(h);
        Long before = cursor(str(f, "lastDate", "date"));
        List<Object> list = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0 && list.size() < PAGE; i--) {
            Post p = posts.get(i);
            if (p.userId == target.id && (before == null || p.time < before)) {
                list.add(streamJson(p, viewer));
            }
        }
        return reply(OK, "ok", map(
                "isFollow", viewer != null && findFollow(viewer.id, target.id) != null,
                "user", userJson(target, null, false), "streamList", list));
    }

    private Post post(Map<String, String> f) {
        long id = num(f, -1, "streamId", "id");
        for (Post p : posts) {
            if (p.id == id) {
                return p;
            }
        }
        throw new Fail(NOT_FOUND, "动态不存在");
    }

    /** Idempotent; data is the new praise count. */
    private Object praise(User u, Post p, boolean on) {
        if (on && p.praisers.add(u.id) && p.userId != u.id) {
            addMessage(TYPE_PRAISE, u.id, p.userId, p, null);
        } else if (!on && p.praisers.remove(u.id)) {
            removeMessages(TYPE_PRAISE, u.id, p.userId, p);
        }
        return reply(OK, on ? "点赞成功" : "已取消点赞", String.valueOf(p.praisers.size()));
    }

    // ---------------------------------------------------------------- comments

    private Object sendComment(User u, Map<String, String> f) {
        Post p = post(f);
        String content = str(f, "content", "text");
        check(content != null && !content.trim().isEmpty(), BAD_INPUT, "评论内容不能为空");
        Comment ref = null;
        long refId = num(f, -1, "refCommentId", "replyCommentId", "commentId");
        if (refId > 0) {
            for (Comment c : comments) {
                ref = c.id == refId && c.streamId == p.id ? c : ref;
            }
            check(ref != null, NOT_FOUND, "回复的评论不存在");
        }
        lastCommentSec = Math.max(nowSec(), lastCommentSec + 1);
        Comment c = new Comment(nextId++, p.id, u.id, lastCommentSec, content, ref);
        comments.add(c);
        p.comments++;
        if (p.userId != u.id) {
            addMessage(TYPE_COMMENT, u.id, p.userId, p, c);
        }
        if (ref != null && ref.userId != u.id && ref.userId != p.userId) {
            addMessage(TYPE_COMMENT, u.id, ref.userId, p, c);
        }
        return reply(OK, ref == null ? "评论成功" : "回复成功", String.valueOf(c.id));
    }

    /** Newest first, ten a page older than the date sent. */
    private Object commentList(Map<String, String> f) {
        Post p = post(f);
        Long before = cursor(str(f, "date", "lastDate", "lastCommentDate"));
        List<Object> out = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0 && out.size() < PAGE; i--) {
            Comment c = comments.get(i);
            if (c.streamId == p.id && (before == null || c.time < before)) {
                out.add(commentJson(c));
            }
        }
        return reply(OK, "ok", out);
    }

    // ---------------------------------------------------------------- follows

    private Follow findFollow(long from, long to) {
        for (Follow fo : follows) {
            if (fo.from == from && fo.to == to) {
                return fo;
            }
        }
        return null;
    }

    /** Idempotent follow / cancel of the user named by userId (or goalUserId). */
    private Object follow(User u, Map<String, String> f, boolean on) {
        User target = user(num(f, -1, "userId", "goalUserId", "id"));
        check(target.id != u.id, BAD_INPUT, "不能关注自己");
        Follow existing = findFollow(u.id, target.id);
        if (on && existing == null) {
            follows.add(new Follow(nextId++, u.id, target.id, nowSec()));
            addMessage(TYPE_FOLLOW, u.id, target.id, null, null);
        } else if (!on && existing != null) {
            follows.remove(existing);
            removeMessages(TYPE_FOLLOW, u.id, target.id, null);
        }
        return reply(OK, on ? "关注成功" : "已取消关注", null);
    }

    /** mine=true: the users u follows (/followlist); false: those following u (/fanlist). Paged by lastId. */
    private Object followList(User u, Map<String, String> f, boolean mine) {
        long lastId = num(f, -1, "lastId", "id");
        List<Object> out = new ArrayList<>();
        for (int i = follows.size() - 1; i >= 0 && out.size() < PAGE; i--) {
            Follow fo = follows.get(i);
            if ((mine ? fo.from : fo.to) == u.id && (lastId <= 0 || fo.id < lastId)) {
                User other = users.get(mine ? fo.to : fo.from);
                Map<String, Object> m = publicUser(other);
                m.putAll(map("id", fo.id, "follow", findFollow(u.id, other.id) != null, "createTime", fmt(fo.time)));
                out.add(m);
            }
        }
        return reply(OK, "ok", out);
    }

    // ---------------------------------------------------------------- messages

    private void addMessage(int type, long actor, long goal, Post p, Comment c) {
        messages.add(new Msg(nextId++, type, actor, goal, nowSec(), p, c));
    }

    private void removeMessages(int type, long actor, long goal, Post p) {
        for (Iterator<Msg> it = messages.iterator(); it.hasNext(); ) {
            Msg m = it.next();
            if (m.type == type && m.actor == actor && m.goal == goal && m.post == p) {
                it.remove();
            }
        }
    }

    /** The unread messages, newest first, by kind. */
    private Object newMessages(User u) {
        List<List<Object>> byType = new ArrayList<>();
        for (int t = 0; t <= TYPE_COMMENT; t++) {
            byType.add(new ArrayList<>());
        }
        for (int i = messages.size() - 1; i >= 0; i--) {
            Msg m = messages.get(i);
            if (m.goal == u.id && m.readTime == null) {
                byType.get(m.type).add(messageJson(m));
            }
        }
        return reply(OK, "ok", map(
                "fanMsgList", byType.get(TYPE_FOLLOW), "praiseMsgList", byType.get(TYPE_PRAISE),
                "commentMsgList", byType.get(TYPE_COMMENT)));
    }

    /** MessageFan / MessagePraise / MessageComment rows, read or not, newest first, paged by lastId. */
    private Object messageList(User u, Map<String, String> f, int type) {
        long lastId = num(f, -1, "lastId", "id");
        List<Object> out = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && out.size() < PAGE; i--) {
            Msg m = messages.get(i);
            if (m.goal != u.id || m.type != type || (lastId > 0 && m.id >= lastId)) {
                continue;
            }
            Map<String, Object> j = publicUser(users.get(m.actor));
            j.putAll(map("id", m.id, "createTime", fmt(m.time), "readTime", m.readTime == null ? null : fmt(m.readTime)));
            if (m.post != null) {
                j.putAll(map("streamId", m.post.id, "streamContent", m.post.content, "streamDate", fmt(m.post.time),
                        "streamPhoto", m.post.photo));
            }
            if (m.comment != null) {
                j.put("content", m.comment.content);
            }
            out.add(j);
        }
        return reply(OK, "ok", out);
    }

    /** Marks the unread messages of one type (1 fan, 2 praise, 3 comment; none = all), or one id, read. */
    private Object markRead(User u, Map<String, String> f) {
        long type = num(f, 0, "type");
        long id = num(f, -1, "id", "messageId");
        int n = 0;
        for (Msg m : messages) {
            if (m.goal == u.id && m.readTime == null && (type <= 0 || m.type == type) && (id <= 0 || m.id == id)) {
                m.readTime = nowSec();
                n++;
            }
        }
        return reply(OK, "ok", String.valueOf(n));
    }

    // ---------------------------------------------------------------- upgrade, search, geocoder

    private Object upgrade(Map<String, String> f, Headers h) {
        String sent = f.containsKey("versionCode") ? f.get("versionCode") : h.getFirst("versionCode");
        long client;
        try {
            client = sent == null || sent.trim().isEmpty() ? 0 : Long.parseLong(sent.trim());
        } catch (NumberFormatException e) {
            throw new Fail(BAD_INPUT, "versionCode 格式错误");
        }
        if (upgradeCode <= client) {
            return reply(NO_UPGRADE, "已是最新版本", null);
        }
        return reply(OK, "发现新版本", map(
                "versionCode", upgradeCode, "versionName", upgradeName, "content", upgradeDesc, "apkUrl", upgradeUrl));
    }

    /** Users whose nick or user name, and streams whose text or place, contain the keyword. */
    private Object searchSuggest(User viewer, Map<String, String> f) {
        String key = trim(str(f, "keyword", "content", "key", "word")).toLowerCase(Locale.ROOT);
        check(!key.isEmpty(), BAD_INPUT, "搜索内容不能为空");
        List<Object> userList = new ArrayList<>();
        for (User u : users.values()) {
            if (userList.size() < 2 * PAGE && (contains(u.nickName, key) || contains(u.userName, key))) {
                userList.add(publicUser(u));
            }
        }
        List<Object> streamList = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0 && streamList.size() < 2 * PAGE; i--) {
            Post p = posts.get(i);
            if (contains(p.content, key) || contains(p.location, key)) {
                streamList.add(streamJson(p, viewer));
            }
        }
        return reply(OK, "ok", map(
                "userList", userList, "streamList", streamList));
    }

    /** Ten hot tags: words of the stream texts (weighted by praises and comments) and nick names (by fans). */
    private Object searchRec() {
        final Map<String, Integer> score = new HashMap<>();
        for (Post p : posts) {
            for (String w : p.content.split("[\\s\\p{Punct}，。！？、；：“”‘’（）《》…·～]+")) {
                if (w.length() >= 2 && w.length() <= 10 && !w.matches("\\d+")) {
                    score.merge(w, 1 + p.praisers.size() + p.comments, Integer::sum);
                }
            }
        }
        for (User u : users.values()) {
            int fans = 0;
            for (Follow fo : follows) {
                fans += fo.to == u.id ? 1 : 0;
            }
            score.merge(shownName(u), 1 + fans, Integer::sum);
        }
        List<String> words = new ArrayList<>(score.keySet());
        Collections.sort(words, (a, b) -> !score.get(a).equals(score.get(b)) ? score.get(b) - score.get(a) : a.compareTo(b));
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < words.size() && i < PAGE; i++) {
            out.add(Collections.singletonMap("content", words.get(i)));
        }
        return reply(OK, "ok", out);
    }

    /** Baidu reverse-geocoder v2 shape: {status, result:{location:{lat,lng}, formatted_address, ...}}. */
    private Object geocode(Map<String, String> f) {
        double lat, lng;
        try {
            // Only location, as "lat,lng", is read and every other query parameter is ignored,
            // whereas the public reverse geocoder also checks an access key.
            String[] ll = str(f, "location").split(",");
            lat = Double.parseDouble(ll[0].trim());
            lng = Double.parseDouble(ll[1].trim());
        } catch (Exception e) {
            return map("status", 2, "message", "Parameter Invalid: location");
        }
        Map<String, Object> location = map("lat", lat, "lng", lng);
        // The address is made from the coordinates with no lookup, e.g. 31.2304,121.4737 gives
        // "Road 31.23, 121.47"; the public service returns the real place's address, street and
        // nearby points, which here are copies or empty.
        String address = String.format(Locale.US, "Road %.2f, %.2f", lat, lng);
        Map<String, Object> result = map(
                "location", location, "formatted_address", address, "business", "",
                "addressComponent", Collections.singletonMap("street", address), "pois", new ArrayList<>(),
                "sematic_description", "");
        return map("status", 0, "result", result);
    }

    // ---------------------------------------------------------------- JSON shapes (bean field names)

    /** An ordered JSON object from key, value pairs (Gson leaves out the null values). */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }

    /** net.bean.User; only the own view (login, register, userInfo) carries token, email, mobile, showType. */
    private Map<String, Object> userJson(User u, String token, boolean self) {
        Map<String, Object> m = publicUser(u);
        int followCount = 0, fans = 0, praised = 0;
        for (Follow fo : follows) {
            followCount += fo.from == u.id ? 1 : 0;
            fans += fo.to == u.id ? 1 : 0;
        }
        for (Post p : posts) {
            praised += p.userId == u.id ? p.praisers.size() : 0;
        }
        m.putAll(map("follow", followCount, "fans", fans, "meetValue", praised));
        if (self) {
            m.putAll(map("email", u.email, "mobile", u.mobile, "showType", u.showType, "token", token));
        }
        return m;
    }

    private static Map<String, Object> publicUser(User u) {
        return map(
                "userId", u.id, "userName", u.userName, "nickName", u.nickName, "avatar", u.avatar, "sex", u.sex,
                "description", u.description);
    }

    /** net.bean.Stream, with the author's current names and avatar and the viewer's praise state. */
    private Map<String, Object> streamJson(Post p, User viewer) {
        User a = users.get(p.userId);
        return map(
                "id", p.id, "userId", p.userId, "date", fmt(p.time), "content", p.content, "photo", p.photo,
                "praise", p.praisers.size(), "comment", p.comments, "lat", p.lat, "lng", p.lng,
                "location", p.location, "avatar", a.avatar, "nickName", a.nickName, "userName", a.userName,
                "sex", a.sex, "praiseStatus", viewer != null && p.praisers.contains(viewer.id) ? "1" : "0");
    }

    /** net.bean.StreamComment; refCommentId 0 means not a reply, and a reply always has refSex. */
    private Map<String, Object> commentJson(Comment c) {
        User a = users.get(c.userId);
        Map<String, Object> m = map(
                "id", c.id, "userId", a.id, "avatar", a.avatar, "sex", a.sex, "nickName", a.nickName,
                "userName", a.userName, "date", fmt(c.time), "content", c.content,
                "refCommentId", c.ref == null ? 0 : c.ref.id);
        if (c.ref != null) {
            User r = users.get(c.ref.userId);
            m.putAll(map("refUserId", r.id, "refAvatar", r.avatar, "refSex", r.sex, "refNickName", r.nickName,
                    "refUserName", r.userName, "refContent", c.ref.content, "refDate", fmt(c.ref.time)));
        }
        return m;
    }

    /** net.bean.Message (the lists of /app/message/new). */
    private Map<String, Object> messageJson(Msg msg) {
        User a = users.get(msg.actor);
        return map(
                "id", msg.id, "type", msg.type, "userId", msg.actor, "goalUserId", msg.goal,
                "streamId", msg.post == null ? null : msg.post.id,
                "title", shownName(a) + (msg.type == TYPE_FOLLOW ? " 关注了你" : msg.type == TYPE_PRAISE ? " 赞了你的动态" : " 评论了你的动态"),
                "content", msg.comment != null ? msg.comment.content : msg.post != null ? msg.post.content : null,
                "createTime", fmt(msg.time), "readTime", msg.readTime == null ? null : fmt(msg.readTime));
    }

    // ---------------------------------------------------------------- small helpers

    private static long nowSec() {
        return System.currentTimeMillis() / 1000;
    }

    private String fmt(long sec) {
        return dateFormat.format(new Date(sec * 1000));
    }

    /** A paging date ("" or null = first page); anything after a last "." (e.g. ".0") is dropped. */
    private Long cursor(String date) {
        String d = trim(date);
        if (d.isEmpty()) {
            return null;
        }
        try {
            return dateFormat.parse(d.lastIndexOf('.') > 0 ? d.substring(0, d.lastIndexOf('.')) : d).getTime() / 1000;
        } catch (ParseException e) {
            throw new Fail(BAD_INPUT, "日期格式错误：" + date);
        }
    }

    private static String str(Map<String, String> f, String... keys) {
        for (String k : keys) {
            if (f.get(k) != null) {
                return f.get(k);
            }
        }
        return null;
    }

    private static long num(Map<String, String> f, long def, String... keys) {
        String s = trim(str(f, keys));
        try {
            return s.isEmpty() ? def : Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw new Fail(BAD_INPUT, "参数格式错误：" + keys[0] + "=" + s);
        }
    }

    private static double dbl(Map<String, String> f, String... keys) {
        String s = trim(str(f, keys));
        try {
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new Fail(BAD_INPUT, "参数格式错误：" + keys[0] + "=" + s);
        }
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static String emptyToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    private static String cleanCsv(String csv) {
        StringBuilder sb = new StringBuilder();
        for (String s : trim(csv).split(",")) {
            if (!s.trim().isEmpty()) {
                sb.append(sb.length() > 0 ? "," : "").append(s.trim());
            }
        }
        return sb.toString();
    }

    /** The nick name, or the user name while none is set (registration sets none), as the app shows it. */
    private static String shownName(User u) {
        return u.nickName != null ? u.nickName : u.userName;
    }

    private static boolean contains(String text, String lowerKey) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(lowerKey);
    }
}
