/*
 * Stand-in for the app's backend server, which can't be had. It runs in process on the JDK's
 * HTTP server, keeps its state in memory (seeded from seed.json next to this file) and answers
 * every request the app makes: what one request stores, a later one returns.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendServer {

    static final int PAGE_SIZE = 10;

    static HttpServer server;
    static String base;

    static JSONObject config, promo;
    static JSONArray languages, categories, popularTags;
    static final Map<Integer, User> users = new LinkedHashMap<>();
    static final Map<Integer, Video> videos = new LinkedHashMap<>();
    static final Map<Integer, Comment> comments = new LinkedHashMap<>();
    static final Set<String> follows = new HashSet<>();          // "follower>user"
    static final Map<String, byte[]> files = new HashMap<>();    // name under /files/
    static final List<JSONObject> reports = new ArrayList<>();
    /** The paths of the requests served, in order, so that a test can see what the app sent. */
    public static final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    static int nextUser, nextVideo, nextUpload, nextComment;

    static class User {
        int id;
        String name, key;
    }

    static class Video {
        int id, uploadId, userId, language, category, likes, views, downloads;
        boolean special;
        String title, file, thumb;
        List<String> tags = new ArrayList<>();
        Set<Integer> likedBy = new HashSet<>();
    }

    static class Comment {
        int id, videoId, userId;
        String text, time;
    }

    private BackendServer() {
    }

    /**
     * Starts the server on 127.0.0.1 (port 0 = any free port) with fresh seed state and returns
     * its base URL, e.g. "http://127.0.0.1:8089/".
     */
    public static synchronized String start(int port) throws IOException {
        stop();
        seed();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendServer::handle);
        // A slow client (a cancelled upload) holds only its own thread; the state is read and
        // changed under the class's lock.
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    // ---------------------------------------------------------------- seed

    static void seed() throws IOException {
        users.clear();
        videos.clear();
        comments.clear();
        follows.clear();
        files.clear();
        reports.clear();
        requests.clear();
        nextUser = nextVideo = nextUpload = nextComment = 0;
        try {
            JSONObject s = new JSONObject(readSeed());
            config = s.getJSONObject("config");
            promo = s.getJSONObject("promo");
            languages = s.getJSONArray("languages");
            categories = s.getJSONArray("categories");
            popularTags = s.getJSONArray("popular_tags");
            JSONArray a = s.getJSONArray("users");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                User u = new User();
                u.id = o.getInt("id");
                u.name = o.getString("name");
                u.key = o.getString("key");
                addUser(u);
                nextUser = Math.max(nextUser, u.id);
            }
            a = s.getJSONArray("follows");
            for (int i = 0; i < a.length(); i++) {
                follows.add(a.getJSONObject(i).getInt("follower") + ">" + a.getJSONObject(i).getInt("user"));
            }
            a = s.getJSONArray("videos");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                Video v = new Video();
                v.id = o.getInt("id");
                v.uploadId = o.getInt("upload_id");
                v.userId = o.getInt("user_id");
                v.title = o.getString("title");
                v.language = o.getInt("language");
                v.category = o.getInt("category");
                v.likes = o.getInt("likes");
                v.views = o.getInt("views");
                v.downloads = o.getInt("downloads");
                v.special = o.getBoolean("special");
                JSONArray t = o.getJSONArray("tags");
                for (int j = 0; j < t.length(); j++) {
                    v.tags.add(t.getString(j));
                }
                v.file = "video_" + v.id + ".mp4";
                v.thumb = "thumb_" + v.id + ".png";
                files.put(v.file, mp4(v.id));
                files.put(v.thumb, image(new Color(200, 80 + 30 * (v.id % 5), 90)));
                videos.put(v.id, v);
                nextVideo = Math.max(nextVideo, v.id);
                nextUpload = Math.max(nextUpload, v.uploadId);
            }
            a = s.getJSONArray("comments");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                Comment c = new Comment();
                c.id = o.getInt("id");
                c.videoId = o.getInt("video_id");
                c.userId = o.getInt("user_id");
                c.text = o.getString("comment");
                c.time = o.getString("time");
                comments.put(c.id, c);
                nextComment = Math.max(nextComment, c.id);
            }
            files.put("promo.png", image(new Color(255, 87, 34)));
        } catch (JSONException e) {
            throw new IOException("bad seed.json", e);
        }
    }

    static String readSeed() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Keeps the user, with an avatar under /files/. */
    static void addUser(User u) throws IOException {
        users.put(u.id, u);
        files.put("user_" + u.id + ".png", image(new Color(60 + 60 * (u.id % 4), 120, 200)));
    }

    /** A small solid-colour PNG (avatars, thumbnails). */
    static byte[] image(Color color) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A small MP4-named file: an ftyp box and an mdat box of generated bytes. */
    static byte[] mp4(int seed) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        out.write(ftyp, 0, ftyp.length);
        int size = 8 + 4096;
        out.write(new byte[]{(byte) (size >>> 24), (byte) (size >>> 16), (byte) (size >>> 8), (byte) size, 'm', 'd', 'a', 't'}, 0, 8);
        for (int i = 0; i < 4096; i++) {
            out.write((i * 31 + seed * 17) & 0xff);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- dispatch

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            requests.add(path);
            if (path.startsWith("/files/")) {
                byte[] data;
                synchronized (BackendServer.class) {
                    data = files.get(path.substring("/files/".length()));
                }
                String type = path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".png") ? "image/png" : "image/jpeg";
                reply(ex, data == null ? 404 : 200, type, data == null ? new byte[0] : data);
                return;
            }
            if (path.startsWith("/pages/")) {
                String page = page(path.substring("/pages/".length()));
                reply(ex, page == null ? 404 : 200, "text/html; charset=utf-8", (page == null ? "" : page).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> uploads = new HashMap<>();
            params(ex, p, uploads);
            Object body;
            synchronized (BackendServer.class) {
                body = api(path.startsWith("/api/") ? path.substring("/api/".length()) : path, p, uploads);
            }
            if (body == null) {
                reply(ex, 404, "application/json", "{\"code\":404}".getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "application/json", ("{\"code\":500,\"error\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8));
        }
    }

    static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    static Object api(String route, Map<String, String> p, Map<String, byte[]> uploads) throws JSONException, IOException {
        switch (route) {
            case "status":
                return new JSONObject().put("status", System.getProperty("backend.token", "local-token").equals(p.get("oklol")));
            case "update":
                return promo();
            case "config":
                return config;
            case "languages":
                return new JSONObject().put("languages", languages).put("categories", categories);
            case "explore":
                return explore();
            case "register":
                return register(p);
            case "user_update":
                return updateUser(p);
            case "videos":
                return videoList(p);
            case "view":
                return view(p);
            case "like":
                return like(p);
            case "comments":
                return commentList(num(p, "id"));
            case "comment_add":
                return addComment(p);
            case "comment_edit":
                return editComment(p);
            case "comment_delete":
                return deleteComment(p);
            case "video_delete":
                return deleteVideo(p);
            case "report":
                reports.add(new JSONObject(p));
                return new JSONObject().put("code", "200");
            case "follow_status":
                return followStatus(num(p, "user"), num(p, "me"));
            case "follow":
                return follow(p);
            case "followers":
                return userList(num(p, "user"), true);
            case "followings":
                return userList(num(p, "user"), false);
            case "upload":
                return upload(p, uploads);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- routes

    static String page(String name) {
        if ("privacy".equals(name)) {
            return "<html><head><title>Privacy Policy</title></head><body><h1>Privacy Policy</h1>"
                    + "<p>We keep the name you sign in with, the videos you upload and your comments.</p>"
                    + "<p><a href=\"terms\">Terms of Use</a></p></body></html>";
        }
        if ("terms".equals(name)) {
            return "<html><head><title>Terms of Use</title></head><body><h1>Terms of Use</h1>"
                    + "<p>Upload only videos you have the right to share.</p>"
                    + "<p><a href=\"privacy\">Privacy Policy</a></p></body></html>";
        }
        return null;
    }

    static JSONObject promo() throws JSONException {
        JSONObject o = new JSONObject(promo.toString());
        o.put("imageUrl", base + o.getString("imageUrl"));
        return new JSONObject().put("promo", o);
    }

    static JSONObject explore() throws JSONException {
        JSONArray tags = new JSONArray(), search = new JSONArray();
        for (int i = 0; i < popularTags.length(); i++) {
            tags.put(popularTags.getJSONObject(i).getString("tag"));
            search.put(popularTags.getJSONObject(i).getString("search"));
        }
        return new JSONObject().put("category", categories).put("popular_tags", tags).put("popular_tags_search", search);
    }

    static JSONObject register(Map<String, String> p) throws JSONException, IOException {
        String name = p.get("name");
        if (name == null || name.trim().isEmpty()) {
            return new JSONObject().put("code", 400);
        }
        User u = new User();
        u.id = ++nextUser;
        u.name = name.trim();
        u.key = UUID.randomUUID().toString();
        addUser(u);
        return userJson(u).put("key", u.key).put("code", 200);
    }

    static JSONObject updateUser(Map<String, String> p) throws JSONException {
        String name = p.get("name");
        if (!signed(p, "user") || name == null || name.trim().isEmpty()) {
            return new JSONObject().put("code", 403);
        }
        users.get(num(p, "user")).name = name.trim();
        return new JSONObject().put("code", 200);
    }

    static boolean signed(Map<String, String> p, String idParam) {
        User u = users.get(num(p, idParam));
        return u != null && u.key.equals(p.get("key"));
    }

    static JSONArray videoList(Map<String, String> p) throws JSONException {
        int tab = num(p, "from_tab"), page = Math.max(0, num(p, "page")), language = num(p, "language"), me = num(p, "me");
        List<Video> list = new ArrayList<>();
        String term = p.get("tag") == null ? "" : p.get("tag").trim().toLowerCase(Locale.ROOT);
        for (Video v : videos.values()) {
            boolean keep;
            switch (tab) {
                case 3: keep = v.userId == me; break;
                case 4: keep = v.userId == num(p, "user"); break;
                case 5: keep = v.likedBy.contains(me); break;
                case 6: keep = follows.contains(me + ">" + v.userId); break;
                case 8: keep = matches(v, term); break;
                case 10: keep = v.special; break;
                default: keep = true;
            }
            if (keep && (language == 0 || v.language == language)) {
                list.add(v);
            }
        }
        if (tab == 1 || tab == 10) {
            // random, but the same order for every page of one server run
            list.sort(Comparator.comparingInt(v -> Integer.hashCode(v.id * 0x9E3779B1 ^ server.hashCode())));
        } else if (tab == 2) {
            list.sort(Comparator.comparingInt((Video v) -> v.likes + v.views).reversed());
        } else {
            list.sort(Comparator.comparingInt((Video v) -> v.id).reversed());
        }
        JSONArray out = new JSONArray();
        for (int i = page * PAGE_SIZE; i < Math.min(list.size(), (page + 1) * PAGE_SIZE); i++) {
            out.put(videoJson(list.get(i)));
        }
        return out;
    }

    static boolean matches(Video v, String term) {
        if (term.isEmpty()) {
            return false;
        }
        if (v.title.toLowerCase(Locale.ROOT).contains(term)) {
            return true;
        }
        for (String t : v.tags) {
            if (t.equalsIgnoreCase(term)) {
                return true;
            }
        }
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.optJSONObject(i);
            if (c.optInt("id") == v.category && c.optString("name").equalsIgnoreCase(term)) {
                return true;
            }
        }
        return false;
    }

    static JSONObject view(Map<String, String> p) throws JSONException {
        Video v = videos.get(num(p, "id"));
        if (v == null) {
            return new JSONObject().put("code", 404);
        }
        v.views++;
        return new JSONObject().put("code", 200).put("views", v.views);
    }

    /** A user's like counts once. */
    static JSONObject like(Map<String, String> p) throws JSONException {
        Video v = videos.get(num(p, "id"));
        if (v == null || !signed(p, "user")) {
            return new JSONObject().put("code", v == null ? 404 : 403);
        }
        if (v.likedBy.add(num(p, "user"))) {
            v.likes++;
        }
        return new JSONObject().put("code", 200).put("like_count", v.likes);
    }

    static JSONArray commentList(int videoId) throws JSONException {
        JSONArray out = new JSONArray();
        for (Comment c : comments.values()) {
            if (c.videoId == videoId) {
                User u = users.get(c.userId);
                out.put(new JSONObject().put("id", c.id).put("comment", c.text).put("user_id", c.userId)
                        .put("user_name", u == null ? "" : u.name).put("user_image", imageUrl(c.userId)).put("time", c.time));
            }
        }
        return out;
    }

    static JSONObject addComment(Map<String, String> p) throws JSONException {
        String text = p.get("comment");
        if (!users.containsKey(num(p, "user")) || !videos.containsKey(num(p, "id")) || text == null || text.trim().isEmpty()) {
            return new JSONObject().put("code", 400);
        }
        Comment c = new Comment();
        c.id = ++nextComment;
        c.videoId = num(p, "id");
        c.userId = num(p, "user");
        c.text = text.trim();
        c.time = "now";
        comments.put(c.id, c);
        return new JSONObject().put("code", 200).put("values", new JSONArray()
                .put(new JSONObject().put("name", "id").put("value", c.id))
                .put(new JSONObject().put("name", "time").put("value", c.time)));
    }

    static JSONObject editComment(Map<String, String> p) throws JSONException {
        Comment c = comments.get(num(p, "commentid"));
        if (c == null || c.userId != num(p, "user") || p.get("comment") == null) {
            return new JSONObject().put("code", 403);
        }
        c.text = p.get("comment").trim();
        return new JSONObject().put("code", 200);
    }

    /** The comment's writer or the video's owner may delete it. */
    static JSONObject deleteComment(Map<String, String> p) throws JSONException {
        Comment c = comments.get(num(p, "id"));
        Video v = c == null ? null : videos.get(c.videoId);
        int user = num(p, "user");
        if (c == null || !signed(p, "user") || (c.userId != user && (v == null || v.userId != user))) {
            return new JSONObject().put("code", 403);
        }
        comments.remove(c.id);
        return new JSONObject().put("code", 200);
    }

    /** By upload id; only the owner may delete. The video, its files and comments are gone. */
    static JSONObject deleteVideo(Map<String, String> p) throws JSONException {
        Video found = null;
        for (Video v : videos.values()) {
            if (v.uploadId == num(p, "id")) {
                found = v;
            }
        }
        if (found == null || !signed(p, "user") || found.userId != num(p, "user")) {
            return new JSONObject().put("code", 403);
        }
        videos.remove(found.id);
        files.remove(found.file);
        files.remove(found.thumb);
        final int id = found.id;
        comments.values().removeIf(c -> c.videoId == id);
        return new JSONObject().put("code", 200);
    }

    static JSONObject followStatus(int user, int me) throws JSONException {
        int followers = 0, followings = 0, count = 0;
        for (String f : follows) {
            if (f.endsWith(">" + user)) {
                followers++;
            }
            if (f.startsWith(user + ">")) {
                followings++;
            }
        }
        for (Video v : videos.values()) {
            if (v.userId == user) {
                count++;
            }
        }
        return new JSONObject().put("values", new JSONArray()
                .put(new JSONObject().put("name", "follow").put("value", follows.contains(me + ">" + user)))
                .put(new JSONObject().put("name", "followers").put("value", followers))
                .put(new JSONObject().put("name", "followings").put("value", followings))
                .put(new JSONObject().put("name", "status").put("value", count)));
    }

    /** Toggles: me follows user, or stops following. */
    static JSONObject follow(Map<String, String> p) throws JSONException {
        int user = num(p, "user"), me = num(p, "me");
        if (!signed(p, "me") || !users.containsKey(user) || user == me) {
            return new JSONObject().put("code", 403);
        }
        String edge = me + ">" + user;
        boolean now = !follows.remove(edge);
        if (now) {
            follows.add(edge);
        }
        return new JSONObject().put("code", 200).put("follow", now);
    }

    /** followersOf: the users following userId; otherwise the users userId follows. */
    static JSONArray userList(int userId, boolean followersOf) throws JSONException {
        JSONArray out = new JSONArray();
        for (User u : users.values()) {
            if (follows.contains(followersOf ? u.id + ">" + userId : userId + ">" + u.id)) {
                out.put(userJson(u));
            }
        }
        return out;
    }

    /** Multipart: uploaded_file, uploaded_file_thum, id, key, title, description, language "_N", categories "_N", displayType, oklol. */
    static JSONObject upload(Map<String, String> p, Map<String, byte[]> uploads) throws JSONException {
        byte[] video = uploads.get("uploaded_file");
        if (!signed(p, "id") || video == null || video.length == 0) {
            return new JSONObject().put("code", 403);
        }
        Video v = new Video();
        v.id = ++nextVideo;
        v.uploadId = ++nextUpload;
        v.userId = num(p, "id");
        v.title = p.getOrDefault("title", "");
        v.language = num(p, "language");
        v.category = num(p, "categories");
        v.file = "video_" + v.id + ".mp4";
        v.thumb = "thumb_" + v.id + ".jpg";
        files.put(v.file, video);
        if (uploads.containsKey("uploaded_file_thum")) {
            files.put(v.thumb, uploads.get("uploaded_file_thum"));
        }
        for (String word : (v.title + " " + p.getOrDefault("description", "")).split("\\W+")) {
            if (!word.isEmpty() && !v.tags.contains(word.toLowerCase(Locale.ROOT))) {
                v.tags.add(word.toLowerCase(Locale.ROOT));
            }
        }
        videos.put(v.id, v);
        return new JSONObject().put("code", 200).put("values", new JSONArray()
                .put(new JSONObject().put("name", "id").put("value", v.id)));
    }

    // ---------------------------------------------------------------- JSON of the entities

    static String imageUrl(int userId) {
        return base + "files/user_" + userId + ".png";
    }

    static JSONObject userJson(User u) throws JSONException {
        return new JSONObject().put("id", u.id).put("name", u.name).put("image", imageUrl(u.id));
    }

    static JSONObject videoJson(Video v) throws JSONException {
        int count = 0;
        for (Comment c : comments.values()) {
            if (c.videoId == v.id) {
                count++;
            }
        }
        User u = users.get(v.userId);
        return new JSONObject().put("id", v.id).put("upload_id", v.uploadId).put("type", 1)
                .put("user_id", v.userId).put("user_name", u == null ? "" : u.name).put("user_image", imageUrl(v.userId))
                .put("title", v.title).put("like_count", v.likes).put("comment_count", count)
                .put("download_count", v.downloads).put("language", v.language).put("category", v.category)
                .put("video_url", base + "files/" + v.file).put("thumb_url", base + "files/" + v.thumb);
    }

    // ---------------------------------------------------------------- request parameters

    /** Number of a parameter; "_5" reads as 5, a missing or bad value as 0. */
    static int num(Map<String, String> p, String name) {
        String s = p.get(name);
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim().replaceFirst("^_", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static void params(HttpExchange ex, Map<String, String> p, Map<String, byte[]> uploads) throws IOException {
        parseQuery(ex.getRequestURI().getRawQuery(), p);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, uploads);
        } else if (body.length > 0) {
            parseQuery(new String(body, StandardCharsets.UTF_8), p);
        }
    }

    static void parseQuery(String query, Map<String, String> p) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> uploads) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2); // CRLF before the delimiter
            String name = headers.replaceFirst("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                uploads.put(name, content);
            } else {
                p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
