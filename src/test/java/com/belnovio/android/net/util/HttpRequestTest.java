/*
 * Exercises the static HttpRequest helpers against an HTTP server started in-process on a free
 * loopback port. setUp fills a 100 KB random body, registers one handler per path and records
 * base; each test then calls downloadFile, httpRequestJSONObject, uploadFile or checkHttpConnected
 * against those paths and checks results and side effects. The /log2.aspx handler passes what it
 * received back to the test through the uploaded field. tearDown stops the server after every
 * test, so each test gets a fresh server.
 */
package com.belnovio.android.net.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpRequestTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	private String base;
	/**
	 * Served by /file and compared byte for byte after each download; setUp seeds Random with 1,
	 * so the content is the same on every run.
	 */
	private final byte[] body = new byte[100 * 1024];
	/**
	 * Written on the server's handler thread and read on the test thread once uploadFile has
	 * returned, hence volatile.
	 */
	private volatile byte[] uploaded;

	private static void reply(HttpExchange ex, int code, byte[] data, String encoding) throws IOException {
		if (encoding != null)
			ex.getResponseHeaders().add("Content-Encoding", encoding);
		// In com.sun.net.httpserver a length of -1 means no body, while 0 would mean a chunked
		// body of unknown length, so an empty array is mapped to -1, as in the /log2.aspx reply.
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	@Before
	public void setUp() throws Exception {
		new Random(1).nextBytes(body);
		// Port 0 lets the system pick a free port; base is built from the port actually bound once
		// the server has started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/file", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException { reply(ex, 200, body, null); }
		});
		server.createContext("/missing", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException { reply(ex, 404, "no".getBytes(), null); }
		});
		server.createContext("/json", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// The JSON is gzip-compressed and the reply carries Content-Encoding gzip, so the
				// JSON test passes only if httpRequestJSONObject decompresses the body before
				// parsing it.
				ByteArrayOutputStream gz = new ByteArrayOutputStream();
				GZIPOutputStream out = new GZIPOutputStream(gz);
				out.write("{\"code\":0,\"userid\":\"u1\"}".getBytes("UTF-8"));
				out.close();
				reply(ex, 200, gz.toByteArray(), "gzip");
			}
		});
		server.createContext("/array", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException { reply(ex, 200, "[1,2]".getBytes(), null); }
		});
		server.createContext("/log2.aspx", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1)
					data.write(buffer, 0, n);
				// Any method other than POST is answered with 405 and leaves uploaded unset, so
				// the upload assertion also checks that uploadFile sends a POST.
				boolean ok = "POST".equals(ex.getRequestMethod());
				if (ok)
					uploaded = data.toByteArray();
				reply(ex, ok ? 200 : 405, new byte[0], null);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void blockingDownloadSavesBodyAndFailureLeavesNoFile() throws Exception {
		// The sub directory does not exist beforehand, so this passes only if downloadFile creates
		// missing parent directories.
		File file = new File(tmp.getRoot(), "sub/plugin.jar.tmp");
		assertTrue(HttpRequest.downloadFile(base + "/file", file.getPath()));
		assertArrayEquals(body, Files.readAllBytes(file.toPath()));

		File missing = new File(tmp.getRoot(), "missing.tmp");
		assertFalse(HttpRequest.downloadFile(base + "/missing", missing.getPath()));
		// A 404 must give false and leave no file at the target path, not even an empty one.
		assertFalse(missing.exists());
	}

	@Test
	public void threadedDownloadReportsProgressThenCompletionOrError() throws Exception {
		final List<Integer> progress = new ArrayList<Integer>();
		// One-element arrays let the anonymous listener store results that the test reads after
		// join.
		final long[] completed = { -1 };
		final Exception[] error = { null };
		HttpRequest.OnDownloadProgress listener = new HttpRequest.OnDownloadProgress() {
			public void onProgressChanged(int pct, float speed) { progress.add(pct); }
			public void onCompleted(long size) { completed[0] = size; }
			public void onError(Exception e) { error[0] = e; }
		};
		File file = new File(tmp.getRoot(), "index.zip");
		// join(10000) waits at most 10 s for the download to finish before the listener's results
		// are checked.
		HttpRequest.downloadFile(base + "/file", file.getPath(), false, listener).join(10000);
		assertEquals(body.length, completed[0]);
		assertNull(error[0]);
		// Only the last progress value is pinned, and it must be 100; the earlier ones may vary
		// with timing.
		assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
		assertArrayEquals(body, Files.readAllBytes(file.toPath()));

		// completed is reset so that an onCompleted from the failing download would show; error[0]
		// is still null from the first download, so assertNotNull proves the 404 reached onError.
		completed[0] = -1;
		HttpRequest.downloadFile(base + "/missing", new File(tmp.getRoot(), "x.apk.tmp").getPath(), false, listener).join(10000);
		assertEquals(-1, completed[0]);
		assertNotNull(error[0]);
	}

	@Test
	public void jsonGetUploadAndReachability() throws Exception {
		JSONObject json = HttpRequest.httpRequestJSONObject(base + "/json");
		assertEquals("u1", json.getString("userid"));
		// A JSON array body, though it parses, yields null, as does the 404 reply.
		assertNull(HttpRequest.httpRequestJSONObject(base + "/array"));
		assertNull(HttpRequest.httpRequestJSONObject(base + "/missing"));

		File log = tmp.newFile("warning_level_1");
		Files.write(log.toPath(), "line1\nline2\n".getBytes("UTF-8"));
		assertTrue(HttpRequest.uploadFile(log, base + "/log2.aspx?f=warning_level_1"));
		assertArrayEquals(Files.readAllBytes(log.toPath()), uploaded);
		assertFalse(HttpRequest.uploadFile(log, base + "/missing"));

		// The address is passed here without a scheme; after server.stop nothing listens on the
		// port, so the second check must report false.
		assertTrue(HttpRequest.checkHttpConnected("127.0.0.1:" + server.getAddress().getPort() + "/file"));
		server.stop(0);
		assertFalse(HttpRequest.checkHttpConnected(base + "/file"));
	}
}
