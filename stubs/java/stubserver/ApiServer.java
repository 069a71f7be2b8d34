/*
 * Stands in for the app's web API (the hosts of the settings serverdomain, livedomain, userdomain,
 * logdomain, imagedomain and ipinfo_url), which can't be had here. A small working replacement on
 * the JDK's com.sun.net.httpserver, serving every path the app builds in ApiUrls from one catalogue
 * file (stubs/data/catalogue.json): paging, keyword search, lookups by id, filters, the zipped home
 * data, binding codes with queued commands, kept uploads, placeholder images, and the video pages
 * and media files the parser plugin's stand-in resolves. Listens on 127.0.0.1 only.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ApiServer {
    private static final String API = "/moli20/moli-tv/";
    private final HttpServer http;
    private final ExecutorService pool;
    private final JSONObject cat;
    private final Path uploadDir;
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    // binding: device id -> code, code -> bound user ("" while pending), code -> queued commands
    private final Map<String, String> deviceCodes = new HashMap<>();
    private final Map<String, String> codeUsers = new HashMap<>();
    private final Map<String, Deque<String[]>> commands = new HashMap<>();
    private final Map<String, JSONArray> userLists = new HashMap<>();
    private final Map<String, String> userListTimes = new HashMap<>();
    private int nextCode = 100000;

    private ApiServer(int port, JSONObject catalogue) throws IOException {
        cat = catalogue;
        uploadDir = Files.createTempDirectory("stubserver-uploads");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ApiServer start(int port) { return start(port, null); }

    /** Starts on 127.0.0.1:port (0 = a free port) with the catalogue at path (null = the default places). */
    public static ApiServer start(int port, String cataloguePath) {
        try {
            return new ApiServer(port, new JSONObject(readCatalogue(cataloguePath)));
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start: " + e, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }
    /** host:port, the form the settings serverdomain, livedomain, userdomain, logdomain and imagedomain take. */
    public String address() { return "127.0.0.1:" + port(); }
    public Path uploadDir() { return uploadDir; }
    /** Uploads kept so far, keyed "log/<f>" or "log2/<f>". */
    public Map<String, byte[]> uploads() { return uploads; }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** Queues a remote command for a bind code, as the web client's action=2 does. */
    public synchronized void queueCommand(String code, String name, String arg) {
        commands.computeIfAbsent(code, k -> new ArrayDeque<>()).add(new String[]{name, arg});
    }

    public static void main(String[] args) throws Exception {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null);
        System.out.println("ApiServer listening on http://" + s.address() + "/ (uploads in " + s.uploadDir() + ")");
        Thread.currentThread().join();
    }

    private static String readCatalogue(String path) throws IOException {
        if (path == null) path = System.getProperty("stubserver.catalogue");
        if (path != null) return Files.readString(Path.of(path));
        try (InputStream in = ApiServer.class.getResourceAsStream("/catalogue.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<Path> roots = new ArrayList<>(List.of(Path.of("").toAbsolutePath()));
        try { roots.add(Path.of(ApiServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())); } catch (Exception e) { }
        for (Path p : roots)
            for (; p != null; p = p.getParent())
                if (Files.isRegularFile(p.resolve("stubs/data/catalogue.json"))) return Files.readString(p.resolve("stubs/data/catalogue.json"));
        throw new IOException("stubs/data/catalogue.json not found");
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String host = Optional.ofNullable(ex.getRequestHeaders().getFirst("Host")).orElse(address());
            if (path.startsWith(API)) api(ex, path.substring(API.length()), q, host);
            else if (path.equals("/api/binding.aspx")) json(ex, host, binding(q));
            else if (path.equals("/api/syncchannel.aspx")) json(ex, host, syncChannel(q, ex.getRequestBody().readAllBytes()));
            else if (path.equals("/log.aspx") || path.equals("/log2.aspx")) json(ex, host, upload(ex, path.substring(1, path.indexOf('.')), q));
            else if (path.equals("/checklist.txt")) {
                StringBuilder sb = new StringBuilder();
                for (Object u : it(cat.optJSONArray("checklist"))) sb.append(sb.length() > 0 ? "\r\n" : "").append(u);
                send(ex, 200, "text/plain", sb.toString().replace("{host}", host).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/s")) webSearch(ex, host, q);
            else if (path.startsWith("/page/") && path.endsWith(".html")) page(ex, host, path);
            else if (path.matches(".*\\.(jpg|jpeg|png)")) send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", image(path));
            else if (path.startsWith("/media/") || path.startsWith("/live/")) media(ex, host, path);
            else if (path.startsWith("/download/lib/"))  // a native library update (libupgrade url): one .so in the zip
                send(ex, 200, "application/zip", zip(Map.of(path.substring(path.lastIndexOf('/') + 1).replace(".zip", ".so"), noise(path, 4096))));
            else if (path.startsWith("/plugin/") || path.startsWith("/download/"))
                send(ex, 200, "application/zip", zip(Map.of("META-INF/MANIFEST.MF", "Manifest-Version: 1.0\r\n".getBytes(),
                        "payload.bin", noise(path, path.startsWith("/plugin/") ? 1024 : cat.optInt("downloadSize", 1100000)))));
            else send(ex, 404, "text/plain", ("no such path " + path).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes());
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name, Map<String, String> q, String host) throws Exception {
        int page = Math.max(1, num(q.get("page"), 1)), size = Math.max(1, num(q.get("size"), 40));
        switch (name) {
            case "setting": {
                JSONObject o = new JSONObject(), s = cat.getJSONObject("setting");
                if (num(q.get("sv"), 0) < s.optInt("setting_version")) o.put("setting", s);  // only a newer block
                json(ex, host, o.put("upgrade", cat.opt("upgrade")).put("plugin", cat.opt("plugin")).put("start_img", cat.opt("start_img")));
                return;
            }
            case "ipinfo.aspx": {
                JSONObject t = cat.getJSONObject("ipinfo");
                json(ex, host, t.optJSONObject(ex.getRemoteAddress().getAddress().getHostAddress()) != null
                        ? t.getJSONObject(ex.getRemoteAddress().getAddress().getHostAddress()) : t.getJSONObject("*"));
                return;
            }
            case "libupgrade": {
                JSONObject t = cat.getJSONObject("libs");
                json(ex, host, t.has(q.getOrDefault("type", "")) ? t.getJSONObject(q.get("type")) : t.optJSONObject("*"));
                return;
            }
            case "tvhome": case "index.json": {
                JSONObject home = cat.getJSONObject("home");
                if (home.getString("time").equals(q.get("fv"))) { send(ex, 200, "application/zip", new byte[0]); return; }  // unchanged
                JSONObject index = new JSONObject().put("items", home.getJSONArray("items")).put("newtabs", home.getJSONArray("newtabs"));
                JSONArray imgs = new JSONArray();
                for (Object o : it(home.getJSONArray("items"))) {
                    JSONObject it = (JSONObject) o;
                    if (!index.has(it.optString("group", "recommend"))) index.put(it.optString("group", "recommend"), new JSONArray());
                    index.getJSONArray(it.optString("group", "recommend")).put(tile(it));
                    imgs.put(img(it.getInt("tag")));
                }
                if (name.equals("index.json")) { json(ex, host, index); return; }
                send(ex, 200, "application/zip", zip(Map.of("index.json", utf8(index, host), "images.json", utf8(imgs, host),
                        "time", home.getString("time").getBytes())));
                return;
            }
            case "tvnav": {
                JSONObject ch = find("channels", "id", num(q.get("_tag"), 0));
                json(ex, host, ch == null ? new JSONObject() : new JSONObject().put("channel", ch.getInt("id")).put("display", ch.getString("display"))
                        .put("pn", "nav").put("navs", ch.has("navs") ? ch.get("navs") : cat.get("navs")));
                return;
            }
            case "tvfilter": {  // a channel's filter groups; a video id gives its channel's
                int c = num(q.get("_channel"), 0);
                JSONObject ch = find("channels", "id", c), v = find("videos", "id", c);
                if (ch == null && v != null) ch = find("channels", "id", v.getInt("channel"));
                json(ex, host, new JSONObject().put("list", ch == null ? new JSONArray() : ch.has("filters") ? ch.get("filters") : cat.get("filters")));
                return;
            }
            case "getvideo": getVideo(ex, host, q, page, size); return;
            case "top": json(ex, host, videoPage(sorted(videos(v -> true), "hot"), page, size)); return;
            case "search": {
                boolean related = "chinese".equals(q.get("type"));
                String key = q.getOrDefault("key", "").trim().toLowerCase();
                List<JSONObject> hits = new ArrayList<>();
                for (JSONObject v : sorted(videos(v -> true), "hot")) {
                    JSONArray idx = key.isEmpty() ? null : match(v, key, related);
                    if (idx != null) hits.add(new JSONObject(v.toString()).put("keyIndex", idx));
                }
                hits.sort(Comparator.comparingInt(v -> v.optJSONArray("keyIndex").optInt(0, Integer.MAX_VALUE)));
                json(ex, host, videoPage(hits, page, size));
                return;
            }
            case "morevideo": {  // related: same channel, then shared genres, then popularity
                JSONObject v = find("videos", "id", num(q.get("vid"), 0));
                if (v == null) { json(ex, host, new JSONArray()); return; }  // a plain array: WebVideoRelatedView and the API self-test read a list
                List<JSONObject> rel = sorted(videos(o -> o.optInt("id") != v.optInt("id")), "hot");
                rel.sort(Comparator.comparingInt(o -> -(o.optInt("channel") == v.optInt("channel") ? 100 : 0) - common(o.optJSONArray("type"), v.optJSONArray("type"))));
                json(ex, host, videoPage(rel, 1, size).getJSONArray("videos"));
                return;
            }
            case "videointro-2": json(ex, host, intro(num(q.get("vid"), 0))); return;
            case "sourcelist-2": {
                JSONObject[] s = season(num(q.get("cid"), 0));
                JSONArray list = new JSONArray();
                if (s != null) for (int i = 0; i < s[1].getJSONArray("episodes").length(); i++) list.put(episode(s[0], s[1], i));
                json(ex, host, new JSONObject().put("order", s == null ? 0 : s[1].optInt("order")).put("list", list));
                return;
            }
            case "sourceinfo-3": case "sourceinfo-2": {
                JSONObject[] e = name.equals("sourceinfo-3") ? episodeById(num(q.get("eid"), 0)) : episodeByNumber(num(q.get("cid"), 0), num(q.get("episode"), 0));
                JSONArray list = new JSONArray();
                if (e != null) for (int k = 0; k < cat.getJSONArray("sites").length(); k++)
                    if (onSite(e[2], k)) list.put(source(e, k));
                json(ex, host, new JSONObject().put("list", list));
                return;
            }
            case "videoitem-3": {
                JSONObject[] e = episodeById(num(q.get("eid"), 0));
                json(ex, host, e == null ? new JSONObject() : episode(e[0], e[1], it(e[1].getJSONArray("episodes")).indexOf(e[2])));
                return;
            }
            case "singlesource-3": {
                int mid = num(q.get("mid"), 0);
                JSONObject[] e = episodeById(mid / 10);
                json(ex, host, e == null || !onSite(e[2], mid % 10) ? new JSONObject() : source(e, mid % 10));
                return;
            }
            case "starinfo": {
                JSONObject s = find("stars", "id", num(q.get("sid"), 0));
                json(ex, host, s == null ? new JSONObject() : new JSONObject().put("startId", s.getInt("id")).put("name", s.getString("name"))
                        .put("country", s.optString("country")).put("imageUrl", "http://{host}/star/" + s.getInt("id") + ".jpg").put("bgImgUrl", "http://{host}/star/bg" + s.getInt("id") + ".jpg")
                        .put("desc", s.optString("desc")));
                return;
            }
            case "starvideo": {
                int sid = num(q.get("sid"), 0);
                page = timeLabel(ex, q, page);
                json(ex, host, videoPage(sorted(videos(v -> has(v.optJSONArray("stars"), sid)), "updated"), page, size));
                return;
            }
            case "gettopic": {
                String nav = q.getOrDefault("nav", "zuijin_gengxin");
                List<JSONObject> ts = new ArrayList<>();
                for (Object o : it(cat.getJSONArray("topics")))
                    if (nav.isEmpty() || nav.equals("zuijin_gengxin") || has(((JSONObject) o).optJSONArray("tags"), nav)) ts.add((JSONObject) o);
                JSONArray list = new JSONArray();
                for (JSONObject t : slice(sorted(ts, "updated"), page, size)) list.put(topicInfo(t));
                json(ex, host, new JSONObject().put("total", ts.size()).put("list", list));
                return;
            }
            case "tvtopicnav": {  // type 0: one topic with its entries; otherwise the topic list's tabs
                int type = num(q.get("type"), 0);
                JSONObject t = find("topics", "id", num(q.get("_tag"), 0));
                json(ex, host, type != 0 ? new JSONObject(cat.getJSONObject("topicNav").toString()).put("channel", type)
                        : t == null ? new JSONObject() : topicInfo(t).put("list", entries(t)));
                return;
            }
            case "topicvideo": {
                JSONObject t = find("topics", "id", num(q.get("topic"), 0));
                json(ex, host, new JSONObject().put("list", t == null ? new JSONArray() : entries(t)));
                return;
            }
            case "danmaku": {
                JSONObject d = new JSONObject(cat.getJSONObject("danmaku").toString());
                JSONArray list = new JSONArray();
                for (Object o : it((JSONArray) d.remove("messages"))) {
                    JSONObject m = (JSONObject) o;
                    if (m.getInt("sourceType") == num(q.get("sourceType"), -1) && m.getString("id").equals(q.get("id")))
                        list.put(new JSONObject(m.toString()).put("message", URLEncoder.encode(m.getString("message"), StandardCharsets.UTF_8).replace("+", "%20")));
                }
                json(ex, host, d.put("list", list));
                return;
            }
            case "epg": {  // the channel's daily schedule laid out on today and tomorrow
                JSONObject epg = cat.getJSONObject("epg");
                JSONArray day = epg.optJSONArray(q.getOrDefault("channel", "")) != null ? epg.getJSONArray(q.get("channel")) : epg.getJSONArray("*");
                JSONArray out = new JSONArray();
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                for (int d = 0; d < 2; d++)
                    for (Object o : it(day)) out.put(new JSONObject().put("name", ((JSONObject) o).getString("name"))
                            .put("time", f.format(new Date(System.currentTimeMillis() + d * 86400000L)) + " " + ((JSONObject) o).getString("time")));
                json(ex, host, out);
                return;
            }
            case "videolive": case "videolive-light": {
                JSONObject live = cat.getJSONObject("live");
                if (live.getString("createdTime").equals(q.get("time"))) { send(ex, 200, "application/json", new byte[0]); return; }  // unchanged
                JSONArray list = new JSONArray();
                for (Object o : it(live.getJSONArray("list"))) {
                    JSONObject ch = new JSONObject(o.toString()).put("icon", ((JSONObject) o).optString("icon", "http://{host}/live/" + ((JSONObject) o).get("channelId") + ".png"));
                    if (name.equals("videolive")) ch.put("list", liveSources(ch, q.get("ISP"))); else ch.remove("list");
                    list.put(ch);
                }
                json(ex, host, new JSONObject().put("createdTime", live.getString("createdTime")).put("categorys", live.get("categorys")).put("list", list));
                return;
            }
            case "videolive-source": {
                JSONObject ch = find("live", "channelId", num(q.get("channel"), -1));
                json(ex, host, new JSONObject().put("list", ch == null ? new JSONArray() : liveSources(ch, q.get("ISP"))));
                return;
            }
            default: send(ex, 404, "text/plain", ("no such api " + name).getBytes());
        }
    }

    // ---------------------------------------------------------------- video lists

    private void getVideo(HttpExchange ex, String host, Map<String, String> q, int page, int size) throws Exception {
        if (q.containsKey("vids")) {  // the given ids, in the given order
            List<JSONObject> vs = new ArrayList<>();
            for (String id : q.get("vids").split(",")) { JSONObject v = find("videos", "id", num(id, 0)); if (v != null) vs.add(v); }
            json(ex, host, videoPage(vs, 1, Math.max(1, vs.size())));
            return;
        }
        int ch = num(q.get("_channel"), 0);
        String nav = q.getOrDefault("nav", "zuijin_gengxin");
        JSONObject channel = find("channels", "id", ch);
        JSONArray filters = channel != null && channel.has("filters") ? channel.getJSONArray("filters") : cat.getJSONArray("filters");
        List<JSONObject> vs = sorted(videos(v -> {
            if (ch > 0 && v.optInt("channel") != ch) return false;
            for (Object f : it(filters)) {
                String pn = ((JSONObject) f).optString("pn"), want = q.get(pn);
                if (want != null && !want.isEmpty() && !(v.opt(pn) instanceof JSONArray ? has(v.optJSONArray(pn), want) : want.equalsIgnoreCase(v.optString(pn)))) return false;
            }
            return true;
        }), nav.equals("zui_re") ? "hot" : "updated");
        page = timeLabel(ex, q, page);
        if (nav.equals("qiu_xing")) {  // the stars of these videos
            TreeMap<Integer, JSONObject> stars = new TreeMap<>();
            for (JSONObject v : vs) for (Object id : it(v.optJSONArray("stars"))) {
                JSONObject s = find("stars", "id", (Integer) id);
                stars.put(s.getInt("id"), new JSONObject().put("startId", s.getInt("id")).put("name", s.getString("name")).put("imageUrl", "http://{host}/star/" + s.getInt("id") + ".jpg"));
            }
            json(ex, host, new JSONObject().put("total", stars.size()).put("list", new JSONArray(slice(new ArrayList<>(stars.values()), page, size))));
            return;
        }
        JSONObject o = videoPage(vs, page, size);
        if (page == 1 && channel != null && channel.has("image_list")) o.put("image_list", entries(channel.getJSONArray("image_list")));
        json(ex, host, o);
    }

    /** Sets the time-label/outof-date headers; a stale label sent by the client restarts at page 1. */
    private int timeLabel(HttpExchange ex, Map<String, String> q, int page) throws Exception {
        String label = cat.getString("timeLabel"), sent = q.get("time-label");
        boolean stale = sent != null && !sent.isEmpty() && !sent.equals(label);
        ex.getResponseHeaders().set("time-label", label);
        ex.getResponseHeaders().set("outof-date", String.valueOf(stale));
        return stale ? 1 : page;
    }

    private List<JSONObject> videos(Predicate<JSONObject> p) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : it(cat.getJSONArray("videos"))) if (p.test((JSONObject) o)) out.add((JSONObject) o);
        return out;
    }

    private static List<JSONObject> sorted(List<JSONObject> vs, String key) {
        vs.sort(Comparator.comparing((JSONObject v) -> key.equals("hot") ? String.format("%09d", v.optInt("hot")) : v.optString(key)).reversed());
        return vs;
    }

    private JSONObject videoPage(List<JSONObject> vs, int page, int size) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject v : slice(vs, page, size)) out.put(videoItem(v));
        // "videos" for the list screens, "video_list" for the API self-test's check; VideoListResult reads either
        return new JSONObject().put("total", vs.size()).put("videos", out).put("video_list", new JSONObject().put("videos", out));
    }

    private JSONObject videoItem(JSONObject v) throws Exception {
        JSONArray seasons = v.getJSONArray("seasons");
        return new JSONObject().put("id", v.getInt("id")).put("title", v.getString("title")).put("intro", v.optString("intro"))
                .put("new", v.optBoolean("new")).put("isFinish", v.optBoolean("isFinish"))
                .put("maxEpisode", seasons.getJSONObject(seasons.length() - 1).getJSONArray("episodes").length())
                .put("label", v.optString("label")).put("imageUrl", img(v.getInt("id"))).put("version", v.optInt("version", 1))
                .put("vd", v.optInt("vd")).putOpt("keyIndex", v.opt("keyIndex"));
    }

    /** Indexes of the title's characters the key matched: typed initials, or (related) the text itself. */
    private static JSONArray match(JSONObject v, String key, boolean related) throws Exception {
        String title = v.getString("title");
        JSONArray idx = new JSONArray();
        int at = title.toLowerCase().indexOf(key);
        if (!related) {
            StringBuilder ini = new StringBuilder();
            List<Integer> pos = new ArrayList<>();
            for (int i = 0; i < title.length(); i++)
                if (Character.isLetterOrDigit(title.charAt(i)) && (i == 0 || !Character.isLetterOrDigit(title.charAt(i - 1)))) {
                    ini.append(Character.toLowerCase(title.charAt(i)));
                    pos.add(i);
                }
            int j = ini.indexOf(key);
            if (j >= 0) { for (int i = j; i < j + key.length(); i++) idx.put(pos.get(i)); return idx; }
        }
        if (at >= 0) { for (int i = at; i < at + key.length(); i++) idx.put(i); return idx; }
        if (related && (v.optJSONArray("type").toString().toLowerCase().contains(key) || v.optString("intro").toLowerCase().contains(key))) return idx;
        return null;
    }

    // ---------------------------------------------------------------- details, episodes, sources

    private JSONObject intro(int vid) throws Exception {
        JSONObject v = find("videos", "id", vid);
        if (v == null) return new JSONObject().put("id", vid).put("area", new JSONArray()).put("type", new JSONArray())
                .put("info", new JSONObject().put("code", 404).put("msg", "no video " + vid).put("label", ""));
        JSONArray children = new JSONArray(), seasons = v.getJSONArray("seasons");
        for (int i = 0; i < seasons.length(); i++) {
            JSONObject s = seasons.getJSONObject(i);
            children.put(new JSONObject().put("collectionId", s.getInt("id")).put("title", s.getString("title")).put("num", i + 1)
                    .put("episodeCount", s.getJSONArray("episodes").length()).put("collectionType", seasons.length() > 1 ? 1 : 0).put("contentType", v.getInt("channel")));
        }
        JSONObject last = seasons.getJSONObject(seasons.length() - 1);
        return new JSONObject().put("id", vid).put("title", v.getString("title")).put("intro", v.optString("intro")).put("label", v.optString("label"))
                .put("imgUrl", img(vid)).put("vd", v.optInt("vd")).put("area", v.optJSONArray("area")).put("type", v.optJSONArray("type"))
                .put("children", children).put("firstPlay", episode(v, seasons.getJSONObject(0), 0))
                .put("lastEpisode", episode(v, last, last.getJSONArray("episodes").length() - 1))
                .put("info", new JSONObject().put("code", 0).put("msg", "").put("label", v.optString("label")));
    }

    private JSONObject episode(JSONObject v, JSONObject season, int i) throws Exception {
        JSONObject e = season.getJSONArray("episodes").getJSONObject(i);
        return new JSONObject().put("eid", e.getInt("eid")).put("vid", v.getInt("id")).put("collectionId", season.getInt("id"))
                .put("number", e.optInt("number", i + 1)).put("title", e.getString("title")).put("imgUrl", img(e.getInt("eid"))).put("desc", e.optString("desc"));
    }

    /** {video, season} for a season id. */
    private JSONObject[] season(int cid) throws Exception {
        for (JSONObject v : videos(o -> true))
            for (Object s : it(v.getJSONArray("seasons"))) if (((JSONObject) s).getInt("id") == cid) return new JSONObject[]{v, (JSONObject) s};
        return null;
    }

    /** {video, season, episode} for an episode id. */
    private JSONObject[] episodeById(int eid) throws Exception {
        for (JSONObject v : videos(o -> true))
            for (Object s : it(v.getJSONArray("seasons")))
                for (Object e : it(((JSONObject) s).getJSONArray("episodes")))
                    if (((JSONObject) e).getInt("eid") == eid) return new JSONObject[]{v, (JSONObject) s, (JSONObject) e};
        return null;
    }

    private JSONObject[] episodeByNumber(int cid, int number) throws Exception {
        JSONObject[] s = season(cid);
        if (s == null) return null;
        JSONArray eps = s[1].getJSONArray("episodes");
        for (int i = 0; i < eps.length(); i++)
            if (eps.getJSONObject(i).optInt("number", i + 1) == number) return new JSONObject[]{s[0], s[1], eps.getJSONObject(i)};
        return null;
    }

    private static boolean onSite(JSONObject e, int site) {
        return site >= 0 && (e.has("sites") ? has(e.optJSONArray("sites"), site) : true);
    }

    /** Site k's copy of an episode: media id = eid * 10 + k, its page on this server. */
    private JSONObject source(JSONObject[] e, int k) throws Exception {
        JSONObject site = cat.getJSONArray("sites").getJSONObject(k);
        int mid = e[2].getInt("eid") * 10 + k;
        return new JSONObject().put("pageUrl", "http://{host}/page/" + mid + ".html").put("siteName", site.getString("siteName"))
                .put("siteUrl", site.getString("siteUrl")).put("mId", mid).put("decodeType", site.optInt("decodeType")).put("vd", site.getJSONArray("vd"));
    }

    /** The video page the parser plugin resolves: a link per definition (data-vd, its VideoDefinition name as the text) to .mp4, and one .m3u8. */
    private void page(HttpExchange ex, String host, String path) throws Exception {
        int mid = num(path.substring(6, path.length() - 5), 0);
        JSONObject[] e = episodeById(mid / 10);
        if (e == null || !onSite(e[2], mid % 10) || mid % 10 >= cat.getJSONArray("sites").length()) { send(ex, 404, "text/html", "<html>no such video</html>".getBytes()); return; }
        String title = e[0].getString("title") + (e[0].getJSONArray("seasons").length() > 1 || e[1].getJSONArray("episodes").length() > 1 ? " - " + e[2].getString("title") : "");
        StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>").append(title).append("</title></head><body>\n<h1>")
                .append(title).append("</h1>\n<video id=\"player\" src=\"http://").append(host).append("/media/").append(mid).append(".m3u8\"></video>\n<ul>\n");
        for (Object vd : it(cat.getJSONArray("sites").getJSONObject(mid % 10).getJSONArray("vd")))
            sb.append("<li><a class=\"media\" data-vd=\"").append(vd).append("\" href=\"http://").append(host).append("/media/").append(mid).append('_').append(vd).append(".mp4\">")
                    .append(com.belnovio.android.model.VideoDefinition.valueOfInt((Integer) vd).name().replace("VideoDefinition_", "")).append("</a></li>\n");
        sb.append("<li><a class=\"media\" data-vd=\"0\" href=\"http://").append(host).append("/media/").append(mid).append(".m3u8\">hls</a></li>\n</ul></body></html>\n");
        send(ex, 200, "text/html; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** /s?wd=&pn=: a web search engine's results page over the catalogue, 10 hits a page: one hit per episode page
     *  and site (marked with the site's domain), the first video as special content, other videos of its genres as related searches. */
    private void webSearch(HttpExchange ex, String host, Map<String, String> q) throws Exception {
        String key = q.getOrDefault("wd", "").trim().toLowerCase();
        List<String> hits = new ArrayList<>();
        StringBuilder more = new StringBuilder();
        JSONObject first = null;
        for (JSONObject v : sorted(videos(v -> true), "hot")) {
            if (key.isEmpty() || match(v, key, true) == null) continue;
            if (first == null) first = v;
            for (Object so : it(v.getJSONArray("seasons")))
                for (Object eo : it(((JSONObject) so).getJSONArray("episodes")))
                    for (int k = 0; k < cat.getJSONArray("sites").length(); k++) {
                        JSONObject e = (JSONObject) eo;
                        if (!onSite(e, k)) continue;
                        JSONObject site = cat.getJSONArray("sites").getJSONObject(k);
                        hits.add("<a class=\"result\" href=\"http://" + host + "/page/" + (e.getInt("eid") * 10 + k) + ".html\" data-src=\"" + site.optString("domain")
                                + "\" data-site=\"" + site.getString("siteName") + "\" data-duration=\"45:00\" data-pic=\"" + img(v.getInt("id")) + "\">"
                                + v.getString("title") + (e.getString("title").equals(v.getString("title")) ? "" : " " + e.getString("title")) + "</a>");
                    }
        }
        if (first != null)
            for (JSONObject v : videos(v -> true))
                if (v != first && common(v.getJSONArray("type"), first.getJSONArray("type")) > 0) more.append("<a class=\"rs\" href=\"/s?wd=").append(v.getString("title")).append("\">").append(v.getString("title")).append("</a>\n");
        int pn = num(q.get("pn"), 0);
        StringBuilder sb = new StringBuilder("<html><body><span class=\"nums\">").append(hits.size()).append("</span>\n");
        if (first != null) sb.append("<a class=\"sc\" href=\"http://").append(host).append("/page/").append(first.getJSONArray("seasons").getJSONObject(0).getJSONArray("episodes").getJSONObject(0).getInt("eid") * 10).append(".html\" data-pic=\"").append(img(first.getInt("id"))).append("\">").append(first.getString("title")).append("</a>\n");
        for (String h : hits.subList(Math.min(pn, hits.size()), Math.min(pn + 10, hits.size()))) sb.append(h).append('\n');
        send(ex, 200, "text/html; charset=utf-8", sb.append(more).append("</body></html>\n").toString().replace("{host}", host).getBytes(StandardCharsets.UTF_8));
    }

    /** A home item in the group lists as the Android-view tile home reads it (TopicCard, TileView): the target id in
     *  "tag", "layout" as columns,rows,column,row (TileView takes the first two as the size, the last two as the place). */
    private static JSONObject tile(JSONObject it) throws Exception {
        String[] l = it.getString("layout").split(",");
        return new JSONObject(it.toString()).put("tag", it.get("value")).put("layout", l[2] + "," + l[3] + "," + l[0] + "," + l[1]);
    }

    /** /media/<mId>[_<vd>].mp4|.m3u8|_segN.ts and /live/<channel>/<source>.m3u8: playlists and placeholder bytes. */
    private void media(HttpExchange ex, String host, String path) throws Exception {
        String file = path.substring(path.lastIndexOf('/') + 1), base = file.replaceAll("\\.[^.]*$", "");
        boolean live = path.startsWith("/live/");
        boolean known = live ? find("live", "channelId", num(path.split("/")[2], -1)) != null || path.split("/")[2].startsWith("u")
                : episodeById(num(base.replaceAll("_.*", ""), 0) / 10) != null;
        if (!known) { send(ex, 404, "text/plain", ("no such media " + path).getBytes()); return; }
        if (file.endsWith(".m3u8")) {
            StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < 3; i++) sb.append("#EXTINF:10.0,\nhttp://").append(host).append(path, 0, path.lastIndexOf('/') + 1).append(base).append("_seg").append(i).append(".ts\n");
            send(ex, 200, "application/vnd.apple.mpegurl", sb.append(live ? "" : "#EXT-X-ENDLIST\n").toString().getBytes());
        } else send(ex, 200, file.endsWith(".mp4") ? "video/mp4" : "video/mp2t", noise(path, 16384));
    }

    // ---------------------------------------------------------------- topics, stars, live

    private JSONObject topicInfo(JSONObject t) throws Exception {
        int id = t.getInt("id");
        return new JSONObject().put("topicId", id).put("title", t.getString("title")).put("posterImg", "http://{host}/topic/poster" + id + ".jpg")
                .put("thumbnail", "http://{host}/topic/" + id + ".jpg").put("topicBg", "http://{host}/topic/bg" + id + ".jpg").put("new", t.optBoolean("new"));
    }

    private JSONArray entries(JSONObject topic) throws Exception { return entries(topic.getJSONArray("entries")); }

    /** Topic entries with the referenced video, episode, star, channel or topic filled in. */
    private JSONArray entries(JSONArray in) throws Exception {
        JSONArray out = new JSONArray();
        for (Object o : it(in)) {
            JSONObject e = new JSONObject(o.toString());
            JSONObject ref;
            switch (e.getInt("type")) {
                case 3: { if ((ref = find("videos", "id", e.getInt("vid"))) == null) continue;
                    JSONObject item = videoItem(ref);
                    for (String k : item.keySet()) if (!k.equals("id")) e.put(k, item.get(k));
                    e.put("id", ref.getInt("id")).putOpt("title", ref.getString("title")).put("thumbnail", img(ref.getInt("id"))); break; }
                case 2: { JSONObject[] ep = episodeById(e.getInt("eid")); if (ep == null) continue;
                    e.put("media", new JSONObject().put("vid", ep[0].getInt("id")).put("parentId", ep[1].getInt("id")).put("eid", e.getInt("eid"))
                            .put("episodeType", ep[0].getJSONArray("seasons").length() > 1 ? 1 : 0).put("number", it(ep[1].getJSONArray("episodes")).indexOf(ep[2]) + 1));
                    e.put("title", ep[0].getString("title") + " - " + ep[2].getString("title")).put("thumbnail", img(e.getInt("eid"))); break; }
                case 5: if ((ref = find("stars", "id", e.getInt("starId"))) == null) continue;
                    e.put("title", ref.getString("name")).put("thumbnail", "http://{host}/star/" + ref.getInt("id") + ".jpg"); break;
                case 4: if ((ref = find("live", "channelId", e.getInt("liveChannelId"))) == null) continue;
                    e.put("title", ref.getString("title")).put("thumbnail", "http://{host}/live/" + ref.get("channelId") + ".png"); break;
                case 6: if ((ref = find("topics", "id", e.getInt("childTopicId"))) == null) continue;
                    e.put("title", ref.getString("title")).put("thumbnail", "http://{host}/topic/" + ref.getInt("id") + ".jpg"); break;
                default: e.put("thumbnail", e.optString("thumbnail", "http://{host}/entry/" + Math.abs(e.optString("title").hashCode()) + ".jpg"));
            }
            out.put(e);
        }
        return out;
    }

    /** A channel's sources with their URLs on this server, leaving out those kept for another ISP. */
    private JSONArray liveSources(JSONObject ch, String isp) throws Exception {
        JSONArray out = new JSONArray(), in = ch.optJSONArray("list") == null ? new JSONArray() : ch.getJSONArray("list");
        for (int i = 0; i < in.length(); i++) {
            JSONObject s = new JSONObject(in.getJSONObject(i).toString());
            if (isp != null && !isp.isEmpty() && s.has("isp") && !isp.equalsIgnoreCase(s.getString("isp"))) continue;
            out.put(s.put("priority", s.optInt("priority", i)).put("url", s.optString("url", "http://{host}/live/" + ch.get("channelId") + "/" + s.get("liveSourceId") + ".m3u8")));
        }
        return out;
    }

    // ---------------------------------------------------------------- binding, commands, uploads

    private synchronized JSONObject binding(Map<String, String> q) throws Exception {
        String code = q.getOrDefault("code", ""), device = q.getOrDefault("deviceid", "");
        switch (num(q.get("action"), -1)) {
            case 0: {  // a code for this device, new unless one is still open
                String c = deviceCodes.get(device);
                if (c == null || !codeUsers.containsKey(c)) { c = String.valueOf(nextCode++); deviceCodes.put(device, c); codeUsers.put(c, ""); }
                return new JSONObject().put("status", 0).put("code", c);
            }
            case 1: return new JSONObject().put("status", !codeUsers.containsKey(code) ? 101 : codeUsers.get(code).isEmpty() ? 106 : 0);
            case 2: codeUsers.remove(code); commands.remove(code); return new JSONObject().put("status", 0);  // the device cancels
            case 3:  // the web client binds the code to its user
                if (!codeUsers.containsKey(code) || q.getOrDefault("userid", "").isEmpty()) return new JSONObject().put("status", 101);
                codeUsers.put(code, q.get("userid"));
                return new JSONObject().put("status", 0);
            default: return new JSONObject().put("status", 100);
        }
    }

    private synchronized JSONObject syncChannel(Map<String, String> q, byte[] body) throws Exception {
        String code = q.getOrDefault("code", ""), user = q.getOrDefault("userid", "");
        if (!code.isEmpty()) {
            if (codeUsers.getOrDefault(code, "").isEmpty()) return new JSONObject().put("status", 101);  // not bound
            user = codeUsers.get(code);
        }
        JSONObject uc = cat.getJSONObject("userChannels");
        if (!userLists.containsKey(user)) userLists.put(user, uc.has(user) ? uc.getJSONArray(user) : uc.getJSONArray("*"));
        userListTimes.putIfAbsent(user, cat.getJSONObject("live").getString("createdTime"));
        switch (num(q.get("action"), -1)) {
            case 0: {  // poll: a queued command, and 0 when the list changed since "time", else 102
                JSONObject o = new JSONObject().put("status", userListTimes.get(user).equals(q.get("time")) ? 102 : 0);
                String[] cmd = commands.getOrDefault(code, new ArrayDeque<>()).poll();
                return cmd == null ? o : o.put("cmdname", cmd[0]).put("cmdarg", cmd[1]);
            }
            case 1: {
                JSONArray list = new JSONArray();
                for (Object o : it(userLists.get(user))) { JSONObject ch = new JSONObject(o.toString()); list.put(ch.put("list", liveSources(ch, null))); }
                return new JSONObject().put("status", 0).put("time", userListTimes.get(user)).put("list", list);
            }
            case 2: queueCommand(code, q.getOrDefault("cmdname", ""), q.getOrDefault("cmdarg", "")); return new JSONObject().put("status", 0);
            case 3:  // the web client replaces the user's channel list (body: JSON array)
                userLists.put(user, new JSONArray(new String(body, StandardCharsets.UTF_8)));
                userListTimes.put(user, String.valueOf(System.currentTimeMillis()));
                return new JSONObject().put("status", 0).put("time", userListTimes.get(user));
            default: return new JSONObject().put("status", 100);
        }
    }

    /** Keeps an uploaded file (raw body, or the first part of a multipart form) as <kind>/<f>. */
    private JSONObject upload(HttpExchange ex, String kind, Map<String, String> q) throws Exception {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
        if (type.contains("boundary=")) {
            String s = new String(body, StandardCharsets.ISO_8859_1), b = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            int start = s.indexOf("\r\n\r\n", s.indexOf(b)) + 4, end = s.indexOf("\r\n" + b, start);
            if (start >= 4 && end > start) body = Arrays.copyOfRange(body, start, end);
        }
        String f = q.getOrDefault("f", "").replaceAll("[^A-Za-z0-9._-]", "_");
        if (f.isEmpty() || body.length == 0) return new JSONObject().put("status", 1);
        uploads.put(kind + "/" + f, body);
        Files.createDirectories(uploadDir.resolve(kind));
        Files.write(uploadDir.resolve(kind).resolve(f), body);
        return new JSONObject().put("status", 0);
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject find(String list, String key, int id) throws Exception {
        JSONArray a = list.equals("live") ? cat.getJSONObject("live").getJSONArray("list") : cat.getJSONArray(list);
        for (Object o : it(a)) if (((JSONObject) o).optInt(key, Integer.MIN_VALUE) == id) return (JSONObject) o;
        return null;
    }

    private static String img(int id) { return "http://{host}/" + id / 1000 + "/" + id + ".jpg"; }

    /** A JSON array's items, for iterating (Android's JSONArray is not Iterable). */
    private static List<Object> it(JSONArray a) {
        List<Object> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.opt(i));
        return l;
    }

    private static boolean has(JSONArray a, Object x) {
        if (a != null) for (Object o : it(a)) if (String.valueOf(o).equalsIgnoreCase(String.valueOf(x))) return true;
        return false;
    }

    private static int common(JSONArray a, JSONArray b) {
        int n = 0;
        if (a != null) for (Object o : it(a)) if (has(b, o)) n++;
        return n;
    }

    private static <T> List<T> slice(List<T> l, int page, int size) {
        int from = Math.min(l.size(), (page - 1) * size);
        return l.subList(from, Math.min(l.size(), from + size));
    }

    private static int num(String s, int def) {
        try { return s == null ? def : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return def; }
    }

    /** Query parameters; a parameter without '=' whose decoded text holds one (an encoded "nav=x") is parsed again. */
    static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (p.isEmpty()) continue;
            if (i < 0 && dec(p).contains("=")) m.putAll(query(dec(p)));
            else if (i < 0) m.putIfAbsent(dec(p), "");
            else m.put(dec(p.substring(0, i)), dec(p.substring(i + 1)));
        }
        return m;
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    private static byte[] utf8(Object json, String host) { return json.toString().replace("{host}", host).getBytes(StandardCharsets.UTF_8); }

    private static void json(HttpExchange ex, String host, Object json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", utf8(json == null ? new JSONObject() : json, host));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) ex.getResponseBody().write(body);
    }

    private static byte[] zip(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> f : new TreeMap<>(files).entrySet()) { z.putNextEntry(new ZipEntry(f.getKey())); z.write(f.getValue()); z.closeEntry(); }
        }
        return out.toByteArray();
    }

    private static byte[] noise(String seed, int size) {
        byte[] b = new byte[size];
        new Random(seed.hashCode()).nextBytes(b);
        return b;
    }

    /** A plain one-colour 160x90 picture, its colour taken from the path. */
    private byte[] image(String path) {
        return images.computeIfAbsent(path, p -> {
            BufferedImage bi = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = bi.createGraphics();
            g.setColor(new Color(Color.HSBtoRGB((p.hashCode() & 0xff) / 255f, 0.5f, 0.8f)));
            g.fillRect(0, 0, 160, 90);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try { ImageIO.write(bi, p.endsWith(".png") ? "png" : "jpg", out); } catch (IOException e) { throw new IllegalStateException(e); }
            return out.toByteArray();
        });
    }
}
