/*
 * Runs the plugin jobs the app starts through PluginFactory against an in-process HTTP server on a
 * random localhost port: parsing a page into media URLs, TV search and related titles, plugin and
 * Lua library sync, and P2P URL preparation. setUp clears static configuration, build type and the
 * PluginFactory singleton by reflection, so every test starts from a new factory. It then builds a
 * version-2 Lua package and a zip holding libmlua.so, starts the server and stores its address.
 * Job callbacks land in an Answer queue that the test thread polls with a timeout. Every request
 * URI is recorded, so a test can prove that a cached answer fetched nothing.
 */
package com.belnovio.android.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.common.BuildType;
import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.util.MD5Util;
import com.belnovio.android.util.Utility;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The plugin jobs through PluginFactory as the app calls them, against pages, a search page and
 * plugin files served by a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PluginJobsTest {
    /**
     * The page a parse must resolve has two media links, an anchor labelled 720P and a video
     * source followed by 1080P. It also has a link to about.html that must not become a result.
     * assertResults expects exactly those two media links, in this order.
     */
    static final String PAGE = "<html><body><h1>Episode 1</h1>"
            + "<a href=\"/media/ep1_a.mp4\">720P</a>"
            + "<video><source src=\"/media/ep1_b.m3u8\"> 1080P</video>"
            + "<a href=\"/about.html\">about</a></body></html>";
    /**
     * resultsPage picks a host by hit index i % 4, so hits 3, 7, 11 and so on carry the
     * example.org host, which the search test expects never to appear among the kept hits.
     */
    static final String[] SITES = {"v.youku.com", "tv.sohu.com", "www.iqiyi.com", "www.example.org"};

    private HttpServer server;
    private String base;
    /**
     * Holds every request URI in arrival order. The server's handler thread appends under a lock
     * on the list while the test thread reads size().
     */
    private final List<String> requests = new ArrayList<String>();
    /**
     * Served for both jar plugin paths; the sync test compares the downloaded file byte for byte
     * against it.
     */
    private byte[] parserJar = "new parser jar".getBytes();
    /**
     * Rebuilt in each setUp by pkgVersion2 and served at /plugin/LuaVideoParser.pkg.
     */
    private byte[] luaPkg;
    /**
     * A zip with the single entry libmlua.so, served at /plugin/mlua.zip for the Lua library sync.
     */
    private byte[] mluaZip;

    /** One answer of a parse or search job. */
    static final class Answer implements IVideoParserCallback, ITVSearchCallback, IP2PPlayerReadyCallback {
        /**
         * Each callback adds one Object[]: the result list or search result with its fromCache
         * flag, a lone ParserException on failure, or the ready URL with its header map. The
         * single-result parseSuccess adds nothing, so a job answering only through it makes next()
         * time out.
         */
        final LinkedBlockingQueue<Object[]> answers = new LinkedBlockingQueue<Object[]>();
        public void parseSuccess(IParseSource s, IParseResult r, boolean fromCache) { }
        public void parseSuccess2(IParseSource s, List r, boolean fromCache) { answers.add(new Object[] {r, fromCache}); }
        public void parseFailed(IParseSource s, ParserException e) { answers.add(new Object[] {e}); }
        public void parseSuccess(ITVSearchSource s, ITVSearchResult r, boolean fromCache) { answers.add(new Object[] {r, fromCache}); }
        public void parseFailed(ITVSearchSource s, ParserException e) { answers.add(new Object[] {e}); }
        public void P2PPlayerReadyCallback(String url) { answers.add(new Object[] {url}); }
        public void P2PPlayerReadyCallbackWithHttpHeader(String url, Map header) { answers.add(new Object[] {url, header}); }
        /**
         * Blocks up to 20 seconds and then fails with "no answer", so a job that never calls back
         * fails the test instead of hanging it.
         */
        Object[] next() throws InterruptedException {
            Object[] answer = answers.poll(20, TimeUnit.SECONDS);
            assertNotNull("no answer", answer);
            return answer;
        }
        /**
         * Turns a failure answer into an AssertionError carrying the error code and message, so a
         * test reading results sees why the job failed.
         */
        Object[] success() throws InterruptedException {
            Object[] answer = next();
            if (answer[0] instanceof ParserException)
                throw new AssertionError("failed " + ((ParserException) answer[0]).getErrorCode() + ": " + ((ParserException) answer[0]).getMessage());
            return answer;
        }
        /**
         * Expects a failure answer; a success answer makes the cast throw ClassCastException.
         */
        int failure() throws InterruptedException {
            return ((ParserException) next()[0]).getErrorCode();
        }
    }

    /**
     * Every parse in these tests asks for HD resolution.
     */
    static IParseSource page(final String url) {
        return new IParseSource() {
            public String getParseSource() { return url; }
            public VideoDefinition getParseResolution() { return VideoDefinition.VideoDefinition_HD; }
        };
    }

    static ITVSearchSource search(final String keyword, final int pageNumber, final int count) {
        return new ITVSearchSource() {
            public String getKeyword() { return keyword; }
            public int getPageNumber() { return pageNumber; }
            public int getPageCount() { return count; }
        };
    }

    /**
     * Sends 200 with the exact body length as Content-Length; closing the body stream ends the
     * exchange.
     */
    private static void reply(HttpExchange ex, byte[] data) throws IOException {
        ex.sendResponseHeaders(200, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    /** A results page like a search engine's: 40 hits for any keyword, 10 from item pn on. */
    private String resultsPage(String query) throws IOException {
        // Missing wd or pn keys keep "" and "0"; wd is URL-decoded as UTF-8 so a non-ASCII keyword
        // comes back as typed.
        String wd = "", pn = "0";
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals("wd")) wd = URLDecoder.decode(kv[1], "UTF-8");
            if (kv[0].equals("pn")) pn = kv[1];
        }
        StringBuilder html = new StringBuilder("<html><span class=\"nums\">40</span>");
        // A 10-hit window capped at 40: pn=10 gives hits 10 to 19, pn=35 gives 35 to 39, pn=40 or
        // more gives none. Each hit links back to the page with ?i=, carries its host in data-src,
        // a duration of 45:00, and the title keyword, space, index.
        for (int i = Integer.parseInt(pn); i < Math.min(40, Integer.parseInt(pn) + 10); i++) {
            html.append("<a class=\"result\" href=\"").append(base).append("/video/page.html?i=").append(i)
                    .append("\" data-src=\"").append(SITES[i % 4]).append("\" data-site=\"site").append(i % 4)
                    .append("\" data-duration=\"45:00\">").append(wd).append(" <em>").append(i).append("</em></a>\n");
        }
        // Two related links titled "wd 2" and "wd &amp; more"; the related-search test expects the
        // entity to come back decoded as "&".
        html.append("<a class=\"rs\" href=\"/s?wd=a\">").append(wd).append(" 2</a><a class=\"rs\" href=\"/s?wd=b\">")
                .append(wd).append(" &amp; more</a></html>");
        return html.toString();
    }

    @Before
    public void setUp() throws Exception {
        // Static state from a previous test is cleared here. With _instance null, the next
        // PluginFactory.single() builds a new factory that reads the fresh config and build type.
        Utility.setContext(RuntimeEnvironment.getApplication());
        BaseContentProvider.Default = null;
        reset(BaseSetting.class, "_configs", null);
        reset(BaseSetting.class, "_buildType", null);
        reset(PluginFactory.class, "_instance", null);
        // Built before the server starts, because the handler serves this field's current value.
        luaPkg = pkgVersion2();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry("libmlua.so"));
        out.write("mlua library".getBytes());
        out.close();
        mluaZip = zip.toByteArray();

        // Port 0 lets the system choose a free port; base and the config below use the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                synchronized (requests) {
                    requests.add(ex.getRequestURI().toString());
                }
                if (path.equals("/video/page.html"))
                    reply(ex, PAGE.getBytes("UTF-8"));
                else if (path.equals("/video/empty.html"))
                    reply(ex, "<html><a href=\"/about.html\">nothing to play</a></html>".getBytes());
                else if (path.startsWith("/media/") || path.startsWith("/live/"))
                    reply(ex, ("#EXTM3U media of " + path).getBytes());
                else if (path.equals("/s"))
                    reply(ex, resultsPage(ex.getRequestURI().getRawQuery()).getBytes("UTF-8"));
                else if (path.equals("/plugin/DefaultVideoParser.jar") || path.equals("/plugin/MoliTVP2PPlayer.jar"))
                    reply(ex, parserJar);
                else if (path.equals("/plugin/LuaVideoParser.pkg"))
                    reply(ex, luaPkg);
                else if (path.equals("/plugin/mlua.zip"))
                    reply(ex, mluaZip);
                else {
                    // Unknown paths get 404 with no body (length -1), which the plugin code sees
                    // as a failed download or fetch.
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The config holds host and port without a scheme, unlike base.
        BaseSetting.setConfig("serverdomain", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // Plugins are unloaded before the server stops and before the next setUp drops the factory
        // reference.
        PluginFactory.single().unloadAll();
        server.stop(0);
    }

    /**
     * The receiver is null, so this works only for static fields; it also reaches private ones.
     */
    private static void reset(Class cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The bundled Lua package with package.json at version 2. */
    private static byte[] pkgVersion2() throws IOException {
        // Copies every entry of the bundled asset into a new zip and changes package.json only.
        // The replace needs the exact text "version": 1 with one space. If the asset is written
        // any other way, the package stays at version 1 and the sync test's check for version 2
        // fails.
        ZipInputStream in = new ZipInputStream(RuntimeEnvironment.getApplication().getAssets().open("LuaVideoParser.pkg"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
            out.putNextEntry(new ZipEntry(entry.getName()));
            // On a ZipInputStream this reads only up to the end of the current entry.
            byte[] content = in.readAllBytes();
            if (entry.getName().equals("package.json"))
                content = new String(content, "UTF-8").replace("\"version\": 1", "\"version\": 2").getBytes("UTF-8");
            out.write(content);
        }
        out.close();
        in.close();
        return bytes.toByteArray();
    }

    /**
     * The URL is checked by suffix because the parser may resolve the relative links against the
     * server's host and port.
     */
    private static void assertResults(List results) {
        assertEquals(2, results.size());
        IParseResult first = (IParseResult) results.get(0);
        IParseResult second = (IParseResult) results.get(1);
        assertTrue(first.getVideoUrl().endsWith("/media/ep1_a.mp4"));
        assertEquals(VideoDefinition.VideoDefinition_720P, first.getDefine());
        assertTrue(second.getVideoUrl().endsWith("/media/ep1_b.m3u8"));
        assertEquals(VideoDefinition.VideoDefinition_1080P, second.getDefine());
    }

    @Test
    public void parseResolvesPageIntoUrlsAndCachesThem() throws Exception {
        VideoParserPluginManager parser = PluginFactory.single().getParserPlugin();
        Answer answer = new Answer();
        parser.asyncParse2(page(base + "/video/page.html"), answer, parser);
        Object[] first = answer.success();
        assertResults((List) first[0]);
        assertEquals(false, first[1]);

        // Read only after the first answer, so every fetch of the first parse is already counted.
        int served = requests.size();
        parser.asyncParse2(page(base + "/video/page.html"), answer, parser);
        Object[] second = answer.success();
        assertEquals(true, second[1]);
        assertEquals(first[0], second[0]);
        assertEquals(served, requests.size());
    }

    @Test
    public void parseFailsWithTheCodesOfEmptySourceNoMediaAndRejection() throws Exception {
        VideoParserPluginManager parser = PluginFactory.single().getParserPlugin();
        Answer answer = new Answer();
        parser.asyncParse2(page(""), answer, parser);
        assertEquals(5, answer.failure());
        parser.asyncParse2(page(base + "/video/empty.html"), answer, parser);
        assertEquals(7, answer.failure());

        Field pool = VideoParserPluginManager.class.getDeclaredField("_workerPool");
        pool.setAccessible(true);
        ((ThreadPoolExecutor) pool.get(parser)).shutdown();
        parser.asyncParse2(page(base + "/video/page.html"), answer, parser);
        assertEquals(12, answer.failure());
    }

    @Test
    public void luaPackageParsesWhenLuaParsingIsOn() throws Exception {
        // Lua parsing needs both the config flag and the Dev build type, which is set by
        // reflection because _buildType is private.
        BaseSetting.setConfig("config_enable_lua_parse", "true");
        reset(BaseSetting.class, "_buildType", BuildType.Dev);
        VideoParserPluginManager parser = PluginFactory.single().getParserPlugin();
        // without the parser plugin's file only the Lua package can answer
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "plugin/DefaultVideoParser.jar").delete());
        // Before any sync the bundled package is version 1, not the version-2 copy served by the
        // server.
        assertEquals(1, PluginFactory.single().getLuaPkgManager().getCurrentVersion());
        Answer answer = new Answer();
        parser.asyncParse2(page(base + "/video/page.html"), answer, parser);
        assertResults((List) answer.success()[0]);

        // a page the package turns down (7, only logged) and no parser plugin give 65535
        parser.asyncParse2(page(base + "/video/empty.html"), answer, parser);
        assertEquals(65535, answer.failure());
        try {
            // Calls the Lua parser directly, with no parser plugin behind it, to see the code the
            // manager only logs.
            new LuaParser(PluginFactory.single().getLuaPkgManager()).parse2(page(base + "/video/empty.html"), parser);
            throw new AssertionError("parsed a page without media");
        } catch (ParserException e) {
            assertEquals(7, e.getErrorCode());
        }
    }

    @Test
    public void tvSearchKeepsWhitelistedHitsAndRelatedTitles() throws Exception {
        TVSearchManager search = PluginFactory.single().getParserPlugin().getSearchManager();
        Answer answer = new Answer();
        search.asyncGetTVSearchResult(search("三国", 1, 24), answer);
        Object[] found = answer.success();
        ITVSearchResult result = (ITVSearchResult) found[0];
        assertEquals(false, found[1]);
        assertEquals(40, result.getTotal());
        assertTrue(result.getItems().size() >= 25);
        for (Object item : result.getItems()) {
            ITVSearchResultItem hit = (ITVSearchResultItem) item;
            assertFalse(hit.getDomain().contains("example.org"));
            assertTrue(hit.getTitle().startsWith("三国 "));
            assertTrue(hit.getUrl().startsWith(base + "/video/page.html?i="));
        }
        // The same keyword, page and count must answer from cache (fromCache true).
        search.asyncGetTVSearchResult(search("三国", 1, 24), answer);
        assertEquals(true, answer.success()[1]);

        // The related titles come from the two rs links of the results page, in page order.
        search.asyncGetTVRelatedResult(search("三国", 8, 8), answer);
        List related = ((ITVSearchResult) answer.success()[0]).getItems();
        assertEquals("三国 2", ((ITVSearchResultItem) related.get(0)).getTitle());
        assertEquals("三国 & more", ((ITVSearchResultItem) related.get(1)).getTitle());
    }

    @Test
    public void syncDownloadsNewerPluginsAndTheLuaLibrary() throws Exception {
        IPlugin parser = PluginFactory.single().create(PluginFactory.kVideoParserId);
        assertTrue(parser.sync(2, base + "/plugin/DefaultVideoParser.jar"));
        File jar = new File(BaseSetting.getAppDataPath(), "DefaultVideoParser.jar");
        assertArrayEquals(parserJar, Files.readAllBytes(jar.toPath()));
        assertNotNull(PluginFactory.single().getParserPlugin().getParser());
        assertFalse(parser.sync(1, base + "/plugin/DefaultVideoParser.jar"));

        // Succeeds only because pkgVersion2 raised the served package to version 2, above the
        // bundled version 1.
        assertTrue(PluginFactory.single().create(PluginFactory.kLuaParserId).sync(2, base + "/plugin/LuaVideoParser.pkg"));
        assertEquals(2, PluginFactory.single().getLuaPkgManager().getCurrentVersion());

        assertTrue(PluginFactory.single().create(PluginFactory.kP2PPlayerId).sync(201501010, base + "/plugin/MoliTVP2PPlayer.jar"));
        assertTrue(new File(BaseSetting.getAppDataPath(), "MoliTVP2PPlayer.jar").exists());
        assertEquals(201501010, PluginFactory.single().getP2PPlugin().getCurrentVersion());

        // Writes the same bytes as the zip's libmlua.so entry, so this MD5 is the digest the sync
        // expects of the unpacked library.
        File lib = new File(BaseSetting.getCachePath(), "libmlua.so");
        Files.write(lib.toPath(), "mlua library".getBytes());
        String md5 = MD5Util.getFileMD5Checksum(lib);
        LuaLibManager.sync(new JSONObject().put("mlua", new JSONObject()
                .put("version", 201502060).put("url", base + "/plugin/mlua.zip").put("md5", md5)));
        // The library sync finishes in the background and records mlua_version when done; this
        // polls up to 100 times 100 ms, 10 seconds in all.
        for (int i = 0; i < 100 && BaseSetting.getConfig("mlua_version") == null; i++)
            Thread.sleep(100);
        assertEquals("201502060", BaseSetting.getConfig("mlua_version"));
        assertEquals("mlua library", new String(Files.readAllBytes(new File(LuaLibManager.getNewLibPath()).toPath())));
    }

    @Test
    public void p2pUrlResolvesToPlayableHttpUrl() throws Exception {
        P2PPlayerPluginManager p2p = PluginFactory.single().getP2PPlugin();
        String stream = "p2p://127.0.0.1:" + server.getAddress().getPort() + "/live/ch1.m3u8";
        assertFalse(p2p.isP2P(base + "/live/ch1.m3u8"));
        assertTrue(p2p.isP2P(stream));
        Answer answer = new Answer();
        p2p.setPreparedCallback(answer);
        p2p.prepareP2PPlayer();
        Object[] ready = answer.success();
        assertEquals(base + "/live/ch1.m3u8", ready[0]);
        assertNull(ready[1]);
        HttpURLConnection connection = (HttpURLConnection) new URL((String) ready[0]).openConnection();
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
        assertEquals(stream, p2p.getP2PLog().getString("channel"));
        p2p.stopP2PPlayer();
    }
}
